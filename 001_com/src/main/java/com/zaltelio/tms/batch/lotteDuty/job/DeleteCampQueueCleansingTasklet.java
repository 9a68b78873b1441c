/*
 * Runs a configured select, maps each row to a DeleteQueue holding four string ids, and stores the
 * whole list in the job's ExecutionContext under "list" and "asdf" so later steps of the same job
 * can read it. It then walks the list and writes each row's four ids to that context under fixed
 * keys, so after the loop those keys hold the last row's values. beforeStep must run before
 * execute, since execute uses the StepExecution it saves. afterStep reports STOPPED unless the
 * loop completed.
 */
package com.zaltelio.tms.batch.lotteDuty.job;

import com.zaltelio.tms.batch.lotteDuty.model.DeleteQueue;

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

/**
 * Class Name  : DeleteCampQueueCleansingTasklet
 * Description : 실제 DB에서 지워야할 대상을 미리 List에 삽입하는 작업을 수행함
 */
public class DeleteCampQueueCleansingTasklet implements Tasklet, StepExecutionListener{
	private static final Logger log = LoggerFactory.getLogger(DeleteCampQueueCleansingTasklet.class);
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	/**
	 * Set to true only at the end of the try block in execute, and read by afterStep to pick the
	 * exit status. Nothing in this class sets it back to false.
	 */
	private boolean isStepSucc = false;
	/**
	 * Saved by beforeStep; execute dereferences it directly, so a call to execute without a prior
	 * beforeStep throws NullPointerException.
	 */
	private StepExecution stepExecution;

	/**
	 * Injected through the setter; the query must return CAMP_ID, EXEC_NO, CELL_NODE_ID and
	 * CHNL_NODE_ID, which DeleteRowMapper reads by name.
	 */
	private String campQueueMasterSelect;

	@Override
	public void beforeStep(StepExecution stepExecution) {
		this.stepExecution = stepExecution;
	}

	@Override
	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
		List<DeleteQueue> list = new ArrayList<DeleteQueue>();
		// Outside the try block, so a query failure propagates and fails the step instead of
		// becoming STOPPED. No rows gives an empty list.
		list = jdbcTemplate.query(campQueueMasterSelect, new DeleteRowMapper());
		log.info("삽입된 리스트는 : " + list );
		chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().put("list" , list );
		// When the saved StepExecution is the one running this chunk, this writes the same list
		// into the same job context as the line above, under a second key.
		stepExecution.getJobExecution().getExecutionContext().put("asdf" , list );
		try {
			// Each pass overwrites the same keys: for rows A then B, CAMP_ID ends as B's camp id.
			// An empty list leaves the keys unwritten.
			for(DeleteQueue row : list) {

				stepExecution.getJobExecution().getExecutionContext().put("CAMP_ID" , row.getCamp_id() );
				stepExecution.getJobExecution().getExecutionContext().put("EXEC_NO" , row.getExec_no() );
				stepExecution.getJobExecution().getExecutionContext().put("CELL_NODE_ID" , row.getCell_node_id() );
				stepExecution.getJobExecution().getExecutionContext().put("CHNL_NODE_ID" , row.getChnl_node_id() );

				chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().put("CAMP_ID" , row.getCamp_id() );
				chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().put("EXEC_NO" , row.getExec_no() );
				chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().put("CELL_NODE_ID" , row.getCell_node_id() );
				chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().put("CHNL_NODE_ID" , row.getChnl_node_id() );
			}
			log.info("+++++++++++++++++++++++++++++++++++++CampQueue Delete List Task Finished!+++++++++++++++++++++++++++++++++++++");
			// An empty list also reaches here and counts as success.
			isStepSucc = true;
		} catch (Exception e) {
			// The exception is swallowed, execute still returns FINISHED, and afterStep then
			// reports STOPPED.
			log.error("lotteDuty insertTmsDefaultInfo error{}", e.getMessage());
		}

		return RepeatStatus.FINISHED;
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Overrides the framework's status only on failure; otherwise it is passed through
		// unchanged.
		if(!isStepSucc) {
			return ExitStatus.STOPPED;
		}
		return stepExecution.getExitStatus();
	}
	
	/**
	 * getString yields null for a SQL NULL column; a column missing from the select raises
	 * SQLException.
	 */
	public class DeleteRowMapper implements RowMapper<DeleteQueue> {
		@Override
		public DeleteQueue mapRow(ResultSet rs, int rownum) throws SQLException {
			DeleteQueue bean = new DeleteQueue();
			bean.setCamp_id(rs.getString("CAMP_ID"));
			bean.setExec_no(rs.getString("EXEC_NO"));
			bean.setCell_node_id(rs.getString("CELL_NODE_ID"));
			bean.setChnl_node_id(rs.getString("CHNL_NODE_ID"));
			return bean;
		}
	}
	
	public void setCampQueueMasterSelect(String campQueueMasterSelect) {
		this.campQueueMasterSelect = campQueueMasterSelect;
	}
}
