/*
 * Reads fatigue-accumulation schedule rows and keeps a per-key running flag in memory for the
 * batch scheduler. The query text comes in through setSelectSchedule and runs through the
 * autowired JdbcTemplate. Each row becomes a FatigueAccumSchedule that carries only its SITE_ID.
 * Status updates are only logged, and cancellation checks report false.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.domain.FatigueAccumSchedule;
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

public class FatigueAccumScheduleService implements ScheduleService<FatigueAccumSchedule> {

	private static final Logger log = LoggerFactory.getLogger(FatigueAccumScheduleService.class);
	/**
	 * Shared by all scheduler threads; a key with no entry counts as not running.
	 */
	ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<String, Boolean>();

	private String selectSchedule;

	private String updateSchedule;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public boolean isRunning(final String key) {
		// A key never passed to setRunning yields null here, which is reported as false.
		Boolean isRun = runningScheduleMap.get(key);
		if (isRun == null) {
			return false;
		}
		return isRun;
	}

	@Override
	public void setRunning(final String id, final boolean isRun) {
		runningScheduleMap.put(id, isRun);
	}

	@Override
	public List<FatigueAccumSchedule> getScheduleList(Object[] params) {

		List<FatigueAccumSchedule> list = jdbcTemplate.query(selectSchedule, new RowMapper<FatigueAccumSchedule>() {

			@Override
			public FatigueAccumSchedule mapRow(ResultSet rs, int rowNum) throws SQLException {
				FatigueAccumSchedule schedule = new FatigueAccumSchedule();
				// Only SITE_ID is copied from the row; other FatigueAccumSchedule fields stay at
				// their defaults.
				schedule.setSiteId(rs.getInt("SITE_ID"));

				return schedule;
			}
		}, params);

		log.debug("getScheduleList()... " + " Result List: {}", list);
		return list;
	}

	@Override
	public int updateScheduleStatus(final String key, final String status) {
		log.info("updateScheduleStatus [key:{}, status:{}]", key, status);
		return 0;
	}

	@Override
	public boolean isCanceled(final String id) {
		return false;
	}

	@Override
	public List<FatigueAccumSchedule> getScheduleList() {
		// Runs the select with no bind values, so the configured SQL must contain no placeholders.
		return getScheduleList(new Object[] {});
	}

	public void setSelectSchedule(String selectSchedule) {
		this.selectSchedule = selectSchedule;
	}

	public void setUpdateSchedule(String updateSchedule) {
		this.updateSchedule = updateSchedule;
	}
}
