package com.zaltelio.tms.trans.repository.model.redis;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;

import lombok.Builder;
import lombok.Data;

/**
 * <pre>
 * 피로도(MFATI) 발송 횟수
 * key   : MFATI:<dateTimeKey>:<SITE_ID>
 * field : <TMS_M_ID>:<CHANNEL_TYPE>
 * execute 는 대상자의 횟수를 1 올리고 올린 값을 sentCount 에 둔다.
 * </pre>
 */
@Data
@Builder
public class MfatiVo implements RedisUploader {

	private String CHANNEL_TYPE;
	private String SITE_ID;
	private String TMS_M_ID;
	private String dateTimeKey;
	private long sentCount;

	@Override
	public String key() {
		return Constants.REDIS_MFATI + ":" + dateTimeKey + ":" + SITE_ID;
	}

	@Override
	public String field() {
		return TMS_M_ID + ":" + CHANNEL_TYPE;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Long value() {
		// This is 0 until execute has run, and afterwards the total that execute read back.
		return sentCount;
	}

	/**
	 * 보낸 횟수가 한도를 넘었는지
	 */
	public boolean isOverSent(int limit) {
		// The comparison is strict: with limit 3, a count of 3 still passes and 4 is over.
		return sentCount > limit;
	}

	@Override
	public void execute(WrapperRedisTemplate wrapperRedisTemplate) throws Exception {
		// The increment happens in Redis and returns the new total, so a field not yet set starts
		// from 0 and gives 1.
		sentCount = wrapperRedisTemplate.hincrby(key(), field(), 1L);
	}
}
