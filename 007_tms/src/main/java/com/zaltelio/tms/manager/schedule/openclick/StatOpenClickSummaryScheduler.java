/*
 * Registers a Spring component with scheduling enabled that holds only a logger and defines no
 * scheduled task.
 */
package com.zaltelio.tms.manager.schedule.openclick;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class StatOpenClickSummaryScheduler {

	private static final Logger log= LoggerFactory.getLogger(StatOpenClickSummaryScheduler.class);
	
}
