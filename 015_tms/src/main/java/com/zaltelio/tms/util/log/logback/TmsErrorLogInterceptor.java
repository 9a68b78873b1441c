package com.zaltelio.tms.util.log.logback;

/**
 * Parser of error log lines of a class.
 */
public abstract class TmsErrorLogInterceptor {

	protected abstract void parser(String className, String errorLogMessage);
}
