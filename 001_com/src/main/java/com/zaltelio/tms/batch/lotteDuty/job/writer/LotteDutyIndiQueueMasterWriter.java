/*
 * Passes each chunk item's SEQ, in order, to the cleansing service's indiQueueMasterDelete. It
 * logs the items before the loop and an end marker after it.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.model.CampQueueDeleteInfo;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyDBCleansingService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

//삭제 대상에 포함되는 TMS_IndiQueueMaster 테이블을 위한 Writer
public class LotteDutyIndiQueueMasterWriter implements ItemWriter<CampQueueDeleteInfo> {
	private static final Logger log = LoggerFactory.getLogger(LotteDutyIndiQueueMasterWriter.class);
	
    @Autowired
	public LotteDutyDBCleansingService lotteDutyDBCleansingService;
    
	@Override
	public void write(List<? extends CampQueueDeleteInfo> items) throws Exception {
		
		log.info(items+"");
		
		for (int i = 0; i < items.size(); i++) {
			// One service call per item. If a call throws, the later items in the chunk are not
			// deleted and the end marker is not logged.
			lotteDutyDBCleansingService.indiQueueMasterDelete(items.get(i).getSEQ());
		}
		
		log.info("++++++++++++++++++++++++++++TMSCampQueueMaster Cleansing End++++++++++++++++++++++++++++");	
	}

}
