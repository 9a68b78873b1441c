/*
 * A Spring Batch job listener that logs a start banner with the job id before a job. After the job
 * it logs the id, the final status and the time elapsed since the job's "time" parameter, then a
 * closing banner.
 */
package com.zaltelio.tms.dataschd.upload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.listener.JobExecutionListenerSupport;
import org.springframework.stereotype.Component;

@Component
public class UploadFilterInfoListener extends JobExecutionListenerSupport{

	private static final Logger log = LoggerFactory.getLogger(UploadFilterInfoListener.class);

	@Override
	public void afterJob(JobExecution jobExecution) {

		if(jobExecution.getStatus() == BatchStatus.COMPLETED)
		{

		}
		try{

			// Elapsed time is now minus "time", so "time" is expected in epoch milliseconds; for
			// example, 1000 and a current time of 4500 log 3500 ms. If reading it throws, only the
			// stack trace prints, and the END line is skipped but the banner below still appears.
			long startTime = jobExecution.getJobParameters().getLong("time");
			log.info("[UploadToRedisFilter_END] job id :{}, state :{}, Time taken {} ms", jobExecution.getId(), jobExecution.getStatus(), System.currentTimeMillis() - startTime);
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		log.info("------------------------------------------------------------------");

	}

	@Override
	public void beforeJob(JobExecution jobExecution) {
		log.info("------------------------------------------------------------------");
		log.info("[UploadToRedisFilter_START] job id :{} ", jobExecution.getId());

	}
}
