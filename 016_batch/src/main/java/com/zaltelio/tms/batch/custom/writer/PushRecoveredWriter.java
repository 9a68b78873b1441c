/*
 * Updates in-app recovery flags for recovered push rows, and brackets the step with two schedule
 * updates keyed by the recovered post ID. beforeStep reads that ID from the job execution context,
 * under the same key the recovery tasklet writes, and runs the in-progress update. write
 * batch-updates each chunk. afterStep runs the final update only when the step completed.
 */
package com.zaltelio.tms.batch.custom.writer;

import com.zaltelio.tms.batch.custom.domain.PushRecoveredList;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

/**
 * push recovered data update
 */
public class PushRecoveredWriter implements ItemWriter<PushRecoveredList>, StepExecutionListener {
	
	private final static Logger log = LoggerFactory.getLogger(PushRecoveredWriter.class);
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	private String selectPushQue;
	
	private String updateInappRecoveryFlag;
	
	private String updateSchdRecoveryFlagIng;
	
	private String updateSchdRecoveryFlag;
	
	protected String postId;

	
	@Override
	public void write(List<? extends PushRecoveredList> rawData) throws Exception {
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(rawData.toArray());
		// Each item's bean properties bind the named parameters; the per-row update counts are not
		// checked.
		namedParameterJdbcTemplate.batchUpdate(updateInappRecoveryFlag, params);
	}

	@Override
	public void beforeStep(StepExecution stepExecution) {
		this.postId = stepExecution.getJobExecution().getExecutionContext().getString("recovered.post.id");
		// The post ID binds to the single positional parameter. The log line runs only when a row
		// changed, so a missing schedule row passes without notice.
		int cnt = jdbcTemplate.update(updateSchdRecoveryFlagIng, this.postId);
		if(cnt>0) {
			log.info("Update TMS_CAMP_SCHD_INFO RECOVER_FLAG = 'I'... POST_ID : {}", this.postId);
		}
	}
	
	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Runs when the step ends; the schedule row is marked recovered only if the step completed.
		if(stepExecution.getStatus() != BatchStatus.COMPLETED) {
			// Returning null leaves the step's exit status unchanged; a step that did not complete
			// leaves its schedule row at the in-progress flag set in beforeStep.
			return null;
		}
		// The same single positional binding as the in-progress update, now setting the finished
		// flag.
		int cnt = jdbcTemplate.update(updateSchdRecoveryFlag, this.postId);
		if(cnt>0) {
			log.info("Update TMS_CAMP_SCHD_INFO RECOVER_FLAG = 'S'... POST_ID : {}", this.postId);
		}
		return null;
	}

	public void setSelectPushQue(String selectPushQue) {
		this.selectPushQue = selectPushQue;
	}

	public void setUpdateInappRecoveryFlag(String updateInappRecoveryFlag) {
		this.updateInappRecoveryFlag = updateInappRecoveryFlag;
	}

	public void setUpdateSchdRecoveryFlagIng(String updateSchdRecoveryFlagIng) {
		this.updateSchdRecoveryFlagIng = updateSchdRecoveryFlagIng;
	}

	public void setUpdateSchdRecoveryFlag(String updateSchdRecoveryFlag) {
		this.updateSchdRecoveryFlag = updateSchdRecoveryFlag;
	}

}
