/*
 * Loads test send data for each of ten fixed schedule ids. For each id it first passes a PINFO map
 * of send settings to redis.hmset. It then builds targetCnt TLIST maps of 1000 made-up recipients
 * each, with each recipient held as a JSON string, and after each TLIST hmset it passes a string
 * naming that chunk to mq.send. The campaign, send and target ids are fixed, so the schedules
 * differ only in SCHD_ID. The outcome is written into the caller's resultMap as resultCode 00 or
 * 41 with a message, and the first failure returns at once.
 */
package com.zaltelio.tms.test;

import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * @overview MP 대량전송 : Target 데이터를 Redis Key/Value로 Insert하는 class
 * @name PutRedisMq
 * @file PutRedisMq.java
 *
 */

public class PutRedisMq {

	private static final Logger log = LoggerFactory.getLogger(PutRedisMq.class);

	/**
	 * Returns the same map it was given. With targetCnt 100, the ten schedules produce 1000 TLIST
	 * keys, 1,000,000 recipient entries and 1000 mq.send calls. With targetCnt 0, only PINFO maps
	 * are written and the result is still 00.
	 */
	public Map<String, String> insertRedisActiveMQ(String channelType, Map<String, String> resultMap, int targetCnt) {

		String SEND_ID    		  = "891";
		String TGT_ID			  = "969";
		String SEND_ADD_ID 	= "892";
		String CAMP_ID  	   = "2018052300001";
		String CONTENT_TYPE    = "H";
		String SAFEMAILYN   	  = "N";
		String TRACKINGYN	  = "Y";
		String ATTACHYN       = "N";
		String SECURE_YN   	  = "N";
		String ENCRYPT_YN	  = "N";

		List<String> schdList = new ArrayList<String>();
		schdList.add("777770"); 	schdList.add("777771");
		schdList.add("777772"); 	schdList.add("777773");
		schdList.add("777774"); 	schdList.add("777775");
		schdList.add("777776"); 	schdList.add("777777");
		schdList.add("777778"); 	schdList.add("777779");


		for(int i = 0 ; i < schdList.size() ; i ++){

			// A fresh redis and mq handle is made for each schedule and closed after that
			// schedule's chunks.
			RedisClass redis = new RedisClass();
			MQClass mq = new MQClass();
			String schdId = schdList.get(i).toString();

			/** PINFO [Key설정] **/
	 	  	String PINFO_KEY = "PINFO:" + schdId;
	 	  	Map<String, String> PINFO_MAP = new HashMap<String, String>();
	 	  	PINFO_MAP.put("CAMP_ID",            	CAMP_ID);
	 	  	PINFO_MAP.put("SEND_ID",				SEND_ID);
	 	  	PINFO_MAP.put("TARGET_ID",				TGT_ID);
	 	  	PINFO_MAP.put("SCHD_ID",				schdList.get(i).toString());			/** 스케줄아이디  **/
	 	  	PINFO_MAP.put("SEND_ADD_ID",			SEND_ADD_ID);
	 	  	PINFO_MAP.put("CHANNEL_TYPE",        	channelType);
	 	  	// ${TMS_M_NAME} in the subject names the TMS_M_NAME field that every recipient map
	 	  	// carries.
	 	  	PINFO_MAP.put("SUBJECT",             	"TEST 메일입니다. ${TMS_M_NAME} 님 하이");
	 	  	PINFO_MAP.put("FROM_NAME",           	"테스트(MP)");
	 	  	PINFO_MAP.put("SAFEMAIL_YN",         	SAFEMAILYN);
	 	  	PINFO_MAP.put("TRACKING_YN",         	TRACKINGYN);
	 	  	PINFO_MAP.put("TEMPLATE_WIDTH",      	"800");
	 	  	PINFO_MAP.put("ATTACH_YN",           	ATTACHYN);
	 	  	PINFO_MAP.put("CONTENT_TYPE",        	CONTENT_TYPE);								/** CONTENT TYPE **/
	 	  	PINFO_MAP.put("CLICK_YN",            	"Y");
	 	  	PINFO_MAP.put("OPEN_YN",             	"Y");
	 	  	PINFO_MAP.put("SECURE_YN",           	SECURE_YN);									/** SECURE MAIL **/
	 	  	PINFO_MAP.put("NLS_LANG",            	"utf-8");
	 	  	PINFO_MAP.put("FROM_EMAIL",          	"test@mail.example");
	 	  	PINFO_MAP.put("RETURN_PATH",         	"return@mail.example");
	 	  	PINFO_MAP.put("TARGET_TYPE",         	"FILE");
	 	  	PINFO_MAP.put("COMPANY",             	"tms");
	 	  	PINFO_MAP.put("WORKDAY",             	DateUtil.getWorkday());
	 	  	PINFO_MAP.put("CONTENT_URL",         	"http://tmsdemo.example/TMS/automail/F_BC_CONTENT.html");


	 	  	try{
		 	  	redis.hmset(PINFO_KEY, PINFO_MAP);
				log.info("[SUCCESS] PINFO hmsetAll [{}]", PINFO_KEY);
	 	  	}catch(Exception e){
				log.error("[ERROR] PINFO hmsetAll Fail : {}", e.getMessage());
				// Code 41 is used by every failure path; only resultMsg tells which step failed.
				resultMap.put("resultCode", "41");
				resultMap.put("resultMsg", "[ERROR] PINFO hmsetAll Fail :" + e);
				return resultMap;
			}


			/** MQ Sending, TLIST 생성을 위한 for 문 (targetCnt) **/
			/** targetCnt 만큼 MQ는 insert 되고, 1개의 MQ 당 1,000명 생성을 위한 for 문(userCnt) **/
	 	  	for(int cnt = 0 ; cnt < targetCnt ; cnt ++){

				/** TLIST **/
		 		String TLISTKEY = "TLIST:" + schdList.get(i).toString() + ":" + cnt;
				Map<String, String> TLIST_MAP = new HashMap<String, String>();

				List<Map<String, Object>> userList = new ArrayList<Map<String, Object>>();
				// User numbers restart at 0 in every chunk, so all chunks hold the same user_0 to
				// user_999 and only the key tells them apart.
				for(int userCnt = 0 ; userCnt < 1000 ; userCnt ++){

					Map<String, Object> userMap = new HashMap<String, Object>();

					userMap.put("TMS_M_ID",        		"user_" + userCnt);
					userMap.put("UNIQUE_SEQ",         	"1");
					userMap.put("TMS_M_NAME",     		"수신자_" + userCnt);			/* 수신이름 */
					userMap.put("TMS_M_TARGET",   		"user_" + userCnt + "@trial.example");
					userMap.put("TMS_M_EMAIL",    		"user_" + userCnt + "@trial.example"); 	/* 수신메일 */
					userMap.put("TMS_M_PHONE",    		"01000000000");
					userMap.put("DOMAIN",                "trial.example");

					try{
						// The field joins TMS_M_ID and UNIQUE_SEQ, so it is unique within a chunk.
						// A repeated field would overwrite the earlier entry in TLIST_MAP.
						String tlistField = "user_" + userCnt + ":1";			//user_0:1
						String jsonString = convertMapToJSONString(userMap);
						TLIST_MAP.put(tlistField, jsonString);
					}catch(Exception e){
				  		log.error("[ERROR] convertMapToJSONString...: {}", e.getMessage());
				  		resultMap.put("resultCode", "41");
				  		resultMap.put("resultMsg", "[ERROR] convertMapToJSONString() Fail :" + e);
				  		return resultMap;
				  	}
				}

				try{
					//Insert redislist
					redis.hmset(TLISTKEY, TLIST_MAP);
					log.info("[SUCCESS] TLIST hmsetAll [{}]", cnt);

					//Insert activeMQ
					mq.send(SEND_ID + ":" + schdId + ":" + cnt);
				}catch(Exception e){
					log.error("[ERROR] TLIST hmsetAll Fail : {}", e.getMessage());
					resultMap.put("resultCode", "41");
					resultMap.put("resultMsg", "[ERROR] TLIST hmsetAll Fail :" + e);
					return resultMap;
				}

	 	  	}

	 	  	/* redis와 mq 종료 */
	 	  	if(redis != null) redis.close();
	 	  	if(mq    != null) mq.close();

		}

		// Success is recorded only after every schedule has passed through both loops.
		resultMap.put("resultCode", "00");
		resultMap.put("resultMsg", "[SUCCESS] Regist REDIS_MQ");

		return resultMap;

   }

	/**
	  * Map to JSONString 변환
	  *
	  * @param  Map<String, Object>
	  * @return String
	  * @throws Exception
	  */

	@SuppressWarnings("unchecked")
	public String convertMapToJSONString(Map<String, Object> userMap) throws Exception{

 		JSONObject jsonObj = new JSONObject();

 		try {
    		for (Map.Entry<String, Object> entry : userMap.entrySet()) {
    			String key = entry.getKey();
    			// String.valueOf turns every value into text, so all JSON values are strings and a
    			// null value becomes the word null. An empty map yields {}.
    			String value = String.valueOf(entry.getValue());
				jsonObj.put(key, value);
			}

		} catch (Exception e) {
			log.error("MP5504|convertMapToJSONString Fail:" + e);
			// Any failure is rethrown as a plain Exception carrying the original's text, which
			// insertRedisActiveMQ turns into code 41.
			throw new Exception("convertMapToJSONString Fail:" + e);
		}

		return jsonObj.toString();
 	}

}
