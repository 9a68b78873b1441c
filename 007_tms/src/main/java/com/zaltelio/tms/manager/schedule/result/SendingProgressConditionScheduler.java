/*
 * Registers a component with scheduling enabled that declares only a logger and no scheduled
 * methods, so it runs nothing.
 */
package com.zaltelio.tms.manager.schedule.result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class SendingProgressConditionScheduler {
	private static final Logger log = LoggerFactory.getLogger(SendingProgressConditionScheduler.class);

}
