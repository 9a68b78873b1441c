package com.zaltelio.tms.common.model.mq;

/**
 * How a push was handed on: through the MQ relay or straight from the send-list table.
 */
public enum PushSendType {
	/**
	 * Handed on through the MQ relay.
	 */
	MQ,
	/**
	 * Read straight from the send-list table.
	 */
	TB
}
