/*
 * Carries a duplicate schedule id as its message; for example, 42 becomes "42".
 */
package com.zaltelio.tms.trans.module.realtime;

public class DuplicationSchdTargetException extends Exception {
	private static final long serialVersionUID = 1L;

	public DuplicationSchdTargetException(long schd_ID) {
		super(""+schd_ID);
	}

}
