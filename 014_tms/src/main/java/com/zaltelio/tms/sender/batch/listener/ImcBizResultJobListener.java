/*
 * Holds a lock, keyed by the jobKey job parameter, for the whole run of a job. beforeJob obtains a
 * LockController for that key from LockContexter, records it under the execution id and locks it.
 * afterJob takes the recorded controller back out and releases it if it is still held.
 */
package com.zaltelio.tms.sender.batch.listener;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.listener.JobExecutionListenerSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ImcBizResultJobListener extends JobExecutionListenerSupport {
    private static final Logger log = LoggerFactory.getLogger(ImcBizResultJobListener.class);

    @Autowired
    private LockContexter contexter;

    /** Controllers held per job execution id, so overlapping jobs keep their own lock. */
    private final Map<Long, LockController> controllers = new ConcurrentHashMap<>();


    public void afterJob(JobExecution jobExecution){
        try {
            String jobKey = jobExecution.getJobParameters().getString("jobKey");
            // If nothing was recorded for this execution, a controller for the same key is
            // obtained again, and it is unlocked only if it reports being locked.
            LockController lockController = controllers.remove(jobExecution.getId());
            if (lockController == null) {
                lockController = contexter.lock(jobKey);
            }
            if (lockController.isLocked()) {
                lockController.unLock();
            }
        } catch (Exception e) {
            // Errors are logged rather than thrown, so super.afterJob still runs.
            log.error("err:{}", e);
        }
        super.afterJob(jobExecution);

    }

    public void beforeJob(JobExecution jobExecution) {
        String jobKey = jobExecution.getJobParameters().getString("jobKey");
        LockController lockController  = contexter.lock(jobKey);
        // The controller is recorded before lock() is called, so it is in the map even if lock()
        // throws.
        controllers.put(jobExecution.getId(), lockController);
        lockController.lock();
        super.beforeJob(jobExecution);
    }



}
