/*
 * Holds the lock.manager.clean.rdb lock from LockContexter while a job runs. beforeJob obtains a
 * controller and locks it; afterJob logs the elapsed value and unlocks if the controller is still
 * locked. The controller sits in a single field of this singleton, so it belongs to the most
 * recently started job.
 */
package com.zaltelio.tms.manager.batch.listener;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.listener.JobExecutionListenerSupport;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CleanRdbJobListener extends JobExecutionListenerSupport {

	private static final Logger log = LoggerFactory.getLogger(CleanRdbJobListener.class);
	
	@Autowired
	private LockContexter contexter;

	private LockController lockController = null;
	
	@Override
	public void afterJob(JobExecution jobExecution) {
		if(jobExecution.getStatus() == BatchStatus.COMPLETED){
		}
		try {
			// Any exception in this block, including one from reading the time parameter, is
			// caught below and skips the unlock.
			long startTime =jobExecution.getJobParameters().getLong("time");
			log.info("[JOB] END job id {} state {} END [{}] seconds",jobExecution.getId(),jobExecution.getStatus()
					,(System.currentTimeMillis() - startTime));
			// When no beforeJob has run on this instance, a controller for the same key is fetched
			// so the unlock can still be tried.
			if(lockController == null) {
				lockController = contexter.lock("lock.manager.clean.rdb");
			}
			if(lockController.isLocked()){
				lockController.unLock();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void beforeJob(JobExecution jobExecution) {
		lockController = contexter.lock("lock.manager.clean.rdb");
		lockController.lock();

		log.info("[JOB] START job id {} START",jobExecution.getId());
	}
}
