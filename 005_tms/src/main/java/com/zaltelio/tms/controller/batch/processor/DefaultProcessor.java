/*
 * Empty TmsBatchProcessor implementation registered through TmsComponent; it only declares a
 * logger.
 */
package com.zaltelio.tms.controller.batch.processor;

import com.zaltelio.tms.config.annotation.TmsComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TmsComponent
public class DefaultProcessor implements TmsBatchProcessor {

	private static final Logger log = LoggerFactory.getLogger(DefaultProcessor.class);

}
