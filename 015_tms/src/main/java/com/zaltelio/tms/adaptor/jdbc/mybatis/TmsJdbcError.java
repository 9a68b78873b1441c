package com.zaltelio.tms.adaptor.jdbc.mybatis;

import java.util.Map;

import lombok.Data;

/**
 * One row that TmsJdbcTemplate could not write: the row's values and the error.
 */
@Data
public class TmsJdbcError {

	private Map<String, Object> mappingInfo;

	/**
	 * The exception raised when this row was written.
	 */
	private Exception exception;
}
