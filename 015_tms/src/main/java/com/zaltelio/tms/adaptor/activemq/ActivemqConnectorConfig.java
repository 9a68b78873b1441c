/*
 * Spring configuration that lazily builds one JmsTemplate on the autowired ConnectionFactory and
 * registers a sender bean that reaches the template through this config.
 */
package com.zaltelio.tms.adaptor.activemq;

import javax.jms.ConnectionFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.core.JmsTemplate;

/**
 * ActiveMQ sending (broker from spring.activemq.broker-url): holds the JmsTemplate of the
 * "activemq-sender" bean.
 */
@Configuration
public class ActivemqConnectorConfig {

	@Autowired
	private ConnectionFactory connectionFactory;

	private JmsTemplate jmsTemplate;

	/**
	 * the sender's template (made once)
	 */
	public synchronized JmsTemplate jmsTemplate() {
		// Because the method is synchronized, concurrent first calls still end up sharing one
		// template. The connection factory must already be injected when this first runs.
		if (jmsTemplate == null) {
			jmsTemplate = new JmsTemplate(connectionFactory);
		}
		return jmsTemplate;
	}

	@Bean(name = "activemq-sender")
	public ActiveMQSender activeMQSender() {
		ActiveMQSender sender = new ActiveMQSender();
		// The sender holds this config rather than a template, so the template is first made on
		// the first send.
		sender.setActiveMQSenderConfig(this);
		return sender;
	}
}
