package com.zaltelio.tms.manager.monitor.log;

/**
 * The next step for a file whose processing has finished, e.g. moving it to its destination.
 */
public interface FinishFileNextJob<A, B> {

	/**
	 * Called with the original file and its destination file, in that order.
	 */
	B nextJob(A orgFile, A destFile);
}
