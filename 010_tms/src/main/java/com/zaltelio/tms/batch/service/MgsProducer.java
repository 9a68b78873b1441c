/*
 * Sends MgsPush requests or responses over JMS, to a default queue or a named one. The template
 * and destination are supplied through setters.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.mq.model.MgsPush;

import org.springframework.jms.core.JmsTemplate;

public interface MgsProducer {
    void send(MgsPush.Response response);
    void send(MgsPush.Request request);
    void send(String queueName, MgsPush.Request request);
    void setJmsTemplate(JmsTemplate jmsTemplate);
    void setDefaultDestination(String queueName);
}
