package com.zaltelio.tms.test;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * MP 전송: 스케쥴아이디 10개. * 타겟그룹 10개
 * CAMP_ID, SEND_ID, TGT_ID는 기타등등으로 생성하고 나중에 적절한 IN Parameter로 대체하면 됨
 * SCHD_ID, 타겟그룹갯수, 타겟 사이즈는 코드내 하드코딩되어있으니 필요에 따라 변경
 */

public class MpTestSend {
	private static final Logger log = LoggerFactory.getLogger(MpTestSend.class);

	/**
	 * Loads test targets into Redis and queues their keys through PutRedisMq, then logs the result
	 * code ("00" on success, "41" on failure).
	 */
	public static void main(String[] args) {

		log.info("inserRedisMQ start....");

		Map<String, String> resultMap = new HashMap<String, String>();


		/* Test할 때만 사용 */
		PutRedisMq actor = new PutRedisMq();


		// SCHD_ID 01~10까지 대응[스케쥴아이디 1개당 타겟그룹 10]

		/** 스케쥴 아이디 생성 특성이 있기 때문에 적절하게 맞춰서 Parameter 변경필요함 **/
		resultMap = actor.insertRedisActiveMQ("EM", resultMap, 100);

		log.info("resultCode : {}", resultMap.get("resultCode"));
		log.info("resultMsg : {}", resultMap.get("resultMsg"));

	}

}
