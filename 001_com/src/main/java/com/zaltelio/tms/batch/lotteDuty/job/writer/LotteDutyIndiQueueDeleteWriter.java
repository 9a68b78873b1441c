/*
 * Deletes a chunk first with one batch statement held in indiQueueDelete, which is set through its
 * setter. Only if that statement throws does it fall back to calling the cleansing service's
 * indiQueueDelete with each item's SEQ.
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

public class LotteDutyIndiQueueDeleteWriter implements ItemWriter<CampQueueDeleteInfo> {
	private static final Logger log = LoggerFactory.getLogger(LotteDutyIndiQueueDeleteWriter.class);
	protected String indiQueueDelete;
	@Autowired
	private JdbcTemplate jdbcTemplate;

    @Autowired
	public LotteDutyDBCleansingService lotteDutyDBCleansingService;   

	@Override
	public void write(List<? extends CampQueueDeleteInfo> items) throws Exception {
		jdbcTemplate.setFetchSize(1000);
		log.info(items+"");

		try {
			// The statement text does not depend on the items, so the same SQL runs for every
			// chunk whatever the items hold.
			jdbcTemplate.batchUpdate(this.indiQueueDelete);
			
		} catch (Exception e) {
			log.error("[LotteDutyCampQueueDeleteWriter][ERROR] : "+e.getMessage());
			// This per-item fallback runs only after the batch statement failed. An exception here
			// is not caught and leaves write.
			for (int i = 0; i < items.size(); i++) {
			lotteDutyDBCleansingService.indiQueueDelete(items.get(i).getSEQ());
			}

		}

		log.info("++++++++++++++++++++++++++++TMS_IndiQueue Cleansing End++++++++++++++++++++++++++++");

	}

	public void setIndiQueueDelete(String indiQueueDelete) {
		this.indiQueueDelete = indiQueueDelete;
	}
}
