/*
 * Base listener that logs the start and end of a result job for the channel its subclass names.
 * Both callbacks read minId and maxId as long job parameters, and afterJob also reads time.
 */
package com.zaltelio.tms.manager.custom.batch.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.listener.JobExecutionListenerSupport;

public abstract class ResultJobListener extends JobExecutionListenerSupport{
    private static final Logger log = LoggerFactory.getLogger(ResultJobListener.class);

    protected abstract String getChannelName();

    /**
     * minId and maxId are unboxed outside the try, so a job without them fails here; only the time
     * read and the log call are guarded.
     */
    @Override
    public void afterJob(JobExecution jobExecution) {
        if(jobExecution.getStatus() == BatchStatus.COMPLETED){
        }

        long minId = jobExecution.getJobParameters().getLong("minId");
        long maxId = jobExecution.getJobParameters().getLong("maxId");
        try {
            // The duration is (now - time) / 1000.0; for example, a time 1500 ms earlier logs 1.5
            // seconds.
            long time = jobExecution.getJobParameters().getLong("time");
            log.info("[JOB] END [{}], job id {} minId:{},maxId:{}, state {} END [{}] seconds",
                    getChannelName(),
                    jobExecution.getId(),
                    minId,
                    maxId,
                    jobExecution.getStatus(),
                    ((System.currentTimeMillis() - time) / 1000.0));
        } catch (Exception e) {
            // Errors are logged rather than rethrown, so the end-of-job callback does not fail
            // because of a bad time parameter.
            log.error("batch job after process[{}], error:{}", getChannelName(), e);
        }
    }

    @Override
    public void beforeJob(JobExecution jobExecution) {
        // The same minId and maxId parameters are required at start; a missing one makes beforeJob
        // throw before anything is logged.
        long minId = jobExecution.getJobParameters().getLong("minId");
        long maxId = jobExecution.getJobParameters().getLong("maxId");
        log.info("[JOB] START batch before job [{}] job id {} minId {} maxId {} START", getChannelName(),
                jobExecution.getId(), minId, maxId);
    }
}
