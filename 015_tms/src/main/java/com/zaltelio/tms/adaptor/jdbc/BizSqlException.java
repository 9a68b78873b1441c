package com.zaltelio.tms.adaptor.jdbc;

import java.sql.SQLException;

/**
 * Error raised while a row mapper turns a selected row into its result.
 */
public class BizSqlException extends SQLException {

	private static final long serialVersionUID = 1L;

	/**
	 * Being an SQLException, it can be thrown through RowMapper.mapRow's throws clause.
	 */
	public BizSqlException(String message) {
		super(message);
	}

	public BizSqlException(String message, Throwable cause) {
		super(message, cause);
	}
}
