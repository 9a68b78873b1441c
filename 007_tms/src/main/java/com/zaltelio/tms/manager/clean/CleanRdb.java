/*
 * Contract for building the RDB cleanup batch job: each step method returns one Step, and
 * cleanRdbJob assembles the steps into a Job with the given listener attached.
 */
package com.zaltelio.tms.manager.clean;

import com.zaltelio.tms.manager.batch.listener.CleanRdbJobListener;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;

public interface CleanRdb {
	
	public abstract Step cleanBatchTasklet();
	
	public abstract Step cleanAppSessStep();
	
	public abstract Step cleanAppDeletedStep();
	
	public abstract Step cleanRecordTasklet();
	
	public abstract Step cleanRecordStep();
	
	public abstract Step cleanRecordWebStep();
	
	public abstract Step cleanRecordTempStep();

	public abstract Job cleanRdbJob(CleanRdbJobListener listener);
}
