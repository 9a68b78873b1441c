package com.zaltelio.tms.controller.repository.dao;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SchedulerDao {
	
	/**
	 * 스케줄러 정보를 조회 한다.
	 * @return List
	 */
	List<HashMap<String,Object>> selectDetectSchedule();
	
	/**
	 * 실시간(트리거), 예약&반복(요청 스케줄)
	 * @param triggerMethod
	 * @return List
	 */
	List<HashMap<String,Object>> selectTriggerSchedule(@Param("JOB_STATUS") String jobStatus, @Param("TRIGGER_METHOD") String triggerMethod);

	/**
	 * O1 주기 예약
	 * @param jobStatus
	 * @return List
	 */
	List<HashMap<String,Object>> selectOnceSchedule(@Param("JOB_STATUS") String jobStatus);
	
	/**
	 * C1 주기 예약
	 * @return List
	 */
	List<HashMap<String,Object>> selectCycleSchedule(@Param("JOB_STATUS") String jobStatus);
	
	/**
	 * 스케줄러 상태 변경
	 * @param jobStatus
	 * @param schdId
	 */
	int updateSchedule(@Param("JOB_STATUS") String jobStatus, @Param("SCHD_ID") long schdId, @Param("WORKING_YN") String workingYn, @Param("MQ_PRIORITY") String mqPriority);

	/**
	 * 스케줄러 테스트 상태 변경
	 * @param jobStatus
	 * @param schdId
	 */
	int updateTestInfo(@Param("JOB_STATUS") String jobStatus,
					   @Param("SCHD_ID") long schdId);
	/**
	 * 스케줄러 Resend 상태 변경 - h_cp_send_sub
	 * @param jobStatus
	 * @param schdId
	 */
	int updateResendInfo(@Param("JOB_STATUS") String jobStatus,
						 @Param("SCHD_ID") long schdId);

	/**
	 * 스케줄러 target 및 상태 변경
	 * @param jobStatus
	 * @param schdId
	 * @param initTarget
	 */
	int updateScheduleTarget(@Param("JOB_STATUS") String jobStatus, @Param("SCHD_ID") long schdId, @Param("WORKING_YN") String workingYn, @Param("INIT_TARGET") long initTarget);

	/**
	 * switch default item chk - h_cp_schedule_req
	 * @return the param of SWH_TYPE COMPLETE_CHANNEL
	 */
	HashMap<String, Object> selectDefaultInfo(@Param("SCHD_ID") long schdId);

	/**
	 * h_cp_campaign
	 * @param campId
	 */
	HashMap<String, Object> selectSiteInfo(@Param("CAMP_ID") long campId);

	/**
	 * h_cp_content
	 * @param contentId
	 */
	HashMap<String, Object> selectContentInfo(@Param("CONTENT_ID") long contentId);

	/**
	 * h_cp_channel_api
	 * @param channelId
	 */
	HashMap<String, Object> selectChannelInfo(@Param("CHANNEL_ID") long channelId);

	/**
	 * h_cp_target, h_ctm_target, h_ctm_target_file
	 * @param targetId
	 */
	HashMap<String, Object> selectTargetInfo(@Param("TARGET_ID") long targetId);

	/**
	 * h_cp_content_add_info
	 * @param sendAddId
	 */
	HashMap<String, Object> selectAdditionInfo(@Param("SEND_ADD_ID") long sendAddId);

	/**
	 *  h_cp_send_ctrl
	 * @param sendAddId
	 */
	HashMap<String, Object> selectControlInfo(@Param("SEND_ADD_ID") long sendAddId);

	/**
	 *  h_cp_cnslt_chnnl
	 * @param siteId, channelType
	 */
	HashMap<String, Object> selectFatigueInfo(@Param("SITE_ID") long siteId, @Param("CHANNEL_TYPE") String channelType);

	/**
	 *  h_cp_send_mail_sec
	 * @param sendAddId
	 */
	HashMap<String, Object> selectSecureMailInfo(@Param("SEND_ADD_ID") long sendAddId);

	/**
	 * h_cp_app_info
	 * @param appGrpId
	 */
	List<HashMap<String, Object>> selectAppInfo(@Param("APP_GRP_ID") long appGrpId);

	/**
	 * h_cp_send_sub
	 * @param resendId
	 * @param sendId
	 */
	HashMap<String, Object> selectResendInfo(@Param("RESEND_ID") long resendId, @Param("SEND_ID") long sendId);


	/**
	 * h_cp_send_sub
	 * @param sendId
	 */
	HashMap<String, Object> selectSendSubInfo(@Param("SEND_ID") long sendId);
	/**
	 * h_cp_send
	 * @param sendId
	 */
	HashMap<String, Object> selectSendInfoStatus(@Param("SEND_ID") long sendId);

	/**
	 *  h_cp_schedule_req
	 * @param schdId
	 */
	HashMap<String, Object> selectSchdInfo(@Param("SCHD_ID") long schdId);


}
