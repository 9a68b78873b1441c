/*
 * Registers a configuration component with Spring Batch infrastructure enabled under the qualifier
 * StatOpenClickSummaryBatchExecutor. Its body holds only a logger, so its effect comes from the
 * annotations.
 */
package com.zaltelio.tms.manager.custom.batch.executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Component
@Configuration
@EnableBatchProcessing
@Qualifier("StatOpenClickSummaryBatchExecutor")
public class StatOpenClickSummaryBatchExecutor {
	private static final Logger log = LoggerFactory.getLogger(StatOpenClickSummaryBatchExecutor.class);

}
