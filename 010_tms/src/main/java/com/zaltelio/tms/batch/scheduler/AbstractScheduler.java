/*
 * Base class for the Quartz jobs that launch Spring Batch jobs. On each firing, executeInternal
 * first pulls the job locator, launcher and repository out of the Quartz scheduler context. It
 * then calls the subclass's scheduleExecute, which can use those fields, the schedule service and
 * getJobParametersFromJobMap to build and launch a job. The schedule service is set as a bean
 * property from the job data map before executeInternal runs.
 */
package com.zaltelio.tms.batch.scheduler;

import com.zaltelio.tms.batch.service.ScheduleService;

import java.util.Date;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.configuration.JobLocator;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.scheduling.quartz.QuartzJobBean;

/**
 * Quartz job of the schedulers: reads the job locator, launcher and repository from the
 * scheduler context, then hands over to {@link #scheduleExecute(JobExecutionContext)}. The
 * schedule service comes in through the job data map.
 *
 * @param <T> schedule type
 */
public abstract class AbstractScheduler<T> extends QuartzJobBean {

    private static final Logger log = LoggerFactory.getLogger(AbstractScheduler.class);

    public static final String JOB_LOCATOR_CONTEXT_KEY = "jobLocator";
    public static final String JOB_LAUNCHER_CONTEXT_KEY = "jobLauncher";
    public static final String JOB_REPOSITORY_CONTEXT_KEY = "jobRepository";
    public static final String JOB_NAME = "jobName";

    /**
     * Set by QuartzJobBean from the job data map entry named scheduleService, so that key must
     * match the property name.
     */
    protected ScheduleService<T> scheduleService;
    protected JobLocator jobLocator;
    protected JobLauncher jobLauncher;
    protected JobRepository jobRepository;

    public void setScheduleService(ScheduleService<T> scheduleService) {
        this.scheduleService = scheduleService;
    }

    /**
     * Reads the three keys each time the job fires; a key absent from the scheduler context leaves
     * its field null, which surfaces only when scheduleExecute uses it.
     */
    private void init(JobExecutionContext context) throws SchedulerException {
        jobLocator = (JobLocator) context.getScheduler().getContext().get(JOB_LOCATOR_CONTEXT_KEY);
        jobLauncher = (JobLauncher) context.getScheduler().getContext().get(JOB_LAUNCHER_CONTEXT_KEY);
        jobRepository = (JobRepository) context.getScheduler().getContext().get(JOB_REPOSITORY_CONTEXT_KEY);
    }

    /**
     * Only String, Float, Double, Integer, Long and Date values become parameters; the String
     * jobName and anything else, such as the schedule service object, are logged and skipped.
     * Example: jobName=pushJob, msg.id="42" and retry=3 as Integer yield msg.id "42" and retry 3L.
     */
    protected JobParameters getJobParametersFromJobMap(Map<String, Object> jobDataMap) {
        JobParametersBuilder builder = new JobParametersBuilder();

        for (Map.Entry<String, Object> entry : jobDataMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            if (value instanceof String && !key.equals(JOB_NAME)) {
                builder.addString(key, (String) value);
            } else if (value instanceof Float || value instanceof Double) {
                builder.addDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Integer || value instanceof Long) {
                builder.addLong(key, ((Number) value).longValue());
            } else if (value instanceof Date) {
                builder.addDate(key, (Date) value);
            } else {
                log.debug("JobDataMap contains values which are not job parameters (ignoring). [key:{}, value:{}]", key, value);
            }
        }

        return builder.toJobParameters();
    }

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        try {
            // init must run before scheduleExecute; a SchedulerException from reading the context
            // is rethrown as the JobExecutionException that Quartz expects from a job.
            init(context);
        } catch (SchedulerException e) {
            throw new JobExecutionException(e);
        }
        scheduleExecute(context);
    }

    protected abstract void scheduleExecute(JobExecutionContext context) throws JobExecutionException;
}
