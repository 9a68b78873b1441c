package com.zaltelio.tms.trans.repository.dao;

import com.zaltelio.tms.trans.repository.model.TmsSendInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Inherits both schedule and target mappers, so its statements share one namespace with those
 * method names.
 */
@Mapper
public interface RealtimeDao extends SchdInfoDao, TargetInfoDao {

    /**
     * 스케줄 생성 대상 발송 정보를 가져옴
     * @return 스케줄 생성 대상 발송 정보
     */
    List<TmsSendInfo> selectTmsSendInfoForCreateSchedule(@Param("JOB_STATUS") String status);

    /**
     * 락을 걸기위한 업데이트
     */
    void updateJobStatusForLock(List<Long> sendIdList);

    /**
     * 발송 정보 JOB_STATUS 업데이트
     */
    int updateSendInfoJobStatus(@Param("SEND_ID") long sendId, @Param("JOB_STATUS") String status);

    /**
     * 발송 정보 JOB_STATUS 업데이트
     */
    int updateSendInfoJobStatus1(@Param("SEND_ID") long sendId, @Param("ING_JOB_STATUS") String ingStatus, @Param("NEW_JOB_STATUS") String newStatus);

    /**
     * 즉시 발송 정보 조회
     * @return 즉시 발송 정보
     */
    List<TmsSendInfo> selectRealtimePushSendInfo();

    /**
     * 실시간(C5) 이관 대상 발송 정보 조회
     * @return 실시간 발송 정보
     */
    List<TmsSendInfo> selectRealtimeSendInfo();
}
