/*
 * Declares a JMS sender for MgsPushV2 requests and responses; the JmsTemplate and a default
 * destination are set through setters, and one request overload takes its destination explicitly.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.mq.model.MgsPushV2;

import org.springframework.jms.core.JmsTemplate;

public interface MqProducer {

	public void send(final MgsPushV2.Response msg);

	public void send(final MgsPushV2.Request msg);

	public void send(String destination, final MgsPushV2.Request msg);

	public void setJmsTemplate(JmsTemplate jmsTemplate);

	public void setDefaultDestination(String defaultDestination);

	public String getDefaultDestination();

}
