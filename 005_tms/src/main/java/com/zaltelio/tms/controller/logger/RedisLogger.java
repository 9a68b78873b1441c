/*
 * Writes one comma-separated line per Redis operation to the "ctRedisLog" logger: the operation
 * label, then key, field, value and result.
 */
package com.zaltelio.tms.controller.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RedisLogger {
	/**
	 * Labels for the type argument of write. They are plain strings, so nothing stops a caller
	 * from passing other text.
	 */
	public static String SET = "SET";
	public static String HMSET = "HMSET";
	public static String HMSETALL = "HMSETALL";
	public static String HMGET = "HMGET";
	public static String HMDEL = "HMDEL";
	public static String HGETALL = "HGETALL";
	public static String HINCRBY = "HINCRBY";
	public static String INCR = "INCR";
	public static String GET = "GET";
	public static String DEL = "DEL";
	public static String HASKEY = "HASKEY";

	protected Logger redisLogger = LoggerFactory.getLogger("ctRedisLog");

	/**
	 * The shorter overloads fill the missing columns with empty strings, so every line has five
	 * fields. write(GET, "k") logs "GET,k,,,".
	 */
	public void write(String type, String key) {
		this.write(type, key, "", "", "");
	}
	public void write(String type, String key, Object field) {
		this.write(type, key, field, "", "");
	}
	public void write(String type, String key, Object field, Object value) {
		this.write(type, key, field, value, "");
	}
	public void write(String type, String key, Object field, Object value, Object result) {
		redisLogger.info("{},{},{},{},{}", type, key, field, value, result);
	}
}
