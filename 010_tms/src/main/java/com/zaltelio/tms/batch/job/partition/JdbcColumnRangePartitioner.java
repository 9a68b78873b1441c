/*
 * Splits the value range of one column into contiguous inclusive ranges for a partitioned step.
 * partition() builds MIN and MAX queries from the column, the from clause and the optional where
 * clause set through the setters, then runs them. It slices [min, max] into roughly gridSize × 5
 * ranges and stores each as minValue and maxValue in its own ExecutionContext, named partition0,
 * partition1 and so on. The setters must be called before partition().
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
import org.springframework.util.StringUtils;

/**
 * 컬럼의 min/max 값 범위로 파티션을 나누는 partitioner
 *
 */
public class JdbcColumnRangePartitioner implements Partitioner {
    
    private static final Logger log = LoggerFactory.getLogger(JdbcColumnRangePartitioner.class);
    
    private static final int PARTITOINS_PER_NODE = 5;
    private static final int MIN_COUNT_PER_NODE = 1000; 

    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    private String fromClause;
    
    private String column;

    private String whereClause;
    
    @Override
    public Map<String, ExecutionContext> partition(int gridSize) {
        
        // Five ranges are aimed for per grid node; gridSize 4 gives 20.
        int partitionCount = gridSize * PARTITOINS_PER_NODE;
        String minQuery = new StringBuilder()
            .append("SELECT MIN(").append(column).append(") from ").append(fromClause).toString();
            
        String maxQuery = new StringBuilder()
            .append("SELECT MAX(").append(column).append(") from ").append(fromClause).toString();;
        
        // The same filter goes on both queries so that min and max come from the same rows.
        if(StringUtils.hasLength(whereClause)){
            minQuery = new StringBuilder().append(minQuery).append(" WHERE ").append(whereClause).toString();
            maxQuery = new StringBuilder().append(maxQuery).append(" WHERE ").append(whereClause).toString();
        }
        
        log.info("minQuery : {}", minQuery);
        log.info("maxQuery : {}", maxQuery);
        
        // An empty table makes MIN and MAX null, and then no partitions are produced.
        Integer minValue = jdbcTemplate.queryForObject(minQuery, Integer.class);
        Integer maxValue = jdbcTemplate.queryForObject(maxQuery, Integer.class);
        if (minValue == null || maxValue == null) {
            return new HashMap<String, ExecutionContext>();
        }
        int min = minValue;
        int max = maxValue;
        
        // Range width is the span divided by partitions plus one, e.g. min 0, max 100000, 20
        // partitions gives 5001, so about 20 ranges are produced.
        int targetSize = (max - min) / partitionCount + 1;
        
        Map<String, ExecutionContext> result = new HashMap<String, ExecutionContext>();
        int number = 0;
        // The first range starts at min and spans targetSize values.
        int start = min;
        int end = start + targetSize - 1;
        
        log.info("TB_SEND_RAW [min:{}, max:{}]", min, max);
        
        // Each pass shifts both bounds by targetSize; e.g. min 1, max 10 and 5 partitions give
        // targetSize 2 and the ranges [1,2], [3,4], [5,6], [7,8], [9,10]. When min equals max, a
        // single range [min, min] is made.
        while (start <= max) {
            ExecutionContext value = new ExecutionContext();
            result.put("partition" + number, value);
            
            // Clips the last range so it never passes max.
            if (end >= max) {
                end = max;
            } 
            
            value.putLong("minValue", start);
            value.putLong("maxValue", end);
            
            start += targetSize;
            end += targetSize;
            number++;
        }
        
        return result;
    }

    public void setFromClause(String fromClause) {
        this.fromClause = fromClause;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }
    
}
