/*
 * Runs one injected SQL update per written UserFatigue item, binding site id, channel type and
 * member id, and adds the affected-row counts to uptCnt. As a step listener it only logs at step
 * start and end and returns the step's exit status unchanged. The SQL must be set through
 * setUpdateFatigueSentMonth before any chunk is written.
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
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * <pre>
 * - 설명 : 월 발송 건수 업데이트
 * </pre>
 */
public class UserFatigueMonthWriter implements ItemWriter<UserFatigue>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(UserFatigueMonthWriter.class);
		
	@Autowired
	protected JdbcTemplate jdbcTemplate;
    
    private String updateFatigueSentMonth;
    
    private StepExecution stepExecution;
    
    /**
     * Total rows updated by this instance; nothing resets it, so it grows across chunks, e.g. two
     * chunks updating 3 rows each leave it at 6.
     */
    int uptCnt = 0;
    	
	@Override
	public void write(List<? extends UserFatigue> rawData) throws Exception {
				
	    //업데이트 시작
		if(rawData.size()>0) {
		    // Any failure is logged and rethrown, so the chunk rolls back and the step fails;
		    // rows updated before the failing item stay counted in uptCnt.
		    try {
		    		    	
		    	for(UserFatigue data : rawData) {
		    		uptCnt += this.jdbcTemplate.update(this.updateFatigueSentMonth,
		    		new Object[]{data.getSiteId(),data.getChannelType(),data.getMemberId()});
		    	}		    
		    		        
		    } catch(Exception e) {
		        log.error("UPDATE USER FATIGUE DAY COUNT FAIL",e);
		        throw e;
		    }
		}
	}
	
    @Override
    public void beforeStep(StepExecution stepExecution) {
        this.stepExecution = stepExecution;
        log.info("update User Fatigue Table Start");
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        log.info("update User Fatigue Table Complete");
        // Returning the incoming status leaves the step outcome as it was.
        return stepExecution.getExitStatus();
    }
	
	public void setUpdateFatigueSentMonth(String updateFatigueSentMonth) {
		this.updateFatigueSentMonth = updateFatigueSentMonth;
	}	
    
}
