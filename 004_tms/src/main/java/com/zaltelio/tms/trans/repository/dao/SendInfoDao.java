package com.zaltelio.tms.trans.repository.dao;

import com.zaltelio.tms.trans.repository.model.TmsAppInfo;
import com.zaltelio.tms.trans.repository.model.TmsCampInfo;
import com.zaltelio.tms.trans.repository.model.TmsControlInfo;
import com.zaltelio.tms.trans.repository.model.TmsPuTargetTemp;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Extends both base mappers, so any inheriting interface gets both sets of methods.
 */
@Mapper
public interface SendInfoDao extends SchdInfoDao, TargetInfoDao {

    /**
     * Same id as selectOnlySendInfo and selectSendInfoEmptyTargetId, but each is its own mapped
     * statement with its own columns and filters.
     */
    public TmsSendInfo selectSendInfo(@Param("SEND_ID") long sendId);

    /**
     * 캠페인을 조회한다.
     *
     * @param sendId
     *
     * @return 캠패인 정보
     */
    public TmsSendInfo selectOnlySendInfo(@Param("SEND_ID") long sendId);

    /**
     * Job 상태별 캠패인을 조회한다.
     * @param status Job 상태
     * @return Job 상태별 캠페인 정보
     */
    public List<TmsSendInfo> selectSendInfosOfStatus(@Param("JOB_STATUS") String status);

    /**
     * 캠패인 Job 상태를 업데이트한다.
     * @param sendId 캠페인 ID
     * @param status Job 상태
     * @return 처리된 건수 1건
     */
    public int updateSendInfoJobStatus(@Param("SEND_ID") long sendId, @Param("JOB_STATUS") String status);

    // 캠페인의 제어 정보를 조회한다.
    public TmsControlInfo selectControlInfo(@Param("SEND_ID") long sendId);

    /**
     * Updates many ids in one call; an empty list hands the mapped statement no ids to iterate.
     */
    int updateSendInfosJobStatus(@Param("SEND_IDS") List<Long> ids, @Param("JOB_STATUS") String status);

    /**
     * Filters by trigger method, cycle type and time, all passed as Strings.
     */
    List<TmsSendInfo> selectCtypeTargetSchedule(@Param("TRIGGER_METHOD") String triggerMethod, @Param("CYCLE_TYPE") String cycleType, @Param("TIME") String time);

    /**
     * Filters only by trigger method. Any other condition lives in the mapped statement.
     */
    List<TmsSendInfo> selectOnceTarget(@Param("TRIGGER_METHOD") String triggerMethod);

    /**
     * Takes no parameters, so its whole filter lives in the mapped statement.
     */
    List<TmsSendInfo> selectABTargetSchedule();

    /**
     * Same id as selectSendInfo, but a separate mapped statement.
     */
    TmsSendInfo selectSendInfoEmptyTargetId(@Param("SEND_ID") long sendId);

    /**
     * Takes the send id, not a campaign id, even though it returns campaign info.
     */
    public TmsCampInfo selectTmsCampInfo(@Param("SEND_ID") long sendId);

    /**
     * Keyed by the addition-info id as an int, while the send-level lookups here take a long send
     * id.
     */
    TmsAppInfo selectTmsAppInfo(@Param("SEND_ADD_ID") int sendAddId);

    /**
     *
     * 중복발송 체크여부를 체크한다.
     * @param sendId
     */
    public boolean selectIsDeplication(long sendId);

    /**
     * A/B 발송의 대상 ID (부가 정보로 찾음)
     */
    long selectTargetIdOfAB(@Param("SEND_ADD_ID") int sendAddId);

    /**
     * TMS_TARGET_TEMP 의 TARGET_TEMP_ID 구간에 든 대상자의 푸시 단말 목록
     */
    List<TmsPuTargetTemp> selectPushTargetInfo(@Param("FIRST_TARGET_TEMP_ID") long firstTargetTempId, @Param("LAST_TARGET_TEMP_ID") long lastTargetTempId,
            @Param("APP_GRP_ID") int appGrpId, @Param("SEND_ID") long sendId, @Param("SCHD_ID") long schdId,
            @Param("TARGET_ID") long targetId, @Param("WORKDAY") String workday);
}
