/*
 * Implements ScheduleService for HntMaTargetInfo using a JdbcTemplate and two injected SQL
 * statements. getScheduleList runs the select and maps six named columns into each schedule, and
 * updateScheduleStatus writes a status against a msg_id. A concurrent map tracks which keys are
 * running; it lives only in this instance and is never persisted.
 */
package com.zaltelio.tms.batch.hana.service.impl;

import com.zaltelio.tms.batch.hana.model.HntMaTargetInfo;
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

public class HanaTargetScheduleService implements ScheduleService<HntMaTargetInfo> {

	private static final Logger log = LoggerFactory.getLogger(HanaTargetScheduleService.class);
	
	/**
	 * ConcurrentHashMap lets several threads set and read flags at once. A key that was never set
	 * reads as not running, and setRunning(id, false) stores false instead of removing the key.
	 */
	ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<String, Boolean>();

	private String selectSchedule;
	private String updateSchedule;

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Override
	public boolean isRunning(String key) {
		Boolean isRun = runningScheduleMap.get(key);
		if (isRun == null) return false;
		return isRun;
	}

	@Override
	public void setRunning(String id, boolean isRun) {
		runningScheduleMap.put(id, isRun);
	}

	@Override
	public List<HntMaTargetInfo> getScheduleList(Object[] params) {
		// Every row must supply msg_id, post_id, channel_type, reg_id, job_status and req_date; a
		// missing column makes getString throw and fails the whole query.
		List<HntMaTargetInfo> list = jdbcTemplate.query( selectSchedule, new RowMapper<HntMaTargetInfo>() {
			@Override
			public HntMaTargetInfo mapRow( ResultSet rs, int rowNum ) throws SQLException {
				
				HntMaTargetInfo schedule = new HntMaTargetInfo();
				
				schedule.setMsg_id(rs.getString("msg_id"));
				schedule.setPost_id(rs.getString("post_id"));
				schedule.setChannel_type(rs.getString("channel_type"));
				schedule.setReg_id(rs.getString("reg_id"));
				schedule.setJob_status(rs.getString("job_status"));
				schedule.setReq_date(rs.getString("req_date"));
				
				return schedule;
			}
		}, params );
		return list;	
	}

	@Override
	public int updateScheduleStatus(String msg_id, String status) {
		// Arguments bind by position, status first and then msg_id, so updateSchedule must place
		// its markers in that order.
		int uptCnt = jdbcTemplate.update( updateSchedule, new Object[] {status, msg_id} );
		log.info("update schedule status [msgId:{}, status:{}, uptCnt:{}]", msg_id, status, uptCnt);
		return uptCnt;
	}

	@Override
	public List<HntMaTargetInfo> getScheduleList() {
		// Passes no bind arguments, so selectSchedule must contain no parameter markers for this
		// overload to work.
		return getScheduleList(new Object[0]);
	}

	@Override
	public boolean isCanceled(String key) {
		// No key is ever reported as canceled, whatever runningScheduleMap holds.
		return false;
	}

	public void setSelectSchedule(String selectSchedule) {
		this.selectSchedule = selectSchedule;
	}

	public void setUpdateSchedule(String updateSchedule) {
		this.updateSchedule = updateSchedule;
	}
	
}
