/*
 * Picks the next flow transition after a step: any step exit code other than COMPLETED becomes
 * END, and a COMPLETED step passes its own code on.
 */
package com.zaltelio.tms.batch.hana.decider;

import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.job.flow.FlowExecutionStatus;
import org.springframework.batch.core.job.flow.JobExecutionDecider;

/**
 * job 조건
 *
 */
public class CommonDecider implements JobExecutionDecider {

	@Override
	public FlowExecutionStatus decide(JobExecution jobExecution, StepExecution stepExecution) {
		// Only the exit codes are compared, so a COMPLETED status with any description still
		// counts as completed.
		if(!ExitStatus.COMPLETED.getExitCode().equals(stepExecution.getExitStatus().getExitCode())){
			return new FlowExecutionStatus(("END"));
		}
		return new FlowExecutionStatus(stepExecution.getExitStatus().getExitCode());
	}

}
