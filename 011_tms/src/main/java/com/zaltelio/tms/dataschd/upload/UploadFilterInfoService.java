package com.zaltelio.tms.dataschd.upload;

import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;

/**
 * Builds the upload job and the steps that make it up.
 */
public interface UploadFilterInfoService {

	/**
	 * create job
	 */
	public Job job();

	/**
	 * create step
	 * @param stepKey step name
	 */
	public Step step(String stepKey);
}
