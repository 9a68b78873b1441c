/*
 * Updates schedule rows through SchedulerDao and, when the DAO reports a change, records it with
 * insertLog. Each update method builds a map holding METHOD, CODE (the new JOB_STATUS), SCHD_ID
 * and DESCRIPTION, plus its own extra keys. insertLog then writes an info line, inserts a history
 * row through LogDao, both, or neither, depending on two boolean properties. insertLog runs inside
 * the caller's transaction, which rolls back on any Exception, so a failed history insert also
 * undoes the schedule update. isScheduleExpectJobstatus only reads the stored JOB_STATUS and warns
 * when it does not match the expected value.
 */
package com.zaltelio.tms.controller.logger;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.controller.repository.dao.LogDao;
import com.zaltelio.tms.controller.repository.dao.SchedulerDao;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class StatusChanger {

	private static final Logger log = LoggerFactory.getLogger(StatusChanger.class);

	@Autowired
	protected SchedulerDao schedulerDao;

	@Autowired
	protected LogDao logDao;

	/**
	 * daemonType and daemonId have no default value, so startup fails if these properties are
	 * missing. Together they identify this process in log lines and history rows.
	 */
	@Value("${tms.company}")
	protected String company;
	@Value("${tms.daemon-type}")
	protected String daemonType;
	@Value("${tms.daemon-id}")
	protected String daemonId;

	/**
	 * Turns on the history insert in insertLog. It is off unless configured.
	 */
	@Value("${tms.controller.useSendLogHist:false}")
	protected boolean isLogging;
	/**
	 * Turns on the info line in insertLog. It is off unless configured.
	 */
	@Value("${tms.controller.showSchdChangeLog:false}")
	protected boolean isUpdateLog;

	/**
	 * <pre>
	 * updateSchedule
	 * desc : 예약 JOB_STATUS 변경
	 * </pre>
	 * @param JOB_STATUS
	 * @param SCHD_ID
	 * @param WORKING_YN
	 * @param MQ_PRIORITY
	 * @param description
	 * @return
	 */
	@Transactional(readOnly = false, rollbackFor = {Exception.class})
	public int updateSchedule(String JOB_STATUS, long SCHD_ID, String WORKING_YN, String MQ_PRIORITY,
			String description) {
		int result = 0;
		HashMap<String, Object> map = null;
		// Only a positive return value from the DAO produces a log entry. The value is returned to
		// the caller unchanged.
		result = this.schedulerDao.updateSchedule(JOB_STATUS, SCHD_ID, WORKING_YN, MQ_PRIORITY);
		if(result > 0) {
			map = new HashMap<String, Object>();
			map.put("METHOD", "updateSchedule");
			map.put("CODE", JOB_STATUS);
			map.put(Column.SCHD_ID, SCHD_ID);
			map.put("WORKING_YN", WORKING_YN);
			// MQ_PRIORITY is added only when it is given, so a null value leaves the key out of
			// both the map and the history JSON.
			if(MQ_PRIORITY != null) map.put(Column.MQ_PRIORITY, MQ_PRIORITY);
			map.put("DESCRIPTION", description);
			insertLog(map);
		}

		return result;
	}

	/**
	 * <pre>
	 * updateTestInfo
	 * desc : TEST 중 예약 JOB_STATUS 변경
	 * </pre>
	 * @param JOB_STATUS
	 * @param SCHD_ID
	 * @param description
	 * @return
	 */
	@Transactional(readOnly = false, rollbackFor = {Exception.class})
	public int updateTestInfo(String JOB_STATUS, long SCHD_ID, String description) {
		int result = 0;
		HashMap<String, Object> map = null;
		result = this.schedulerDao.updateTestInfo(JOB_STATUS, SCHD_ID);
		if(result > 0) {
			map = new HashMap<String, Object>();
			map.put("METHOD", "updateTestInfo");
			map.put("CODE", JOB_STATUS);
			map.put(Column.SCHD_ID, SCHD_ID);
			map.put("DESCRIPTION", description);
			insertLog(map);
		}

		return result;
	}

	/**
	 * <pre>
	 * updateResendInfo
	 * desc : 재발송 예약 JOB_STATUS 변경
	 * </pre>
	 * @param JOB_STATUS
	 * @param SCHD_ID
	 * @param description
	 * @return
	 */
	@Transactional(readOnly = false, rollbackFor = {Exception.class})
	public int updateResendInfo(String JOB_STATUS, long SCHD_ID, String description) {
		int result = 0;
		HashMap<String, Object> map = null;
		result = this.schedulerDao.updateResendInfo(JOB_STATUS, SCHD_ID);
		if(result > 0) {
			map = new HashMap<String, Object>();
			map.put("METHOD", "updateResendInfo");
			map.put("CODE", JOB_STATUS);
			map.put(Column.SCHD_ID, SCHD_ID);
			map.put("DESCRIPTION", description);
			insertLog(map);
		}

		return result;
	}

	/**
	 * <pre>
	 * updateScheduleTarget
	 * desc : TMS_SCHD_INFO 를 변경하고 로그 남기기
	 * </pre>
	 * @param JOB_STATUS
	 * @param SCHD_ID
	 * @param WORKING_YN
	 * @param INIT_TARGET
	 * @param description
	 */
	@Transactional(readOnly = false, rollbackFor = {Exception.class})
	public void updateScheduleTarget(String JOB_STATUS, long SCHD_ID, String WORKING_YN, long INIT_TARGET,
			String description) {
		int result = 0;
		HashMap<String, Object> map = null;
		result = this.schedulerDao.updateScheduleTarget(JOB_STATUS, SCHD_ID, WORKING_YN, INIT_TARGET);
		if(result > 0) {
			map = new HashMap<String, Object>();
			// The METHOD label here differs from the method name, so history rows for this path
			// read updateScheduleInitTarget. Unlike the other update methods, this one returns
			// nothing.
			map.put("METHOD", "updateScheduleInitTarget");
			map.put("CODE", JOB_STATUS);
			map.put(Column.SCHD_ID, SCHD_ID);
			map.put("WORKING_YN", WORKING_YN);
			map.put("DESCRIPTION", description);
			map.put("INIT_TARGET", INIT_TARGET);

			insertLog(map);
		}
	}

	/**
	 * <pre>
	 * insertLog
	 * desc : 상태코드변경로그
	 * </pre>
	 * @param map
	 */
	public void insertLog(HashMap<String, Object> map) {
		if(isUpdateLog) {
			log.info("DB::[UPDATE] Schedule updated by {}{} ===== SCHD_ID({}), JOB_STATUS({}), Description : {}",
					daemonType, daemonId,
					String.valueOf(map.get(Column.SCHD_ID)), String.valueOf(map.get("CODE")),
					String.valueOf(map.get("DESCRIPTION")));
		}

		// This block changes the caller's map. It adds DAEMON_TYPE, DAEMON_ID and USER_ID, where
		// USER_ID is daemonType followed by daemonId ("CT" and "01" give "CT01"), and later
		// CODE_DETAIL.
		if(isLogging) {
			map.put("DAEMON_TYPE", daemonType);
			map.put("DAEMON_ID", daemonId);
			map.put("USER_ID", daemonType + daemonId);

			// The JSON gets its own copy of the map's entries. Removing the three daemon keys from
			// the JSON keeps them out of CODE_DETAIL, while the map still carries them for the
			// insert.
			JSONObject json = new JSONObject(map);
			if(json.has("DAEMON_TYPE")) json.remove("DAEMON_TYPE");
			if(json.has("DAEMON_ID")) json.remove("DAEMON_ID");
			if(json.has("USER_ID")) json.remove("USER_ID");

			try {
				// DESCRIPTION in the JSON is replaced by the result of
				// StringUtil.isSplitStringByte called with 3500. If a JSONException occurs, it is
				// printed and the JSON is kept as it was.
				if(json.has("DESCRIPTION")) json.put("DESCRIPTION"
						, StringUtil.isSplitStringByte(String.valueOf(json.get("DESCRIPTION")), 3500));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON is serialized before CODE_DETAIL is added, so CODE_DETAIL never contains
			// itself.
			map.put("CODE_DETAIL", json.toString());
			logDao.insertSendLogHist(map);
		}
	}

	/**
	 * <pre>
	 * isScheduleExpectJobstatus
	 * desc : 해당 SCHD_ID 가 해당 JOB_STATUS 가 맞는지 확인한다. 다를경우 false 를 리턴한다.
	 * </pre>
	 * @param SCHD_ID
	 * @param expectJobStatus
	 * @return
	 */
	public boolean isScheduleExpectJobstatus(long SCHD_ID, String expectJobStatus) {
		HashMap<String, Object> schedule = schedulerDao.selectSchdInfo(SCHD_ID);

		// A missing JOB_STATUS becomes the text "null". The stored value is trimmed and compared
		// ignoring case, so " run " matches "RUN". A mismatch changes nothing; the method only
		// warns and returns false.
		String nowJobStatus = String.valueOf(schedule.get(Column.JOB_STATUS));
		if(nowJobStatus.trim().equalsIgnoreCase(expectJobStatus)) {
			return true;
		}

		log.warn("DB::[DETECT]Schedule JobStatus is changed By anonymous ===== expectedJobStauts : {}, but nowJobStatus : {}. "
				+ "This Schedule({})'s data discard in CT. not Change JOB_STATUS", expectJobStatus, nowJobStatus, SCHD_ID );
		return false;
	}
}
