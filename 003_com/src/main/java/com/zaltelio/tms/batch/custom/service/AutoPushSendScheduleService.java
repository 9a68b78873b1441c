/*
 * Supplies the batch scheduler with the schedules for the regular auto push send, in the same way
 * as the fast variant. The injected select SQL is run through JdbcTemplate, and each row becomes a
 * PushSendSchedule holding only APP_GRP_KEY. An in-memory map per instance records whether each
 * schedule id is running, which setRunning writes and isRunning reads. The select SQL must be set
 * before a schedule list is requested.
 */
package com.zaltelio.tms.batch.custom.service;

import com.zaltelio.tms.batch.domain.PushSendSchedule;
import com.zaltelio.tms.batch.service.ScheduleService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * 
 * @desc : -PushSendSchedule 작업에 대한 스케줄 정보를 조회-
 * 		   - 설정에서 DB 조회와 스케줄 업데이트 쿼리문을 세팅하게 되어 있음.
 *         -조회를 할때 RowMapper를 통해 PushSendSchedule 객체로 매핑하여 목록으로 반환.
 *         -스케줄별 실행 상태는 메모리의 runningScheduleMap에 보관하며,
 *         스케줄 상태 업데이트는 로그만 남기고 DB에 반영하지 않음.
 */
public class AutoPushSendScheduleService implements ScheduleService<PushSendSchedule> {

	private static final Logger log = LoggerFactory.getLogger(AutoPushSendScheduleService.class);
	
	/**
	 * Flags here are local to this instance and are never removed by this class.
	 */
	ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<String, Boolean>();
	
	private String selectSchedule;
	private String updateSchedule;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public boolean isRunning(String key) {
		Boolean isRun = runningScheduleMap.get(key);
        log.info("isRunning  isRun : {} key : {}", isRun, key);
        // An unknown key gives null, treated as not running so no unboxing error occurs.
        if (isRun == null) {
			return false;
		}
		return isRun;
	}

	@Override
	public void setRunning(String id, boolean isRun) {
		log.info("setRunning  id : {} isRun : {}", id, isRun);
		// Putting the same id again overwrites its flag, for example true at start and false when
		// done.
		runningScheduleMap.put(id, isRun);
		for (String key : runningScheduleMap.keySet()) {
            System.out.println("=========== runningScheduleMap ==========" + runningScheduleMap.get(key));
        }
	}

	@Override
	public List<PushSendSchedule> getScheduleList(Object[] params) {

		// Runs selectSchedule with params bound to its placeholders in order; an empty result
		// yields an empty list.
		List<PushSendSchedule> list = jdbcTemplate.query(selectSchedule, new RowMapper<PushSendSchedule>() {

			@Override
			public PushSendSchedule mapRow(ResultSet rs, int rowNum) throws SQLException {
				PushSendSchedule schedule = new PushSendSchedule();
                // The query must select APP_GRP_KEY; other schedule fields stay unset.
                schedule.setAppGrpKey(rs.getString("APP_GRP_KEY"));
                return schedule;
			}
		}, params);

		return list;
	}

	@Override
	public int updateScheduleStatus(String key, String status) {
		log.info("updateScheduleStatus(AUTO) [key:{}, status:{}]", key, status);
		// Reports 0 rows changed and runs no SQL.
		return 0;
	}

	@Override
	public List<PushSendSchedule> getScheduleList() {
		// Runs the select with no bind values, so selectSchedule must have no placeholders.
		return getScheduleList(new Object[]{});
	}

	@Override
	public boolean isCanceled(String key) {
        return false;
	}

	public void setSelectSchedule(String selectSchedule) {
		this.selectSchedule = selectSchedule;
	}

	public void setUpdateSchedule(String updateSchedule) {
		this.updateSchedule = updateSchedule;
	}

}
