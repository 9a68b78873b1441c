/*
 * Runs configurable SQL statements through Spring's NamedParameterJdbcTemplate against three
 * injected connections, and maps lookup results into UserInfo objects. The member, non-member and
 * push-device lookups each build a small parameter map and expect exactly one row; any failure,
 * including no matching row, comes back as null. The insert, update and delete methods pass
 * caller-built parameter sources straight to the template and return either a row count or a batch
 * size. Each SQL string field starts null and has to be set through its setter before the matching
 * method is used.
 */
package com.zaltelio.tms.batch.hana.service.impl;

import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.batch.hana.model.UserInfo;
import com.zaltelio.tms.batch.hana.service.HanaTargetService;
import com.zaltelio.tms.constrants.ChannelType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * The REQUIRES_NEW transactions on the batch methods only take effect when a call comes through
 * the Spring proxy; a call from one method of this class to another skips the new transaction.
 */
public class HanaTargetServiceImpl implements HanaTargetService {

	/**
	 * Default template, used by getPushUserInfo and by every insert, update and delete except
	 * updateHntList.
	 */
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * Used only by the two CRM lookups and getHanaDlYn.
	 */
	@Autowired
	protected NamedParameterJdbcTemplate hanaNamedParameterJdbcTemplate;
	
	/**
	 * Used only by updateHntList.
	 */
	@Autowired
	protected NamedParameterJdbcTemplate hanaMaNamedParameterJdbcTemplate;
	
	//회원정보 
	protected String getCRMUserInfo;
	
	//비회원정보
	protected String getCRMPUserInfo;
	
	//PushUserInfo
	protected String getPushUserInfo;
	
	//SendInfo
	protected String insertSendList;
	protected String deleteSendList;
	
	//tmsCampTargetInfo
	protected String insertTmsCampTargetInfo;
	protected String deleteTmsCampTargetInfo;
	/**
	 * Run with the named parameters msg_id and target_flag, which updateHntMaTargetInfo builds
	 * itself.
	 */
	protected String updateHntMaTargetInfo;

	//ScheduleInfo
	protected String insertScheduleInfo;
	
	//SendTempList
	protected String deleteSendTempList;
	protected String insertSendTempList;
	/**
	 * Runs as a single update with a parameter source the caller builds.
	 */
	protected String updateHntMaTargetCntInfo;
	
	//inUpTmsMaNewMappingId
	protected String inUpTmsMaNewMappingId;
	
	//HanaDlYn
	protected String getHanaDlYn;
	
	/**
	 * Batch statement that only updateHntList runs, on the Hana MA template.
	 */
	protected String updateCpmCampActClt;
	
	@Override
	public UserInfo getCRMUserInfo(String user_id, String channel_type) {
		// The keys user_id and channel_type have to match the named placeholders in the configured
		// SQL text; any other placeholder name fails at execution.
		Map<String,Object> parameters = new HashMap<String,Object>();

        parameters.put("user_id", user_id);
        parameters.put("channel_type", channel_type);

        SqlParameterSource paramSource = new MapSqlParameterSource(parameters);

        try {
        	// queryForObject needs exactly one row. Zero or several rows throw, and the catch
        	// below turns that into null, just as it does for connection or SQL errors.
        	return hanaNamedParameterJdbcTemplate.queryForObject(getCRMUserInfo,paramSource,new RowMapper<UserInfo>(){
        	public UserInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
        		UserInfo userInfo = new UserInfo();
        		
        		// Columns are read by label, so the configured query has to return every label
        		// below. If one is missing, mapRow throws an SQLException and the caller gets
        		// null.
        		userInfo.setMember_id(rs.getString("member_id"));
        		userInfo.setMember_email(rs.getString("member_email"));
        		userInfo.setMember_phone(rs.getString("member_phone"));
        		userInfo.setMember_name(rs.getString("member_name"));
        		userInfo.setDlYn(rs.getString("dlYn"));
        		userInfo.setKr_nm(rs.getString("kr_nm"));
        		userInfo.setCust_no(rs.getString("cust_no"));
        		userInfo.setExh_name(rs.getString("exh_name"));
        		userInfo.setMain_tel(rs.getString("main_tel"));
        		userInfo.setPresent_pnt(rs.getString("present_pnt"));
        		userInfo.setFamily_present_pnt(rs.getString("family_present_pnt"));
        		userInfo.setExp_pnt_3(rs.getString("exp_pnt_3"));
        		userInfo.setBase_date(rs.getString("base_date"));
        		userInfo.setPkg_grd_nm(rs.getString("pkg_grd_nm"));
        		userInfo.setFit_grd_nm(rs.getString("fit_grd_nm"));
        		userInfo.setPkg_grd_next(rs.getString("pkg_grd_next"));
        		userInfo.setPkg_grd_next_amt(rs.getString("pkg_grd_next_amt"));
        		userInfo.setPkg_grd_next_cnt(rs.getString("pkg_grd_next_cnt"));
        		userInfo.setFit_grd_next(rs.getString("fit_grd_next"));
        		userInfo.setFit_grd_next_amt(rs.getString("fit_grd_next_amt"));
        		userInfo.setFit_grd_next_cnt(rs.getString("fit_grd_next_cnt"));
        		userInfo.setSleep_m(rs.getString("sleep_m"));
        		userInfo.setDotcom_last_login_date(rs.getString("dotcom_last_login_date"));
        		userInfo.setPkg_grd_plan_dt(rs.getString("pkg_grd_plan_dt"));
        		userInfo.setFit_grd_plan_dt(rs.getString("fit_grd_plan_dt"));
        		userInfo.setNew_mapping_id(rs.getString("new_mapping_id"));
        		userInfo.setRefuse_id(rs.getString("refuse_id"));
        		return userInfo;
             }
        });
        } catch (Exception e) {
           // A caller cannot tell an unknown member from a failed query, because both cases return
           // null.
           return null;
        }    	
	}
	
	@Override
	public UserInfo getCRMPUserInfo(String user_id, String channel_type) {
		Map<String,Object> parameters = new HashMap<String,Object>();

        parameters.put("user_id", user_id);
        parameters.put("channel_type", channel_type);

        SqlParameterSource paramSource = new MapSqlParameterSource(parameters);

        try {
           // Unlike the member lookup, only six fields are filled here, so every other UserInfo
           // field keeps the value it has after construction.
           return hanaNamedParameterJdbcTemplate.queryForObject(getCRMPUserInfo,paramSource,new RowMapper<UserInfo>(){
          public UserInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
               UserInfo userInfo = new UserInfo();

               userInfo.setMember_id(rs.getString("member_id"));
               userInfo.setMember_email(rs.getString("member_email"));
               userInfo.setMember_phone(rs.getString("member_phone"));
               userInfo.setMember_name(rs.getString("member_name"));
               userInfo.setDlYn(rs.getString("dlYn"));
               userInfo.setRefuse_id(rs.getString("refuse_id"));

               return userInfo;
             }
        });
        } catch (Exception e) {
            return null;
        }  	
	}

	@Override
	public UserInfo getPushUserInfo(String user_id, String channel_type, String post_id) {
		Map<String,Object> parameters = new HashMap<String,Object>();

        parameters.put("user_id", user_id);
        parameters.put("channel_type", channel_type);
        parameters.put("post_id", post_id);

        SqlParameterSource paramSource = new MapSqlParameterSource(parameters);

        try {
           // Runs on the default template rather than the Hana one, and also binds post_id.
           return namedParameterJdbcTemplate.queryForObject(getPushUserInfo,paramSource,new RowMapper<UserInfo>(){
          public UserInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
               UserInfo userInfo = new UserInfo();

               userInfo.setMember_token(rs.getString("member_token"));
               userInfo.setDevice_id(rs.getString("device_id"));

               return userInfo;
             }
        });
        } catch (Exception e) {
            return null;
        } 
	}

	@Override
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor={Throwable.class})
	public int insertSendList(SqlParameterSource[] params){
		// The length of the batchUpdate array equals the number of parameter sources, not the
		// number of rows changed. For example, three sources that each match no row still return
		// 3.
		int[] result = namedParameterJdbcTemplate.batchUpdate(insertSendList, params);
		return result.length;
	}

	@Override
	public int deleteSendList(String post_id) {
		Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("post_id", post_id);
        SqlParameterSource paramSource = new MapSqlParameterSource(parameters);
		// Returns the number of rows deleted, which is 0 when nothing matches post_id.
		return namedParameterJdbcTemplate.update(deleteSendList,paramSource);
	}

	@Override
	public int insertTmsCampTargetInfo(SqlParameterSource  param) {
		// The caller supplies the parameter source, so its names have to match the placeholders in
		// insertTmsCampTargetInfo.
		return namedParameterJdbcTemplate.update(insertTmsCampTargetInfo, param);
	}

	@Override
	public int updateHntMaTargetInfo(final String msgId, final String target_flag) {
		Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("msg_id", msgId);
        parameters.put("target_flag", target_flag);
		// Passes the map directly to the Map overload of update, with no MapSqlParameterSource
		// wrapper.
		return namedParameterJdbcTemplate.update(updateHntMaTargetInfo, parameters);
	}

	
	@Override
	public int deleteTmsCampTargetInfo(String post_id) {
		Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("post_id", post_id);
        SqlParameterSource paramSource = new MapSqlParameterSource(parameters);
		return namedParameterJdbcTemplate.update(deleteTmsCampTargetInfo,paramSource);
	}

	@Override
	public int insertScheduleInfo(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(insertScheduleInfo, param);
	}

	@Override
	public int deleteSendTempList(String post_id) {
		Map<String,Object> parameters = new HashMap<String,Object>();
        parameters.put("post_id", post_id);
        SqlParameterSource paramSource = new MapSqlParameterSource(parameters);
		return namedParameterJdbcTemplate.update(deleteSendTempList,paramSource);
	}

	@Override
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor={Throwable.class})
	public int insertSendTempList(SqlParameterSource[] param) {
		// Uses the same batch rule as insertSendList: the return value is the number of parameter
		// sets, and any Throwable rolls back the whole new transaction.
		int[] result = namedParameterJdbcTemplate.batchUpdate(insertSendTempList, param);
		return result.length;
	}

	@Override
	public int insertSendTempList(SqlParameterSource param) {
		// This single-row overload has no transactional annotation, so it runs in whatever
		// transaction the caller already has, if any.
		return namedParameterJdbcTemplate.update(insertSendTempList, param);
	}

	@Override
	public int updateHntMaTargetCntInfo(SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(updateHntMaTargetCntInfo, param);
	}


	@Override
	public int inUpTmsMaNewMappingId(SqlParameterSource[] param) {
		// Unlike the other batch methods, this one has no REQUIRES_NEW transaction. Returns the
		// number of parameter sets sent.
		int[] result = namedParameterJdbcTemplate.batchUpdate(inUpTmsMaNewMappingId, param);
		return result.length;
	}

	@Override
	public Map<String, Object> getHanaDlYn(SqlParameterSource param) {
		// queryForMap throws when zero or several rows come back. Unlike the lookups, that
		// exception is not caught here. The map is keyed by the column labels of the query.
		return hanaNamedParameterJdbcTemplate.queryForMap(getHanaDlYn, param);
	}

	/**
     * Runs updateCpmCampActClt as a batch on the Hana MA database.
     * @return	the batch update counts
     * @throws	Exception if param is null or empty
     */
	@Override
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor={Throwable.class})
	public int[] updateHntList(ChannelType chnType, ChannelSendType chnSendType, String rtnType, SqlParameterSource[] param) throws Exception{
		int[] result = null;
		// An empty array (length 0) or null throws before any database call, so the rollback rule
		// has nothing to undo. One or more parameter sets run as a single batch.
		if (param != null && param.length >= 1) {
			result = hanaMaNamedParameterJdbcTemplate.batchUpdate(updateCpmCampActClt, param);
		}else {
			throw new Exception("param is null or empty");
		}
		
		return result;
	}
	
	/**
	 * Each setter only stores the SQL text run by the method of the same name; nothing checks the
	 * text until that method executes it.
	 */
	public void setGetCRMUserInfo(String getCRMUserInfo) {
		this.getCRMUserInfo = getCRMUserInfo;
	}

	public void setGetCRMPUserInfo(String getCRMPUserInfo) {
		this.getCRMPUserInfo = getCRMPUserInfo;
	}
	
	public void setGetPushUserInfo(String getPushUserInfo) {
		this.getPushUserInfo = getPushUserInfo;
	}

	public void setInsertSendList(String insertSendList) {
		this.insertSendList = insertSendList;
	}
	
	public void setDeleteSendList(String deleteSendList) {
		this.deleteSendList = deleteSendList;
	}
	
	public void setInsertTmsCampTargetInfo(String insertTmsCampTargetInfo) {
		this.insertTmsCampTargetInfo = insertTmsCampTargetInfo;
	}
	
	public void setDeleteTmsCampTargetInfo(String deleteTmsCampTargetInfo) {
		this.deleteTmsCampTargetInfo = deleteTmsCampTargetInfo;
	}
	
	public void setUpdateHntMaTargetInfo(String updateHntMaTargetInfo) {
		this.updateHntMaTargetInfo = updateHntMaTargetInfo;
	}

	public void setInsertScheduleInfo(String insertScheduleInfo) {
		this.insertScheduleInfo = insertScheduleInfo;
	}

	public void setDeleteSendTempList(String deleteSendTempList) {
		this.deleteSendTempList = deleteSendTempList;
	}

	public void setInsertSendTempList(String insertSendTempList) {
		this.insertSendTempList = insertSendTempList;
	}

	public void setUpdateHntMaTargetCntInfo(String updateHntMaTargetCntInfo) {
		this.updateHntMaTargetCntInfo = updateHntMaTargetCntInfo;
	}

	public void setInUpTmsMaNewMappingId(String inUpTmsMaNewMappingId) {
		this.inUpTmsMaNewMappingId = inUpTmsMaNewMappingId;
	}

	public void setGetHanaDlYn(String getHanaDlYn) {
		this.getHanaDlYn = getHanaDlYn;
	}

	public void setUpdateCpmCampActClt(String updateCpmCampActClt) {
		this.updateCpmCampActClt = updateCpmCampActClt;
	}
}
