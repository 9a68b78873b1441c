package com.zaltelio.tms.manager.custom.batch.executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Has only a logger and no behaviour.
 */
public class StatUniqOpenClickBatchExecutor {
	private static final Logger log = LoggerFactory.getLogger(StatUniqOpenClickBatchExecutor.class);


}
