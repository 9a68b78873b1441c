/*
 * Splits an inclusive id range into consecutive subranges for a Spring Batch partitioned step, one
 * ExecutionContext per subrange under keys partition0, partition1 and so on, holding
 * partition.min.value and partition.max.value. Bounds come from the setters, or, for any bound
 * left unset, from a JDBC query bound to scheduleId. Chunk size grows with gridSize but never
 * falls below 1000 ids.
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

public class MinMaxRangePartitioner implements Partitioner {
	
	private static Logger logger = LoggerFactory.getLogger(MinMaxRangePartitioner.class);

	private static final int PARTITOINS_PER_NODE = 5;
	private static final int MIN_COUNT_PER_NODE = 1000;

	private Long minId;
	private Long maxId;
	
	private Long scheduleId;

	private String sql;
	
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Override
	public Map<String, ExecutionContext> partition(int gridSize) {

		if(maxId == null || minId == null) {
			// 설정되어 있지 않다면 쿼리로 가져온다.
			logger.info("maxId:{}, minId:{}", maxId, minId);
			if(sql != null && scheduleId != null) {
				// queryForMap expects exactly one row, and the MIN_ID and MAX_ID columns are
				// parsed through toString, so numeric or text column types both parse.
				Map<String, Object> map = jdbcTemplate.queryForMap(sql, scheduleId);
				if(minId == null) {
					minId = Long.parseLong(map.get("MIN_ID").toString());
				}
				if(maxId == null) {
					maxId = Long.parseLong(map.get("MAX_ID").toString());
				}
				logger.info("jdbc select [maxId:{}, minId:{}]", maxId, minId);
			}
		}
		
		long targetSize = maxId - minId;
		// The +1 keeps the chunk size at least 1, even when the range is smaller than gridSize
		// times five.
		long targetSizePerNode = (targetSize / (gridSize * PARTITOINS_PER_NODE) + 1);
		if(targetSizePerNode <= MIN_COUNT_PER_NODE) {
			targetSizePerNode = MIN_COUNT_PER_NODE;
		}
		logger.info("gridSize :{}, targetSize:{}, targetSizePerNode:{}", gridSize, targetSize, targetSizePerNode);

		int number = 0;
		long start = minId;
		long end = start + targetSizePerNode - 1;

		Map<String, ExecutionContext> result = new HashMap<String, ExecutionContext>();
		while (start <= maxId) {
			ExecutionContext value = new ExecutionContext();
			result.put("partition" + number, value);

			// 마지막 파티션 범위가 maxId를 넘어가는 경우, maxId 까지만 하도록.
			if (end >= maxId) {
				end = maxId;
			}
			value.putLong("partition.min.value", start);
			value.putLong("partition.max.value", end);
			// Both bounds advance by the same step, so the ranges stay contiguous and never
			// overlap.
			start += targetSizePerNode;
			end += targetSizePerNode;
			number++;
		}
		logger.info("execution partition:{}", result.toString());
		return result;
	}

	public void setMaxId(Long maxId) {
		this.maxId = maxId;
	}

	public void setMinId(Long minId) {
		this.minId = minId;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
	
	public void setScheduleId(Long scheduleId) {
		this.scheduleId = scheduleId;
	}
	
	public static void main(String[] args) {
		MinMaxRangePartitioner p = new MinMaxRangePartitioner();
		p.setMinId(1L);
		p.setMaxId(500L);
		
		// With 1 to 500 and gridSize 5, 499/25+1 gives 20, which is raised to 1000; end 1000 is
		// clipped to 500, giving one partition covering 1 to 500.
		p.partition(5);
	}

}
