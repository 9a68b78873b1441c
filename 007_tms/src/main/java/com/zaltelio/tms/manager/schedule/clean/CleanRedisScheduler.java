/*
 * Runs on the cron in tms.manager.clean.redis.cron-cycle and checks the key
 * lock.manager.clean.redis. If that key is already locked, the run is skipped. Otherwise it takes
 * the lock, calls cleanData on the Clean bean and releases the lock in finally. The bean is
 * created unless tms.manager.clean.redis.enabled is set to something other than true.
 */
package com.zaltelio.tms.manager.schedule.clean;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.clean.Clean;
import com.zaltelio.tms.util.date.DateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.manager.clean.redis", name="enabled", havingValue="true", matchIfMissing = true)
public class CleanRedisScheduler {


    private static final Logger log = LoggerFactory.getLogger(CleanRedisScheduler.class);

    @Autowired
    Clean cleanService;

    @Autowired
    private LockContexter contexter;

    @Scheduled(cron = "${tms.manager.clean.redis.cron-cycle}" )
    public void schedule() {

        LockController lockController= contexter.lock("lock.manager.clean.redis");
        // When the key is already held, the tick only logs and returns. It calls no unLock here,
        // because this run never took the lock.
        if(lockController.isLocked()) {
            log.info("[SCHEDULER] this schedule is locked. lock key[{}]","lock.manager.clean.redis");
            return;
        }
        // The lock is taken only after the check, and it is released in the finally block, so
        // an exception from cleanData does not leave it held.
        lockController.lock();

        try {
            // START stamps the current time from DateUtil, but END has none, so this method
            // records no elapsed duration.
            log.info("[SCHEDULER] START {}", DateUtil.getFullDateDefaultFormat());

            cleanService.cleanData();

            log.info("[SCHEDULER] END");
        } finally {
            if(lockController != null ) {
                lockController.unLock();
            }
        }
    }
}
