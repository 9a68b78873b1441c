package com.zaltelio.tms.sender.push.google.model;

import java.util.Map;

import lombok.Data;

/**
 * One downstream push message: receiver, message id, data and delivery options.
 */
@Data
public class GcmMessage {

	private String to;
	private String messageId;
	private Map<String, String> data;
	private String collapseKey;
	/**
	 * Boxed so that null can mean no time to live.
	 */
	private Long timeToLive;
	private boolean delayWhileIdle;
}
