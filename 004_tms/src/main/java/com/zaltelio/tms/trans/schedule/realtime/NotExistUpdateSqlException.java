/*
 * Checked exception type that carries no state beyond Exception.
 */
package com.zaltelio.tms.trans.schedule.realtime;

public class NotExistUpdateSqlException extends Exception {
    private static final long serialVersionUID = 1L;

}
