/*
 * Calls the cleansing service's queueResultDelete once for each chunk item with that item's SEQ,
 * then logs an end marker.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.model.CampQueueDeleteInfo;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyDBCleansingService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

//삭제 대상에 포함되는 TMS_QueueResult 테이블을 위한 Writer
public class LotteDutyQueueResultDeleteWriter implements ItemWriter<CampQueueDeleteInfo> {
	private static final Logger log = LoggerFactory.getLogger(LotteDutyQueueResultDeleteWriter.class);
	
    @Autowired
	public LotteDutyDBCleansingService lotteDutyDBCleansingService;
    
	@Override
	public void write(List<? extends CampQueueDeleteInfo> items) throws Exception {
		for (int i = 0; i < items.size(); i++) {
			// An empty chunk makes no calls but still logs the marker. A failing call stops the
			// loop before the remaining items.
			lotteDutyDBCleansingService.queueResultDelete(items.get(i).getSEQ());
		}

		log.info("++++++++++++++++++++++++++++TMS_QueueResult Cleansing End++++++++++++++++++++++++++++");	

	}

}
