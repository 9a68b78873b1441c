/*
 * Chooses the next transition of a job flow from the deduplication.yn job parameter, returning
 * "DUPLICATED_" followed by its value, so "Y" yields "DUPLICATED_Y". The flow must define
 * transitions that match these strings.
 */
package com.zaltelio.tms.batch.job.decision;

import static com.zaltelio.tms.batch.job.constrants.JobExecutionContextConstrants.KEY_DEDUPLICATION_YN;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.job.flow.FlowExecutionStatus;
import org.springframework.batch.core.job.flow.JobExecutionDecider;

/**
 * deduplication.yn job 파라미터 값에 따라 DUPLICATED_{값} 상태로 flow를 분기한다.
 *
 */
public class DuplicatedTempDataDeleteDecider implements JobExecutionDecider{

	private static final Logger log = LoggerFactory.getLogger(DuplicatedTempDataDeleteDecider.class);

	
	@Override
	public FlowExecutionStatus decide(JobExecution jobExecution, StepExecution stepExecution) {
		// The parameter is read through the step execution's job parameters; if it is absent,
		// getString returns null and StringBuilder appends "null", giving "DUPLICATED_null".
		StringBuilder status = new StringBuilder("DUPLICATED_").append(stepExecution.getJobParameters().getString(KEY_DEDUPLICATION_YN));
		log.info("[DuplicatedTempDataDeleteDecider] deduplicationYn : {}", status);
		return new FlowExecutionStatus(status.toString());
	}

}
