/*
 * Prototype processor whose alert step prints the suppressed-error count, the configured email
 * list and the message to standard output, while BasicErrorLevelProcessor decides when it runs and
 * then resets the count.
 */
package com.zaltelio.tms.util.log.logback;

import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@ConditionalOnBean(name="errorCodeConfiguration")
public class ErrorEmailSendProcessor extends BasicErrorLevelProcessor {

    @Override
    protected void alermErrorEvent(String message) {
        System.out.println("this error message email sended error count("+errorCountInCycleTime+") destination= " + errorCodeConfiguration.getEmails() +" message = " + message);
    }

}
