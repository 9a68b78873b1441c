/*
 * Supplies the batch scheduler with the schedules for the fast auto push send. Schedule rows come
 * from the injected select SQL through JdbcTemplate, each mapped to a PushSendSchedule that
 * carries only its APP_GRP_KEY. Run flags are held in memory per service instance, keyed by
 * schedule id: callers mark a schedule with setRunning and test it with isRunning.
 * setSelectSchedule must have been called before either getScheduleList runs.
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
public class AutoPushFastSendScheduleService implements ScheduleService<PushSendSchedule> {

	private static final Logger log = LoggerFactory.getLogger(AutoPushFastSendScheduleService.class);
	
	/**
	 * Each service instance has its own map, so this class and the plain auto service do not share
	 * run flags.
	 */
	ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<String, Boolean>();
	
	private String selectSchedule;
	private String updateSchedule;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public boolean isRunning(String key) {
		// An id never passed to setRunning yields null here; it is reported as false rather than
		// unboxed, which would throw.
		Boolean isRun = runningScheduleMap.get(key);
        log.info("isRunning  isRun : {} key : {}", isRun, key);
        if (isRun == null) {
			return false;
		}
		return isRun;
	}

	@Override
	public void setRunning(String id, boolean isRun) {
		log.info("setRunning  id : {} isRun : {}", id, isRun);
		// A later call for the same id replaces the earlier flag, and this class never removes
		// entries, so a finished schedule stays in the map as false.
		runningScheduleMap.put(id, isRun);
		for (String key : runningScheduleMap.keySet()) {
            System.out.println("=========== runningScheduleMap ==========" + runningScheduleMap.get(key));
        }
	}

	@Override
	public List<PushSendSchedule> getScheduleList(Object[] params) {

		// The values in params are bound in order to the placeholders of selectSchedule; no
		// matching rows give an empty list.
		List<PushSendSchedule> list = jdbcTemplate.query(selectSchedule, new RowMapper<PushSendSchedule>() {

			@Override
			public PushSendSchedule mapRow(ResultSet rs, int rowNum) throws SQLException {
				PushSendSchedule schedule = new PushSendSchedule();
                // Only APP_GRP_KEY is read, so the query must return that column; every other
                // field of the schedule keeps its default.
                schedule.setAppGrpKey(rs.getString("APP_GRP_KEY"));
                return schedule;
			}
		}, params);

		return list;
	}

	@Override
	public int updateScheduleStatus(String key, String status) {
		log.info("updateScheduleStatus(AUTO FAST SEND) [key:{}, status:{}]", key, status);
		
		// Returns 0 as the updated row count without running any statement.
		return 0;
	}

	@Override
	public List<PushSendSchedule> getScheduleList() {
		return getScheduleList(new Object[]{});
	}

	@Override
	public boolean isCanceled(String key) {
        // Every key reports not canceled.
        return false;
	}

	public void setSelectSchedule(String selectSchedule) {
		this.selectSchedule = selectSchedule;
	}

	public void setUpdateSchedule(String updateSchedule) {
		this.updateSchedule = updateSchedule;
	}

}
