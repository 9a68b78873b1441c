/*
 * Quartz job that starts the Spring Batch job named by jobName over the id range supplied by
 * SwKakaoUpdateService. executeInternal pulls the locator, launcher and repository from the
 * scheduler context, then fetches the range. It stores the range and a 5-second time bucket in the
 * merged job data and converts that map to JobParameters through CustomUtils. It launches only
 * when no matching job instance exists and the job is not already running.
 */
package com.zaltelio.tms.batch.custom.scheduler;

import com.zaltelio.tms.batch.custom.domain.SwKakaoUpdateModel;
import com.zaltelio.tms.batch.custom.service.SwKakaoUpdateService;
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

public class SwKakaoUpdateScheduler extends QuartzJobBean {
	/**
	 * Logger
	 */
	private static final Logger log = LoggerFactory
			.getLogger(SwKakaoUpdateScheduler.class);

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

	private SwKakaoUpdateService swKakaoUpdateService;

	/**
	 * QuartzJobBean can fill this property by name from the scheduler context or job data; it must
	 * be set, because executeInternal calls the service on every trigger.
	 */
	public void setSwKakaoUpdateService(
			SwKakaoUpdateService swKakaoUpdateService) {
		this.swKakaoUpdateService = swKakaoUpdateService;
	}

	private CustomUtils customUtils;

	public void setCustomUtils(CustomUtils customUtils) {
		this.customUtils = customUtils;
	}

	protected void executeInternal(JobExecutionContext context)
			throws JobExecutionException {

		// Errors during this lookup are logged only, leaving the fields with their previous
		// values, which are null if no earlier lookup succeeded.
		try {
			jobLocator = (JobLocator) context.getScheduler().getContext()
					.get(JOB_LOCATOR_CONTEXT_KEY);
			jobLauncher = (JobLauncher) context.getScheduler().getContext()
					.get(JOB_LAUNCHER_CONTEXT_KEY);
			jobRepository = (JobRepository) context.getScheduler().getContext()
					.get(JOB_REPOSITORY_CONTEXT_KEY);

		} catch (Exception e) {
			log.error("Scheduler error", e);
		}

		SwKakaoUpdateModel data = swKakaoUpdateService.selectSchedule();

		long runTime = System.currentTimeMillis();

		if (data != null) {

			// A 0 to 0 range stops this trigger before any job data is changed.
			if (data.getMin_id() == data.getMax_id()
					&& data.getMin_id() == 0) {
				return;

			}

			Map<String, Object> jobDataMap = context.getMergedJobDataMap();

			String jobName = (String) jobDataMap.get(JOB_NAME);

			// 배치 파라미터
			jobDataMap.put("max.id", data.getMax_id());
			jobDataMap.put("min.id", data.getMin_id());
			// runTime / 5000 turns milliseconds into 5-second buckets: 30000 to 34999 all give 6.
			// Triggers with the same range in one bucket build equal parameters.
			jobDataMap.put("req.time", runTime / 5000);

			JobParameters jobParameters = customUtils
					.getJobParametersFromJobMap(jobDataMap, jobName);

			// Because job instances are keyed by name and parameters, a matching instance in any
			// status blocks this launch, even if it failed.
			boolean isExist = jobRepository.isJobInstanceExists(jobName,
					jobParameters);
			if (!isExist && !customUtils.isRunning(jobName)) {
				// 등록되어 있지않다면 실행
				try {
					// Launch exceptions are caught and logged so that they never fail the Quartz
					// execution.
					jobLauncher
							.run(jobLocator.getJob(jobName), jobParameters);
				} catch (Exception e) {
					log.error("Could not execute job.", e);
				}
			}
		}
	}

}
