/*
 * Reloads Logback at runtime from `logback.xml` in the directory named by the `conf.path` system
 * property.
 */
package com.zaltelio.tms.batch;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogbackInitializer {
	private static final Logger log = LoggerFactory.getLogger(LogbackInitializer.class);
	public void start(){
		LoggerContext c = (LoggerContext)LoggerFactory.getILoggerFactory();
		try {
			JoranConfigurator configurator = new JoranConfigurator();
			configurator.setContext(c);
			// Reset drops the current appenders and loggers first, so the file replaces the
			// existing setup instead of adding to it.
			c.reset();
			configurator.doConfigure(System.getProperty("conf.path")+"/logback.xml");
		} catch (JoranException je) {
			// A configuration error is logged and swallowed, so start() never throws to its
			// caller.
			log.error("logback initializer error", je);
		}
	}
}
