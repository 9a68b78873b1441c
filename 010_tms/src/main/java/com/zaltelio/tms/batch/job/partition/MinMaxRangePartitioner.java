/*
 * Divides an id range into contiguous inclusive ranges for a partitioned step. The bounds come
 * from setMinId and setMaxId. When either is missing and both sql and scheduleId are set, one
 * query bound with scheduleId supplies the missing side from its MIN_ID and MAX_ID columns.
 * partition() then cuts [minId, maxId] into ranges at least 100 wide and stores each as
 * partition.min.value and partition.max.value in its own ExecutionContext.
 */
package com.zaltelio.tms.batch.job.partition;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.partition.support.Partitioner;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * MinMax multi grid thread partitioner
 *
 */
public class MinMaxRangePartitioner implements Partitioner {

    private static Logger logger = LoggerFactory.getLogger(MinMaxRangePartitioner.class);
    
    private static final int PARTITOINS_PER_NODE = 5;
    private static final int MIN_COUNT_PER_NODE = 100;

    private Long minId;
    private Long maxId;
    private Long scheduleId;
    private String sql;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public Map<String, ExecutionContext> partition(int gridSize) {
        
        if(this.maxId == null || this.minId == null) {
            logger.info("maxId:{}, minId:{}", this.maxId, this.minId);
            if(this.sql != null && this.scheduleId != null) {
                Map<String, Object> map = jdbcTemplate.queryForMap(this.sql, new Object[] {this.scheduleId});
                // Only the missing bound is filled, and each value is read through toString, so
                // any column type whose text parses as a long works.
                if(minId == null) minId = Long.parseLong(map.get("MIN_ID").toString());
                if(maxId == null) maxId = Long.parseLong(map.get("MAX_ID").toString());
                logger.info("jdbc select [maxId:{}, minId:{}]", this.maxId, this.minId);
            }
        }
        
        long targetSize = this.maxId - this.minId;
        // Width is the span divided by gridSize × 5, plus one, and is then raised to at least 100.
        long targetSizePerNode = (targetSize / (gridSize * PARTITOINS_PER_NODE) + 1);
        if(targetSizePerNode <= 100) targetSizePerNode = 100;

        logger.info("gridSize :{}, targetSize:{}, targetSizePerNode:{}", gridSize, targetSize, targetSizePerNode);

        Map<String, ExecutionContext> result = new HashMap<String, ExecutionContext>();

        int number = 0;
        long start = this.minId;
        long end = start + targetSizePerNode - 1;

        // In the main example, 1 to 500 with gridSize 5, the width of 20 is raised to 100, giving
        // five ranges from [1,100] through [401,500].
        while (start <= this.maxId) {
            ExecutionContext value = new ExecutionContext();
            result.put("partition" + number, value);

            // Clips the last range at maxId.
            if (end >= this.maxId) {
                end = this.maxId;
            }
            // These key names differ from those of JdbcColumnRangePartitioner, so the step's
            // reader must use these.
            value.putLong("partition.min.value", start);
            value.putLong("partition.max.value", end);
            start += targetSizePerNode;
            end += targetSizePerNode;
            number++;
        }
        
        logger.info("execution partition:{}", result.toString());

        return result;
    }

    public void setMaxId(Long maxId){
        this.maxId = maxId;
    }

    public void setMinId(Long minId){
        this.minId = minId;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setScheduleId(Long scheduleId) {
        this.scheduleId = scheduleId;
    }

    public static void main(String[] args) {
        MinMaxRangePartitioner partitioner = new MinMaxRangePartitioner();
        partitioner.setMinId(1L);
        partitioner.setMaxId(500L);
        partitioner.partition(5);
    }


}
