/*
 * Enriches each row of a Spring Batch step before it is written. Each row is counted in the step's
 * execution context and stamped with job-level identifiers and the current group sequence. A
 * device id is derived for it, and the whole row is then serialized into an ETC field. beforeStep
 * must run first: it stores the StepExecution that process reads and seeds GRP_SEQ, which a
 * restarted job can resume from a job parameter.
 */
package com.zaltelio.tms.trans.batch.processor;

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
public class TransferProcessor
		implements ItemProcessor<Map<String, Object>, Map<String, Object>>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(TransferProcessor.class);

	StepExecution stepExecution;

	@Value("${tms.ds-schd-unit}")
	int defaultSchdUnit;

	long schdUnit = 0;

	@Override
	public void beforeStep(StepExecution stepExecution) {
		this.stepExecution = stepExecution;
		this.stepExecution.getExecutionContext().putLong("GRP_SEQ", 0);
		this.stepExecution.getExecutionContext().putString("DIVIDE_MINUTE", "0");
		// DIVIDE_CNT arrives as a string job parameter and falls back to the configured default;
		// Long.valueOf throws NumberFormatException on non-numeric text.
		schdUnit = Long.valueOf(this.stepExecution.getJobExecution().getJobParameters().getString("DIVIDE_CNT",
				defaultSchdUnit + ""));
		// retry 해 줄때 이전 처리 건수까지 가지고 온다.
		long lastGrpSeq = this.stepExecution.getJobExecution().getJobParameters().getLong("GRP_SEQ", 0L);
		// Zero means no earlier progress, so the seeded zero stays; a retry with GRP_SEQ 3 resumes
		// from 3.
		if (lastGrpSeq != 0) {
			this.stepExecution.getExecutionContext().putLong("GRP_SEQ", lastGrpSeq);
		}
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		return null;
	}

	@Override
	public Map<String, Object> process(Map<String, Object> items) throws Exception {

		// Keeps a running count of processed rows in the step context; the first row stores 1.
		stepExecution.getExecutionContext().putLong("SCHD_TARGETED_COUNT",
				stepExecution.getExecutionContext().getLong("SCHD_TARGETED_COUNT", 0) + 1);

		items.put("SEND_ID", stepExecution.getJobExecution().getJobParameters().getString("SEND_ID"));
		items.put("TARGET_ID", stepExecution.getJobExecution().getJobParameters().getString("TARGET_ID"));
		items.put("WORKDAY", stepExecution.getJobExecution().getJobParameters().getString("WORKDAY"));
		// Read without a default because beforeStep always puts GRP_SEQ first.
		items.put("GRP_SEQ", stepExecution.getExecutionContext().getLong("GRP_SEQ"));

		if (items.containsKey("TMS_M_ID") && String.valueOf(items.get("TMS_M_ID")).startsWith("TMS-")) {
			String id = String.valueOf(items.get("TMS_M_ID")).trim();
			// Keeps what follows the prefix, e.g. TMS-1234 gives the string 1234; startsWith tests
			// the untrimmed value, so leading spaces skip this.
			items.put("DEVICE_ID", id.substring(id.indexOf("TMS-") + 4, id.length()));
		}

		// device id 가 없으면 -1 로 설정한다.
		if (!items.containsKey("DEVICE_ID") || items.get("DEVICE_ID") == null
				|| String.valueOf(items.get("DEVICE_ID")).trim().isEmpty()) {
			// Stored as an Integer, whereas an extracted id is a String.
			items.put("DEVICE_ID", -1);
		}

		// application 일 경우 application group 을 사용한다.
		String channelType = stepExecution.getJobExecution().getJobParameters().getString("CHANNEL_TYPE");
		// Only PU channels take APP_GRP_ID from job parameters; other rows keep their own value.
		if (channelType.equalsIgnoreCase(Constants.ChannelType.PU.name())) {
			items.put("APP_GRP_ID", stepExecution.getJobExecution().getJobParameters()
					.getString("APP_GRP_ID"));
		}
		
		// ETC 값 매핑
		items.put("ETC",JsonUtil.convertMapToJsonString(items));
		
		// ETC holds a JSON string of every field added above.
		return items;

	}

}
