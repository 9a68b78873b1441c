/*
 * Sends text messages to JMS queues through the template held by the injected config. The plain
 * send leaves conversion, priority and other settings to the template. The priority send opens a
 * producer through a callback so that it can pass its own priority on each message.
 */
package com.zaltelio.tms.adaptor.activemq;

import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jms.core.ProducerCallback;

/**
 * Sends text messages to ActiveMQ queues (bean "activemq-sender", see ActivemqConnectorConfig).
 */
public class ActiveMQSender {

	private static final Logger log = LoggerFactory.getLogger(ActiveMQSender.class);

	/**
	 * This must be set before any send, or the send throws a NullPointerException. Each send calls
	 * jmsTemplate() on it, which hands back the same template once that template has been made.
	 */
	private ActivemqConnectorConfig activeMQSenderConfig;

	public ActivemqConnectorConfig getActiveMQSenderConfig() {
		return activeMQSenderConfig;
	}

	public void setActiveMQSenderConfig(ActivemqConnectorConfig activeMQSenderConfig) {
		this.activeMQSenderConfig = activeMQSenderConfig;
	}

	/**
	 * text message to the queue, with the template's settings
	 */
	public void send(String queue, String message) {
		activeMQSenderConfig.jmsTemplate().convertAndSend(queue, message);
		if (log.isDebugEnabled()) {
			log.debug("mq send queue[{}]", queue);
		}
	}

	/**
	 * text message to the queue with the given JMS priority (0-9)
	 */
	public void send(String queue, final String message, final int priority) {
		activeMQSenderConfig.jmsTemplate().execute(queue, new ProducerCallback<Object>() {
			@Override
			public Object doInJms(Session session, MessageProducer producer) throws JMSException {
				// This keeps the producer's current delivery mode and time to live, so only the
				// priority is chosen here. The callback returns null because the caller needs
				// nothing back.
				producer.send(session.createTextMessage(message), producer.getDeliveryMode(), priority,
						producer.getTimeToLive());
				return null;
			}
		});
		if (log.isDebugEnabled()) {
			log.debug("mq send queue[{}] priority[{}]", queue, priority);
		}
	}
}
