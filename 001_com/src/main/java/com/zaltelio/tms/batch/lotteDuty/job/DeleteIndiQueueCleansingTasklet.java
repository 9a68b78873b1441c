/*
 * Runs a configured select, keeps only each row's CAMP_ID as a DeleteIndiQueue, and stores the
 * list in the job's ExecutionContext under "list" for later steps of the job. It then writes each
 * camp id to the job context under "CAMP_ID", once through the chunk context and once through the
 * StepExecution saved in beforeStep, so the key ends with the last row's id. beforeStep must run
 * before execute. afterStep reports STOPPED unless the loop completed.
 */
package com.zaltelio.tms.batch.lotteDuty.job;

import com.zaltelio.tms.batch.lotteDuty.model.DeleteIndiQueue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class DeleteIndiQueueCleansingTasklet implements Tasklet, StepExecutionListener{
	private static final Logger log = LoggerFactory.getLogger(DeleteIndiQueueCleansingTasklet.class);
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Set to true only after the loop ends without an exception; afterStep reads it. Nothing here
	 * sets it back to false.
	 */
	private boolean isStepSucc = false;
	/**
	 * Saved by beforeStep and dereferenced in the loop; without a prior beforeStep the loop throws
	 * NullPointerException. That exception is caught below, so the step ends STOPPED.
	 */
	private StepExecution stepExecution;

	/**
	 * Injected SQL; it must return a CAMP_ID column.
	 */
	private String indiQueueMasterSelect;

	@Override
	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
		
		List<DeleteIndiQueue> list = new ArrayList<DeleteIndiQueue>();
		// Outside the try block, so a query failure fails the step outright rather than becoming
		// STOPPED.
		list = jdbcTemplate.query(indiQueueMasterSelect, new DeleteRowMapper());
		log.info("삽입된 리스트는 : " + list );
		chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().put("list" , list );
		try {
			// Rows 5 then 7 leave CAMP_ID as 7. An empty list writes nothing, yet still counts as
			// success.
			for(DeleteIndiQueue row : list) {
				chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().put("CAMP_ID" , row.getCamp_id() );
				stepExecution.getJobExecution().getExecutionContext().put("CAMP_ID" , row.getCamp_id() );
			}
			log.info("+++++++++++++++++++++++++++++++++++++CampQueue Delete List Task Finished!+++++++++++++++++++++++++++++++++++++");
			isStepSucc = true;
		} catch (Exception e) {
			// The exception is swallowed and FINISHED is still returned, so only afterStep's
			// STOPPED shows the failure.
			log.error("lotteDuty insertTmsDefaultInfo error{}", e.getMessage());
		}

		return RepeatStatus.FINISHED;
	}

	@Override
	public void beforeStep(StepExecution stepExecution) {
		this.stepExecution = stepExecution;
	}
	
	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Replaces the exit status only when the loop did not finish; otherwise the framework's
		// status is kept.
		if(!isStepSucc) {
			return ExitStatus.STOPPED;
		}
		return stepExecution.getExitStatus();
	}
	
	/**
	 * Reads only CAMP_ID; a SQL NULL becomes a null camp id.
	 */
	public class DeleteRowMapper implements RowMapper<DeleteIndiQueue> {
		@Override
		public DeleteIndiQueue mapRow(ResultSet rs, int rownum) throws SQLException {
			DeleteIndiQueue bean = new DeleteIndiQueue();
			bean.setCamp_id(rs.getString("CAMP_ID"));
			return bean;
		}
	}
	
	public void setIndiQueueMasterSelect(String indiQueueMasterSelect) {
		this.indiQueueMasterSelect = indiQueueMasterSelect;
	}
}
