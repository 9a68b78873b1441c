/*
 * Checked exception with no fields, used when a push target has no update query.
 */
package com.zaltelio.tms.dataschd.schedule.realtime;

public class NotExistUpdateSqlException extends Exception {

	private static final long serialVersionUID = 1L;

}
