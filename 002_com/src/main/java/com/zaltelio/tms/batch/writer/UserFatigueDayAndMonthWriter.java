/*
 * Writes each chunk of UserFatigue items to the database as one JDBC batch of the injected
 * day-and-month update statement, binding each item's bean properties to the statement's named
 * parameters. The statement text arrives only through its setter, so it must be set before the
 * step starts writing. The listener callbacks just keep the step execution and log the start and
 * end of the update.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.UserFatigue;

import java.util.List;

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

public class UserFatigueDayAndMonthWriter implements ItemWriter<UserFatigue>, StepExecutionListener {
    private static final Logger log = LoggerFactory.getLogger(UserFatigueDayAndMonthWriter.class);
    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    /**
     * Named-parameter SQL run once per item; its parameter names must match UserFatigue property
     * names.
     */
    private String updateFatigueSentDayAndMonth;
    private StepExecution stepExecution;

    int uptCnt = 0;
  
  

    @Override
    public void write(List<? extends UserFatigue> rawData) throws Exception {
    	// createBatch wraps each item as a bean-property source, so a chunk of 3 items gives 3
    	// parameter sets executed together in one batch.
    	SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(rawData.toArray());
        // A failed batch is logged and rethrown, so the chunk rolls back and the step fails.
        try{
        	namedParameterJdbcTemplate.batchUpdate(updateFatigueSentDayAndMonth, params);
        }catch(Exception e) {
        	log.error("Exception", e);
        	throw e;
        }
    }

    public void beforeStep(StepExecution stepExecution) {
        this.stepExecution = stepExecution;
        log.info("Update Sent Cnt Day And Month from User Fatigue Table Start");
    }

    public ExitStatus afterStep(StepExecution stepExecution) {
        log.info("Update Sent Cnt Day And Month from User Fatigue Table Complete");
        // Returns the step's own exit status, leaving the outcome unchanged.
        return stepExecution.getExitStatus();
    }

    /**
     * @param updateFatigueSentDayAndMonth the updateFatigueSentDayAndMonth to set
     */
    public void setUpdateFatigueSentDayAndMonth(String updateFatigueSentDayAndMonth) {
        this.updateFatigueSentDayAndMonth = updateFatigueSentDayAndMonth;
    }    
    	
    	
    
    
}
