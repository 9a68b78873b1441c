/*
 * Clean implementation whose cleanData returns without doing any work.
 */
package com.zaltelio.tms.manager.clean;

public class CleanFile implements Clean {

	@Override
	public void cleanData() {
	}
}
