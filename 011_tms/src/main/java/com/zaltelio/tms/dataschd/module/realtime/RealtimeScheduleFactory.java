/*
 * Registers a real-time send as a schedule. createScheduler first asks a CheckerPossible whether
 * registration is allowed. If it is, the send info is copied into a new TmsSchdInfo with default
 * fields, and the schedule row and then its target row are inserted after a transaction savepoint.
 * Any failure rolls back to that savepoint. The send and schedule job statuses are then always
 * updated: "31" on failure, or "30" for the send and "15"/"10" for the schedule on success. The
 * component is a shared bean, and failMessage is instance state read back through getFailMessage
 * after a false result.
 */
package com.zaltelio.tms.dataschd.module.realtime;

import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.module.CheckerPossible;
import com.zaltelio.tms.dataschd.repository.dao.RealtimeDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;
import com.zaltelio.tms.dataschd.util.ObjectUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Component
@Transactional
public class RealtimeScheduleFactory {

    private static final Logger log = LoggerFactory.getLogger(RealtimeScheduleFactory.class);

    /**
     * Set only when the checker rejects a send and never reset on success, so it holds the message
     * from the most recent rejection across all callers of this bean.
     */
    private String failMessage;

    @Autowired
    private RealtimeDao realtimeDao;

    @Value("${tms.tracking.close.day:7}")
    private int tracking_close;

    /**
     * <pre>
     * 발송전 스케줄러 체커에 등록이 가능한가를 확인후 실행
     * </pre>
     *
     * @param checkerSchedulerForRegist
     * @return
     */
    public boolean createScheduler(TmsSendInfo tmsSendInfo, CheckerPossible<TmsSendInfo> checkerSchedulerForRegist) {
        // On rejection nothing is inserted and no job status is updated. Only failMessage changes.
        if (!isPassableCheck(tmsSendInfo, checkerSchedulerForRegist)) {
            failMessage = checkerSchedulerForRegist.impassableMessage();
            return false;
        }
        return createRealtimeScheduler(tmsSendInfo);

    }

    /**
     * <pre>
     *  실시간 클라이언트에 스케줄러 정보 등록 가능 여부
     * </pre>
     *
     * @param tmsSendInfo
     * @param checkerSchedulerForRegist
     * @return
     */
    private boolean isPassableCheck(TmsSendInfo tmsSendInfo, CheckerPossible checkerSchedulerForRegist) {
        return checkerSchedulerForRegist.passableRegist(tmsSendInfo);
    }

    /**
     * <pre>
     * 실시간 스케줄러 생성하여 등록함
     * </pre>
     *
     * @param tmsSendInfo
     */
    @Transactional(propagation = Propagation.REQUIRED)
    private boolean createRealtimeScheduler(TmsSendInfo tmsSendInfo) {
        TmsSchdInfo tmsSchdInfo = new TmsSchdInfo();

        // Starts as success ("30"). Each catch changes it to "31", and the returned boolean is
        // true only if it is still "30".
        String resultJobstatus = "30";
        Object savepoint = null;

        try {
            ObjectUtil.objectMerge(tmsSchdInfo, tmsSendInfo);
            setAddField(tmsSchdInfo);
            // Taken after the in-memory field setup but before any insert. If the merge or
            // setAddField throws, savepoint stays null and the rollback is skipped.
            // currentTransactionStatus requires an active Spring-managed transaction.
            savepoint = TransactionAspectSupport.currentTransactionStatus().createSavepoint();
            insertRealtimeSchedule(tmsSendInfo, tmsSchdInfo);
        } catch (DuplicationSchdTargetException e) {
            log.error("DS0137|real-time attempt creating schd_info/target table but already exists schd_info[{}]", tmsSchdInfo, e);
            resultJobstatus = "31";
            // Undoes the schedule-info insert and any target insert made after the savepoint. The
            // job-status updates in finally run after this, so they are not undone.
            rollbackToSavepoint(savepoint);
        } catch (Exception e) {
            log.error("DS0138| error creating real-time schd_info[{}]", tmsSchdInfo, e);
            resultJobstatus = "31";
            rollbackToSavepoint(savepoint);
        } finally {
            finishUpdateJobStatus(tmsSendInfo, tmsSchdInfo, resultJobstatus);
        }
        return "30".equals(resultJobstatus);
    }

    private void rollbackToSavepoint(Object savepoint) {
        if (savepoint != null) {
            TransactionAspectSupport.currentTransactionStatus().rollbackToSavepoint(savepoint);
        }
    }

    /**
     * <pre>
     * tms_schd_info, tms_schd_target 테이블을 동시에 롤백할 경우를 위한 함수
     * </pre>
     *
     * @param tmsSendInfo
     * @param tmsSchdInfo
     */
    @Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
    private void insertRealtimeSchedule(TmsSendInfo tmsSendInfo, TmsSchdInfo tmsSchdInfo) throws SQLException, Exception {
        // The schedule row is inserted before the target so that a target failure rolls both back
        // together through the savepoint.
        realtimeDao.insertTmsSchdInfo(tmsSchdInfo);
        RealtimeScheduleTarget realtimeScheduleTarget = getSchdTarget(tmsSendInfo.getTARGET_TYPE(), tmsSchdInfo);
        realtimeScheduleTarget.registTmsSchdTarget(tmsSchdInfo);
        log.info("created real-time scheduler[SEND_ID={}, SCHD_ID={}]", tmsSendInfo.getSEND_ID(), tmsSchdInfo.getSCHD_ID());
    }

    /**
     * <pre>
     * 발송정보, 스케줄러 정보의 잡 상태를 업데이트함
     * </pre>
     *
     * @param tmsSendInfo
     * @param tmsSchdInfo
     * @param resultJobstatus
     */
    @Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
    private void finishUpdateJobStatus(TmsSendInfo tmsSendInfo, TmsSchdInfo tmsSchdInfo, String resultJobstatus) {
        try {
            // Each update catches its own exceptions, so a failed send-info update does not
            // prevent the schedule-info update.
            updateSendInfoJobStatus(tmsSendInfo, resultJobstatus);
            updateSchdInfoJobStatus(tmsSchdInfo, resultJobstatus);
        } catch (Exception e) {
            log.error("DS0134|failed finish update job status send info[id={}], schd info[id={}] ", tmsSendInfo.getSEND_ID(), tmsSchdInfo.getSCHD_ID(), e);
        }
    }

    /**
     * push 채널인지 확인 후 맞으면 "15", 아니면 "10" 값을 반환
     *
     * @param channelType
     * @return String
     */
    private String ifPushChannelThenSetJobStatus15(String channelType) {
        // Unlike isPushChannel in RealtimeBasicScheduleTarget, this comparison is case-sensitive.
        // "PU" gives "15", while "pu" or null gives "10".
        return Constants.ChannelType.PU.name().equals(channelType) ? "15" : "10";
    }

    /**
     * <pre>
     * 실시간 등록후 등록성공실패의 여부에 따른 tms_schd_info JOB_STATUS 업데이트
     * tmsSchdInfo: JOB_STATUS 를 강제로 설정해야하기 때문에 param 에 따로 추가
     * </pre>
     *
     * @param tmsSchdInfo
     * @param resultJobstatus
     */
    private void updateSchdInfoJobStatus(TmsSchdInfo tmsSchdInfo, String resultJobstatus) {
        // A success status is replaced per channel, so "30" becomes "15" for PU or "10" otherwise.
        // "31" is written as is.
        if (!"31".equals(resultJobstatus)) {
            resultJobstatus = ifPushChannelThenSetJobStatus15(tmsSchdInfo.getCHANNEL_TYPE());
        }
        try {
            realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), resultJobstatus);
            // The "from" value logged is the status set in setAddField, so a push success logs "00
            // -> 15".
            log.info("real-time updated schd_id[{}] job_status[{} -> {}]", tmsSchdInfo.getSCHD_ID(), tmsSchdInfo.getJOB_STATUS(), resultJobstatus);
        } catch (Exception e) {
            log.error("DS0135| failed schd_id[{}] update JobStatus[{} -> {}] tmsSchdInfo[{}]", tmsSchdInfo.getSCHD_ID(), tmsSchdInfo.getJOB_STATUS(), resultJobstatus, tmsSchdInfo);
        }
    }

    /**
     * <pre>
     * 실시간 등록후 등록성공실패의 여부에 따른 tms_send_info JOB_STATUS 업데이트
     * </pre>
     *
     * @param tmsSendInfo
     * @param resultJobstatus
     */
    private void updateSendInfoJobStatus(TmsSendInfo tmsSendInfo, String resultJobstatus) {
        try {
            // Send info receives the factory result unchanged ("30" or "31"), alongside the fixed
            // value "15".
            realtimeDao.updateSendInfoJobStatus1(tmsSendInfo.getSEND_ID(), "15", resultJobstatus);
        } catch (Exception e) {
            log.error("DS0136| failed JobStatus tmsSendInfo[{}]", tmsSendInfo);
        }
    }

    /**
     * <pre>
     * 파일인지 아닌지에 따른 구분 처리 FACTORY
     * </pre>
     *
     * @param targetType
     * @param tmsSchdInfo
     * @return RealtimeScheduleTarget
     */
    private RealtimeScheduleTarget getSchdTarget(String targetType, TmsSchdInfo tmsSchdInfo) {
        // Only an exact "FILE" match selects the file target. Any other value, including null,
        // selects the DB target.
        return Constants.TargetType.FILE.name().equals(targetType) ? ClassDispatcher.getApplicationContext().getBean(RealtimeFileScheduleTarget.class) : ClassDispatcher.getApplicationContext().getBean(RealtimeBasicScheduleTarget.class);
    }

    /**
     * <pre>
     * 추가 항목 set
     * </pre>
     *
     * @param tmsSchdInfo
     */
    private void setAddField(TmsSchdInfo tmsSchdInfo) {
        // Defaults applied after the send-info merge, so they override any same-named values
        // copied from the send.
        tmsSchdInfo.setWORKDAY(DateUtil.getWorkday());
        tmsSchdInfo.setEND_DATE(DateUtil.getDateEndTime());
        tmsSchdInfo.setJOB_STATUS("00");
        tmsSchdInfo.setDEL_YN("N");
        tmsSchdInfo.setWORKING_YN("N");
        tmsSchdInfo.setTRIGGER_METHOD(Constants.TriggerMethod.C5.name());
        // Passes the configured day count with a yyyy-MM-dd pattern to DateUtil.
        tmsSchdInfo.setTRACKING_CLOSE(DateUtil.addDate("yyyy-MM-dd", tracking_close));
        tmsSchdInfo.setREQ_DATE(null); //REQ_DATE 는 NULL을 기본으로 한다.
        // GRP_ID is the current epoch time in milliseconds written as decimal text.
        tmsSchdInfo.setGRP_ID(System.currentTimeMillis() + "");
    }

    /**
     * <pre>
     *  실패메세지를 반환함
     * </pre>
     *
     * @return
     */
    public String getFailMessage() {
        return failMessage;
    }

}
