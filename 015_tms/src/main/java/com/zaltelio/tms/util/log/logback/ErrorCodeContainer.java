/*
 * Maps error codes to chains of ErrorLevelProcessor beans and sends each message to the chain for
 * its code. The single enum instance is built on first use and fetches ErrorCodeConfiguration from
 * the Spring context through ClassDispatcher, so the context must be ready before INSTANCE is
 * touched. For each core entry, the first comma-separated item selects a rule, and that rule's
 * processor list becomes the chain stored under the code.
 */
package com.zaltelio.tms.util.log.logback;

import com.zaltelio.tms.config.ClassDispatcher;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum ErrorCodeContainer {

    INSTANCE;

    ErrorCodeConfiguration errorCodeConfiguration;

    Map<String,String> errorCodes;
    Map<String,String> errorRules;

    /**
     * Codes whose rule is not configured get no entry here.
     */
    Map<String, ErrorLevelProcessor> errorCodeRules = new TreeMap<>();


    protected Logger log = LoggerFactory.getLogger("systemTraceLog");

    ErrorCodeContainer(){

        errorCodeConfiguration = ClassDispatcher.getApplicationContext().getBean(ErrorCodeConfiguration.class);

        errorRules = errorCodeConfiguration.getRule();
        errorCodes = errorCodeConfiguration.getCore();

        Iterator<String> iter = errorCodes.keySet().iterator();
        while (iter.hasNext()){
            String key = iter.next();
            String[] codes = errorCodes.get(key).split(",");

            // Example: core E00001 = "R1,x" with rule R1 = "a, b" stores a chain of a then b under
            // E00001; if R1 is missing, the code is skipped.
            if(errorRules.containsKey(codes[0]) ) {
                ErrorLevelProcessor processor = createInstance( errorRules.get(codes[0]) );
                if(processor == null) log.error("error processor not existed in this error code[{}]. skip", codes[0]);
                errorCodeRules.put(key, processor);
            }

        }
    }

    /**
     * Builds a chain in list order, e.g. "a, b" makes bean a call bean b after it. The processor beans
     * are prototypes, so each chain links instances of its own.
     */
    private ErrorLevelProcessor createInstance(String message) {
        String[] errorProcessors = message.split(",");

        ErrorLevelProcessor processor = null;
        ErrorLevelProcessor chainProcessor = null;
        for(String errorProcessor : errorProcessors){
            try {
                if(processor == null){
                    processor = (ErrorLevelProcessor) ClassDispatcher.getBean( errorProcessor.trim() );
                    chainProcessor = processor;
                }else{
                    // addProcessor returns the bean it just linked, so chainProcessor moves to the
                    // tail and the next name is appended after it.
                    chainProcessor = chainProcessor.addProcessor((ErrorLevelProcessor) ClassDispatcher.getBean(errorProcessor.trim()));
                }
            } catch (Exception e) {
                // A failed lookup or cast drops only that name, and the loop continues with the
                // remaining names.
                log.error("print stack trace",e);
            }
        }
        return processor;
    }

    public void errorProcessing(String code, String message){

        // Messages for codes without a chain are ignored.
        if(errorCodeRules.containsKey(code)){
            ErrorLevelProcessor errorProcessor = errorCodeRules.get(code);
            errorProcessor.processing(message);
        }

    }

}
