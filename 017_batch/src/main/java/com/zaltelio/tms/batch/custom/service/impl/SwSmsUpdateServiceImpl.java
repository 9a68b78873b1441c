/*
 * Does the same schedule-range read and flag, send-list and schedule-status updates for SMS
 * records, through SQL strings set from outside. A caller can fetch min_id and max_id, then write
 * check flags and send-list rows in batches. Each batch runs in a new transaction that is fully
 * undone on any Throwable. The single-row methods have no transaction of their own. AUTO or CAMP
 * in send_type picks between two statements, and send-list SQL has its @LIST_TABLE@ token replaced
 * with the record's table name.
 */
package com.zaltelio.tms.batch.custom.service.impl;

import com.zaltelio.tms.batch.custom.domain.SwSmsUpdateModel;
import com.zaltelio.tms.batch.custom.service.SwSmsUpdateService;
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

public class SwSmsUpdateServiceImpl implements SwSmsUpdateService {

	private static final Logger log = LoggerFactory.getLogger(SwSmsUpdateServiceImpl.class);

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
	public SwSmsUpdateModel selectSchedule() {
		try {
			// Exactly one row is expected. An empty or multi-row result, or a database error, is
			// logged and returned as null, so callers must check for null.
			return namedParameterJdbcTemplate.queryForObject(selectSchedule, new MapSqlParameterSource(),
					new RowMapper<SwSmsUpdateModel>() {				
						@Override
						public SwSmsUpdateModel mapRow(ResultSet rs, int rowNum) throws SQLException {
						
							SwSmsUpdateModel data = new SwSmsUpdateModel();
							
							// A NULL column comes back as 0 from getLong, so an absent bound reads
							// as 0.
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
		// Returns how many parameter sets were submitted, not how many rows changed. A failure in
		// any set undoes the whole batch.
		int[] result = namedParameterJdbcTemplate.batchUpdate(updateCheckFlag, param);
		return result.length;
	}
	
	@Override
	public int updateCheckFlag(SqlParameterSource param) {
		// Same SQL as the batch form, but it joins the caller's transaction, so one bad row does
		// not undo the others.
		return namedParameterJdbcTemplate.update(updateCheckFlag, param);
	}
	
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
	public int updateSendListBatch(List<SwSmsUpdateModel> list) {
	
		String query = "";
		
		// Only the first element's send_type and list_table are read, so every row in the batch
		// must share them. An empty list fails at get(0), and a null send_type throws
		// NullPointerException.
		if(list.get(0).getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			// The table name is spliced into the SQL text, since it can't be a bound parameter;
			// row values are still bound by name.
			query = updateAutoSendList.replace("@LIST_TABLE@", list.get(0).getList_table());
		} else if(list.get(0).getSend_type().equals(ChannelSendType.CAMP.getCode())) {
			query = updateCampSendList.replace("@LIST_TABLE@", list.get(0).getList_table());
		}
		
		// Bean properties of each SwSmsUpdateModel feed the named parameters, so the SQL
		// placeholders must match property names.
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(list.toArray());
		int[] result = namedParameterJdbcTemplate.batchUpdate(query, params);
		return result.length;
	}
	
	@Override
	public int updateSendList(SwSmsUpdateModel data) {
		
		String query = "";
		
		if(data.getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			// Per-record version of the same statement choice, with parameters taken from
			// customUtils.convertObjectToMap.
			query = updateAutoSendList.replace("@LIST_TABLE@", data.getList_table());
		} else if(data.getSend_type().equals(ChannelSendType.CAMP.getCode())) {
			query = updateCampSendList.replace("@LIST_TABLE@", data.getList_table());
		}

		SqlParameterSource param = new MapSqlParameterSource(customUtils.convertObjectToMap(data));
		return namedParameterJdbcTemplate.update(query, param);
	}
	@Override
	public int updateSchdInfo(SwSmsUpdateModel data) {
		
		String query = "";
		
		if(data.getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			// Schedule-status statements need no table swap and are used as set.
			query = updateAutoScheduleStat;
		} else if(data.getSend_type().equals(ChannelSendType.CAMP.getCode())) {
			query = updateCampScheduleStat;
		}

		SqlParameterSource param = new MapSqlParameterSource(customUtils.convertObjectToMap(data));
		return namedParameterJdbcTemplate.update(query, param);
	}

	/**
	 * These setters supply all six SQL strings; each must be set before the method that uses it is
	 * called.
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
