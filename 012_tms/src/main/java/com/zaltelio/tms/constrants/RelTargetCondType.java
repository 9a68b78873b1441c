package com.zaltelio.tms.constrants;

/**
 * Condition of a related-target extraction: members targeted by, sent to successfully, failed,
 * opened or clicked an earlier post. The stored code is the name.
 */
public enum RelTargetCondType {
	TARGET,
	SUCCESS,
	FAIL,
	OPEN,
	CLICK;

	/**
	 * Case-insensitive match on the name, e.g. "open" is OPEN. Null gives false.
	 */
	public boolean same(String value) {
		return name().equalsIgnoreCase(value);
	}
}
