/*
 * Periodically picks up cycle-type schedules and hands them to the inherited doScheduling. Each
 * run passes three gates in order: the watcher check when isWatcherUse is set, the batch pool
 * check for the C1 to C4 trigger methods, and a named lock. Only after all three does it query
 * schedules with job status "25" and dispatch them.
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
 * The bean is created unless tms.controller.schedule.use.schedule-CA is set to a value other than
 * "true"; a missing property counts as enabled.
 */
@Component
@EnableScheduling
@Qualifier("TMSTargetCycleScheduler")
@ConditionalOnProperty(
        prefix = "tms.controller.schedule.use",
        name = "schedule-CA",
        havingValue = "true",
        matchIfMissing = true
)
public class TMSTargetCycleScheduler extends Scheduler {
    private static final Logger log = LoggerFactory.getLogger(TMSTargetCycleScheduler.class);

    /**
     * Joined with commas, this gives "C1,C2,C3,C4". Here it feeds only the batch pool check, since
     * the query below selects by status code instead.
     */
    public String triggerMethod = Constants.TriggerMethod.C1.name() + "," + Constants.TriggerMethod.C2.name() + "," + Constants.TriggerMethod.C3.name() + "," + Constants.TriggerMethod.C4.name();

    /**
     * Spring waits the configured delay after each run ends before starting the next, 3000 ms when
     * the property is absent, so runs of this method do not overlap.
     */
    @Scheduled(fixedDelayString = "${tms.controller.schedule.schedule-CA:3000}")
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

        // For example, company "A" and daemonType "B" give the lock "A:B:TMSTargetCycleScheduler".
        String lockName = company + ":" + daemonType +  ":" + getClass().getSimpleName();
        LockController lockController = contexter.lock(lockName);
        List<HashMap<String, Object>> listScheduleIds = new ArrayList<>();
        try {
            if (lockController.isLocked()) {
                log.warn("[{}] is Locked(). Passing this Scheduling work.", lockName);
                return;
            }
            lockController.lock();

            listScheduleIds = schedulerDao.selectCycleSchedule("25");
            // A null or empty result ends the run before doScheduling.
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
