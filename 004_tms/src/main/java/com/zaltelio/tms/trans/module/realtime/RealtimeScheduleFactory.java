/*
 * Registers a real-time schedule from a send request. createScheduler runs the supplied checker;
 * on rejection it stores the checker's message in failMessage and returns false. Otherwise the
 * send data is copied into a new schedule row, default fields are filled in, the row is inserted,
 * and a target is registered through a bean chosen by target type. Whatever happens during that
 * insert, the finally step writes a job status to both the send row and the schedule row, and the
 * method returns true only when the status stayed "30".
 */
package com.zaltelio.tms.trans.module.realtime;

import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.trans.module.CheckerPossible;
import com.zaltelio.tms.trans.repository.dao.RealtimeDao;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;
import com.zaltelio.tms.trans.util.ObjectUtil;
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

@Component
@Transactional
public class RealtimeScheduleFactory {

    private static final Logger log = LoggerFactory.getLogger(RealtimeScheduleFactory.class);

    /**
     * Holds the message of the last rejected check. It is only set on rejection, so read it right
     * after createScheduler returns false.
     */
    private String failMessage;

    private static final String STATUS15 = "15";
    private static final String STATUS30 = "30";
    private static final String STATUS31 = "31";
    private static final String STATUS10 = "10";

    @Autowired
    private RealtimeDao realtimeDao;

    /**
     * Number of days added to today for TRACKING_CLOSE; it is 7 when the property is absent.
     */
    @Value("${tms.tracking.close.day:7}")
    private int tracking_close;

    public boolean createScheduler(TmsSendInfo tmsSendInfo, CheckerPossible<TmsSendInfo> checkerSchedulerForRegist) {
        if (!isPassableCheck(tmsSendInfo, checkerSchedulerForRegist)) {
            failMessage = checkerSchedulerForRegist.impassableMessage();
            return false;
        }

        return createRealtimeScheduler(tmsSendInfo);
    }

    private boolean isPassableCheck(TmsSendInfo tmsSendInfo, CheckerPossible checkerSchedulerForRegist) {
        return checkerSchedulerForRegist.passableRegist(tmsSendInfo);
    }

    @Transactional(propagation = Propagation.REQUIRED)
    private boolean createRealtimeScheduler(TmsSendInfo tmsSendInfo) {
        TmsSchdInfo tmsSchdInfo = new TmsSchdInfo();
        // Starts as success ("30"). Either catch turns it into failure ("31"), so a duplicate
        // target and any other error end in the same status.
        String resultJobstatus = "30";
        try {
            ObjectUtil.objectMerge(tmsSchdInfo, tmsSendInfo);
            setAddField(tmsSchdInfo);
            insertRealtimeSchedule(tmsSendInfo, tmsSchdInfo);
        } catch (DuplicationSchdTargetException e) {
            log.error("DS0137|real-time attempt creating schd_info/target table but already exists schd_info[{}]", tmsSchdInfo, e);
            resultJobstatus = "31";
        } catch (Exception e) {
            log.error("DS0138| error creating real-time schd_info[{}]", tmsSchdInfo, e);
            resultJobstatus = "31";
        } finally {
            // Runs on success and on failure alike. Because finishUpdateJobStatus catches its own
            // exceptions, the return value below depends only on resultJobstatus.
            finishUpdateJobStatus(tmsSendInfo, tmsSchdInfo, resultJobstatus);
        }
        return STATUS30.equals(resultJobstatus);
    }

    @Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
    private void insertRealtimeSchedule(TmsSendInfo tmsSendInfo, TmsSchdInfo tmsSchdInfo)
            throws SQLException, Exception {
        realtimeDao.insertTmsSchdInfo(tmsSchdInfo);
        RealtimeScheduleTarget realtimeScheduleTarget = getSchdTarget(tmsSendInfo.getTARGET_TYPE(), tmsSchdInfo);
        realtimeScheduleTarget.registTmsSchdTarget(tmsSchdInfo);

        log.info("created real-time scheduler[SEND_ID={}, SCHD_ID={}]", tmsSendInfo.getSEND_ID(),
                tmsSchdInfo.getSCHD_ID());
    }

    @Transactional(isolation = Isolation.READ_COMMITTED, rollbackFor = Exception.class)
    private void finishUpdateJobStatus(TmsSendInfo tmsSendInfo, TmsSchdInfo tmsSchdInfo, String resultJobstatus) {
        try {
            // Send info is updated before schedule info. Each update catches its own errors, so a
            // failure in the first does not stop the second.
            updateSendInfoJobStatus(tmsSendInfo, resultJobstatus);
            updateSchdInfoJobStatus(tmsSchdInfo, resultJobstatus);
        } catch (Exception e) {
            log.error("DS0134|failed finish update job status send info[id={}], schd info[id={}] ", tmsSendInfo.getSEND_ID(), tmsSchdInfo.getSCHD_ID(), e);
        }
    }

    private String ifPushChannelThenSetJobStatus15(String channelType) {
        return Constants.ChannelType.PU.name().equals(channelType) ? STATUS15 : STATUS10;
    }

    private void updateSchdInfoJobStatus(TmsSchdInfo tmsSchdInfo, String resultJobstatus) {
        // 실패가 아니면 채널에 따라 상태값을 정한다
        if (!STATUS31.equals(resultJobstatus)) {
            // Example: "30" with channel PU becomes "15", and with any other channel "10"; "31" is
            // written unchanged.
            resultJobstatus = ifPushChannelThenSetJobStatus15(tmsSchdInfo.getCHANNEL_TYPE());
        }
        try {
            realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), resultJobstatus);
            log.info("real-time updated schd_id[{}] job_status[{} -> {}]", tmsSchdInfo.getSCHD_ID(),
                    tmsSchdInfo.getJOB_STATUS(), resultJobstatus);
        } catch (Exception e) {
            log.error("DS0135| failed schd_id[{}] update JobStatus[{} -> {}] tmsSchdInfo[{}]",
                    tmsSchdInfo.getSCHD_ID(), tmsSchdInfo.getJOB_STATUS(), resultJobstatus, tmsSchdInfo);
        }
    }

    private void updateSendInfoJobStatus(TmsSendInfo tmsSendInfo, String resultJobstatus) {
        // 실패할경우, 성공할경우 항상 update를 실행한다.
        try {
            // The send row gets the raw result ("30" or "31"), which is passed to the DAO together
            // with STATUS15.
            realtimeDao.updateSendInfoJobStatus1(tmsSendInfo.getSEND_ID(), STATUS15, resultJobstatus);
        } catch (Exception e) {
            log.error("DS0136| failed JobStatus tmsSendInfo[{}]", tmsSendInfo);
        }
    }

    private RealtimeScheduleTarget getSchdTarget(String targetType, TmsSchdInfo tmsSchdInfo) {
        // A FILE target uses the file bean, and any other type, including null, uses the basic
        // bean. The bean is fetched from the application context on every call.
        return Constants.TargetType.FILE.name().equals(targetType)
                ? ClassDispatcher.getApplicationContext().getBean(RealtimeFileScheduleTarget.class)
                : ClassDispatcher.getApplicationContext().getBean(RealtimeBasicScheduleTarget.class);
    }

    private void setAddField(TmsSchdInfo tmsSchdInfo) {
        tmsSchdInfo.setWORKDAY(DateUtil.getWorkday());
        tmsSchdInfo.setEND_DATE(DateUtil.getDateEndTime());
        // The in-memory JOB_STATUS stays "00". updateSchdInfoJobStatus only writes the new status
        // to the database and logs "00" as the old value.
        tmsSchdInfo.setJOB_STATUS("00");
        tmsSchdInfo.setDEL_YN("N");
        tmsSchdInfo.setWORKING_YN("N");
        tmsSchdInfo.setTRIGGER_METHOD(Constants.TriggerMethod.C5.name());
        tmsSchdInfo.setTRACKING_CLOSE(DateUtil.addDate("yyyy-MM-dd", tracking_close));
        tmsSchdInfo.setREQ_DATE(null);
        // GRP_ID is the current epoch time in milliseconds as a string, for example
        // "1700000000000".
        tmsSchdInfo.setGRP_ID(System.currentTimeMillis() + "");
    }

    public String getFailMessage() {
        return failMessage;
    }
}
