/*
 * Runs SQL texts supplied through setters to read the Kakao schedule range and to update the Kakao
 * log table, send lists and schedule info. selectSchedule maps a single row into a model holding
 * only min and max ids, or returns null on any error. Send-list and schedule updates pick the AUTO
 * or CAMP query by send_type. Send-list queries also substitute the model's list_table for
 * @LIST_TABLE@. Single updates bind a CustomUtils map, while the batch send-list update binds bean
 * properties. Both batch methods run in a new transaction that rolls back on any Throwable.
 */
package com.zaltelio.tms.batch.custom.service.impl;

import com.zaltelio.tms.batch.custom.domain.KakaoUpdateModel;
import com.zaltelio.tms.batch.custom.service.KakaoUpdateService;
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

public class KakaoUpdateServiceImpl implements KakaoUpdateService{
	
	private static final Logger log = LoggerFactory.getLogger(KakaoUpdateServiceImpl.class);

	

	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	protected CustomUtils customUtils;
	
	/**
	 * SQL texts, each given through its setter and read by the matching method below.
	 */
	public String selectSchedule;
	public String updateKakaoLogTable;
	public String updateKakaoCampSendList;
	public String updateKakaoAutoSendList;
	public String updateAutoSchdInfo;
	public String updateCampSchdInfo;
	public String insertPartnerSmsAgent;
	
	
	@Override
	public KakaoUpdateModel selectSchedule() {
		try {
			// Expects exactly one row. Zero or several rows throw and end in the catch, giving
			// null.
			KakaoUpdateModel data = namedParameterJdbcTemplate.queryForObject(selectSchedule, new MapSqlParameterSource(), new RowMapper<KakaoUpdateModel>() {
	
				@Override
				public KakaoUpdateModel mapRow(ResultSet rs, int rowNum) throws SQLException {
					KakaoUpdateModel data = new KakaoUpdateModel();
					// getLong turns SQL NULL into 0, so a missing max_id or min_id reads as 0.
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

	@Override
	public int updateKakaoLogTable(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(updateKakaoLogTable, param);
	}

	@Override
	public int updateKakaoSendList(KakaoUpdateModel kakaoUpdateModel) {
		String query = "";
		
		if(kakaoUpdateModel.getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			// replaceAll interprets '$' and '\' in list_table as replacement syntax, whereas the
			// batch method substitutes literally with replace.
			query = updateKakaoAutoSendList.replaceAll("@LIST_TABLE@", kakaoUpdateModel.list_table);
		}else if(kakaoUpdateModel.getSend_type().equals(ChannelSendType.CAMP.getCode())){
			query = updateKakaoCampSendList.replaceAll("@LIST_TABLE@", kakaoUpdateModel.list_table);
		}
		
		
		// Parameters come from CustomUtils.convertObjectToMap, so their names follow that map
		// rather than bean getters.
		SqlParameterSource param = new MapSqlParameterSource(customUtils.convertObjectToMap(kakaoUpdateModel));
		return namedParameterJdbcTemplate.update(query, param);
	}

	@Override
	public int updateSchdInfo(KakaoUpdateModel kakaoUpdateModel ) {
		
		String query = "";
		
		if(kakaoUpdateModel.getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			// Schedule queries are used unchanged; they carry no table placeholder.
			query = updateAutoSchdInfo;
		}else if(kakaoUpdateModel.getSend_type().equals(ChannelSendType.CAMP.getCode())){
			query = updateCampSchdInfo;
		}

		
		SqlParameterSource param = new MapSqlParameterSource(customUtils.convertObjectToMap(kakaoUpdateModel));
		
		return namedParameterJdbcTemplate.update(query, param);
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	public int updateKakaoLogTableBatch(SqlParameterSource[] params) {
		// All sets succeed or roll back together in the new transaction. The result counts sets,
		// not rows: 20 sources give 20.
		int[] ret = namedParameterJdbcTemplate.batchUpdate(updateKakaoLogTable, params);
		return ret.length;
	}

	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	public int updateKakaoSendListBatch(List<KakaoUpdateModel> kakaoUpdateModel){
		String query = "";
		
		// Only the first model decides the query and table for the batch, so all models are
		// expected to share send_type and list_table. An empty list throws from get(0).
		if(kakaoUpdateModel.get(0).getSend_type().equals(ChannelSendType.AUTO.getCode())) {
			query = updateKakaoAutoSendList.replace("@LIST_TABLE@", kakaoUpdateModel.get(0).getList_table());
		}else if(kakaoUpdateModel.get(0).getSend_type().equals(ChannelSendType.CAMP.getCode())){
			query = updateKakaoCampSendList.replace("@LIST_TABLE@", kakaoUpdateModel.get(0).getList_table());
		}
		
		// createBatch wraps each model as a bean property source, in list order, so binding
		// differs from the map used by updateKakaoSendList.
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(kakaoUpdateModel.toArray());
		int[] ret = namedParameterJdbcTemplate.batchUpdate(query, params);
		return ret.length;
	}

	public void setSelectSchedule(String selectSchedule) {
		this.selectSchedule = selectSchedule;
	}
	
	public void setUpdateKakaoLogTable(String updateKakaoLogTable) {
		this.updateKakaoLogTable = updateKakaoLogTable;
	}
	
	public void setUpdateKakaoCampSendList(String updateKakaoCampSendList) {
		this.updateKakaoCampSendList = updateKakaoCampSendList;
	}
	
	public void setUpdateKakaoAutoSendList(String updateKakaoAutoSendList) {
		this.updateKakaoAutoSendList = updateKakaoAutoSendList;
	}
	
	public void setUpdateAutoSchdInfo(String updateAutoSchdInfo) {
		this.updateAutoSchdInfo = updateAutoSchdInfo;
	}
	
	public void setUpdateCampSchdInfo(String updateCampSchdInfo) {
		this.updateCampSchdInfo = updateCampSchdInfo;
	}

	public void setInsertPartnerSmsAgent(String insertPartnerSmsAgent) {
		this.insertPartnerSmsAgent = insertPartnerSmsAgent;
	}

}
