/*
 * Every 3000 ms after the previous run ends, this fetches the schedule ids that the DAO returns
 * for the current workday and updates each id's job status with its own DAO call. A count other
 * than one, or an exception, is logged and the loop moves on. The run is annotated with
 * DistributeLock under REALTIME_TARGET_LOCK.
 */
package com.zaltelio.tms.dataschd.schedule.realtime;

import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.repository.dao.RealtimeDao;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class RealtimeTargetingStatusScheduler {
	
	private static final Logger log = LoggerFactory.getLogger(RealtimeTargetingStatusScheduler.class);
	
	public static final String REALTIME_TARGET_LOCK = "REALTIME_TARGET_LOCK";
	
	
	@Autowired
	RealtimeDao realtimeDao;

	/**
	 * fixedDelay counts from the end of the previous run, so within one instance a slow run delays
	 * the next and runs never overlap.
	 */
	@Scheduled(fixedDelay = 3000)
	@DistributeLock(REALTIME_TARGET_LOCK)
	public void updateJobStatusTargeting() {
		
		String WORKDAY = DateUtil.getWorkday();
		List<Integer> schdIds = realtimeDao.selectRestingSchdInfoWithoutPush(WORKDAY);
		for (Integer schdId : schdIds) {
			// Each id has its own try block, so one failed update is logged and the remaining ids
			// are still processed.
			try {
				int updatedCount = realtimeDao.updateJobstatusForTargeting(schdId);
				
				// Zero or more than one updated row is only logged here. Nothing is retried or
				// rolled back.
				if( updatedCount != 1) {
					log.error("real-time job status(15 To 10) updated count is not one schd_id={}, count[{}]", schdId, updatedCount);
				}
			}catch (Exception e) {
				log.error("real-time job status(15 To 10) update error. schd_id={}", schdId, e);
			}
		}
	}
}
