/*
 * Reports whether manager or tracking work is stopped, based on Redis keys: a per-node key built
 * from the configured engine and node, and a shared "all" key. Each isAny method checks the node
 * key before the all key, logs any thrown check as a warning and moves on, and returns a message
 * naming the matched key, or an empty string if none matched.
 */
package com.zaltelio.tms.manager.util;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.TmsCommonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LockCheckerUtil {
	private static final Logger log = LoggerFactory.getLogger(LockCheckerUtil.class);
	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;
	@Autowired
	TmsCommonConfig tmsConfig;
	
	/**
	 * An empty result means no lock was found or every check failed; if both keys exist, the node
	 * lock message is returned.
	 */
	public String isAnyLocked() {
		try {
			if (isDaemonLocked() == true) {
				return "MN LOCK. lockKey:lock.manager.stop." + tmsConfig.getEngine() + tmsConfig.getNode();
			}
		} catch (Exception e) {
			log.warn("{}", e);
		}
		
		try {
			if (isManagerAllLocked() == true) {
				return "ALL LOCK. lockKey:lock.manager.stop.all";
			}
		} catch (Exception e) {
			log.warn("{}", e);
		}
		
		return "";
	}

	/**
	 * Engine and node are appended with no separator, so engine "A" and node "1" give the key
	 * lock.manager.stop.A1.
	 */
	public boolean isDaemonLocked() throws Exception {
		return wrapperRedisTemplate.hasKey("lock.manager.stop." + tmsConfig.getEngine() + tmsConfig.getNode());
	}

	public boolean isManagerAllLocked() throws Exception {
		return wrapperRedisTemplate.hasKey("lock.manager.stop.all");
	}
	
	/**
	 * Same order and failure handling as isAnyLocked, over the lock.tracking.stop keys.
	 */
	public String isTrackingAnyLocked() {
		try {
			if (isTrackingDaemonLocked() == true) {
				return "TRACKING LOCK. lockKey:lock.tracking.stop." + tmsConfig.getEngine() + tmsConfig.getNode();
			}
		} catch (Exception e) {
			log.warn("{}", e);
		}
		
		try {
			if (isTrackingAllLocked() == true) {
				return "ALL TRACKING LOCK. lockKey:lock.tracking.stop.all";
			}
		} catch (Exception e) {
			log.warn("{}", e);
		}
		
		return "";
	}
	
	public boolean isTrackingDaemonLocked() throws Exception {
		return wrapperRedisTemplate.hasKey("lock.tracking.stop." + tmsConfig.getEngine() + tmsConfig.getNode());
	}
	
	public boolean isTrackingAllLocked() throws Exception {
		return wrapperRedisTemplate.hasKey("lock.tracking.stop.all");
	}

}
