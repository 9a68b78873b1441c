/*
 * Checks through RedisUtil whether a send id is a field of the Redis hash PCNCL.
 */
package com.zaltelio.tms.controller.module;

import com.zaltelio.tms.controller.util.RedisUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CancleChecker {
	private static final Logger log = LoggerFactory.getLogger(CancleChecker.class);

	@Autowired
	RedisUtil redisUtil;

	/**
	 * <pre>
	 * isCancled
	 * desc : sendId 가 PCNCL 대상에 있는지를 확인 합니다.
	 * </pre>
	 * @param sendId
	 * @return
	 */
	public boolean isCancled(long sendId) {
		// The key is checked before the field. Any exception is logged with code CT0503, and the
		// send is reported as not cancelled.
		try {
			if(redisUtil.hasKey("PCNCL"))
				if(redisUtil.hmHasKey("PCNCL", String.valueOf(sendId)))
					return true;
		} catch (Exception e) {
			e.printStackTrace();
			log.error("{}|{}||Redis (hmHasKey {}) has an Exception. redis's data is empty. {}",
					"CT0503", sendId, sendId, "PCNCL", e);
		}
		return false;
	}
}
