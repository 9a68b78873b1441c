/*
 * Quartz job that launches the SMS result Spring Batch job named by jobName. It launches only if
 * testYn is Y, SmsResultTestService.selectSchdule returns a value above zero, and TestUtil shows
 * no run of that job in progress. Each firing runs in this order: init fetches the JobLocator and
 * JobLauncher from the scheduler context, the current time is written into the merged map, and the
 * map is converted to JobParameters. QuartzJobBean injects scheduleService through its setter,
 * from the scheduler context or data map, before executeInternal is called.
 */
package com.zaltelio.tms.batch.test.scheduler;

import com.zaltelio.tms.batch.test.service.SmsResultTestService;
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

public class SmsResultJobLauncher extends QuartzJobBean {

	private static final Logger log = LoggerFactory.getLogger(SmsResultJobLauncher.class);
	
	public static final String KEY_JOB_PARAM_DATE     = "quartz_job_date";    // 실행 시간 
	public static final String JOB_LOCATOR_CONTEXT_KEY    = "jobLocator";
	public static final String JOB_LAUNCHER_CONTEXT_KEY   = "jobLauncher";
	public static final String JOB_NAME        = "jobName";
	
	JobLocator jobLocator;
	JobLauncher jobLauncher;
	/**
	 * Must be injected for any firing with testYn Y, because selectSchdule is then called on it.
	 */
	public SmsResultTestService scheduleService;
	
	
    public void setScheduleService(SmsResultTestService scheduleService) {
		this.scheduleService = scheduleService;
	}
    
    /**
     * Fetches the launcher beans by their context keys. A SchedulerException is logged and
     * swallowed, which leaves both fields unset.
     */
    private void init(JobExecutionContext context) {
		try {
			jobLocator = (JobLocator) context.getScheduler().getContext().get(JOB_LOCATOR_CONTEXT_KEY);
			jobLauncher = (JobLauncher) context.getScheduler().getContext().get(JOB_LAUNCHER_CONTEXT_KEY);
		} catch (SchedulerException e) {
			log.error("JobLauncherQuartzBean init error", e);
		}
    }
    
    /**
     * Maps each data map entry to a typed job parameter: String to string (jobName excluded),
     * Float or Double to double, Integer or Long to long, Date to date. Other types are logged at
     * debug and dropped. For example, testYn="Y" plus quartz_job_date=99L gives one string
     * parameter and one long parameter.
     */
    protected JobParameters getJobParametersFromJobMap(Map<String, Object> jobDataMap) {
        JobParametersBuilder builder = new JobParametersBuilder();

        for (Map.Entry<String, Object> entry : jobDataMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // jobName only selects the job through jobLocator, so it is not added as a parameter.
            if (value instanceof String && !key.equals(JOB_NAME)) {
                builder.addString(key, (String) value);
            }
            else if (value instanceof Float || value instanceof Double) {
                builder.addDouble(key, ((Number) value).doubleValue());
            }
            else if (value instanceof Integer || value instanceof Long) {
                builder.addLong(key, ((Number) value).longValue());
            }
            else if (value instanceof Date) {
                builder.addDate(key, (Date) value);
            }
            else {
                log.debug("JobDataMap contains values which are not job parameters (ignoring). [key:{}, value:{}]", key,value);
            }
        }

        return builder.toJobParameters();
    }

    
    /**
     * If jobName or testYn is missing from the merged map, toString throws NullPointerException
     * before any check runs.
     */
    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
    	
    	init(context);
        Map<String, Object> jobDataMap = context.getMergedJobDataMap();
        // This timestamp makes every launch's parameters unique, so each run creates a new job
        // instance rather than matching one that already completed.
        jobDataMap.put(KEY_JOB_PARAM_DATE, System.currentTimeMillis());
        String jobName = jobDataMap.get(JOB_NAME).toString();
        String testYn =jobDataMap.get("testYn").toString();
        
        // && short-circuits, so the service is not queried unless testYn equals Y exactly.
        if("Y".equals(testYn) && scheduleService.selectSchdule() > 0) {
        	JobParameters jobParameters = getJobParametersFromJobMap(jobDataMap);
	        
	        // This flag comes from TestUtil, where TestJobListener sets it on job start and clears
	        // it on job end. A firing during an active run does nothing.
	        boolean isRunning = TestUtil.isRunning(jobName);
	        
	        // Any exception from getJob or run is logged and not rethrown, so the Quartz firing
	        // still ends normally.
	        try {
				if(!isRunning) {
				    //사용중이지 않을때만 
				    jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
				} else {
				    log.info("KakaoResultjob Is Running");
				}
			} catch (Exception e) {
				log.error("job execute error jobName : {}, jobParameters : [{}]", jobName, jobParameters);
			}
        }
    }
    
}
