/*
 * Tasklet that runs one configured SQL query for the lowest and highest ids, and stores them in
 * the job execution context as min.id and max.id. Later steps of the same job can read them there.
 */
package com.zaltelio.tms.batch.test.tasklet;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class InitFtResultTasklet implements Tasklet {

    private static final Logger log = LoggerFactory.getLogger(InitFtResultTasklet.class);
    
    // min_id max_id를 찾아야 할 때 사용
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    /**
     * Set through setSelectMinMaxId. The query must return exactly one row with columns labeled
     * MIN_ID and MAX_ID, because queryForMap throws on any other row count.
     */
    private String selectMinMaxId;
    @Override
    public RepeatStatus execute(StepContribution stepContribution, ChunkContext chunkContext) throws Exception {

        Map<String, Object> map = null;

        map = jdbcTemplate.queryForMap(selectMinMaxId);
        long min = 0; 
    	long max = 0;
        // Only MIN_ID is checked. A null there, which an aggregate over no rows returns, leaves
        // both bounds at 0.
        if(map.get("MIN_ID")!= null) {
        	min =Long.parseLong(map.get("MIN_ID").toString());
            max =Long.parseLong(map.get("MAX_ID").toString());    	
        }

        if (log.isDebugEnabled()) {
            log.debug("min :{}, max:{}", min, max);
        }

        // The values are stored in the job's context rather than the step's, so they are still
        // available after this step ends.
        chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putLong("min.id", min);
        chunkContext.getStepContext().getStepExecution().getJobExecution().getExecutionContext().putLong("max.id", max);

        // FINISHED makes the step call execute only once.
        return RepeatStatus.FINISHED;
    }

    public void setSelectMinMaxId(String selectMinMaxId) {
        this.selectMinMaxId = selectMinMaxId;
    }
}
