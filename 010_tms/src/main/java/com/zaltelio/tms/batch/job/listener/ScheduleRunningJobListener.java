package com.zaltelio.tms.batch.job.listener;

import com.zaltelio.tms.batch.service.ScheduleService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobExecutionListener;

/**
 * Clears a schedule's running flag when its job ends. The schedulers set the flag under the key
 * they hand to the job as a parameter (e.g. msg.id, app.grp.key, na.code) before launching it, and
 * skip a key while its flag is set.
 */
public class ScheduleRunningJobListener implements JobExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(ScheduleRunningJobListener.class);

	private ScheduleService<?> scheduleService;
	private String keyParameter;

	@Override
	public void beforeJob(JobExecution jobExecution) {
	}

	@Override
	public void afterJob(JobExecution jobExecution) {
		// Runs on every end status, failed and stopped included, so a job that fails does not
		// leave its key blocked.
		String key = jobExecution.getJobParameters().getString(keyParameter);
		// A job launched without the key parameter clears no flag, since getString answers null
		// for it.
		if (key != null) {
			scheduleService.setRunning(key, false);
			log.info("schedule running flag cleared [job:{}, {}:{}, status:{}]", jobExecution.getJobInstance().getJobName(),
					keyParameter, key, jobExecution.getStatus());
		}
	}

	public void setScheduleService(ScheduleService<?> scheduleService) {
		this.scheduleService = scheduleService;
	}

	public void setKeyParameter(String keyParameter) {
		this.keyParameter = keyParameter;
	}
}
