/*
 * Checked exception whose message joins a lock name and the offending value it was given.
 */
package com.zaltelio.tms.config.lock;

public class DistributeLockPointcutAnnotationException extends Exception {
	private static final long serialVersionUID = 1L;

	public DistributeLockPointcutAnnotationException(String lockName, String value) {
		super("distribute lock name:" + lockName + " error value[" + value + "]");
	}
}
