/*
 * Exposes HTTP endpoints for operating the scheduler and for simulating targets. One group of
 * endpoints forwards to the shared AllLockController.SCHDULER to lock, unlock or time-monitor
 * scheduler methods, either by name or all at once. A second group parses a JSON request, passes
 * its fields to TargetCounterUtil or ExtractRandomSampling, and returns the enriched JSON as a
 * string. Most handlers catch every exception and return "Exception : " plus the message as the
 * response body, so callers see failures in the body text rather than as an HTTP error status.
 */
package com.zaltelio.tms.api;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.lock.AllLockController;
import com.zaltelio.tms.dataschd.module.rest.ExtractRandomSampling;
import com.zaltelio.tms.dataschd.module.rest.TargetCounterUtil;
import com.zaltelio.tms.util.JsonUtil;

import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

@RestController
public class RestAPI {
	private static final Logger log = LoggerFactory.getLogger(RestAPI.class);
	
	@Autowired TargetCounterUtil targetCounterUtil;
	/**
	 * The field is named extractRandomUser but holds the ExtractRandomSampling bean; both /random
	 * and /sampleUser go through it.
	 */
	@Autowired ExtractRandomSampling extractRandomUser;
	
	@RequestMapping(value = "/controlCentor", method = RequestMethod.POST)
    public String controlCentor(@RequestBody Map<String, Object> json) {             
		log.info("control center json info={}", json);
		String rst = "";
		// Echoes the request map's toString form inside the process field without escaping it.
		rst = "{\"status\":\"OK\",\"process\":\""+json+"\"}";
        return rst;
    }
	
	@RequestMapping(value = "/watcher", method = RequestMethod.GET)
	public String watcher(
            @RequestParam(value="demon") String demon,
            @RequestParam(value="process") String process) {
		
		log.info("DataScheduler RESTful API test");
		String rst = "";
		
		// Answers status NO for any demon and process pair; demon is required as a request
		// parameter but never read.
		rst = "{\"status\":\"NO\",\"process\":\""+process+"\"}";
		
		
        return rst;
    }

	@RequestMapping("/test")
	public String test() {
		log.info("DataScheduler RESTful API test");
		return "DataScheduler RESTful API test";
	}
	
	@RequestMapping("/alock")
	public String allLock(){
		
		log.info("DataScheduler all scheduler try lock");
		// Acts on the single shared scheduler controller, so the effect reaches every scheduler in
		// this process, not just this request.
		AllLockController.SCHDULER.tryAllLock();
		
		return "try DS scheduler all lock";
	}
	
	@RequestMapping("/play")
	public String allUnlock(){
		
		log.info("DataScheduler all scheduler try un lock");
		AllLockController.SCHDULER.tryAllUnlock();
		
		return "try DS scheduler all un lock";
	}
	
	/*
	 * 요청된 메소드 잠금 (예: method=ControlDataSchdMpx.schdPause)
	 */
	@RequestMapping(value = "/lock",    method = RequestMethod.GET)
	public String lock(  @RequestParam(value="method") String methodName) { 
		
		try {
			// A missing method parameter is rejected by Spring before this point, so the check
			// only catches an empty string.
			if ( StringUtils.isEmpty(methodName)) {
				return "this method is empty.";
			}
			// The name is expected in Class.method form, as in the Korean comment above.
			AllLockController.SCHDULER.tryLock(methodName);
			return "this method["+HtmlUtils.htmlEscape(methodName)+"] is lock";
		} catch(Exception e) {
			return "Exception : " + e.getMessage();
		}
	}
	
	/*
	 * 요청된 메소드 잠금 해제
	 */
	@RequestMapping(value = "/unlock",    method = RequestMethod.GET)
	public String unlock(  @RequestParam(value="method") String methodName) { 
		
		try {
			if ( StringUtils.isEmpty(methodName)) {
				return "method is empty.";
			}
			AllLockController.SCHDULER.tryUnlock(methodName);
			return "this method["+HtmlUtils.htmlEscape(methodName)+"] is un lock";
		} catch(Exception e) {
			return "Exception : " + e.getMessage();
		}
	}
	
	/*
	 * 요청된 메소드를 second 초 동안 모니터링
	 */
	@RequestMapping(value = "/monitor",    method = RequestMethod.GET)
	public String monitor(  @RequestParam(value="method") String methodName,  
			 								 										  @RequestParam(value="second") int second) { 
		try {
			if ( StringUtils.isEmpty(methodName)) {
				return "method is empty.";
			}
			
			// Only zero is rejected here; the seconds value is passed to addMonitor as given.
			if ( second == 0 ) {
				return "Set the time(second) to monitor how long";
			}
			
			// The returned message promises timing logs at info level and removal after the
			// period; both are left to addMonitor.
			AllLockController.SCHDULER.addMonitor(methodName ,  new Integer(second));
			return "this method["+HtmlUtils.htmlEscape(methodName)+"] monitoring start. </br> execution time is recorded in log.info level </br> and after a period of ("+second+")time second , the monitoring is removed. ";
		} catch(Exception e) {
			return "Exception : " + e.getMessage();
		}
	}
	
	/*
	 * WEB 전용
	 * 요청된 사이즈 데이터 파일 카운팅 API
	 * SEND_ID, TARGET_FILE_NAME, TARGET_FILE_HEAD_FLAG, REG_ID 값이 모두 있어야함
	 */
	@RequestMapping(value="/sizeFileTarget", method=RequestMethod.POST)
	public String countFileLine(@RequestParam(value="request") String requestJson) {
		try {
			JSONObject object = new JSONObject(requestJson);
			// Only SEND_ID and REG_ID are checked up front; a missing TARGET_FILE_NAME or
			// TARGET_FILE_HEAD_FLAG makes the getString call throw, which lands in the catch
			// below.
			if (!object.has(Column.SEND_ID)) return "ERROR. not contain SEND_ID";
			if (!object.has(Column.REG_ID)) return "ERROR. not contain REG_ID";
			
			// getLong also accepts a numeric string, so SEND_ID may arrive as "123" or 123.
			long totalRow = targetCounterUtil.getFileTargetCount(
							object.getLong(Column.SEND_ID), object.getString(Column.TARGET_FILE_NAME), object.getString(Column.TARGET_FILE_HEAD_FLAG), object.getString(Column.REG_ID));
			
			// Adds the count to the caller's own JSON, so the response is the request plus
			// COUNT_TARGET, e.g. {"SEND_ID":1,...,"COUNT_TARGET":250}.
			object.put(Column.COUNT_TARGET, totalRow);
			return object.toString();
		} catch(Exception e) {
			log.error("/sizeFileTarget request data[{}] Exception", requestJson, e);
			return "Exception : " + e.getMessage();
		}
	}
	
	/*
	 * WEB 전용
	 * 요청된 사이즈 데이터 DB 카운팅 API
	 * SEND_ID, TARGET_ID, REG_ID 값이 모두 있어야함
	 */
	@RequestMapping(value="/sizeDbTarget", method=RequestMethod.POST)
	public String countDbLine(@RequestParam(value="request") String requestJson) {
		try {
			JSONObject object = new JSONObject(requestJson);
			// TARGET_ID is not checked here; if it is absent or non-numeric, getLong throws and
			// the catch returns the message.
			if (!object.has(Column.SEND_ID)) return "ERROR. not contain SEND_ID";
			if (!object.has(Column.REG_ID)) return "ERROR. not contain REG_ID";
			
			long totalRow = targetCounterUtil.getDbTargetCount(
							object.getLong(Column.SEND_ID), object.getLong(Column.TARGET_ID), object.getString(Column.REG_ID));
			
			object.put(Column.COUNT_TARGET, totalRow);
			return object.toString();
		} catch(Exception e) {
			log.error("/sizeDbTarget request data[{}] Exception", requestJson, e);
			return "Exception : " + e.getMessage();
		}
	}
	
	/*
	 * WEB
	 * 메세지 발송 대상자 추출 시뮬레이션
	 */
	@RequestMapping(value = "/random", method = RequestMethod.POST)
	public String getRandomUser(
			@RequestParam(value="SEND_ID") String sendId, 
			@RequestParam(value="CONTENT_SEND_ID", required = false, defaultValue="" ) String contentSendId, 
			@RequestParam(value="COUNT", required = false, defaultValue="5") String count) {
		try{
			// COUNT defaults to the string "5" and CONTENT_SEND_ID to an empty string; both go to
			// getList as strings.
			if (sendId == null || sendId.trim().isEmpty()) {
				return "SendId is empty.";
			}
			JSONObject object = new JSONObject();
			object = extractRandomUser.getList(sendId, contentSendId, count);
			// Runs on the returned object before both the log line and the response, so neither
			// shows null values for fields in the sampled result.
			JsonUtil.overWriteNullToEmpty(object);
			log.info("getRandomUser snedId({}, result : {}", sendId, object.toString());
			return object.toString();
		} catch(Exception e) {
			log.error("web call random error send_id[{}], count[{}]" , sendId, count, e);
			return "Exception : " + e.getMessage();
		}
	}
	
	/*
	 * WEB
	 * response 발송 대상자 추출 시뮬레이션
	 */
	@RequestMapping(value="/sampleUser", method=RequestMethod.POST)
	public String getSampleUser(@RequestBody String requestJson) {
		try {
			
			// The raw body string is validated before parsing, so a blank body is answered without
			// a JSON parse error.
			if (requestJson == null || requestJson.trim().length() == 0) {
				return "request parameter is empty.";
			}
			log.info("REST API. url : /sampleUser, param : {}", requestJson);
			
			JSONObject json = new JSONObject(requestJson);
			// getString throws when SEND_ID, MEMBER_ID or SEQ is missing, so the blank checks
			// below only see keys that are present.
			String sendId = json.getString(Column.SEND_ID);
			String memberId = json.getString(Column.MEMBER_ID);
			String seq =  json.getString(Column.SEQ);
			String contentSendId = null;
			// CONTENT_SEND_ID is optional here and stays null when absent, unlike /random where it
			// defaults to an empty string.
			if (json.has("CONTENT_SEND_ID")) contentSendId = json.getString("CONTENT_SEND_ID");
			
			if (memberId == null || memberId.trim().isEmpty()) {
				return "memberId is empty.";
			}
			if (sendId == null || sendId.trim().isEmpty()) {
				return "SendId is empty.";
			}
			if (seq == null || seq.trim().isEmpty()) {
				return "seq is empty.";
			}
			
			JSONObject object = new JSONObject();
			// Takes the arguments in the order sendId, memberId, contentSendId, seq, which differs
			// from the order they are read above.
			object = extractRandomUser.getUser(sendId, memberId, contentSendId, seq);
			
			JsonUtil.overWriteNullToEmpty(object);
			
			log.info("getSampleUser snedId({}, result : {}", sendId, object.toString());
			
			return object.toString();
		} catch(Exception e) {
			log.error("/sampleUser request data[{}] Exception", requestJson, e);
			return "Exception : " + e.getMessage();
		}
		
	}
	 
}
