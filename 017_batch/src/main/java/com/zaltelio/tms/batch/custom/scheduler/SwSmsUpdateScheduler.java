/*
 * Quartz job that reads an id range from SwSmsUpdateService and, when the range is not 0 to 0,
 * launches the Spring Batch job named in jobName with that range. Each execution first resolves
 * the locator, launcher and repository from the scheduler context. It then adds max.id, min.id and
 * a 5-second time bucket to the merged job data and builds JobParameters with CustomUtils. The
 * launch is skipped if an instance with the same parameters exists or CustomUtils reports the job
 * as running.
 */
package com.zaltelio.tms.batch.custom.scheduler;

import com.zaltelio.tms.batch.custom.domain.SwSmsUpdateModel;
import com.zaltelio.tms.batch.custom.service.SwSmsUpdateService;
import com.zaltelio.tms.batch.custom.util.CustomUtils;

import java.util.Map;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.configuration.JobLocator;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.JobOperator;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class SwSmsUpdateScheduler extends QuartzJobBean {

	/**
	 * Logger
	 */
	private static final Logger log = LoggerFactory.getLogger(SwSmsUpdateScheduler.class);

	/**
	 * JobLocator context key
	 */
	protected static final String JOB_LOCATOR_CONTEXT_KEY = "jobLocator";

	/**
	 * Launcher context key
	 */
	protected static final String JOB_LAUNCHER_CONTEXT_KEY = "jobLauncher";

	/**
	 * JobRepository context key
	 */
	protected static final String JOB_REPOSITORY_CONTEXT_KEY = "jobRepository";

	/**
	 * job operator context key
	 */
	protected static final String JOB_OPERATOR_CONTEXT_KEY = "jobOperator";

	/**
	 * ApplicationContext context key
	 */
	protected static final String APPLICATION_CONTEXT_KEY = "applicationContext";
	/**
	 * job name key
	 */
	protected static final String JOB_NAME = "jobName";

	/**
	 * The locator to find any job the root application context. This
	 * property is populated from the scheduler context as 'jobLocator'.
	 */
	protected JobLocator jobLocator;

	/**
	 * The launcher used for running jobs. This property is populated from
	 * the scheduler context as 'jobLauncher'.
	 */
	protected JobLauncher jobLauncher;

	protected JobRepository jobRepository;

	protected JobOperator jobOperator;

	private SwSmsUpdateService swSmsUpdateService;

	/**
	 * Injected by property name through QuartzJobBean and called unconditionally on every trigger,
	 * so it must be present.
	 */
	public void setSwSmsUpdateService(SwSmsUpdateService swSmsUpdateService) {
		this.swSmsUpdateService = swSmsUpdateService;
	}

	private CustomUtils customUtils;

	public void setCustomUtils(CustomUtils customUtils) {
		this.customUtils = customUtils;
	}

	protected void executeInternal(JobExecutionContext context) throws JobExecutionException {

		// The lookup result is not checked; a thrown exception is logged, and the fields keep
		// whatever they held before.
		try {
			jobLocator = (JobLocator) context.getScheduler().getContext().get(JOB_LOCATOR_CONTEXT_KEY);
			jobLauncher = (JobLauncher) context.getScheduler().getContext().get(JOB_LAUNCHER_CONTEXT_KEY);
			jobRepository = (JobRepository) context.getScheduler().getContext().get(JOB_REPOSITORY_CONTEXT_KEY);

		} catch (Exception e) {
			log.error("Scheduler error", e);
		}

		SwSmsUpdateModel data = swSmsUpdateService.selectSchedule();

		long runTime = System.currentTimeMillis();

		if (data != null) {

			// Both ids equal to 0 ends the trigger with no launch and no change to the job data.
			if (data.getMin_id() == data.getMax_id() && data.getMin_id() == 0) {
				return;
			}

			Map<String, Object> jobDataMap = context.getMergedJobDataMap();

			String jobName = (String) jobDataMap.get(JOB_NAME);

			// 배치 파라미터
			jobDataMap.put("max.id", data.getMax_id());
			jobDataMap.put("min.id", data.getMin_id());
			// Milliseconds are divided into 5-second buckets: 40000 and 44999 both map to 8.
			// Repeat triggers inside one bucket for the same range create identical parameters.
			jobDataMap.put("req.time", runTime / 5000);

			JobParameters jobParameters = customUtils.getJobParametersFromJobMap(jobDataMap, jobName);

			// An existing instance with identical name and parameters, in any status, is enough to
			// skip the launch, so one range runs at most once per 5-second bucket.
			boolean isExist = jobRepository.isJobInstanceExists(jobName, jobParameters);
			if (!isExist && !customUtils.isRunning(jobName)) {
				// 등록되어 있지않다면 실행
				try {
					// Failures are logged and swallowed, so Quartz never sees this execution fail.
					jobLauncher.run(jobLocator.getJob(jobName), jobParameters);
				} catch (Exception e) {
					log.error("Could not execute job.", e);
				}
			}
		}
	}

}
