/*
 * Logs the chunk's items, then passes each item's SEQ to the cleansing service's queueCustomDelete
 * in list order. It logs an end marker after the last call.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.model.CampQueueDeleteInfo;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyDBCleansingService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

//삭제 대상에 포함되는 TMS_QueueCustom 테이블을 위한 Writer
public class LotteDutyQueueCustomDeleteWriter implements ItemWriter<CampQueueDeleteInfo> {
	private static final Logger log = LoggerFactory.getLogger(LotteDutyQueueCustomDeleteWriter.class);
	
    @Autowired
	public LotteDutyDBCleansingService lotteDutyDBCleansingService;
    
	@Override
	public void write(List<? extends CampQueueDeleteInfo> items) throws Exception {
		
		log.info(items+"");
		
		for (int i = 0; i < items.size(); i++) {
			// Each item triggers its own service call. If one fails, the later items are left
			// undeleted and the exception leaves write.
			lotteDutyDBCleansingService.queueCustomDelete(items.get(i).getSEQ());
		}
		
		log.info("++++++++++++++++++++++++++++TMS_QueueCustom Cleansing End++++++++++++++++++++++++++++");	
	}

}
