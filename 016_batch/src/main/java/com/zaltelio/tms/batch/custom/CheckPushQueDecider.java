/*
 * Routes a Spring Batch flow on whether pushes are still queued. It reads a queue count and a post
 * id, which an earlier step must have stored in the job's execution context, and returns EXIST or
 * NOT_EXIST as the flow status for the job's transitions to match.
 */
package com.zaltelio.tms.batch.custom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.job.flow.FlowExecutionStatus;
import org.springframework.batch.core.job.flow.JobExecutionDecider;

public class CheckPushQueDecider implements JobExecutionDecider {

	private static final Logger log = LoggerFactory.getLogger( CheckPushQueDecider.class );

	@Override
	public FlowExecutionStatus decide(JobExecution jobExecution, StepExecution stepExecution) {

		long pushQueCnt = stepExecution.getJobExecution().getExecutionContext().getLong("push.que.cnt");
        String postId = stepExecution.getJobExecution().getExecutionContext().getString("recovered.post.id");
		String status;
        // Any count of zero or less gives NOT_EXIST, the branch where recovery starts; for
        // example, a count of 3 gives EXIST and is only logged at debug level.
        if (pushQueCnt > 0) {
            status = "EXIST";
            log.debug("Push Recovery Can't Start...  POST_ID : {}", postId);
        } else {
            status = "NOT_EXIST";
            log.info("Push Recovery Start...  POST_ID : {}",  postId);
        }
        return new FlowExecutionStatus(status);
    }

}
