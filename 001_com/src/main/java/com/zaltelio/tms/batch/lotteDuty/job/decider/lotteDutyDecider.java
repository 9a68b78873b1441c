/*
 * Routes the job flow by the previous step's exit code. Any code other than COMPLETED becomes END,
 * and COMPLETED is passed through unchanged as the flow status.
 */
package com.zaltelio.tms.batch.lotteDuty.job.decider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.job.flow.FlowExecutionStatus;
import org.springframework.batch.core.job.flow.JobExecutionDecider;

public class lotteDutyDecider implements JobExecutionDecider {

	private static final Logger log = LoggerFactory.getLogger(lotteDutyDecider.class);


	@Override
	public FlowExecutionStatus decide(JobExecution jobExecution, StepExecution stepExecution) {

		log.info("lotteDutyDecider FlowExecutionStatus decide {}", stepExecution.getExitStatus().getExitCode());

        // Example: a step that exits with FAILED or STOPPED maps to END, while one that exits with
        // COMPLETED returns "COMPLETED", so the flow's transitions must match that exact string.
        if (!ExitStatus.COMPLETED.getExitCode().equals(stepExecution.getExitStatus().getExitCode())) { // 이전 step이 COMPLETED가 아니면 END
            return new FlowExecutionStatus("END");
        }else {
        	return new FlowExecutionStatus(stepExecution.getExitStatus().getExitCode());
        }



	}
}
