/*
 * Runs a Spring Batch job each time its Quartz trigger fires, but only when the merged job data
 * has testYn set to "Y". executeInternal first calls init to read the JobLocator and JobLauncher
 * from the scheduler context. It then stamps the current time into the job data and converts that
 * map into JobParameters with getJobParametersFromJobMap. The job named by the jobName entry is
 * looked up and run unless TestUtil.isRunning reports it for that name. Launch failures are logged
 * and not rethrown, so Quartz never sees this execution fail.
 */
package com.zaltelio.tms.batch.test.scheduler;

import com.zaltelio.tms.batch.test.service.FtResultTestService;
import com.zaltelio.tms.batch.test.util.TestUtil;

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
import org.springframework.scheduling.quartz.QuartzJobBean;

public class FriendTalkResultJobLauncher extends QuartzJobBean {

    private static final Logger log = LoggerFactory.getLogger(FriendTalkResultJobLauncher.class);

    /**
     * Job data key for the launch time in epoch milliseconds. A fresh value on every run makes
     * each parameter set differ, so Spring Batch treats each launch as a new job instance rather
     * than a rerun.
     */
    public static final String KEY_JOB_PARAM_DATE = "quartz_job_date";

    /**
     * Key under which the JobLocator must be in the scheduler context before the first trigger
     * fires; init reads it on every execution.
     */
    public static final String JOB_LOCATOR_CONTEXT_KEY = "jobLocator";

    public static final String JOB_LAUNCHER_CONTEXT_KEY = "jobLauncher";

    /**
     * Job data key naming the Spring Batch job to run; a String value under this key is kept out
     * of the job parameters.
     */
    public static final String JOB_NAME = "jobName";

    // Looked up from the scheduler context in init
    JobLocator jobLocator;

    // Looked up from the scheduler context in init
    JobLauncher jobLauncher;

    public FtResultTestService scheduleService;

    public void setScheduleService(FtResultTestService scheduleService) {
        this.scheduleService = scheduleService;
    }

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {

        // init must come first because jobLocator and jobLauncher are used below. A
        // SchedulerException inside init is only logged, which leaves both fields null on a fresh
        // bean.
        init(context);

        Map<String, Object> jobDataMap = context.getMergedJobDataMap();

        // The value is a Long, so getJobParametersFromJobMap adds it as a long parameter, e.g.
        // quartz_job_date=1700000000000.
        jobDataMap.put(KEY_JOB_PARAM_DATE, System.currentTimeMillis());

        // Both jobName and testYn must be present in the job data; a missing entry makes toString
        // throw a NullPointerException before anything launches.
        String jobName = jobDataMap.get(JOB_NAME).toString();
        String testYn = jobDataMap.get("testYn").toString();

        // Only launch when test mode is enabled
        if ("Y".equals(testYn)) {
            JobParameters jobParameters = getJobParametersFromJobMap(jobDataMap);

            boolean isRunning = false;
            // Skips the launch while TestUtil.isRunning returns true for this job name, so
            // overlapping triggers do not start a second copy.
            isRunning = TestUtil.isRunning(jobName);

            try {
                if(!isRunning) {
                    // Any exception from the lookup or the launch is caught below and logged
                    // together with the parameters.
                    jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
                } else {
                    log.info("FriendTalkResultjob Is Running");
                }

            } catch (Exception e) {

                log.error("Exception", e);
                log.error("job execute error jobName : {}, jobParameters : [{}]", jobName, jobParameters);

            }
        }
    }

    /**
     * Copies job data entries into JobParameters by runtime type: String values except jobName,
     * Float or Double as doubles, Integer or Long as longs, and Date as dates. Anything else,
     * including null values and the jobName string, is logged at debug and skipped. For example,
     * {jobName=x, testYn=Y, quartz_job_date=1700000000000L} yields testYn=Y and
     * quartz_job_date=1700000000000.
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
                log.debug("JobDataMap contains values which are not job parameters (ignoring). [key:{}, value:{}]", key,
                        value);
            }

        }
        return builder.toJobParameters();
    }

    /**
     * The casts assume the context holds objects of these types; any other type makes the cast
     * throw a ClassCastException, which this catch does not handle.
     */
    private void init(JobExecutionContext context) {
        try {
            jobLocator = (JobLocator) context.getScheduler().getContext().get(JOB_LOCATOR_CONTEXT_KEY);
            jobLauncher = (JobLauncher) context.getScheduler().getContext().get(JOB_LAUNCHER_CONTEXT_KEY);
        } catch (SchedulerException e) {
            log.error("JobLauncherQuartzBean init error", e);
        }
    }

}
