/*
 * Test JMS listener that counts each delivered message and logs its text, the running total and
 * the destination.
 */
package com.zaltelio.tms.test.activemq;

import java.util.concurrent.atomic.AtomicInteger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivemqConsumerTest implements MessageListener{

    private static final Logger log = LoggerFactory.getLogger(ActivemqConsumerTest.class);

    AtomicInteger totalCount = new AtomicInteger(0);

    @Override
    public void onMessage(Message message) {
        String text = "";

        try {
            // The count goes up before the cast, so messages that fail below are still included in
            // the total.
            totalCount.getAndIncrement();

            // A non-text message throws ClassCastException here, which the generic handler catches
            // while text is still empty.
            text = ((TextMessage)message).getText();
                log.info("TOTAL={} [rcv message] : {}   destinationName : {}", totalCount.get(),  text, message.getJMSDestination().toString());
        } catch(JMSException  e){
            log.error("[ERROR] MQConsumer message :{} error:{}", text, e);
        } catch(Exception e){
            log.error("[ERROR] MQConsumer message :{} error:{}", text, e);
        }
    }
}
