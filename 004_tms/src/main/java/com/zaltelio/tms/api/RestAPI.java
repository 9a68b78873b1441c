package com.zaltelio.tms.api;

import com.zaltelio.tms.config.lock.AllLockController;
import com.zaltelio.tms.trans.module.rest.ExtractRandomSampling;
import com.zaltelio.tms.trans.module.rest.TargetCounterUtil;
import com.zaltelio.tms.util.JsonUtil;

import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.HtmlUtils;

/**
 * Every handler answers with a plain string. Failures come back as text such as "Exception : ..."
 * with a normal response status, not as an HTTP error. The bean is created only after the
 * "defaultDatabaseConfig" bean.
 */
@RestController
@DependsOn("defaultDatabaseConfig")
public class RestAPI {

	private static final Logger log = LoggerFactory.getLogger(RestAPI.class);

	@Autowired
	TargetCounterUtil targetCounterUtil;

	@Autowired
	ExtractRandomSampling extractRandomUser;

	/**
	 * control 센터에서 RestFull 테스트용으로 접속하였을 때 사용
	 * 
	 * @param json
	 * 
	 * @return String
	 */
	@RequestMapping(value = "/controlCentor", method = RequestMethod.POST)
	public String controlCentor(@RequestBody Map<String, Object> json) {
		log.info("control center json info={}", json);
		// The map goes in through its toString form inside quotes, not as nested JSON.
		return "{\"status\":\"OK\",\"process\":\"" + json + "\"}";
	}

	/**
	 * control 센터에서 RestFull 테스트용으로 접속하였을 때 사용
	 * 
	 * @param process
	 * 
	 * @return String
	 */
	@RequestMapping(value = "/watcher", method = RequestMethod.GET)
	public String watcher(@RequestParam("demon") String demon, @RequestParam("process") String process) {
		log.info("DataScheduler RESTful API test");
		// The status is always "NO". Only the process value is echoed back.
		return "{\"status\":\"NO\",\"process\":\"" + process + "\"}";
	}

	/**
	 * 정상적으로 http://URL:PORT/test 확장자로 WAS 에 접속되었는지 확인하는 메소드
	 * 
	 * @return String
	 */
	@RequestMapping("/test")
	public String test() {
		log.info("DataScheduler RESTful API test");
		return "DataScheduler RESTful API test";
	}

	/**
	 * Schduler 의 모든 메소드를 잠은다.
	 * 
	 * @return String
	 */ 
	@RequestMapping("/alock")
	public String allLock() {
		log.info("DataScheduler all scheduler try lock");
		// The reply text does not confirm the lock. No result from tryAllLock is checked.
		AllLockController.SCHDULER.tryAllLock();
		return "try DS scheduler all lock";
	}

	/**
	 * Scheduler 의 모든 메소드를 활성화 한다.
	 * 
	 * @return String
	 */
	@RequestMapping("/play")
	public String allUnlock() {
		log.info("DataScheduler all scheduler try un lock");
		AllLockController.SCHDULER.tryAllUnlock();
		return "try DS scheduler all un lock";
	}

	/**
	 * 해당메소드를 잠군다. (로그가 남지 않는다.)
	 * 
	 * @param methodName
	 *            : Lock 처리하고자 하는 함수명
	 * @return String
	 */
	@RequestMapping(value = "/lock", method = RequestMethod.GET)
	public String lock(@RequestParam("method") String methodName) {
		try {
			// A missing parameter is rejected by Spring before this method runs. This check
			// catches an empty value, so tryLock never receives an empty name.
			if (StringUtils.isEmpty(methodName)) {
				return "this method is empty.";
			}
			AllLockController.SCHDULER.tryLock(methodName);
			// The name is HTML-escaped because request text is echoed into the response.
			return "this method[" + HtmlUtils.htmlEscape(methodName) + "] is lock";
		} catch (Exception e) {
			// Any failure inside the lock controller is reported as text, not rethrown.
			return "Exception : " + e.getMessage();
		}
	}

	/**
	 * 해당메소드를 활성화 한다.
	 * 
	 * @param methodName
	 *            : Unlock 처리하고자 하는 함수명
	 * @return String
	 */
	@RequestMapping(value = "/unlock", method = RequestMethod.GET)
	public String unlock(@RequestParam("method") String methodName) {
		try {
			// As in lock, an empty name never reaches tryUnlock.
			if (StringUtils.isEmpty(methodName)) {
				return "method is empty.";
			}
			AllLockController.SCHDULER.tryUnlock(methodName);
			return "this method[" + HtmlUtils.htmlEscape(methodName) + "] is un lock";
		} catch (Exception e) {
			return "Exception : " + e.getMessage();
		}
	}

	/**
	 * 메소드 실행시간을 측정한다.
	 * 
	 * @param methodName
	 *            : 실행시간을 측정하고자 하는 메소드명
	 * @param second
	 *            : 모니터링 후 자동으로 제거하기 위한 시간
	 * @return String
	 */
	@RequestMapping(value = "/monitor", method = RequestMethod.GET)
	public String monitor(@RequestParam("method") String methodName, @RequestParam("second") int second) {
		try {
			if (StringUtils.isEmpty(methodName)) {
				return "method is empty.";
			}

			// Only zero is rejected here. Any other value, negative included, is passed to
			// addMonitor.
			if (second == 0) {
				return "Set the time(second) to monitor how long";
			}

			AllLockController.SCHDULER.addMonitor(methodName, second);
			return "this method[" + HtmlUtils.htmlEscape(methodName)
					+ "] monitoring start. </br> execution time is recorded in log.info level </br> and after a period of ("
					+ second + ")time second , the monitoring is removed. ";
		} catch (Exception e) {
			return "Exception : " + e.getMessage();
		}
	}

	/**
	 * 특정경로의 파일을 받아서 파일의 전체 folw 건수를 조회후 건수 내용이 추가된 json string 으로 리턴한다.
	 * 
	 * @param requestJson
	 *            : exam. {  
	 *            "SEND_ID":572100,  
	 *            "TARGET_FILE_NAME":"/tms/TEMPLET/filetest.txt",  
	 *            "TARGET_FILE_HEAD_FLAG":"HEAD",  
	 *            "REG_ID":"TEST001_TARGET" }  
	 * @return String
	 */
	@RequestMapping(value = "/sizeFileTarget", method = RequestMethod.POST)
	public String countFileLine(@RequestParam("request") String requestJson) {
		try {
			JSONObject object = new JSONObject(requestJson);
			// Only SEND_ID and REG_ID are checked. If TARGET_FILE_NAME or TARGET_FILE_HEAD_FLAG is
			// absent, getString throws, and the catch below returns the message.
			if (!object.has("SEND_ID")) {
				return "ERROR. not contain SEND_ID";
			}

			if (!object.has("REG_ID")) {
				return "ERROR. not contain REG_ID";
			}

			long totalRow = targetCounterUtil.getFileTargetCount(object.getLong("SEND_ID"),
					object.getString("TARGET_FILE_NAME"), object.getString("TARGET_FILE_HEAD_FLAG"),
					object.getString("REG_ID"));

			// The count is added to the parsed request, so the reply holds every request field
			// plus COUNT_TARGET.
			object.put("COUNT_TARGET", totalRow);
			return object.toString();
		} catch (Exception e) {
			log.error("1001|sizeFileTarget request data[{}] Exception", requestJson, e);
			return "Exception : " + e.getMessage();
		}
	}

	/**
	 * 특정유저 그룹의 TARGET SIZE 값을 조회 후 추가한 json string 을 리턴한다.
	 * 
	 * @param requestJson
	 *            : exam {"SEND_ID":572100,"TARGET_ID":4018,"REG_ID":
	 *            "DB0003_TEST"}
	 * @return String
	 */
	@RequestMapping(value = "/sizeDbTarget", method = RequestMethod.POST)
	public String countDbLine(@RequestParam("request") String requestJson) {
		try {
			JSONObject object = new JSONObject(requestJson);
			if (!object.has("SEND_ID")) {
				return "ERROR. not contain SEND_ID";
			}

			if (!object.has("REG_ID")) {
				return "ERROR. not contain REG_ID";
			}

			// TARGET_ID is not pre-checked. If it is absent or not numeric, getLong throws and the
			// catch reports it.
			long totalRow = targetCounterUtil.getDbTargetCount(object.getLong("SEND_ID"),
					object.getLong("TARGET_ID"), object.getString("REG_ID"));

			object.put("COUNT_TARGET", totalRow);
			return object.toString();
		} catch (Exception e) {
			log.error("1002|sizeDbTarget request data[{}] Exception", requestJson, e);
			return "Exception : " + e.getMessage();
		}
	}

	/**
	 * RANDOM 으로 해당 SEND_ID 의 ENTITY 정보를 조회해서 리턴한다.
	 * 
	 * @param sendId
	 *            : SEND_ID
	 * @param contentSendId
	 *            : CONTENT_SEND_ID
	 * @param count
	 *            : 조회유저수
	 * @return String
	 */
	@RequestMapping(value = "/random", method = RequestMethod.POST)
	public String getRandomUser(@RequestParam(value = "SEND_ID") String sendId,
			@RequestParam(value = "CONTENT_SEND_ID", required = false, defaultValue = "") String contentSendId,
			@RequestParam(value = "COUNT", required = false, defaultValue = "5") String count) {
		try {
			if (sendId == null || sendId.trim().isEmpty()) {
				return "SendId is empty.";
			}

			// COUNT defaults to "5" and CONTENT_SEND_ID to "". Both are passed on as unparsed
			// strings.
			JSONObject object = extractRandomUser.getList(sendId, contentSendId, count);

			JsonUtil.overWriteNullToEmpty(object); 

			log.info("getRandomUser snedId({}, result : {}", sendId, object.toString());
			return object.toString();
		} catch (Exception e) {
			log.error("1003|web call random error send_id[{}], count[{}]", sendId, count, e);
			return "Exception : " + e.getMessage();
		}
	}

	/**
	 * 해당 SEND_ID 의 ENTITY 정보를 조회해서 리턴한다.
	 * 
	 * @param requestJson
	 *            : SEND_ID, MEMBER_ID, SEQ, CONTENT_SEND_ID 를 담은 json string
	 * @return String
	 */
	@RequestMapping(value = "/sampleUser", method = RequestMethod.POST)
	public String getSampleUser(@RequestBody String requestJson) {
		try {
			// A blank body is rejected before parsing, so it gets this message instead of a parse
			// exception.
			if (requestJson == null || requestJson.trim().length() == 0) {
				return "request parameter is empty.";
			}

			log.info("REST API. url : /sampleUser, param : {}", requestJson);

			JSONObject json = new JSONObject(requestJson);
			// A missing SEND_ID, MEMBER_ID or SEQ makes getString throw here. The blank checks
			// below therefore only catch present but blank values.
			String sendId = json.getString("SEND_ID");
			String memberId = json.getString("MEMBER_ID");
			String seq = json.getString("SEQ");
			// CONTENT_SEND_ID is optional and stays null when absent, unlike /random, which passes
			// "".
			String contentSendId = null;
			
			if(json.has("CONTENT_SEND_ID")){
				contentSendId = json.getString("CONTENT_SEND_ID");
			}

			if (memberId == null || memberId.trim().isEmpty()) {
				return "memberId is empty.";
			}

			if (sendId == null || sendId.trim().isEmpty()) {
				return "SendId is empty.";
			}

			if (seq == null || seq.trim().isEmpty()) {
				return "seq is empty.";
			}

			JSONObject obj = extractRandomUser.getUser(sendId, memberId, contentSendId, seq);

			JsonUtil.overWriteNullToEmpty(obj); 
			
			log.info("getSampleUser snedId({}, result : {}", sendId, obj.toString());
			return obj.toString();
		} catch (Exception e) {
			log.error("1004|sampleUser request data[{}] Exception", requestJson, e);
			return "Exception : " + e.getMessage();
		}
	}
}
