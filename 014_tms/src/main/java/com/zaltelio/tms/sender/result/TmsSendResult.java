/*
 * Holds one Redis key, field and JSON value, with accessors generated by Lombok.
 */
package com.zaltelio.tms.sender.result;

import lombok.Data;

@Data
public class TmsSendResult {
	private String redisKey = "";
	private String redisField = "";
	private String redisValue = "";
}
