/*
 * Declares the MyBatis mapper operations for auto campaigns: inserts and updates for campaign,
 * channel, trigger, content, send, addition, control, target and send-sub data, plus lookups by
 * send id, site and schedule. Methods that take a Map expose its keys to the mapped statement as
 * named parameters, while methods with @Param bind each argument under the given name. For insert
 * and update methods, the int return is the affected row count that MyBatis reports.
 */
package com.zaltelio.tms.watcher.auto.api.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AutoCampaignDao {

	/**
	 * Each row comes back as a column-name-to-value map; siteId is a primitive int, so null cannot
	 * be passed.
	 */
	List<Map<String, Object>> selectFatigueInfoByChannel(@Param("siteId") int siteId, @Param("channelType")String channelType);

	public int insertCampInfo(Map<String, String> paramMap);

	public int insertChannelInfo(Map<String, String> paramMap);

	public int insertTriggerInfo(Map<String, String> paramMap);

	public int insertContentInfo(Map<String, String> paramMap);

	public int insertSendInfo(Map<String, String> paramMap);

	public int insertAdditionInfo(Map<String, String> paramMap);

	public int insertControlInfo(Map<String, String> paramMap);

	public int updateAdditionInfo(Map<String, String> paramMap);

	public int updateChannelInfo(Map<String, String> paramMap);

	public int updateSendInfoByJoinTable(Map<String, String> paramMap);

	public int insertUpdateSecuremailInfo(Map<String, String> paramMap);
	
	public int updateContentInfo(Map<String, String> paramMap);

	public Map<String, String> selectSiteInfo(Map<String, String> paramMap);

	/**
	 * Returns null when no row matches, as MyBatis does for single-value selects.
	 */
	public String selectTargetId(@Param("sendId")String sendId);

	public int insertTargetInfo(Map<String, String> paramMap);

	public int updateSendInfoByTargetId(Map<String, String> paramMap);

	public int insertTargetLinkInfo(Map<String, String> paramMap);

	public int insertTargetQueryInfo(Map<String, String> paramMap);

	public Map<String, Object> getSendInfoAndQueryRegisted(@Param("sendId")String sendId);

	public Map<String, Object> selectSchdInfo(@Param("sendId")String sendId, @Param("workDay")String workDay);

	public int updateSendInfo(@Param("sendId") String sendId);

	public int insertSendSubInfo(Map<String, String> paramMap);

	public Map<String, Object> selectSendSubInfo(Map<String, String> paramMap);

	public int selectSendIdCnt(Map<String, String> paramMap);

}
