/*
 * Runs on the cron in tms.manager.clean.rdb.cron-cycle and reads the state of the key
 * lock.manager.clean.rdb. When the key is free and the launcher check passes, it starts the job
 * that CleanRdb builds with CleanRdbJobListener, using the launcher qualified as asyncJobLauncher.
 * This method only calls isLocked on the controller and never lock or unLock, so the key's state
 * is left to whatever else holds it.
 */
package com.zaltelio.tms.manager.schedule.clean;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.batch.listener.CleanRdbJobListener;
import com.zaltelio.tms.manager.clean.CleanRdb;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.util.StatusCheckerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.manager.clean.rdb", name="enabled", havingValue="true", matchIfMissing = true)
public class CleanSentInfoInRdbScheduler {

    private static final Logger log = LoggerFactory.getLogger(CleanSentInfoInRdbScheduler.class);


    @Autowired
    CleanRdb cleanRdb;

    @Autowired
    @Qualifier(value = "asyncJobLauncher")
    JobLauncher asyncJobLauncher;

    @Autowired
    private LockContexter contexter;
    @Autowired
    StatusCheckerUtil statusCheckerUtil;

    @Autowired
    CleanRdbJobListener cleanRdbJobListener;


    @Scheduled(cron = "${tms.manager.clean.rdb.cron-cycle}" )
    public void cleanJobSchedule() {

        LockController lockController= contexter.lock("lock.manager.clean.rdb");
        if(lockController.isLocked()) {
            log.info("[SCHEDULER] this schedule is locked. lock key[{}]","lock.manager.clean.rdb");
            return;
        }

        // The start time is taken before the try, so the END line in finally reports time even
        // when the check or launch throws.
        long start = System.currentTimeMillis();
        try {
            // The job launches only while the async launcher's pool is not full; otherwise the tick
            // ends quietly and still logs its elapsed time.
            if(!statusCheckerUtil.isAsyncJobLauncherStocked(this.getClass().getSimpleName())) {
                // Putting the current millisecond time into the "time" parameter makes each
                // launch's JobParameters distinct. Spring Batch therefore treats every tick as a
                // new job instance, not a rerun of one that already completed.
                JobParameters jobParameters = new JobParametersBuilder().addLong("time", System.currentTimeMillis()).toJobParameters();
                asyncJobLauncher.run(cleanRdb.cleanRdbJob(cleanRdbJobListener), jobParameters);
            }
        }catch (Exception e){
            // Any exception from the status check, job building or launch is logged under ERR_4001
            // and swallowed here, and the finally block still logs the duration.
            log.error(MNSystemErrorCode.ERR_4001.makeLogMsg(this),e.getMessage(),e);
        }finally {
            long end = System.currentTimeMillis();
            // Elapsed milliseconds divided by 1000.0 gives seconds with a fraction: 1250 ms logs
            // 1.25.
            log.info("[SCHEDULER] END [{}] seconds",(end - start) / 1000.0);
        }
    }
}
