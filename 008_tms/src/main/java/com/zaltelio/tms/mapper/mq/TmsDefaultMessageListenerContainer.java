/*
 * Subclass of Spring's DefaultMessageListenerContainer that adds a listener name, which its
 * constructor stores in a private field.
 */
package com.zaltelio.tms.mapper.mq;

import org.springframework.jms.listener.DefaultMessageListenerContainer;

public class TmsDefaultMessageListenerContainer extends DefaultMessageListenerContainer {
    private String messageListenerName;

    public TmsDefaultMessageListenerContainer(String messageListenerName) {
        this.messageListenerName = messageListenerName;
    }
}
