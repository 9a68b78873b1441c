/*
 * MyBatis mapper whose methods are bound at runtime to mapped statements of the same name. Each
 * @Param value names the placeholder the statement reads, so the names must match while Java
 * parameter order does not matter. Rows come back as HashMaps keyed by column, and callers convert
 * the values themselves.
 */
package com.zaltelio.tms.trans.repository.dao;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CommonSendInfoDao {

    /**
     * The status comes before the send id here, the reverse of the other status updates, and the
     * id is passed as a String.
     */
    int updateSendInfoJobStatus(@Param("JOB_STATUS") String status, @Param("SEND_ID") String isSid);

    void updateSchedule(@Param("JOB_STATUS") String jobStatus, @Param("WORKING_YN") String workingYn, @Param("SCHD_ID") String schdId);

    void updateScheduleByMap(HashMap<String, Object> paramMap);

    /**
     * Send and schedule ids are longs here, unlike the String ids that the other methods take.
     */
    void insertErrorList(@Param("DAEMON") String daemon, @Param("DAEMON_ID") String daemonId, @Param("SEND_ID") long sid ,
            @Param("SCHD_ID") long scheduleId, @Param("ERROR_CODE") String errorCode, @Param("DESCRIPTION") String errorDesc);

    List<HashMap<String, Object>> selectTargetQueryInfo(@Param("TARGET_ID") String targetId);

    List<HashMap<String, Object>> selectTargetFileInfo(@Param("TARGET_ID") String targetId);

    int updateTargetCount(@Param("TARGET_DS_COUNT") long targetCount, @Param("TARGET_ID") String targetId);

    HashMap<String, Object> selectAdditionInfo(@Param("SEND_ADD_ID") String sendInfoId);

    HashMap<String, Object> selectControlInfo(@Param("SEND_ADD_ID") String additionInfoId);

    List<HashMap<String, Object>> selectAppInfo(@Param("APP_GRP_ID") String appGropuId);

    HashMap<String, Object> selectTargetInfoBySendId(@Param("SEND_ID") String sendId);

    HashMap<String, Object> selectChannelInfo(@Param("CHANNEL_ID") String channelId);

    HashMap<String, Object> selectContentInfo(@Param("CONTENT_ID") int channelContentId);

    HashMap<String, Object> selectContentInfoBySendId(@Param("SEND_ID") String sendId);

}
