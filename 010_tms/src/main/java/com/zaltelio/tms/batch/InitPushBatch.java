package com.zaltelio.tms.batch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the push batch program: loads its Spring context (settings, data sources, Spring Batch
 * jobs and the Quartz scheduler that launches them) and keeps running until the JVM stops.
 */
public class InitPushBatch {

	private static final Logger log = LoggerFactory.getLogger(InitPushBatch.class);

	public static final String CONTEXT_LOCATION = "classpath:spring/batch-context.xml";

	public static void main(String[] args) {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(CONTEXT_LOCATION);
		// Closes the context when the JVM stops, so the scheduler, jobs and data sources get their
		// destroy callbacks instead of being cut off.
		context.registerShutdownHook();
		log.info("TMS push batch started [beans:{}]", context.getBeanDefinitionCount());
	}
}
