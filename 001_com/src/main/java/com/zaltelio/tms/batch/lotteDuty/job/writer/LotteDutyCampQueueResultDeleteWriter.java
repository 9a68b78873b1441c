/*
 * Calls the cleansing service's campQueueResultDelete once per chunk item with the item's SEQ. It
 * logs one line before the loop and an end marker after it.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.model.CampQueueDeleteInfo;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyDBCleansingService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

public class LotteDutyCampQueueResultDeleteWriter implements ItemWriter<CampQueueDeleteInfo> {
private static final Logger log = LoggerFactory.getLogger(LotteDutyCampQueueResultDeleteWriter.class);

	
    @Autowired
	public LotteDutyDBCleansingService lotteDutyDBCleansingService;
    
    	
	@Override
	public void write(List<? extends CampQueueDeleteInfo> items) throws Exception {
		log.info("탄다탄다");
		for (int i = 0; i < items.size(); i++) {
			// Items are handled in list order, and a failure in any call stops the loop and skips
			// the end marker.
			lotteDutyDBCleansingService.campQueueResultDelete(items.get(i).getSEQ());
		}
		
		log.info("++++++++++++++++++++++++++++TMSCampQueueResult Cleansing End++++++++++++++++++++++++++++");	
	}
}
