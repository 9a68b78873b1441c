/*
 * Delays and requeues a message when the mapper must back off, either for disk space ("WT") or for
 * memory pressure ("MEMORY"). skip blocks the calling thread for the configured time, then sends
 * the message unchanged to the given destination through DefaultMQProducer.
 */
package com.zaltelio.tms.mapper.filter;

import com.zaltelio.tms.mapper.mq.DefaultMQProducer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MapperSkipper {
	private static final Logger log = LoggerFactory.getLogger(MapperSkipper.class);

	@Autowired
	private DefaultMQProducer defaultMQProducer;

	/**
	 * Delay in milliseconds for the "WT" case, which is 20000 unless configured.
	 */
	@Value("${wt.sleep-time:20000}")
	private int sleepTime;
	
	/**
	 * Delay for every situation other than "WT", including unrecognised ones.
	 */
	@Value("${mapper.memory-check.sleep-time:20000}")
	private int mpSleepTime;

	public void skip(String situation, String destination, String message) throws Exception {
		if (situation.equalsIgnoreCase("WT")) {
			// The logged seconds use integer division, so 1500 ms shows as 1.
			log.info("[MapperSkipper] HDD Size Over Sleep {} Seconds after will resending to {} => {}", new Object[] {(sleepTime / 1000), destination, message});
		} else if (situation.equalsIgnoreCase("MEMORY")) {
			log.debug("START GARBAGE COLLECTOR ============");
			try {
				// This only asks the JVM to collect, so memory may not be freed before the sleep.
				System.gc();
			} catch(Exception e) {
				log.debug("[ERROR] GARBAGE colloertor has an error : {} ", e);
			}
			log.info("[MapperSkipper] MP Use Memroy Critical Over Sleep {} Second after will resending to {} => {}", new Object[] {(mpSleepTime / 1000), destination, message});
		}

		Thread.sleep(situation.equalsIgnoreCase("WT") ? sleepTime : mpSleepTime);

		defaultMQProducer.send(destination, message);
		log.info("[MapperSkipper] Resended queue: {} => message:{} . SENDED", new Object[] {destination, message});
	}
}
