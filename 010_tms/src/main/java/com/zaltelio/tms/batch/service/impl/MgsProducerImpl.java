package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.service.MgsProducer;
import com.zaltelio.tms.mq.model.MgsPush;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.JmsTemplate;

/**
 * Sends MGS push requests and responses to the MQ broker as protobuf bytes (the JmsTemplate's
 * converter is a {@link MgsPushMessageConverter}), to the default destination unless a queue is
 * named.
 */
public class MgsProducerImpl implements MgsProducer {

    private static final Logger log = LoggerFactory.getLogger(MgsProducerImpl.class);

    private JmsTemplate jmsTemplate;
    private String defaultDestination;

    @Override
    public void send(MgsPush.Response response) {
        // Responses always go to the default destination; no overload names a queue for them.
        jmsTemplate.convertAndSend(defaultDestination, response);
    }

    @Override
    public void send(MgsPush.Request request) {
        send(defaultDestination, request);
    }

    @Override
    public void send(String queueName, MgsPush.Request request) {
        // The guard skips building the log arguments, getPayloadCount included, when debug is off.
        if (log.isDebugEnabled()) log.debug("mgs send [queue:{}, payloadCount:{}]", queueName, request.getPayloadCount());
        jmsTemplate.convertAndSend(queueName, request);
    }

    @Override
    public void setJmsTemplate(JmsTemplate jmsTemplate) {
        this.jmsTemplate = jmsTemplate;
    }

    @Override
    public void setDefaultDestination(String queueName) {
        // Used by both sends that take no queue name.
        this.defaultDestination = queueName;
    }
}
