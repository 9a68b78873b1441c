/*
 * Every 3 seconds, under the shared realtime lock and the C5 feasibility annotation, runs the base
 * loop with code "10" for created or changed realtime send-info rows. At startup initial() builds
 * the checker chain in this order: deletion check, changed-schedule check, update-query check,
 * query-sentence check. An optional AddCheckerOfRealtime bean may then extend that chain from its
 * head. Each row is set to send-info job status "15" first and then handed to
 * RealtimeScheduleFactory. The factory's boolean result only decides which info line is logged.
 */
package com.zaltelio.tms.trans.schedule.realtime;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;
import com.zaltelio.tms.trans.custom.realtime.AddCheckerOfRealtime;
import com.zaltelio.tms.trans.module.CheckerPossible;
import com.zaltelio.tms.trans.repository.dao.RealtimeDao;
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
 * 신규 실시간 스케줄(C5) 생성
 */
@Component
@EnableScheduling
public class CreatorChangedRealtimeScheduler extends CreateRealtimeScheduler {
    private static final Logger log = LoggerFactory.getLogger(CreatorChangedRealtimeScheduler.class);

    @Autowired
    @Qualifier("CheckerChangedScheduler")
    private CheckerPossible<TmsSendInfo> checkerChangedScheduler;

    @Autowired
    @Qualifier("CheckerQuerySentenceInRealtime")
    private CheckerPossible<TmsSendInfo> CheckerQuerySentenceInRealtime;

    @Autowired
    @Qualifier("CheckerExistUpdateQuery")
    private CheckerPossible<TmsSendInfo> checkerExistUpdateQuery;

    /**
     * Stays null when no such bean is defined; initial() then leaves the chain as built.
     */
    @Autowired(required = false)
    private AddCheckerOfRealtime addCheckerOfRealtime; // optional 용도로 사용

    /**
     * This field hides the base class field of the same name, and each is injected on its own: the
     * base loop reads the base field, while createRealtimeSchedule here reads this one.
     */
    @Autowired
    protected RealtimeDao realtimeDao;

    @PostConstruct
    public void initial() {
        // Each call's return value takes the next link, so the order written here is the order the
        // checkers are chained.
        checkerDeletedInSiteAndCamp.setNextChecker(checkerChangedScheduler) // 변경
                .setNextChecker(checkerExistUpdateQuery) // 실시간 변경에서만 쿼리문이 있는지 체크
                .setNextChecker(CheckerQuerySentenceInRealtime);

        // For a plain bean ObjectUtils.isEmpty is true only for null, so any present bean gets the
        // chance to add to the chain head.
        if (!ObjectUtils.isEmpty(addCheckerOfRealtime)) {
            addCheckerOfRealtime.add(checkerDeletedInSiteAndCamp);
        }
    }

    /**
     * 실시간 스케줄 생성 및 변경
     */
    @Scheduled(fixedDelay = 3000)
    @DistributeLock(REALTIME_NODE)
    @ProcessFeasible(name = Constants.JobName.C5)
    public void creatorSchedulerForRealtime() {
        if (log.isDebugEnabled()) {
            log.debug("run real time schedule at 3sec");
        }
        // "10" selects the create/changed rows in the DAO query and labels any per-row error log
        // in the base loop.
        realtimeSchedule(checkerDeletedInSiteAndCamp, "10");
        if (log.isDebugEnabled()) {
            log.debug("finish real time schedule at 3sec");
        }
    }

    /**
     * 실시간 스케줄 생성 및 변경의 경우 해당 시간을 예약한다. <br>
     * - 실시간의 경우 스케줄을 변경될 수 있으므로. 체크로직을 거친다. <br>
     * - 4일 시점 경우 체크로직이 다를 수 있으므로 다른 Class에서 작업<br>
     * 
     */
    @Override
    protected void createRealtimeSchedule(CheckerPossible<TmsSendInfo> checker, TmsSendInfo tmsSendInfo) {
        // The status is written before the factory runs; if the factory then throws, the base loop
        // overwrites it with "31".
        realtimeDao.updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "15");
        if (realtimeScheduleFactory.createScheduler(tmsSendInfo, checkerDeletedInSiteAndCamp)) {
            log.info("create or chanaged real time scheduler SEND_INFO[{}] ", tmsSendInfo);
        } else {
            // The factory reports a false result's reason through a separate getter, read right
            // after the call.
            String failMessage = realtimeScheduleFactory.getFailMessage();
            log.info("don't create real time schedule. Fail Message={} \n SEND_INFO[{}]", failMessage, tmsSendInfo);
        }

    }

}
