/*
 * Converts a plain key-value map into Spring Batch JobParameters, converts JobParameters back into
 * a HashMap, and copies a step ExecutionContext into a HashMap. All three conversions keep only
 * String, Float or Double, Integer or Long, and Date values. Any other entry, including a null
 * value, is logged at debug level and dropped.
 */
package com.zaltelio.tms.dataschd.util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.stereotype.Component;

@Component
public class JobParameterUtil {
	
	private static final Logger log = LoggerFactory.getLogger(JobParameterUtil.class);

	
	/**
	 * JobParameters holds only strings, doubles, longs and dates, so Float is widened to double
	 * and Integer to long. For example, {"time": 1500} becomes the Long parameter 1500L.
	 */
	public JobParameters getJobParametersFromMap(Map<String, Object> jobDataMap) {
		JobParametersBuilder builder = new JobParametersBuilder();
		
		for (Map.Entry<String, Object> entry : jobDataMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			
			if (value instanceof String) {
				builder.addString(key, (String)value);
			} else if (value instanceof Float || value instanceof Double) {
				builder.addDouble(key, ((Number)value).doubleValue());
			} else if (value instanceof Integer || value instanceof Long) {
				builder.addLong(key, ((Number)value).longValue());
			} else if (value instanceof Date) {
				builder.addDate(key, (Date)value);
			} else {
				// Values that match none of the checks, such as Boolean, Short or null (instanceof
				// is false for null), are left out of the result.
				log.debug("JobDataMap contains values which are not job parameters "
						+ "(ignoring). [key:{}, value:{}]", key, value);
			}
		}
		
		return builder.toJobParameters();
	}
	
	/**
	 * Reads the value wrapped in each JobParameter. Parameters built by the method above hold only
	 * Long and Double numbers, so an Integer passed in earlier comes back as a Long.
	 */
	public HashMap<String, Object> getMapFromJobParameters(JobParameters jobParams) {
		HashMap<String, Object> jobDataMap = new HashMap<String, Object>();
		
		for(Map.Entry<String, JobParameter> entry : jobParams.getParameters().entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue().getValue();
			
			if (value instanceof String) {
				jobDataMap.put(key, (String)value);
			} else if (value instanceof Float || value instanceof Double) {
				// Numbers are stored as they are, with no narrowing back to their original types.
				jobDataMap.put(key, (Number)value);
			} else if (value instanceof Integer || value instanceof Long) {
				jobDataMap.put(key, (Number)value);
			} else if (value instanceof Date) {
				jobDataMap.put(key, (Date)value);
			} else {
				log.debug("JobDataMap contains values which are not object "
						+ "(ignoring). [key:{}, value:{}]", key, value);
			}
		}
		
		return jobDataMap;
	}
	
	/**
	 *  StepContext를 HashMap으로 변환해주는 메서드
	 * */
	public HashMap<String, Object> getMapFromStepContext(ExecutionContext stepContext) {
		HashMap<String, Object> jobDataMap = new HashMap<String, Object>();
		
		// Applies the same type filter to every context entry. The result is a new HashMap, so
		// adding or removing its keys does not change the ExecutionContext.
		for(Map.Entry<String, Object> entry : stepContext.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			
			if (value instanceof String) {
				jobDataMap.put(key, (String)value);
			} else if (value instanceof Float || value instanceof Double) {
				jobDataMap.put(key, (Number)value);
			} else if (value instanceof Integer || value instanceof Long) {
				jobDataMap.put(key, (Number)value);
			} else if (value instanceof Date) {
				jobDataMap.put(key, (Date)value);
			} else {
				log.debug("JobDataMap contains values which are not object "
						+ "(ignoring). [key:{}, value:{}]", key, value);
			}
		}
		
		return jobDataMap;
	}
}
