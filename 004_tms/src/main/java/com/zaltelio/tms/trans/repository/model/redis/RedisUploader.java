/*
 * Lets an implementor supply a key, a field and a value, then write them with one execute call.
 */
package com.zaltelio.tms.trans.repository.model.redis;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import java.io.Serializable;

public interface RedisUploader {

	String key();
	String field();
	<T> T value();

	default void execute(WrapperRedisTemplate wrapperRedisTemplate) throws Exception {

		// Strings are passed unchanged; other values are cast to Serializable and sent as JSON, so
		// a non-Serializable value throws ClassCastException.
		if(value() instanceof String) {
			wrapperRedisTemplate.hmset(key(), field(), (String)value());
		} else {
			wrapperRedisTemplate.hmset(key(), field(), JsonConvertUtil.objectToJsonString((Serializable)value()));
		}
	}
}
