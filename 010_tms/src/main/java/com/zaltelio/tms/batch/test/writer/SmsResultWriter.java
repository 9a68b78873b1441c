/*
 * Test item writer that gives each SmsResult a random report code of 0000 or 9999, inserts the
 * chunk into a log table, then runs a delete with the same items. The insert SQL is
 * insertSmsResult, with its @{KAKAO_LOG_TABLE} placeholder replaced by IMC_MT_MSG_LOG. The delete
 * SQL is deleteSmsListSql. Because beforeStep creates the Random, the writer must also be
 * registered as a step listener.
 */
package com.zaltelio.tms.batch.test.writer;

import com.zaltelio.tms.batch.test.domain.SmsResult;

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

public class SmsResultWriter implements ItemWriter<SmsResult>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(SmsResultWriter.class);
	/**
	 * Stays null until beforeStep runs, so getRandomResult cannot be used before that.
	 */
	public Random random;
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * sms log insert 
	 */
	private String insertSmsResult;
	
	/**
	 * sms result  삭제 
	 */
	private String deleteSmsListSql;
	
	
	@Override
	public void write(List<? extends SmsResult> smsResult) throws Exception {

		List<SmsResult> result = new ArrayList<SmsResult>();
		String smsLogTable = "";
		for(SmsResult data : smsResult) {
			//sms 로그 테이블명 지정
			smsLogTable = "IMC_MT_MSG_LOG";
			// The random code is stored on the item before the batch is built, so the insert sees
			// it through the bean's report_code property.
			data.setReport_code(getRandomResult());
			result.add(data);
		}
		
		// createBatch builds one bean property source per item, matching named parameters to
		// SmsResult properties.
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(result.toArray());
		
		long startTime = System.currentTimeMillis();
		try {
			// The insert SQL must use the @{KAKAO_LOG_TABLE} placeholder, because that is the
			// token replaced here. The result is stored back, so later chunks reuse the
			// substituted SQL.
			insertSmsResult = insertSmsResult.replace("@{KAKAO_LOG_TABLE}", smsLogTable);
			namedParameterJdbcTemplate.batchUpdate(insertSmsResult, params);
		} catch (DuplicateKeyException e) {
			log.error("insertSmsResult batch insert Fail  =>  insert error {}", e);

			// If the batch hits a duplicate key, each row is inserted separately, and rows that
			// fail again are logged and skipped.
			for(SqlParameterSource param : params) {
				try {
					namedParameterJdbcTemplate.update(insertSmsResult, param);
				} catch (DuplicateKeyException e2) {
					log.error("insertSmsResult batch insert Fail  =>  insert error {}", e2);
				}
			}
		}
		// The timer restarts before the delete, so the final log line reports only the delete's
		// duration.
		startTime = System.currentTimeMillis();
		
		try {
			namedParameterJdbcTemplate.batchUpdate(deleteSmsListSql, params);
		} catch (DuplicateKeyException e) {
			log.error("deleteSmsListSql batch insert Fail  =>  insert error {}", e);

			for(SqlParameterSource param : params) {
				try {
					namedParameterJdbcTemplate.update(deleteSmsListSql, param);
				} catch (DuplicateKeyException e2) {
					log.error("deleteSmsListSql batch insert Fail  =>  insert error {}", e2);
				}
			}
		}
		
		log.info("SmsResultWriter insert success - elapseTime : {}", (System.currentTimeMillis() - startTime));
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
     * nextInt(2) returns 0 or 1, mapped to 0000 and 9999 respectively, each about half the time.
     */
    public String getRandomResult() {
    	
    	int r = random.nextInt(2);
    	if(r == 0) 
    		return "0000";
		else
			return "9999";
    }

	public void setInsertSmsResult(String insertSmsResult) {
		this.insertSmsResult = insertSmsResult;
	}

	public void setDeleteSmsListSql(String deleteSmsListSql) {
		this.deleteSmsListSql = deleteSmsListSql;
	}
	
}
