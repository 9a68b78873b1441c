package com.zaltelio.tms.trans.repository.dao;

import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSchdTarget;

import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Base mapper shared by RealtimeDao, ResendInfoDao, SendInfoDao and TestSendInfoDao.
 */
@Mapper
public interface SchdInfoDao {

    /**
     * MyBatis returns null when no schedule has this id.
     */
    public TmsSchdInfo selectSchdInfo(@Param("SCHD_ID") long schdId);
    /**
     * Returns every schedule of the send for one trigger method, not just the latest.
     */
    public List<TmsSchdInfo> selectSchdInfos(@Param("SEND_ID") long sendId, @Param("TRIGGER_METHOD") String triggerMethod);
    public TmsSchdTarget selectSchdTarget(long schdId);
    /**
     * Returns the inserted row count.
     */
    public int insertTmsSchdInfo(TmsSchdInfo tmsSchdInfo) throws SQLException;
    /**
     * Returns the inserted row count. The real-time target builders only log when it is not 1.
     */
    public int insertTmsSchdTarget(TmsSchdTarget tmsSchdTarget) throws SQLException;

    /**
     * Called with "41" when a schedule's target has no type "40" update query linked.
     */
    public int updateSchdInfoJobStatus(@Param("SCHD_ID") long schdId, @Param("JOB_STATUS") String jobStatus);
    /**
     * Updates every schedule of the given send id to the given status, not one schedule.
     */
    int updateStatusOfOldExistSchd(@Param("SEND_ID") long sendId, @Param("JOB_STATUS") String jobStatus);

    /**
     * Looks a schedule up by send, workday and trigger method together. The workday is a String,
     * as in the other workday lookups here.
     */
    TmsSchdInfo selectTmsSchdInfoForExist(@Param("SEND_ID") long sendId, @Param("WORKDAY") String workday, @Param("TRIGGER_METHOD") String triggerMethod);

    /**
     * 사용하지 않는 스케줄 정보를 변경한다.
     * @param schdInfoList 수정할 스케줄 정보
     * @return 처리된 수
     */
    int updateNotUseSchdInfo(List<TmsSchdInfo> schdInfoList);

    /**
     * 최종 Push 발송을 위한 스케줄 조회한다.
     * @param sendId 캠페인 ID
     * @param workday 작업일
     * @param status Job 상태
     * @return 최종 스케줄 정보
     */
    TmsSchdInfo selectMaxTmsSchdInfoOnlyPush(@Param("SEND_ID") long sendId, @Param("WORKDAY") String workday, @Param("JOB_STATUS") String status);

    /**
     * C5 성공때의 최종 스케줄을 가져온다.
     * @param sendId 캠페인 ID
     * @param workday 작업일
     */
    TmsSchdInfo selectMaxSchdInfoOfC5(@Param("SEND_ID") long sendId, @Param("WORKDAY") String workday);

    /**
     * 대상 셋을 스케줄 테이블에 업데이트한다.
     * @param schdId 스케줄 ID
     * @param workday 작업일
     * @param querySql 대상 쿼리 sql
     * @param countQuery 대상 업데이트 쿼리
     * @return 처리된 건수 1건
     */
    int updateSchdTargetQuery(@Param("SCHD_ID") long schdId, @Param("WORKDAY") String workday, @Param("SELECT_QUERY") String querySql, @Param("UPDATE_QUERY") String countQuery);

    /**
     * Takes only the schedule id; the target status comes from the mapped statement.
     */
    int updateJobstatusForTargeting(@Param("SCHD_ID") long schdId);

    /**
     * Returns schedule ids only, not full records.
     */
    List<Long> selectRestingSchdInfoWithoutPush(@Param("WORKDAY") String workday);

    /**
     * 발송의 작업일, 상태인 스케줄 중 가장 마지막(SCHD_ID 최대) 스케줄
     */
    TmsSchdInfo selectMaxTmsSchdInfo(@Param("SEND_ID") long sendId, @Param("WORKDAY") String workday, @Param("JOB_STATUS") String status);

    /**
     * 스케줄의 상태와 대상 수(INIT_TARGET)를 바꾼다.
     */
    int updateSchdInfoTargetCount(@Param("SCHD_ID") long schdId, @Param("JOB_STATUS") String jobStatus, @Param("INIT_TARGET") int targetCount);

}
