/*
 * Contract for wiring JMS consumers from a connection factory: one method takes the shared sender
 * config, one takes a single target map, and createDestinationName builds a queue name from
 * company, domain, channel type and type.
 */
package com.zaltelio.tms.sender.common;

import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;

import java.util.Map;

import javax.jms.ConnectionFactory;

/**
 * Opens the JMS consumers of one channel, one destination per configured domain.
 */
public interface BasicSenderFactory {

	void configureJmsListeners(ConnectionFactory connectionFactory, TmsSenderCommonConfig tmsCommonConfig) throws IllegalArgumentException, SecurityException;

	String createDestinationName(String company, String domain, String channelType, String type);

	void configureJmsListener(ConnectionFactory connectionFactory, Map<String, String> target) throws IllegalArgumentException, SecurityException;
}
