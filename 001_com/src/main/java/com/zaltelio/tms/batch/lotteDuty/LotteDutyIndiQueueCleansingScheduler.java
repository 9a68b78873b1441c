/*
 * Starts one Spring Batch job per Quartz firing to clean the individual queue. The launcher and
 * locator are read from the scheduler context, and the job name is read from the merged job data
 * map. Every other convertible map entry is turned into a job parameter by
 * getJobParametersFromJobMap. The caught launch exceptions are printed and not passed back to
 * Quartz.
 */
package com.zaltelio.tms.batch.lotteDuty;

import java.util.Date;
import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.JobParametersInvalidException;
import org.springframework.batch.core.configuration.JobLocator;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.NoSuchJobException;
import org.springframework.batch.core.repository.JobExecutionAlreadyRunningException;
import org.springframework.batch.core.repository.JobInstanceAlreadyCompleteException;
import org.springframework.batch.core.repository.JobRestartException;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class LotteDutyIndiQueueCleansingScheduler extends QuartzJobBean {
    private static final Logger log = LoggerFactory.getLogger(LotteDutyIndiQueueCleansingScheduler.class);

    protected static final String JOB_LOCATOR_CONTEXT_KEY = "jobLocator";
    protected static final String JOB_LAUNCHER_CONTEXT_KEY = "jobLauncher";
    protected static final String JOB_NAME = "jobName";

    protected JobLocator jobLocator;
    protected JobLauncher jobLauncher;

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        log.info("+++++++++++++++++++IndiQueue Cleansing Scheduler Start+++++++++++++++++++++++++");
        try {
            // If the lookup throws, the error is only logged, and the fields keep their earlier
            // values, which are null at first.
            jobLocator = (JobLocator) context.getScheduler().getContext().get(JOB_LOCATOR_CONTEXT_KEY);
            jobLauncher = (JobLauncher) context.getScheduler().getContext().get(JOB_LAUNCHER_CONTEXT_KEY);
        } catch (Exception e) {
            log.error("Scheduler error", e);
        }
        Map<String, Object> jobDataMap = context.getMergedJobDataMap();

        String jobName = (String) jobDataMap.get(JOB_NAME);
        // This Long timestamp differs on every firing. The parameter set is therefore new each
        // time, so Spring Batch starts a new job instance rather than refusing a completed one.
        jobDataMap.put("REQ_DATE", System.currentTimeMillis());
        JobParameters jobParameters = getJobParametersFromJobMap(jobDataMap, jobName);
        try {
            log.info("jobParameters : " + jobParameters.toString());
            log.info("jobMap : " + jobLocator.getJob(jobName.toString()));
            jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
        } catch (JobExecutionAlreadyRunningException | JobRestartException | JobInstanceAlreadyCompleteException
                | JobParametersInvalidException | NoSuchJobException e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts entries by runtime type, tested in order: String, Float or Double as a double,
     * Integer or Long as a long, then Date. For example, {REQ_DATE: 1234L, retry: 3} gives two
     * long parameters.
     */
    public JobParameters getJobParametersFromJobMap(Map<String, Object> jobDataMap, String job_name) {
        JobParametersBuilder builder = new JobParametersBuilder();

        for (Map.Entry<String, Object> entry : jobDataMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // This compares the key with the job name value rather than with the "jobName" key, so
            // the "jobName" entry is normally kept. A String whose key equals the name matches no
            // later branch and is ignored.
            if (value instanceof String && !key.equals(job_name)) {
                builder.addString(key, (String) value);
            } else if (value instanceof Float || value instanceof Double) {
                builder.addDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Integer || value instanceof Long) {
                builder.addLong(key, ((Number) value).longValue());
            } else if (value instanceof Date) {
                builder.addDate(key, (Date) value);
            } else {
                // Nulls fail every instanceof test, and other types such as Boolean fail them too,
                // so these values are dropped here.
                log.debug(
                        "JobDataMap contains values which are not job parameters (ignoring). [key:{}, value:{}]",
                        key, value);
            }
        }
        return builder.toJobParameters();
    }
}
