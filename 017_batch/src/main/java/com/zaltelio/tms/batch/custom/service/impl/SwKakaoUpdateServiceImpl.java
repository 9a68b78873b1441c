/*
 * Reads one id range (min_id and max_id) and updates check flags, send-list rows and schedule
 * status for the KakaoTalk channel, using SQL strings set from outside. Send-list and schedule
 * statements are chosen by each record's send_type, AUTO or CAMP. The send-list SQL also gets its
 * table name swapped in for the @LIST_TABLE@ token. Batch methods run in a new transaction that
 * rolls back fully on any Throwable. Single-row methods run in the caller's transaction context,
 * so they can be used row by row when a batch fails.
 */
package com.zaltelio.tms.batch.custom.service.impl;

import com.zaltelio.tms.batch.custom.domain.SwKakaoUpdateModel;
import com.zaltelio.tms.batch.custom.service.SwKakaoUpdateService;
import com.zaltelio.tms.batch.custom.util.CustomUtils;
import com.zaltelio.tms.batch.domain.ChannelSendType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class SwKakaoUpdateServiceImpl implements SwKakaoUpdateService {

	private static final Logger log = LoggerFactory.getLogger(SwKakaoUpdateServiceImpl.class);

	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Autowired
	protected CustomUtils customUtils;
	
	// 명령어 XML 정의
	public String selectSchedule;
	public String updateCheckFlag;
	public String updateAutoSendList;
	public String updateAutoScheduleStat;
	public String updateCampSendList;
	public String updateCampScheduleStat;

	@Override
	public SwKakaoUpdateModel selectSchedule() {
		try {
			// queryForObject needs exactly one row. No rows, several rows or any SQL error are
			// caught below and returned as null, so callers must check for null before using the
			// range.
			return namedParameterJdbcTemplate.queryForObject(selectSchedule, new MapSqlParameterSource(),
					new RowMapper<SwKakaoUpdateModel>() {				
						@Override
						public SwKakaoUpdateModel mapRow(ResultSet rs, int rowNum) throws SQLException {
							SwKakaoUpdateModel data = new SwKakaoUpdateModel();
							
							// getLong turns an SQL NULL into 0, so a missing bound shows up as 0
							// and not as null.
							data.setMax_id(rs.getLong("max_id"));
							data.setMin_id(rs.getLong("min_id"));
							
							return data;
						}
					});
		} catch (Exception e) {
			log.error("error:{}",e);
			return null;
		}
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
	public int updateCheckFlagBatch(SqlParameterSource[] param) {
		// Uses the same updateCheckFlag SQL as the single-row method below. result.length counts
		// parameter sets, not affected rows.
		int[] result = namedParameterJdbcTemplate.batchUpdate(updateCheckFlag, param);
		return result.length;
	}
	
	@Override
	public int updateCheckFlag(SqlParameterSource param) {
		// No transaction of its own, so the row commits or rolls back with the caller's context.
		return namedParameterJdbcTemplate.update(updateCheckFlag, param);
		
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
	public int updateSendListBatch(List<SwKakaoUpdateModel> list) {
	
		String query = "";
		
		// send_type and list_table are read only from the first element and used for every row, so
		// a batch must share both. An empty list throws at list.get(0), and a null send_type
		// throws NullPointerException.
		if(list.get(0).getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			// The table name goes into the SQL as plain text because a named parameter can't stand
			// for a table; only row values are bound.
			query = updateAutoSendList.replace("@LIST_TABLE@", list.get(0).getList_table());
		} else if(list.get(0).getSend_type().equals(ChannelSendType.CAMP.getCode())) {
			query = updateCampSendList.replace("@LIST_TABLE@", list.get(0).getList_table());
		}
		
		// Each model becomes a bean-property parameter source, while the single-row path below
		// binds the map from customUtils.convertObjectToMap instead.
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(list.toArray());
		int[] result = namedParameterJdbcTemplate.batchUpdate(query, params);
		return result.length;
	}
	
	@Override
	public int updateSendList(SwKakaoUpdateModel data) {
		
		String query = "";
		
		// Same AUTO/CAMP choice and table swap as the batch method, but decided per record.
		if(data.getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			query = updateAutoSendList.replace("@LIST_TABLE@", data.getList_table());
		} else if(data.getSend_type().equals(ChannelSendType.CAMP.getCode())) {
			query = updateCampSendList.replace("@LIST_TABLE@", data.getList_table());
		}

		SqlParameterSource param = new MapSqlParameterSource(customUtils.convertObjectToMap(data));
		return namedParameterJdbcTemplate.update(query, param);
	}
	@Override
	public int updateSchdInfo(SwKakaoUpdateModel data) {
		
		String query = "";
		
		if(data.getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			// The schedule-status SQL has no @LIST_TABLE@ token, so it is used exactly as set.
			query = updateAutoScheduleStat;
		} else if(data.getSend_type().equals(ChannelSendType.CAMP.getCode())) {
			query = updateCampScheduleStat;
		}

		SqlParameterSource param = new MapSqlParameterSource(customUtils.convertObjectToMap(data));
		return namedParameterJdbcTemplate.update(query, param);
	}

	/**
	 * Every query setter must be called before the matching method runs; until then that field
	 * holds no SQL.
	 */
	public void setSelectSchedule(String selectSchedule) {
		this.selectSchedule = selectSchedule;
	}

	public void setUpdateCheckFlag(String updateCheckFlag) {
		this.updateCheckFlag = updateCheckFlag;
	}

	public void setUpdateAutoSendList(String updateAutoSendList) {
		this.updateAutoSendList = updateAutoSendList;
	}

	public void setUpdateAutoScheduleStat(String updateAutoScheduleStat) {
		this.updateAutoScheduleStat = updateAutoScheduleStat;
	}

	public void setUpdateCampSendList(String updateCampSendList) {
		this.updateCampSendList = updateCampSendList;
	}

	public void setUpdateCampScheduleStat(String updateCampScheduleStat) {
		this.updateCampScheduleStat = updateCampScheduleStat;
	}
}
