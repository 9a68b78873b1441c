/*
 * Template for the realtime scheduling jobs: realtimeSchedule loads send-info rows for a change
 * code through RealtimeDao and passes each row to the subclass's createRealtimeSchedule. When one
 * row fails, the error is logged and that row's send-info job status is set to "31", then the loop
 * moves on to the next row. An error from the select itself is logged and swallowed. Subclasses
 * supply the code, the checker chain hung off checkerDeletedInSiteAndCamp, and the per-row work.
 */
package com.zaltelio.tms.trans.schedule.realtime;

import com.zaltelio.tms.trans.module.CheckerPossible;
import com.zaltelio.tms.trans.module.realtime.RealtimeScheduleFactory;
import com.zaltelio.tms.trans.repository.dao.RealtimeDao;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.ObjectUtils;

public abstract class CreateRealtimeScheduler {
    private static final Logger log = LoggerFactory.getLogger(CreateRealtimeScheduler.class);

    protected static final String REALTIME_NODE = "once.a.day.scheduler.realtime";

    @Autowired
    protected RealtimeDao realtimeDao;
    @Autowired
    @Qualifier("CheckerDeletedInSiteAndCamp")
    protected CheckerPossible<TmsSendInfo> checkerDeletedInSiteAndCamp;

    @Autowired
    protected RealtimeScheduleFactory realtimeScheduleFactory;

    protected void realtimeSchedule(CheckerPossible<TmsSendInfo> checker, String changedCode) {
        try {
            List<TmsSendInfo> tmsSendInfos = realtimeDao.selectTmsSendInfoForCreateSchedule(changedCode);
            // A null or empty result ends the run without touching any status.
            if (ObjectUtils.isEmpty(tmsSendInfos)) {
                return;
            }
            for (TmsSendInfo tmsSendInfo : tmsSendInfos) {

                // The per-row try keeps one failing row from stopping the rows after it.
                try {
                    createRealtimeSchedule(checker, tmsSendInfo);
                } catch (Exception e) {
                    String message = "";
                    // The text only labels the log line: "10" gives "create/changed", "30" gives
                    // "next day created", and any other code leaves it empty.
                    if ("10".equals(changedCode)) {
                        message = "create/changed";
                    } else if ("30".equals(changedCode)) {
                        message = "next day created";
                    }
                    log.error("DS1102| error real-time {} so update(41). send-info[{}]", message, tmsSendInfo, e);
                    // If this status update throws, the exception leaves the loop and reaches the
                    // outer catch, so the remaining rows are not handled in this run.
                    updateStopSendInfoSchedule(tmsSendInfo.getSEND_ID());
                }

            }

        } catch (Exception e) {
            // Catches failures of the select and of the status update above; the method still
            // returns normally.
            log.error("DS1100| selectTmsSendInfoForCreateSchedule error return null. {}", e);

        }

    }

    private void updateStopSendInfoSchedule(long sendId) {
        realtimeDao.updateSendInfoJobStatus(sendId, "31");
    }

    /**
     * 생성 , 변경에대한 실시간 스케줄링 처리
     * 
     * @param checker
     * @param tmsSendInfo
     */
    protected abstract void createRealtimeSchedule(CheckerPossible<TmsSendInfo> checker, TmsSendInfo tmsSendInfo);

}
