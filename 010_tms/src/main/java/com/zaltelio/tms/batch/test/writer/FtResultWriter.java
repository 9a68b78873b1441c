/*
 * Test item writer that gives each FtResult a random report code, inserts the chunk into a log
 * table, then runs a delete with the same items. The insert SQL comes from insertFtResult, whose
 * @{KAKAO_LOG_TABLE} placeholder is replaced with IMC_FT_BIZ_MSG_LOG. The delete SQL comes from
 * deleteFtListSql. As a step listener, the writer creates its Random in beforeStep, which must run
 * before write.
 */
package com.zaltelio.tms.batch.test.writer;

import com.zaltelio.tms.batch.test.domain.FtResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class FtResultWriter implements ItemWriter<FtResult>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(FtResultWriter.class);
    /**
     * Null until beforeStep runs. If the writer is not registered as a step listener,
     * getRandomResult throws NullPointerException.
     */
    public Random random;
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * kakao log insert 
	 */
	private String insertFtResult;
	
	/**
	 * kakao result  삭제 
	 */
	private String deleteFtListSql;
	
	
	/**
	 * Each item gets report code 0000 when getRandomResult is true and 2004 otherwise.
	 */
	@Override
	public void write(List<? extends FtResult> ret) throws Exception {

		List<FtResult> result = new ArrayList<FtResult>();
		String logTable = "";
		for(FtResult data : ret) {
			//kakao 일경우 테이블명 변경
			logTable = "IMC_FT_BIZ_MSG_LOG";
			if(getRandomResult()) {
				data.setReport_code("0000");	
			}else {
				data.setReport_code("2004");
			}
			result.add(data);
		}
		// createBatch wraps each item as a bean property source, so named parameters in both SQL
		// strings resolve to FtResult getters.
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(result.toArray());
		
		long startTime = System.currentTimeMillis();
		try {
			// The replaced text is stored back in the field. After the first chunk the SQL already
			// holds the table name, and later replacements change nothing.
			insertFtResult = insertFtResult.replace("@{KAKAO_LOG_TABLE}", logTable);
			namedParameterJdbcTemplate.batchUpdate(insertFtResult, params);
		} catch (DuplicateKeyException e) {
			log.error("insertKakaoResult batch insert Fail  =>  insert error {}", e);

			// After a duplicate key, the chunk is retried one row at a time so the other rows can
			// still be inserted. Each row that fails again with a duplicate key is logged and
			// skipped.
			for(SqlParameterSource param : params) {
				try {
					namedParameterJdbcTemplate.update(insertFtResult, param);
				} catch (DuplicateKeyException e2) {
					log.error("insertFtResult batch insert Fail  =>  insert error {}", e2);
				}
			}
		}
		// The timer restarts here, so the elapsed time logged at the end covers only the delete.
		startTime = System.currentTimeMillis();
		
		try {
			namedParameterJdbcTemplate.batchUpdate(deleteFtListSql, params);
		} catch (DuplicateKeyException e) {
			log.error("deleteFtListSql batch insert Fail  =>  insert error {}", e);

			for(SqlParameterSource param : params) {
				try {
					namedParameterJdbcTemplate.update(deleteFtListSql, param);
				} catch (DuplicateKeyException e2) {
					log.error("deleteKakaoListSql batch insert Fail  =>  insert error {}", e2);
				}
			}
		}
		
		log.info("FtResultWriter insert success - elapseTime : {}", (System.currentTimeMillis() - startTime));
	}
	
	@Override
    public void beforeStep(StepExecution stepExecution) {
		random = new Random();
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {

        return stepExecution.getExitStatus();
    }
    
    /**
     * nextInt(2) returns 0 or 1, so this is true for about half the calls.
     */
    public boolean getRandomResult() {
    	
    	int r = random.nextInt(2);
    	if(r == 0) 
    		return true;
		else
			return false;
    }

	public void setInsertFtResult(String insertFtResult) {
		this.insertFtResult = insertFtResult;
	}

	public void setDeleteFtListSql(String deleteFtListSql) {
		this.deleteFtListSql = deleteFtListSql;
	}
	
}
