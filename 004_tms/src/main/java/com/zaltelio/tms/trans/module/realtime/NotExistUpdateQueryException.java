/*
 * Carries the given schedule text unchanged as the exception message, for example "schd_id=7".
 */
package com.zaltelio.tms.trans.module.realtime;

public class NotExistUpdateQueryException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotExistUpdateQueryException(String schd_id) {
		super(schd_id);
	}

}
