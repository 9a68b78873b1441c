package com.zaltelio.tms.monitor;

/**
 * Work that is done when a time limit is over.
 */
public abstract class AbstractLimitTimer<T> {

	/**
	 * the work done when the limit is over
	 */
	public abstract void timeOverExecute(T t) throws Exception;

	/**
	 * the limit in seconds
	 */
	protected abstract int limitSecTime();
}
