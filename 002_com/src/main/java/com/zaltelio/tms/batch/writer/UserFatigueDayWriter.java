/*
 * Runs the injected day sent-count update for each chunk of UserFatigue items as one JDBC batch,
 * filling the named parameters from each item's bean properties. The SQL comes only from
 * setUpdateFatigueSentDay and must be set before writing starts. beforeStep stores the step
 * execution, and afterStep logs and passes the existing exit status through.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.UserFatigue;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

/**
 * 사용자 피로도 테이블의 일별 발송 건수를 갱신하는 writer
 */
public class UserFatigueDayWriter implements ItemWriter<UserFatigue>, StepExecutionListener {
    private static final Logger log = LoggerFactory.getLogger(UserFatigueDayWriter.class);
    ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<String, Boolean>();
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * Update statement executed per item; its named parameters resolve against UserFatigue
     * properties, so a name with no matching property makes the batch throw before it reaches the
     * database.
     */
    private String updateFatigueSentDay;
    private StepExecution stepExecution;

    int uptCnt = 0;
  
  

    @Override
    public void write(List<? extends UserFatigue> rawData) throws Exception {
    	// Each item becomes one parameter set, so a chunk of 50 items runs as 50 batched
    	// executions of the same statement.
    	SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(rawData.toArray());
        // Exceptions are logged and rethrown: the chunk rolls back and retry or skip can be
        // triggered.
        try{
        	namedParameterJdbcTemplate.batchUpdate(updateFatigueSentDay, params);
        }catch(Exception e) {
        	log.error("Exception", e);
        	throw e;
        }
    }

    public void beforeStep(StepExecution stepExecution) {
        this.stepExecution = stepExecution;
        log.info("Update Sent Cnt Day from User Fatigue Table Start");
    }

    public ExitStatus afterStep(StepExecution stepExecution) {
        log.info("Update Sent Cnt Day from User Fatigue Table Complete");
        // Passes the step's exit status through unchanged.
        return stepExecution.getExitStatus();
    }

    /**
     * @param updateFatigueSentDay the updateFatigueSentDay to set
     */
    public void setUpdateFatigueSentDay(String updateFatigueSentDay) {
        this.updateFatigueSentDay = updateFatigueSentDay;
    }    
    	
    	
    
    
}
