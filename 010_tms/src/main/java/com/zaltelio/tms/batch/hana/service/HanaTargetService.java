/*
 * Declares the target-side data operations. These are CRM and push user lookups by user id and
 * channel type, inserts and deletes of send and temp lists addressed by table name, and campaign
 * target bookkeeping keyed by camp_id, msg_id and regi_id. A channel-specific batch update of a
 * list table rounds them out.
 */
package com.zaltelio.tms.batch.hana.service;

import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.batch.hana.model.UserInfo;
import com.zaltelio.tms.constrants.ChannelType;

import java.util.Map;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface HanaTargetService {
	
	/**
	 * CRM 사용자 정보 조회
	 * @param userId 사용자 아이디
	 * @param channelType 채널 타입
	 * @return
	 */
	public UserInfo getCRMUserInfo(String userId,String channelType);
	
	public UserInfo getCRMPUserInfo(String userId,String channelType);
	
	/**
	 * The parameter order differs from the two CRM lookups above: channel type comes first, then
	 * user id, then app id.
	 */
	public UserInfo getPushUserInfo(String channelType, String userId, String appId);

	public int insertSendList(SqlParameterSource[] param);
	
	public int deleteSendList(String list_table);
	
	public int insertTmsCampTargetInfo(SqlParameterSource param);
	
	public int deleteTmsCampTargetInfo(String camp_id);
	
	public int updateHntMaTargetInfo(String msg_id, String regi_id);
	
	public int insertScheduleInfo(SqlParameterSource param);

	public int deleteSendTempList(String listTable);
	
	public int insertSendTempList(SqlParameterSource[] param);
			
	public int insertSendTempList(SqlParameterSource param);
	
	public int updateHntMaTargetCntInfo(SqlParameterSource param);
	
	public int inUpTmsMaNewMappingId(SqlParameterSource[] param);
	
	public Map<String, Object> getHanaDlYn(SqlParameterSource param);
	
	/**
	 * Takes the channel and send type alongside the list table and one parameter source per row.
	 * It is the only method here declared to throw a checked exception.
	 */
	public int[] updateHntList(ChannelType channelType, ChannelSendType sendType,String listTable, SqlParameterSource[] params) throws Exception;


}
