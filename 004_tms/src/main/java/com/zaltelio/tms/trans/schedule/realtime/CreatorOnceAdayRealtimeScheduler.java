/*
 * Every 60 seconds, under the same lock name as the 3-second job and the C5 feasibility
 * annotation, runs the base loop with code "30" to register the next day's realtime schedules. Its
 * @PostConstruct chains the deletion check, then the duplicate-registration check, then the
 * yesterday's-work check. A failed registration only produces a log line here and no send-info
 * status is written. A failure reported as an existing duplicate is logged at debug and otherwise
 * ignored, so re-registering a row raises no error.
 */
package com.zaltelio.tms.trans.schedule.realtime;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;
import com.zaltelio.tms.trans.module.CheckerPossible;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * 실시간 스케줄(C5) 다음날 등록 용도<br>
 * 재등록시 이미 등록된경우 해당 사항에대해서 Exception하지 않도록 처리한다.<br>
 */
@Component
@EnableScheduling
public class CreatorOnceAdayRealtimeScheduler extends CreateRealtimeScheduler {
    private static final Logger log = LoggerFactory.getLogger(CreatorOnceAdayRealtimeScheduler.class);

    @Autowired
    @Qualifier("CheckerDuplicationForRegist")
    protected CheckerPossible<TmsSendInfo> checkerDuplicationForRegist;

    @Autowired
    @Qualifier("CheckerDoingWorkOfYesterday")
    protected CheckerPossible<TmsSendInfo> checkerDoingWorkOfYesterday;

    // 다른 스케줄과 Checker 구성이 다르다.
    @PostConstruct
    protected void mergeCheckerRealtimeSchedule() {
        // The chain runs deletion, then duplicate registration, then yesterday's work, which
        // differs from the changed scheduler's chain.
        checkerDeletedInSiteAndCamp.setNextChecker(checkerDuplicationForRegist)
                .setNextChecker(checkerDoingWorkOfYesterday);
    }

    /**
     * 다음날 실시간 스케줄 등록
     */
    @Scheduled(fixedDelay = 60000)
    @DistributeLock(REALTIME_NODE)
    @ProcessFeasible(name = Constants.JobName.C5)
    public void onceAdayScheduleForRealtime() {
        if (log.isDebugEnabled()) {
            log.debug("run realtime schedule at once a day");
        }

        // "30" selects next-day rows in the DAO query and labels any per-row error log in the base
        // loop.
        realtimeSchedule(checkerDeletedInSiteAndCamp, "30");
        if (log.isDebugEnabled()) {
            log.debug("finish realtime schedule at once a day");
        }
    }

    @Override
    protected void createRealtimeSchedule(CheckerPossible<TmsSendInfo> checker, TmsSendInfo tmsSendInfo) {
        if (!realtimeScheduleFactory.createScheduler(tmsSendInfo, checker)) {
            String failMessage = realtimeScheduleFactory.getFailMessage();
            // A null or empty fail message ends the method with nothing logged.
            if (!ObjectUtils.isEmpty(failMessage)) { // schd_id를 만드는데 현재 목적에 맞지 않는다고 판단되어 생성안함.
                // The marker must appear after index 0: for "schd existed(duplicate)" indexOf
                // returns 5, so only a debug line is written; a message starting with the marker,
                // at index 0, falls through to the info log.
                if (failMessage.indexOf("existed(duplicate)") > 0) {  // 이미 생성됨.
                    if (log.isDebugEnabled()) {
                        log.debug("failed creating schd_info/schd_target for next day realtime(C5). [send_id={}] cause[{}]",
                                tmsSendInfo.getSEND_ID(), realtimeScheduleFactory.getFailMessage());
                    }
                    return;
                }
                log.info("failed creating schd_info/schd_target for next day realtime(C5). [send_id={}] cause[{}]",
                        tmsSendInfo.getSEND_ID(), realtimeScheduleFactory.getFailMessage());
            }
        }

    }

}
