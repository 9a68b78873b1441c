/*
 * Looks up the post ID to recover and its queued push count with two configured SQL queries, then
 * stores both in the job execution context for later steps. The second query is bound with the ID
 * the first one returned, so the two must run in this order. The tasklet does its work in a single
 * pass.
 */
package com.zaltelio.tms.batch.custom.tasklet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 복구가 필요한 POST_ID 와 PUSH_QUE 건수를 조회해 job execution context 에 저장한다.
 */
public class PushRecoveryTasklet implements Tasklet {
	
	private final static Logger log = LoggerFactory.getLogger(PushRecoveryTasklet.class);
	
	@Autowired
	protected JdbcTemplate jdbcTemplate;

	protected String selectRecoveryPostId;
	
	protected String selectPushQue;
	
	@Override
	public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {
		// queryForObject needs exactly one row back; zero rows or several rows throw, and that
		// fails the step.
		String postId = jdbcTemplate.queryForObject(selectRecoveryPostId, String.class);
		long queCnt = jdbcTemplate.queryForObject(selectPushQue, Integer.class, postId);
		log.debug("Recovered POST_ID : {}, PUSH_QUE COUNT : {}", postId, queCnt);
		// These keys go in the job-level context, not the step-level one, so steps after this one
		// can read them.
		chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putString("recovered.post.id", postId);
		chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putLong("push.que.cnt", queCnt);
		
		return RepeatStatus.FINISHED;
	}

	public void setSelectRecoveryPostId(String selectRecoveryPostId) {
		this.selectRecoveryPostId = selectRecoveryPostId;
	}

	public void setSelectPushQue(String selectPushQue) {
		this.selectPushQue = selectPushQue;
	}
}
