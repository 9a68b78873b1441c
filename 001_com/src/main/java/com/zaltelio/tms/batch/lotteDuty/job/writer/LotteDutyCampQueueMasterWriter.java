/*
 * Passes the SEQ of each chunk item, in order, to the cleansing service's campQueueMasterDelete,
 * one call per item, and logs an end marker once every call has returned.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.model.CampQueueDeleteInfo;
import com.zaltelio.tms.batch.lotteDuty.model.DeleteQueue;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyDBCleansingService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class LotteDutyCampQueueMasterWriter implements ItemWriter<CampQueueDeleteInfo> {
private static final Logger log = LoggerFactory.getLogger(LotteDutyCampQueueMasterWriter.class);
	
	@Value("#{jobExecutionContext['list']}")
	List<DeleteQueue> list;
			
    @Autowired
    public LotteDutyDBCleansingService lotteDutyDBCleansingService;
    
	@Override
	public void write(List<? extends CampQueueDeleteInfo> items) throws Exception {
		// With an empty chunk the loop body never runs, but the end marker is still logged. If any
		// call throws, the remaining items are not processed and the exception leaves write.
		for (int i = 0; i < items.size(); i++) {
			lotteDutyDBCleansingService.campQueueMasterDelete(items.get(i).getSEQ());
		}
		
		log.info("++++++++++++++++++++++++++++TMSCampQueueMaster Cleansing End++++++++++++++++++++++++++++");	
		
	}
}
