/*
 * Logs the job name and all job parameters when a job starts and when it ends. When the job ends,
 * it also clears the running flag the batch util keeps under that job name.
 */
package com.zaltelio.tms.batch.lotteDuty.job.listener;

import com.zaltelio.tms.batch.lotteDuty.util.LotteDutyBatchUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobExecutionListener;
import org.springframework.beans.factory.annotation.Autowired;

public class lotteDutyJobListener implements JobExecutionListener {
	private static final Logger log = LoggerFactory.getLogger(lotteDutyJobListener.class);

	@Autowired
	private LotteDutyBatchUtil lotteDutyBatchUtil;

	@Override
	public void beforeJob(JobExecution jobExecution) {
		String jobName = jobExecution.getJobParameters().getString("jobName");
		log.info("Start jobName: {} ,param:[{}]", jobName, jobExecution.getJobParameters().toProperties());
	}

	@Override
	public void afterJob(JobExecution jobExecution) {
		String jobName = jobExecution.getJobParameters().getString("jobName");
		log.info("End jobName: {} ,param:[{}]", jobName, jobExecution.getJobParameters().toProperties());
		// afterJob runs for both completed and failed executions, so the running flag for the
		// "jobName" parameter is reset to false after either outcome.
		lotteDutyBatchUtil.setRunning(jobName, false);
	}
}
