/*
 * Reads one row of MIN_ID and MAX_ID with a query that takes no bind parameters and publishes both
 * to the job's ExecutionContext under "min.id" and "max.id" for later steps. Both stay 0 when
 * MIN_ID is null. naCode is not used by the query, but it is still published as "na.code", and is
 * null if its setter was never called.
 */
package com.zaltelio.tms.batch.lotteDuty.job;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class SmsPrioritySendTasklet_886 implements Tasklet {

	private static final Logger log = LoggerFactory.getLogger(SmsPrioritySendTasklet_886.class);

	@Autowired
	protected JdbcTemplate jdbcTemplate;

	/**
	 * Must take no bind parameters and return exactly one row. queryForMap throws if the row count
	 * is different.
	 */
	protected String selectMinMaxId;
	protected String naCode;

	@Override
	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
		
		log.info("InitSMS Nation SendTasklet execute start");

		Map<String, Object> map = null;

		map = jdbcTemplate.queryForMap(selectMinMaxId);

		long minId = 0L, maxId = 0L;

		// Only MIN_ID is tested, so MIN_ID set with MAX_ID null throws NullPointerException. The
		// values are parsed from their text: "77" becomes 77L, while text with a fraction throws
		// NumberFormatException.
		if(map.get("MIN_ID") != null){
			minId = Long.parseLong(map.get("MIN_ID").toString());
			maxId = Long.parseLong(map.get("MAX_ID").toString());
		}

		log.info("InitSMS Nation SendTasklet min : {}, max : {}", minId,maxId);

		// Stored as primitive longs; later steps read 0 and 0 when no range was found.
		chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putLong("min.id", minId);	
		chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putLong("max.id", maxId);
		chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().put("na.code", naCode);

		return RepeatStatus.FINISHED;
	}

	public void setSelectMinMaxId(String selectMinMaxId) {
		this.selectMinMaxId = selectMinMaxId;
	}

	public void setNaCode(String naCode) {
		this.naCode = naCode;
	}
}
