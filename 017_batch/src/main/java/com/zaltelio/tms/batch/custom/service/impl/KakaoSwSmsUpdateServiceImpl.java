/*
 * Runs SQL texts supplied through setters against NamedParameterJdbcTemplate to update check
 * flags, send lists and schedule info. The send-list and schedule updates choose an AUTO or CAMP
 * query by the model's send_type. Send-list queries also substitute the model's list_table for the
 * @LIST_TABLE@ placeholder. Single updates bind a map built by CustomUtils.convertObjectToMap,
 * while the batch send-list update binds each model's bean properties. Both batch methods run in
 * their own new transaction. The schedule lookup yields a model holding only min and max ids, or
 * null on any error.
 */
package com.zaltelio.tms.batch.custom.service.impl;

import com.zaltelio.tms.batch.custom.domain.KakaoSwSmsUpdateModel;
import com.zaltelio.tms.batch.custom.service.KakaoSwSmsUpdateService;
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

public class KakaoSwSmsUpdateServiceImpl implements KakaoSwSmsUpdateService{
	
  	private static final Logger log = LoggerFactory.getLogger(KakaoSwSmsUpdateServiceImpl.class);


	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	protected CustomUtils customUtils;
	
	/**
	 * SQL texts, each set through its setter; every query method below reads one of them.
	 */
	public String selectKakaoSwSmsSchedule;
	public String updateKakaoSwSmsCheckFlag;
	public String updateAutoSendList;
	public String updateCampSendList;
	public String updateAutoSchdInfo;
	public String updateCampSchdInfo;
	
	
	@Override
	public int updateCheckFlag(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(updateKakaoSwSmsCheckFlag, param);
	}

	@Override
	public int updateSendList(KakaoSwSmsUpdateModel kakaoSwSmsUpdateModel) {

		String query = "";
		if(kakaoSwSmsUpdateModel.getSend_type().equals(ChannelSendType.CAMP.getCode())) {
			// replaceAll treats '$' and '\' in the table name as replacement syntax, unlike the
			// literal replace used in updateSendListBatch.
			query = updateCampSendList.replaceAll("@LIST_TABLE@", kakaoSwSmsUpdateModel.list_table);
		}else if(kakaoSwSmsUpdateModel.getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			query = updateAutoSendList.replaceAll("@LIST_TABLE@", kakaoSwSmsUpdateModel.list_table);
		}
		
		// The model is bound through a map from CustomUtils.convertObjectToMap, so parameter names
		// follow that conversion rather than bean getters.
		SqlParameterSource param = new MapSqlParameterSource(customUtils.convertObjectToMap(kakaoSwSmsUpdateModel));
		return namedParameterJdbcTemplate.update(query, param);
	}

	@Override
	public int updateSchdInfo(KakaoSwSmsUpdateModel kakaoSwSmsUpdateModel ) {
		
		String query = "";
		if(kakaoSwSmsUpdateModel.getSend_type().equals(ChannelSendType.CAMP.getCode())) {
			// Schedule queries are used as given; no table placeholder is substituted here.
			query = updateCampSchdInfo;
		}else if(kakaoSwSmsUpdateModel.getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			query = updateAutoSchdInfo;
		}
		
		SqlParameterSource param = new MapSqlParameterSource(customUtils.convertObjectToMap(kakaoSwSmsUpdateModel));

		return namedParameterJdbcTemplate.update(query, param);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	public int updateCheckFlagBatch(SqlParameterSource[] params) {
		// REQUIRES_NEW with rollback on any Throwable, so one failing set undoes the whole batch.
		// The result is the number of sets: 50 sources return 50.
		int[] ret = namedParameterJdbcTemplate.batchUpdate(updateKakaoSwSmsCheckFlag, params);
		return ret.length;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	public int updateSendListBatch(List<KakaoSwSmsUpdateModel> kakaoSwSmsUpdateModel){
		String query = "";
		
		// The first element alone picks the query and table for the whole batch, so every model is
		// expected to share its send_type and list_table. An empty list throws from get(0).
		if(kakaoSwSmsUpdateModel.get(0).getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			query = updateAutoSendList.replace("@LIST_TABLE@", kakaoSwSmsUpdateModel.get(0).getList_table());
		}else if(kakaoSwSmsUpdateModel.get(0).getSend_type().equals(ChannelSendType.CAMP.getCode())) {
			query = updateCampSendList.replace("@LIST_TABLE@", kakaoSwSmsUpdateModel.get(0).getList_table());
		}
		
		// Unlike updateSendList, parameters here come from bean properties through createBatch,
		// one source per model in list order.
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(kakaoSwSmsUpdateModel.toArray());
		int[] ret = namedParameterJdbcTemplate.batchUpdate(query, params);
		return ret.length;
	}
	
	@Override
	public KakaoSwSmsUpdateModel selectKakaoSwSmsSchedule(){
		try {
			// queryForObject needs exactly one row. Zero or several rows throw, which the catch
			// turns into null, so callers must handle a null result.
			KakaoSwSmsUpdateModel data = namedParameterJdbcTemplate.queryForObject(selectKakaoSwSmsSchedule, new MapSqlParameterSource(), new RowMapper<KakaoSwSmsUpdateModel>() {
	
				@Override
				public KakaoSwSmsUpdateModel mapRow(ResultSet rs, int rowNum) throws SQLException {
					KakaoSwSmsUpdateModel data = new KakaoSwSmsUpdateModel();
					// getLong returns 0 for SQL NULL, so a NULL max_id or min_id arrives as 0.
					data.setMax_id(rs.getLong("max_id"));
					data.setMin_id(rs.getLong("min_id"));
					return data;
				}
			});
			return data;	
		}catch(Exception e) {
			log.error("error:{}",e);
			return null;
		}
		
	}

	public void setSelectKakaoSwSmsSchedule(String selectKakaoSwSmsSchedule) {
		this.selectKakaoSwSmsSchedule = selectKakaoSwSmsSchedule;
	}
	
	public void setUpdateKakaoSwSmsCheckFlag(String updateKakaoSwSmsCheckFlag) {
		this.updateKakaoSwSmsCheckFlag = updateKakaoSwSmsCheckFlag;
	}
	
	public void setUpdateAutoSendList(String updateAutoSendList) {
		this.updateAutoSendList = updateAutoSendList;
	}
	
	public void setUpdateCampSendList(String updateCampSendList) {
		this.updateCampSendList = updateCampSendList;
	}
	
	public void setUpdateAutoSchdInfo(String updateAutoSchdInfo) {
		this.updateAutoSchdInfo = updateAutoSchdInfo;
	}
	
	public void setUpdateCampSchdInfo(String updateCampSchdInfo) {
		this.updateCampSchdInfo = updateCampSchdInfo;
	}
	
	
}
