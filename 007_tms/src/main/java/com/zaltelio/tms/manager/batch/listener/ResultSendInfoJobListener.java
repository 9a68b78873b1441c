/*
 * Logs the start and end of each job it is attached to; the end line gives the status and the
 * current time in milliseconds minus the job's time parameter. It takes no lock.
 */
package com.zaltelio.tms.manager.batch.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.listener.JobExecutionListenerSupport;
import org.springframework.stereotype.Component;

@Component
public class ResultSendInfoJobListener extends JobExecutionListenerSupport {

	private static final Logger log = LoggerFactory.getLogger(ResultSendInfoJobListener.class);

	@Override
	public void afterJob(JobExecution jobExecution) {
		if(jobExecution.getStatus() == BatchStatus.COMPLETED){
		}

		try {
			// A job without a usable time parameter still ends normally, because the exception is
			// only printed.
			long startTime = jobExecution.getJobParameters().getLong("time");
			log.info("[JOB] END job id {}  {} state {} END [{}] seconds",jobExecution.getId(),jobExecution.getStatus()
					,(System.currentTimeMillis() - startTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeJob(JobExecution jobExecution) {
		log.info("[JOB] START job id {} START", jobExecution.getId());
	}
}
