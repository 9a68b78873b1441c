/*
 * Polls at a fixed delay for schedules of the O8 trigger method and passes them to the inherited
 * doScheduling. Each run passes the watcher check when isWatcherUse is set, then the batch pool
 * check for O8, then a lock keyed by company, daemon type and class name. Only after all three
 * does it fetch schedules through selectTriggerSchedule and dispatch them; the finally block
 * releases the lock afterwards.
 */
package com.zaltelio.tms.controller.schedule.dispatch;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.LockController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 스케줄러에서 O8 방식 메세지를 타겟팅 작업 전송 요청.
 */
@Component
@EnableScheduling
@Qualifier("TMSTargetO8Scheduler")
@ConditionalOnProperty(
        prefix = "tms.controller.schedule.use",
        name = "schedule-O8",
        havingValue = "true",
        matchIfMissing = true
)
public class TMSTargetO8Scheduler extends Scheduler {
    private static final Logger log = LoggerFactory.getLogger(TMSTargetO8Scheduler.class);

    /**
     * "O8" is used for both the batch pool check and the schedule query below.
     */
    public String triggerMethod = Constants.TriggerMethod.O8.name();

    /**
     * The next run starts the configured number of milliseconds after this one returns, 3000 by
     * default.
     */
    @Scheduled(fixedDelayString = "${tms.controller.schedule.schedule-O8:3000}")
    public void schedule() {
        if(isWatcherUse) {
            parser.callWatcher(Constants.JobName.TARGETING);
            if(!parser.isOk()) {
                log.warn("Watcher Passing this Scheduling work. ENGINE : [{}]", tmsConfig.getEngine() + tmsConfig.getNode());
                return;
            }
        }
        if (batchCheckScheduler.isBatchStocked(triggerMethod)) {
            log.info("SCHEDULER  Batch Job Pool is FULL. this Scheduler({}) pass.", getClass().getSimpleName());
            return;
        }

        // Class name is part of the key, so each scheduler class locks separately, e.g.
        // "A:B:TMSTargetO8Scheduler".
        String lockName = company + ":" + daemonType +  ":" + getClass().getSimpleName();
        LockController lockController = contexter.lock(lockName);
        List<HashMap<String, Object>> listScheduleIds = new ArrayList<>();
        try {
            if (lockController.isLocked()) {
                log.warn("[{}] is Locked(). Passing this Scheduling work.", lockName);
                return;
            }
            lockController.lock();

            listScheduleIds = selectTriggerSchedule(triggerMethod);
            // A null or empty list skips doScheduling.
            if(listScheduleIds == null || listScheduleIds.size() == 0) {
                return;
            }

            doScheduling(listScheduleIds);

        } catch (Exception e) {
            e.printStackTrace();
            log.error("{}|||Controller has Exception. CLASS : {}, ERROR : {}", "CT0501", getClass().getSimpleName(), e);
        } finally {
            lockController.unLock();
            listScheduleIds.clear();
            lockController=null;
            listScheduleIds=null;
        }
    }
}
