/*
 * Listener registered under the qualifier StatUniqOpenClickListener and attached to the unique
 * open/click job. It inherits no-op callbacks, so it adds no job behavior.
 */
package com.zaltelio.tms.manager.custom.batch.listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.listener.JobExecutionListenerSupport;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("StatUniqOpenClickListener")
public class StatUniqOpenClickListener extends JobExecutionListenerSupport {
	private static final Logger log = LoggerFactory.getLogger(StatUniqOpenClickListener.class);

}
