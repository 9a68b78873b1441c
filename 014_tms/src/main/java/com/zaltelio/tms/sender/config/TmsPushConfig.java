/*
 * Reads one app group's settings as a whole Redis hash through the shared template wrapper.
 */
package com.zaltelio.tms.sender.config;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * App information of the push senders: the Redis hash AINFO:&lt;appGrpId&gt; (I_PUSH_CERT,
 * I_PUSH_PWD, ...) that the data scheduler uploads.
 */
@Component
public class TmsPushConfig {

	private static final Logger log = LoggerFactory.getLogger(TmsPushConfig.class);

	@Autowired
	private WrapperRedisTemplate wrapperRedisTemplate;

	public Map<Object, Object> readAppInfos(String appGrpId) {
		String key = Constants.REDIS_AINFO + ":" + appGrpId;
		// Any exception is logged with the key and yields an empty map, so callers see a Redis
		// failure the same way as an app group with no stored settings.
		try {
			return wrapperRedisTemplate.hgetAll(key);
		} catch (Exception e) {
			log.error("read app info error key:{}", key, e);
			return new HashMap<Object, Object>();
		}
	}
}
