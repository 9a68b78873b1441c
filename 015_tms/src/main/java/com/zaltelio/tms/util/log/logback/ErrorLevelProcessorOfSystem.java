/*
 * Prototype processor whose alert step prints the current epoch milliseconds and the message to
 * standard output, subject to the throttling in BasicErrorLevelProcessor.
 */
package com.zaltelio.tms.util.log.logback;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@ConditionalOnBean(name="errorCodeConfiguration")
public class ErrorLevelProcessorOfSystem extends BasicErrorLevelProcessor {

    @Override
    protected void alermErrorEvent(String message) {
        System.out.println( System.currentTimeMillis() + "#$$$#$$$#$$$ system errror message : " + message);
    }
}
