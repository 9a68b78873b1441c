/*
 * MyBatis mapper for send job state: it sets the status of one send, lists sends to process or
 * cancelled ones, and counts by status.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.ResultSendInfoModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SendDao {
    
    int updateSendInfoJobState(@Param("SEND_ID") long sendId,
            @Param("JOB_STATUS") String jobStatus);

    List<ResultSendInfoModel> selectTargetSendList();
    
    List<ResultSendInfoModel> selectTargetCancledSendList();
    
    /**
     * Returns the count for a send id and job status pair.
     */
    int countSendInfoByJobStatus(@Param("SEND_ID")long sendId,
            @Param("JOB_STATUS") String jobStatus);

}
