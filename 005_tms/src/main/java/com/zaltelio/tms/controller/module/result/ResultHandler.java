package com.zaltelio.tms.controller.module.result;

import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.controller.config.CTConstants;
import com.zaltelio.tms.controller.logger.StatusChanger;
import com.zaltelio.tms.controller.module.RedisKeyMaker;
import com.zaltelio.tms.controller.util.RedisUtil;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * Base of the result handlers: hands out a schedule's target sequences (PINFO:<schdId> field
 * TARGET_SEQ_MAX) and writes the CT state of a target sequence to SPROC:<schdId>, field
 * <schdId>:<targetSeq>, which the manager and the mapper read and append to. With
 * tms.controller.local.MQ a closed sequence is also handed to the mapper queue as
 * "sendId:schdId:targetSeq".
 */
public abstract class ResultHandler {
	private static final Logger log = LoggerFactory.getLogger(ResultHandler.class);

	@Autowired
	protected StatusChanger statusChanger;

	@Autowired
	protected StringUtil<Object> stringUtil;

	@Autowired
	protected RedisKeyMaker redisKeyMaker;

	@Autowired
	protected RedisUtil redisUtil;

	@Autowired
	@Qualifier("activemq-sender")
	protected ActiveMQSender activeMQSender;

	@Value("${tms.daemon-id}")
	protected String daemonId;

	@Value("${tms.controller.showResultLog:false}")
	protected boolean isResultLog;

	@Value("${tms.controller.local.MQ:false}")
	protected boolean localMQ;

	/**
	 * Raises the schedule's TARGET_SEQ_MAX in its PINFO hash and returns it, so every sequence of
	 * one schedule gets its own number (1, 2, ...), also across C5 rounds.
	 */
	public long getPinfoNextTargetSeq(String schdId) {
		String key = redisKeyMaker.PINFOKey(schdId);
		try {
			// HINCRBY is atomic, so concurrent callers never get the same number. A missing field
			// counts as 0, so the first call returns 1.
			return redisUtil.hincrby(key, Column.PINFO_TARGET_SEQ_MAX, 1L);
		} catch (Exception e) {
			log.error("{}|||Redis (HINCRBY {} {}) has an Exception. e: {}", "CM0201", key, Column.PINFO_TARGET_SEQ_MAX, e);
			// Rethrown unchecked so that no caller goes on without a sequence number.
			throw new IllegalStateException("Redis HINCRBY " + key + " failed", e);
		}
	}

	/**
	 * Writes the sequence's CT state and counts (INIT_TARGET, COUNT_TARGET, FAILED_TARGET of the
	 * map) to SPROC. With isNoMP the mapper stages are closed at once, for a sequence that no
	 * mapper will take (cancelled, failed or empty).
	 */
	public void sprocSend(HashMap<String,String> mapPINFO, String state, boolean isNoMP) throws Exception {
		String key = redisKeyMaker.SPROCKey(mapPINFO);
		String field = redisKeyMaker.SPROCField(mapPINFO);
		String value = isNoMP ? redisKeyMaker.SPROCNoMPValue(mapPINFO, state) : redisKeyMaker.SPROCValue(mapPINFO, state);
		// Overwrites only this sequence's field, so a later call for the same sequence replaces
		// the state written before.
		redisUtil.hmset(key, field, value);
		if (isResultLog) {
			log.info("Redis::[SPROC].hmset. DONE =====SEND_ID[{}], key : {}, field : {}, value : {}", String.valueOf(mapPINFO.get(Column.SEND_ID)), key, field, value);
		}
	}

	/**
	 * Removes the step's temporary CT fail key TFAIL:CT:<schdId> (its KEY_TFAIL).
	 */
	public void delTempRedis(HashMap<String,String> mapPINFO) throws Exception {
		redisUtil.del(redisKeyMaker.TFAILCTKey(mapPINFO));
	}

	/**
	 * Closes a target sequence: its state goes to SPROC; a sequence without targets is closed
	 * for the mapper too, one with targets goes to the mapper queue when local.MQ is on.
	 */
	public void finishTargetSeqData(HashMap<String,String> mapPINFO, String state) throws Exception {
		// String.valueOf turns a missing INIT_CNT into "null", so only an explicit "0" (spaces
		// trimmed) marks the sequence as empty.
		boolean isEmpty = "0".equals(String.valueOf(mapPINFO.get(CTConstants.INIT_CNT)).trim());
		// SPROC is written first; if hmset throws, no mapper message goes out for this sequence.
		sprocSend(mapPINFO, state, isEmpty);
		if (!isEmpty && localMQ) {
			// For example, send 9005123, schedule 9005123, sequence 1 gives "9005123:9005123:1". A
			// missing part is sent as "null".
			String message = mapPINFO.get(Column.SEND_ID) + ":" + mapPINFO.get(Column.SCHD_ID) + ":" + mapPINFO.get(Column.TARGET_SEQ);
			activeMQSender.send(Constants.MQ_MAPPER, message);
			if (isResultLog) {
				log.info("MQ::[{}] SEND ===== message : {}", Constants.MQ_MAPPER, message);
			}
		}
	}
}
