/*
 * Deletes the chunk's rows by calling the cleansing service's campQueueDelete once for each item,
 * in chunk order, with that item's SEQ. After the whole chunk is processed, it logs an end marker.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.model.CampQueueDeleteInfo;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyDBCleansingService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class LotteDutyCampQueueDeleteWriter implements ItemWriter<CampQueueDeleteInfo> {
	private static final Logger log = LoggerFactory.getLogger(LotteDutyCampQueueDeleteWriter.class);
	@Autowired
	private JdbcTemplate jdbcTemplate;
	
    @Autowired
	public LotteDutyDBCleansingService lotteDutyDBCleansingService;
    
    
	@Override
	public void write(List<? extends CampQueueDeleteInfo> items) throws Exception {

		for (int i = 0; i < items.size(); i++) {
			// An exception from one call is not caught, so the later items of the chunk are
			// skipped and the end marker is not logged.
			lotteDutyDBCleansingService.campQueueDelete(items.get(i).getSEQ());
		}

		log.info("++++++++++++++++++++++++++++TMSCampQueue Cleansing End++++++++++++++++++++++++++++");	

	}
}
