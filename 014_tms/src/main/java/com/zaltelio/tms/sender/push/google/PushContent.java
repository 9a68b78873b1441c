/*
 * Builds the JSON strings from LinkedHashMaps, so keys appear in insertion order.
 */
package com.zaltelio.tms.sender.push.google;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minidev.json.JSONValue;

/**
 * JSON bodies of the XMPP (CCS) push protocol: a downstream message and the ack of an upstream
 * message.
 */
public class PushContent {

	/**
	 * message_id and data are always written. A null collapseKey or timeToLive, or delayWhileIdle
	 * false, leaves that key out, so ("t", "m1", payload, null, 60L, false) yields keys to,
	 * time_to_live, message_id, data.
	 */
	public String createJsonMessage(String to, String messageId, Map<String, String> payload, String collapseKey,
			Long timeToLive, boolean delayWhileIdle) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("to", to);
		if (collapseKey != null) {
			message.put("collapse_key", collapseKey);
		}
		if (timeToLive != null) {
			message.put("time_to_live", timeToLive);
		}
		if (delayWhileIdle) {
			message.put("delay_while_idle", true);
		}
		message.put("message_id", messageId);
		message.put("data", payload);
		return JSONValue.toJSONString(message);
	}

	/**
	 * Keys come out in the order message_type, to, message_id, with message_type always "ack".
	 */
	public String createJsonAck(String to, String messageId) {
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("message_type", "ack");
		message.put("to", to);
		message.put("message_id", messageId);
		return JSONValue.toJSONString(message);
	}
}
