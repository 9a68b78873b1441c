/*
 * Writes a chunk of PushResult items by handing the whole list to
 * PushResultService.batchUpdatePushResult in one call. The writer keeps no state of its own and
 * only logs the chunk size when debug logging is on.
 */
package com.zaltelio.tms.batch.item.database;

import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.PushResultService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

public class PushFeedbackItemWriter implements ItemWriter<PushResult> {

	private static final Logger log = LoggerFactory.getLogger(PushFeedbackItemWriter.class);
	
	protected static final String USE = "Y";
	
	@Autowired
	protected PushResultService pushResultService;

	@Override
	public void write(List<? extends PushResult> rawData) throws Exception {
		if(log.isDebugEnabled()){
			log.debug("feedback write size : {}", rawData.size());
		}
		
		// The unchecked cast reuses the chunk list as it is, without copying it.
		List<PushResult> prvPushResultList = (List<PushResult>) rawData;
		pushResultService.batchUpdatePushResult(prvPushResultList);
	}
}
