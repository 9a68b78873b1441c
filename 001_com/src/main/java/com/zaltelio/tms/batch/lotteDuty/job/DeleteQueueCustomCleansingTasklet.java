/*
 * Selects campaigns with queueMasterSelect, then runs three configured delete statements in fixed
 * order (custom, master, result), each bound with one CAMP_ID per selected row. Each stage first
 * sends every id as one JDBC batch. If the batch throws, it logs and retries id by id, logging and
 * skipping any id whose delete fails, so one bad id does not block the others. Delete failures
 * never leave execute; only a failure of the select does. The tasklet returns FINISHED after a
 * single pass.
 */
package com.zaltelio.tms.batch.lotteDuty.job;

import com.zaltelio.tms.batch.lotteDuty.model.DeleteQueue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Class Name  : DeleteQueueCustomCleansingTasklet
 * Description : 조회된 캠페인의 queue custom/master/result 데이터를 삭제함
 */
public class DeleteQueueCustomCleansingTasklet implements Tasklet{
	private static final Logger log = LoggerFactory.getLogger(DeleteQueueCustomCleansingTasklet.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * The select must return CAMP_ID; each delete statement must take exactly one bind parameter,
	 * which receives that camp id.
	 */
	private String queueMasterSelect;
	private String queueCustomDelete;
	private String queueMasterDelete;
	private String queueResultDelete;

	@Override
	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {		

		List<DeleteQueue> list = new ArrayList<DeleteQueue>();  
		// Not wrapped in try, so a select failure fails the step before any delete runs.
		list = jdbcTemplate.query(queueMasterSelect, new DeleteRowMapper());

		// One single-element Object[] per selected row, carrying its CAMP_ID. The same list is
		// reused by all three delete stages.
		final List<Object[]> jobExecutionIdParams = new ArrayList<>();
		for (DeleteQueue row : list) {
			jobExecutionIdParams.add(new Object[]{row.getCamp_id()});
		}

		log.info("deleteQueueCustom start [size:{}]",list.size());
		try {
			// With three ids, this sends one batch of three executions of queueCustomDelete.
			jdbcTemplate.batchUpdate(queueCustomDelete, jobExecutionIdParams);
		} catch (Exception e) {
			log.error("deleteQueueCustom error", e);
			// The per-id retry runs after the failed batch. Ids the batch had already handled are
			// deleted again.
			for (Object[] param : jobExecutionIdParams) {
				try {
					jdbcTemplate.update(queueCustomDelete, param);
				} catch (Exception e2) {
					log.error("deleteQueueCustom error skip param[jobExcutionId:{}]", param[0]);
				}
			}
		}
		log.info("deleteQueueMaster start [size:{}]",list.size());
		// Runs whether or not every custom delete succeeded; the stages share no failure state.
		try {
			jdbcTemplate.batchUpdate(queueMasterDelete, jobExecutionIdParams);
		} catch (Exception e) {
			log.error("deleteQueueMaster error", e);
			for (Object[] param : jobExecutionIdParams) {
				try {
					jdbcTemplate.update(queueMasterDelete, param);
				} catch (Exception e2) {
					log.error("deleteQueueMaster error skip param[jobExcutionId:{}]", param[0]);
				}
			}
		}

		log.info("deleteQueueResult start [size:{}]",list.size());
		// The last stage; a failure here is also only logged, and execute still returns FINISHED.
		try {
			jdbcTemplate.batchUpdate(queueResultDelete, jobExecutionIdParams);
		} catch (Exception e) {
			log.error("deleteQueueResult error", e);
			for (Object[] param : jobExecutionIdParams) {
				try {
					jdbcTemplate.update(queueResultDelete, param);
				} catch (Exception e2) {
					log.error("deleteQueueResult error skip param[jobExcutionId:{}]", param[0]);
				}
			}
		}	
		log.info("+++++++++++++++++++++++++++++++++++++Delete QueueCustom Task Finished!+++++++++++++++++++++++++++++++++++++");

		return RepeatStatus.FINISHED;
	}

	/**
	 * Reads only CAMP_ID. A SQL NULL becomes a null bind parameter for every delete stage.
	 */
	public class DeleteRowMapper implements RowMapper<DeleteQueue> {
		@Override
		public DeleteQueue mapRow(ResultSet rs, int rownum) throws SQLException {
			DeleteQueue bean = new DeleteQueue();
			bean.setCamp_id(rs.getString("CAMP_ID"));
			return bean;
		}
	}

	public void setQueueMasterSelect(String queueMasterSelect) {
		this.queueMasterSelect = queueMasterSelect;
	}

	public void setQueueCustomDelete(String queueCustomDelete) {
		this.queueCustomDelete = queueCustomDelete;
	}

	public void setQueueMasterDelete(String queueMasterDelete) {
		this.queueMasterDelete = queueMasterDelete;
	}

	public void setQueueResultDelete(String queueResultDelete) {
		this.queueResultDelete = queueResultDelete;
	}

}
