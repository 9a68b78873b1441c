/*
 * Contract for a cleanup routine; cleanData runs one pass.
 */
package com.zaltelio.tms.manager.clean;

public interface Clean {

	public abstract void cleanData();
}
