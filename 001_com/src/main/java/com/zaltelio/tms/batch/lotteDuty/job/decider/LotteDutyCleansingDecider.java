/*
 * Chooses the next flow branch by reading the "list" entry from the job execution context: an
 * empty list yields END and any other list yields CONTINUE.
 */
package com.zaltelio.tms.batch.lotteDuty.job.decider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.job.flow.FlowExecutionStatus;
import org.springframework.batch.core.job.flow.JobExecutionDecider;

public class LotteDutyCleansingDecider implements JobExecutionDecider {
	private static final Logger log = LoggerFactory.getLogger(LotteDutyCleansingDecider.class);

	/**
	 * The job execution context is reached through the stepExecution argument, not jobExecution,
	 * so the list must already be stored under the key "list" before this decider runs.
	 */
	public FlowExecutionStatus decide(JobExecution jobExecution, StepExecution stepExecution) {
		List list = new ArrayList<>();


		log.info("CleansingDecider FlowExecutionStatus decide {}", stepExecution.getJobExecution().getExecutionContext().toString());

		// 타겟이 없다면 END
		list = (List<?>) stepExecution.getJobExecution().getExecutionContext().get("list");
		if(list.isEmpty()) {
			return new FlowExecutionStatus("END");
		}else {
			return new FlowExecutionStatus("CONTINUE");
		}



	}

}
