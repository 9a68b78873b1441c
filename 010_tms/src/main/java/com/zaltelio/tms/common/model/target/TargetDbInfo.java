package com.zaltelio.tms.common.model.target;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Connection of an outside target database (driver, type, URL, user, password), read from the
 * target info row.
 */
@Data
@Accessors(chain=true)
public class TargetDbInfo {

	/**
	 * With chain=true each setter returns this, so all five can be set in one expression.
	 */
	private String dbDriver;
	private String dbType;
	private String dbUrl;
	private String dbUser;
	private String dbPassword;
}
