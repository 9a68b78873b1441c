/*
 * Calls the cleansing service's indiQueueResultDelete with the SEQ of each chunk item, one call
 * per item. It logs a line before the loop and an end marker once all calls return.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.model.CampQueueDeleteInfo;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyDBCleansingService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

//삭제 대상에 포함되는 TMS_IndiQueueResult 테이블을 위한 Writer
public class LotteDutyIndiQueueResultDeleteWriter implements ItemWriter<CampQueueDeleteInfo> {
private static final Logger log = LoggerFactory.getLogger(LotteDutyIndiQueueResultDeleteWriter.class);

	
    @Autowired
	public LotteDutyDBCleansingService lotteDutyDBCleansingService;
    
    	
	@Override
	public void write(List<? extends CampQueueDeleteInfo> items) throws Exception {
		log.info("탄다탄다");
		for (int i = 0; i < items.size(); i++) {
			// Items are deleted in chunk order. A thrown exception ends the loop early and skips
			// the end marker.
			lotteDutyDBCleansingService.indiQueueResultDelete(items.get(i).getSEQ());
		}
		
		log.info("++++++++++++++++++++++++++++TMS_IndiQueueResult Cleansing End++++++++++++++++++++++++++++");	
	}
}
