/*
 * MyBatis mapper for statistics work. It reads schedules by date range and send, reads send lists
 * and stat data, changes job state for schedules, tests, resends and sends, and updates stat
 * counters. Updates return the count MyBatis reports.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.SchdInfoModel;
import com.zaltelio.tms.manager.repository.model.SendListModel;
import com.zaltelio.tms.manager.repository.model.StatDataModel;
import com.zaltelio.tms.manager.repository.model.StatSchdModel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface StatDao {

    List<SchdInfoModel> selectSchdInfo(@Param("TYPE") String type,
            @Param("SCHD_START_DATE") String schdStartDate,
            @Param("SCHD_END_DATE") String schdEndDate, @Param("SEND_ID") long sendId);

    /**
     * The Java name is sendId, but it binds as SCHD_ID, so callers pass a schedule id.
     */
    List<SendListModel> selectSendList(@Param("SCHD_ID") long sendId);

    List<StatSchdModel> selectStatSchdule();

    List<StatDataModel> selectStatInfo(@Param("SEND_ID") long sendId);

    /**
     * The Java name currentJobStauts binds as CURRENT_JOB_STATUS, next to the new JOB_STATUS and a
     * DESCRIPTION.
     */
    int updateSchdJobState(@Param("SCHD_ID") long schdId,
            @Param("CURRENT_JOB_STATUS") String currentJobStauts,
            @Param("JOB_STATUS") String jobStatus, @Param("DESCRIPTION") String description);
     
    /**
     * Sets the job status together with a WORKING_YN flag value for one schedule.
     */
    int updateSchdJobWorkingState(@Param("SCHD_ID") long schdId,
            @Param("JOB_STATUS") String jobStatus, @Param("WORKING_YN") String workingYn);
                
    /**
     * Test and resend ids are Strings, while send and schedule ids elsewhere are long.
     */
    int updateTestJobState(@Param("TEST_ID") String testId,
            @Param("JOB_STATUS") String jobStatus);
    
    int updateResendJobState(@Param("RESEND_ID") String resendId,
            @Param("JOB_STATUS") String jobStatus);    
    
    int updateSendJobState(@Param("SEND_ID") long sendId,
            @Param("JOB_STATUS") String jobStatus);
    
    /**
     * Placeholders come from the map keys, and every value is a Long. updateStatInfoBase takes the
     * same form.
     */
    int updateStatInfo(Map<String, Long> keyMap);

    int updateStatInfoBase(Map<String, Long> keyMap);

    /**
     * Open and click stats take a map of Object values, so the keys the mapped statement reads
     * must be present.
     */
    int updateOpenStat(Map<String, Object> map);

    int updateClickStat(Map<String, Object> map);
    
    int insertSendListFlag(SendListModel sendListModel);
    
    List<SchdInfoModel> selectSendingSchdInfo(@Param("SCHD_START_DATE") String schdStartDate,
            @Param("SCHD_END_DATE") String schdEndDate);

    /**
     * Both ids are passed as Strings here, as is the schedule id in countSendList.
     */
    int updateStatInfoHasSendListYn(@Param("SEND_ID") String sendId, @Param("SCHD_ID") String schdId);
    
    int countSendList(@Param("SCHD_ID") String schdId);
    
    List<SchdInfoModel> selectCheckStatSendListN(@Param("SCHD_START_DATE") String schdStartDate,
            @Param("SCHD_END_DATE") String schdEndDate);
}
