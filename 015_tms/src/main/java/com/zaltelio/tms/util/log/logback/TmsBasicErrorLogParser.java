/*
 * Uses the first six characters of an error log message as its code and passes the whole message
 * to ErrorCodeContainer.
 */
package com.zaltelio.tms.util.log.logback;

public class TmsBasicErrorLogParser extends TmsErrorLogInterceptor {


    @Override
    protected void parser(String className, String errorLogMessage) {
        // errorLogMessage 글자번호7번째 이전까지 get
        ErrorCodeContainer.INSTANCE.errorProcessing(errorLogMessage.substring(0,6), errorLogMessage);
    }

}
