/*
 * Holds a lock, keyed by the jobKey job parameter, while a job runs. beforeJob asks LockContexter
 * for a controller for that key, records it under the execution id and locks it. afterJob removes
 * the recorded controller and unlocks it when it reports being locked.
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
public class ImcSmsResultJobListener extends JobExecutionListenerSupport {
    private static final Logger log = LoggerFactory.getLogger(ImcSmsResultJobListener.class);


    @Autowired
    private LockContexter contexter;

    /**
     * Controllers taken in beforeJob, keyed by job execution id, so overlapping runs keep their own.
     */
    private final Map<Long, LockController> lockControllers = new ConcurrentHashMap<>();


    public void afterJob(JobExecution jobExecution) {
        try {
            String jobKey = jobExecution.getJobParameters().getString("jobKey");
            LockController controller = lockControllers.remove(jobExecution.getId());
            if (controller == null) {
                // With no recorded controller for this execution id, one is obtained again by key;
                // the isLocked check below decides whether anything is released.
                controller = contexter.lock(jobKey);
            }
            if (controller.isLocked()) {
                controller.unLock();
            }
        } catch (Exception e) {
            // The exception is logged and swallowed so that super.afterJob is always reached.
            log.error("err:{}", e);
        }
        super.afterJob(jobExecution);

    }

    public void beforeJob(JobExecution jobExecution){
        String jobKey= jobExecution.getJobParameters().getString("jobKey");
        LockController controller = contexter.lock(jobKey);
        // Stored before locking, so the entry exists for afterJob even when lock() throws.
        lockControllers.put(jobExecution.getId(), controller);

        controller.lock();
        super.beforeJob(jobExecution);

    }

}
