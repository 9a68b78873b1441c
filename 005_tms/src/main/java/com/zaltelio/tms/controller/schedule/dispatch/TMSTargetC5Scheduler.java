/*
 * TMSTargetC5Scheduler runs on a fixed delay and dispatches C5-trigger schedules at status 25
 * through doScheduling. A round is skipped when the watcher says no, when the batch pool for C5 is
 * full, or when its class-named lock is held.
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

@Component
@EnableScheduling
@Qualifier("TMSTargetC5Scheduler")
@ConditionalOnProperty(prefix = "tms.controller.schedule.use", name = "schedule-C5", havingValue="true",matchIfMissing = true)
public class TMSTargetC5Scheduler extends Scheduler {

    private static final Logger log = LoggerFactory.getLogger(TMSTargetC5Scheduler.class);
    public String triggerMethod = Constants.TriggerMethod.C5.name();

    @Scheduled(fixedDelayString = "${tms.controller.schedule.schedule-C5:3000}")
    public void schedule() {
        if(isWatcherUse) {
            parser.callWatcher(Constants.JobName.TARGETING);
            if(!parser.isOk()) {
                log.warn("Watcher Passing this Scheduling work. ENGINE : [{}]", tmsConfig.getEngine()+tmsConfig.getNode());
                return;
            }
        }
        // This check runs before the lock is taken, so a full batch pool skips the round without
        // touching the lock.
        if(batchCheckScheduler.isBatchStocked(triggerMethod)){
              log.info("SCHEDULER  Batch Job Pool is FULL. this Scheduler({}) pass.", getClass().getSimpleName());
            return;
        }

        String lockName=company+":"+daemonType+":"+getClass().getSimpleName();

        LockController lockController = contexter.lock(lockName);
        List<HashMap<String, Object>> listScheduleIds = new ArrayList<HashMap<String, Object>>();
        try {
        	// The finally block calls unLock on every exit from this try, including this return
        	// and the empty-list return.
        	if (lockController.isLocked()) {
                log.warn("[{}] is Locked(). Passing this Scheduling work.", lockName);
                return;
            }
        	
            lockController.lock();
            
            listScheduleIds = selectTriggerSchedule(triggerMethod);

            if (listScheduleIds == null || listScheduleIds.size() == 0) {
                return;
            }

            log.debug("SCHEDULER (C5) will start Schedule. size : {}. ", listScheduleIds.size());

            // doScheduling handles each schedule's targeting errors itself. Only id parse failures
            // and failures before the loop reach the catch below.
            doScheduling(listScheduleIds);


        } catch (Exception e) {
            e.printStackTrace();
            log.error("{}|||Controller has Exception. CLASS : {}, ERROR : {}", "CT0501", this.getClass().getSimpleName(), e);
        } finally {
            lockController.unLock();

            if (listScheduleIds != null) {
                listScheduleIds.clear();
            }
            lockController = null;
            listScheduleIds = null;
        }
    }
}
