/*
 * Spring-managed JMS exception listener that only logs each reported JMSException at error level,
 * without reconnecting or rethrowing.
 */
package com.zaltelio.tms.sender.jms;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TmsJmsExceptionListener implements ExceptionListener {

    private static final Logger log = LoggerFactory.getLogger(TmsJmsExceptionListener.class);

    @Override
    public void onException(JMSException exception) {
        log.error("ERROR : {}", exception);
    }

}
