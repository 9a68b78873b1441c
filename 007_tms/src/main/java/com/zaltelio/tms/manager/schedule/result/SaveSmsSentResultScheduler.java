package com.zaltelio.tms.manager.schedule.result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.stereotype.Component;

/**
 * Registered unless the result-use property under proc-result-sm is set to something other than
 * true; a missing property keeps it on.
 */
@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.manager.proc-result-sm", name = "result-use", havingValue = "true", matchIfMissing = true)
public class SaveSmsSentResultScheduler {
	private static final Logger log = LoggerFactory.getLogger(SaveSmsSentResultScheduler.class);

}
