/*
 * Checked exception whose message is the given schedule id in decimal form.
 */
package com.zaltelio.tms.dataschd.module.realtime;

public class DuplicationSchdTargetException extends Exception {
	private static final long serialVersionUID = 1L;

	public DuplicationSchdTargetException(int schd_ID) {
		super(""+schd_ID);
	}

}
