/*
 * Enriches each row read in a Spring Batch step before it is written. beforeStep runs first: it
 * resets the step's group sequence and divide-minute values, restores a group sequence passed in
 * the job parameters, and reads the divide count. process then copies job-level values onto every
 * row, derives DEVICE_ID, and finally stores the whole row as JSON under ETC. Because the bean is
 * step-scoped, these fields hold a separate copy for each step execution.
 */
package com.zaltelio.tms.dataschd.batch.processor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.util.JsonUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
@StepScope
public class TransferProcessor implements ItemProcessor<Map<String, Object>, Map<String, Object>>, StepExecutionListener{
	
	private static final Logger log = LoggerFactory.getLogger(TransferProcessor.class);
	
	/**
	 * Set in beforeStep; process depends on it, so it has to run before the first item.
	 */
	StepExecution stepExecution;
	
	@Value("${tms.ds-schd-unit}") int defaultSchdUnit;
	
	long schdUnit = 0L;

	@Override
	public void beforeStep(StepExecution stepExecution) {
		this.stepExecution = stepExecution;
		// Writes zero first so a fresh step starts at group 0 unless the job parameter below
		// supplies a value.
		this.stepExecution.getExecutionContext().putLong(Column.GRP_SEQ, 0);
		this.stepExecution.getExecutionContext().putString(Column.DIVIDE_MINUTE, "0");
		// DIVIDE_CNT arrives as a string job parameter; when absent, the configured
		// tms.ds-schd-unit is used, e.g. 1000 becomes 1000L. A non-numeric value makes
		// Long.valueOf throw.
		schdUnit = Long.valueOf(this.stepExecution.getJobExecution().getJobParameters().getString(Column.DIVIDE_CNT, defaultSchdUnit+""));
		
		// Zero doubles as "not given", so a passed GRP_SEQ of 0 leaves the reset value in place.
		long lastGrpSeq = this.stepExecution.getJobExecution().getJobParameters().getLong(Column.GRP_SEQ, 0);
		if ( lastGrpSeq != 0) {
			this.stepExecution.getExecutionContext().putLong(Column.GRP_SEQ, lastGrpSeq);
		} 
		
		
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Returning null keeps the step's existing exit status.
		return null;
	}

	@Override
	public Map<String, Object> process(Map<String, Object> items) throws Exception {
		
		// Counts every row that passes through, starting from 0 when the key is not yet in the
		// step context.
		stepExecution.getExecutionContext().putLong(Column.SCHD_TARGETED_COUNT, stepExecution.getExecutionContext().getLong(Column.SCHD_TARGETED_COUNT, 0) + 1);
		items.put(Column.SEND_ID, stepExecution.getJobExecution().getJobParameters().getString(Column.SEND_ID));
		items.put(Column.TARGET_ID, stepExecution.getJobExecution().getJobParameters().getString(Column.TARGET_ID));
		items.put(Column.WORKDAY, stepExecution.getJobExecution().getJobParameters().getString(Column.WORKDAY));
		items.put(Column.GRP_SEQ, stepExecution.getExecutionContext().getLong(Column.GRP_SEQ));
		
		
		//TMS_M_ID 가 TMS- 로 시작하면 하이픈 이후 값을 DEVICE_ID로 사용
		if ( items.containsKey(Column.TMS_M_ID) && String.valueOf(items.get(Column.TMS_M_ID)).startsWith("TMS-")) {
		  String id = String.valueOf(items.get(Column.TMS_M_ID)).trim();
		  items.put(Column.DEVICE_ID, id.substring(id.indexOf("TMS-")+4, id.length()));
		}
		
		// device_id에 null 값존재 하면		
		if ( !items.containsKey(Column.DEVICE_ID) || items.get(Column.DEVICE_ID) == null  || String.valueOf(items.get(Column.DEVICE_ID)).trim().isEmpty() ) {
			items.put(Column.DEVICE_ID, -1);
		}

		
		// 채널타입 'PU'에 한해서 APP_GRP_ID 추가
		String channelType = stepExecution.getJobExecution().getJobParameters().getString(Column.CHANNEL_TYPE);
		// Expects CHANNEL_TYPE among the job parameters; for PU, rows also get the job's
		// APP_GRP_ID.
		if (channelType.equalsIgnoreCase(Constants.ChannelType.PU.name())) {
			items.put(Column.APP_GRP_ID, stepExecution.getJobExecution().getJobParameters().getString(Column.APP_GRP_ID));
		}
		
		/*
		 * Map 을 JSON 문자열로 변환하여 ETC 에 저장
		 */
		items.put("ETC", JsonUtil.convertMapToJsonString(items));
		
		return items;
	}

}
