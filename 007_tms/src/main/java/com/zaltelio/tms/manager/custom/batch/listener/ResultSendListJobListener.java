/*
 * Serializes send-list result jobs on the lock.manager.result.sendList key. beforeJob takes the
 * lock and keeps its controller in a field. afterJob logs the job's status and elapsed time, then
 * always unlocks and closes the controller in finally.
 */
package com.zaltelio.tms.manager.custom.batch.listener;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.repository.dao.SendDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.listener.JobExecutionListenerSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("ResultSendListJobListener")
public class ResultSendListJobListener extends JobExecutionListenerSupport {

    private static final Logger log = LoggerFactory.getLogger(ResultSendListJobListener.class);

    @Autowired
    SendDao sendDao;

    @Autowired
    private LockContexter contexter;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    /**
     * Set by beforeJob and read by afterJob; the bean has a single field, so it holds the
     * controller from the most recent beforeJob.
     */
    private LockController lockController;

    @Override
    public void afterJob(JobExecution jobExecution) {
        String jobKey = "lock.manager.result.sendList";
        // If afterJob runs without a prior beforeJob, it fetches a controller for the same key so
        // the finally block has one to release.
        if(lockController == null) {
            lockController = contexter.lock(jobKey);
        }

        // A job that is not COMPLETED is only logged here; the lock is released just the same.
        if (jobExecution.getStatus() != BatchStatus.COMPLETED) {
            log.info("insertWebResult job Not Completed");
        }

        try {
            // A missing time parameter throws on unboxing; the exception is printed, and finally
            // still releases the lock.
            long startTime = jobExecution.getJobParameters().getLong("time");
            String jobName = jobExecution.getJobParameters().getString("jobName");
            log.info("[JOB] END insertWebResult job id {}, jobName:{}, state {} END [{}] seconds",
                    jobExecution.getId(),
                    jobName,
                    jobExecution.getStatus(),
                    ((System.currentTimeMillis() - startTime) / 1000.0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(lockController != null) {
                lockController.unLock();
                lockController.close();
            }
        }
    }

    @Override
    public void beforeJob(JobExecution jobExecution) {
        lockController = contexter.lock("lock.manager.result.sendList");
        lockController.lock();
    }

}
