/*
 * Test item writer that gives each KakaoResult a random report code, and possibly a resend report
 * code, inserts the chunk into a log table, then runs a delete with the same items.
 * insertKakaoResult supplies the insert SQL, with @{KAKAO_LOG_TABLE} replaced by
 * IMC_AT_BIZ_MSG_LOG. deleteKakaoListSql supplies the delete. The Random is created in beforeStep,
 * so the writer must be registered as a step listener before write is called.
 */
package com.zaltelio.tms.batch.test.writer;

import com.zaltelio.tms.batch.test.domain.KakaoResult;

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

public class KakaoResultWriter implements ItemWriter<KakaoResult>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(KakaoResultWriter.class);
	/**
	 * Null until beforeStep; getRandomResult dereferences it.
	 */
	public Random random;
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * kakao log insert 
	 */
	private String insertKakaoResult;
	
	/**
	 * kakao result  삭제 
	 */
	private String deleteKakaoListSql;
	
	
	@Override
	public void write(List<? extends KakaoResult> kakaoResult) throws Exception {

		List<KakaoResult> result = new ArrayList<KakaoResult>();
		String kakaoLogTable = "";
		for(KakaoResult data : kakaoResult) {
			//kakao 일경우 테이블명 변경
			kakaoLogTable = "IMC_AT_BIZ_MSG_LOG";
			// "NO" gives 0000 or 2004 at about even odds. Any other value, including null, gives
			// 0000 about half the time. Otherwise it sets 3006 plus a resend code: 0000 or 2004,
			// each about a quarter of the time.
			if("NO".equals(data.getResend_mt_type())){
				if(getRandomResult()) {
					data.setReport_code("0000");	
				}else {
					data.setReport_code("2004");
				}	
			}else {
				if(getRandomResult()) {
					data.setReport_code("0000");	
				}else {
					data.setReport_code("3006");
					if(getRandomResult()) {
						data.setResend_report_code("0000");	
					}else {
						data.setResend_report_code("2004");
					}
				}	
			}
			result.add(data);
		}
		
		// Each item becomes a bean property source, so the SQL's named parameters must match
		// KakaoResult properties.
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(result.toArray());
		
		long startTime = System.currentTimeMillis();
		try {
			// Writing the result back to the field means the placeholder is gone after the first
			// chunk, and later calls reuse the already substituted SQL.
			insertKakaoResult = insertKakaoResult.replace("@{KAKAO_LOG_TABLE}", kakaoLogTable);
			namedParameterJdbcTemplate.batchUpdate(insertKakaoResult, params);
		} catch (DuplicateKeyException e) {
			log.error("insertKakaoResult batch insert Fail  =>  insert error {}", e);

			// After a duplicate key in the batch, every row is inserted on its own. Rows that
			// still hit a duplicate are logged and skipped, so the remaining rows are written.
			for(SqlParameterSource param : params) {
				try {
					namedParameterJdbcTemplate.update(insertKakaoResult, param);
				} catch (DuplicateKeyException e2) {
					log.error("insertKakaoResult batch insert Fail  =>  insert error {}", e2);
				}
			}
		}
		// Restarting the timer here limits the logged elapsed time to the delete phase.
		startTime = System.currentTimeMillis();
		
		try {
			namedParameterJdbcTemplate.batchUpdate(deleteKakaoListSql, params);
		} catch (DuplicateKeyException e) {
			log.error("deleteKakaoListSql batch insert Fail  =>  insert error {}", e);

			// Same per-row fallback for the delete, using the same parameter sources.
			for(SqlParameterSource param : params) {
				try {
					namedParameterJdbcTemplate.update(deleteKakaoListSql, param);
				} catch (DuplicateKeyException e2) {
					log.error("deleteKakaoListSql batch insert Fail  =>  insert error {}", e2);
				}
			}
		}
		
		log.info("KakaoResultWriter insert success - elapseTime : {}", (System.currentTimeMillis() - startTime));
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
     * True when nextInt(2) returns 0, which is about half the calls.
     */
    public boolean getRandomResult() {
    	
    	int r = random.nextInt(2);
    	if(r == 0) 
    		return true;
		else
			return false;
    }

	public void setInsertKakaoResult(String insertKakaoResult) {
		this.insertKakaoResult = insertKakaoResult;
	}

	public void setDeleteKakaoListSql(String deleteKakaoListSql) {
		this.deleteKakaoListSql = deleteKakaoListSql;
	}
	
}
