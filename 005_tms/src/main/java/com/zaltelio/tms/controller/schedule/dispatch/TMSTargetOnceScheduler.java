/*
 * Periodically takes one-time schedules and hands them to the inherited doScheduling. A run goes
 * ahead only if the watcher accepts it (when isWatcherUse is set), the O1 batch pool is not full,
 * and the lock for this company, daemon type and class is free. It then loads schedules with job
 * status "25" through selectOnceSchedule and dispatches them, releasing the lock in the finally
 * block.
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
 * The bean exists unless tms.controller.schedule.use.schedule-OA is set to a value other than
 * "true"; an absent property means enabled.
 */
@Component
@EnableScheduling
@Qualifier("TMSTargetOnceScheduler")
@ConditionalOnProperty(
        prefix = "tms.controller.schedule.use",
        name = "schedule-OA",
        havingValue = "true",
        matchIfMissing = true
)
public class TMSTargetOnceScheduler extends Scheduler {
    private static final Logger log = LoggerFactory.getLogger(TMSTargetOnceScheduler.class);
    /**
     * Only the pool check uses "O1"; the query below selects by the status code "25" instead.
     */
    public String triggerMethod = Constants.TriggerMethod.O1.name();

    /**
     * Runs 3000 ms after the previous run finishes unless schedule-OA gives another delay.
     */
    @Scheduled(fixedDelayString = "${tms.controller.schedule.schedule-OA:3000}")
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

        // For example, company "A" and daemonType "B" give "A:B:TMSTargetOnceScheduler".
        String lockName = company + ":" + daemonType +  ":" + getClass().getSimpleName();
        LockController lockController = contexter.lock(lockName);
        List<HashMap<String, Object>> listScheduleIds = new ArrayList<>();
        try {
            if (lockController.isLocked()) {
                log.warn("[{}] is Locked(). Passing this Scheduling work.", lockName);
                return;
            }
            lockController.lock();

            listScheduleIds = schedulerDao.selectOnceSchedule("25");
            // With nothing selected, the run ends without dispatching.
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
