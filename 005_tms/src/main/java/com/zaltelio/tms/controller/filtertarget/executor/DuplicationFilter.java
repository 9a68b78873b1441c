/*
 * Marks a target row as a duplicate when the same TMS_M_ID and encrypted TMS_M_TARGET were already
 * counted for this SEND_ID. The counts live in a Redis hash per send, so they are shared across
 * calls and rows. onPost loads the encryption key, which doFilter uses.
 */
package com.zaltelio.tms.controller.filtertarget.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtertarget.TmsDuplicateFilter;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.controller.util.Cryptor;
import com.zaltelio.tms.controller.util.RedisUtil;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@TmsComponent
public class DuplicationFilter implements TmsDuplicateFilter {

	@Autowired
	FilterLogger filterLog;

	@Autowired
	RedisUtil redisUtil;

	/**
	 * Filled by onPost from TmsCommonConfig; it stays null until then.
	 */
	String encryptKey = null;

	@Autowired
	TmsCommonConfig tmsCommonConfig;

	@PostConstruct
	public void onPost() {
		this.encryptKey = tmsCommonConfig.getZaltelioKey();
	}

	@Override
	public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
		try {
			// The hash field holds the encrypted target, not the plain address or number.
			String target = Cryptor.encryptMtarget(mapTLIST.get(Column.TMS_M_TARGET), encryptKey);
			String duptRedisKey = "TDUPT:" + String.valueOf(mapPINFO.get(Column.SEND_ID));
			String duptRedisFiled = mapTLIST.get(Column.TMS_M_ID) + ":" + target;
			// The field is raised by 1 and the new count is returned, so the first row for a key
			// gets 1 and passes while a second gets 2 and becomes CT503. The count also grows for
			// rows that are rejected.
			long value = redisUtil.hincrby(duptRedisKey, duptRedisFiled, 1);

			if (value > 1) {
				mapTLIST.put(Column.STATUS, "CT503");
				mapTLIST.put(Column.LOG_DETAIL, 
						"TMS_M_ID :" + String.valueOf(mapTLIST.get(Column.TMS_M_ID)) + ", duplicated count :" + value);
				filterLog.info(mapPINFO, this.getClass().getSimpleName(), 
						"TARGETER FAIL, TMS_M_ID {}, duplicated count :{} ", String.valueOf(mapTLIST.get(Column.TMS_M_ID)), value);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// A failure in encryption or in the Redis call marks the row CT103 instead of
			// throwing.
			mapTLIST.put(Column.STATUS, "CT103");
			mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
			log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
		}

		return mapTLIST;
	}
}
