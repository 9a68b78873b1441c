/*
 * Spring component holding a protected logger for the named "systemTraceLog" category, separate
 * from the class's own logger.
 */
package com.zaltelio.tms.mapper.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SystemLogging {
	private static final Logger log = LoggerFactory.getLogger(SystemLogging.class);
    
	protected Logger systemTraceLogger = LoggerFactory.getLogger("systemTraceLog");

}
