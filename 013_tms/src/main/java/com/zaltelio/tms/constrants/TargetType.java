package com.zaltelio.tms.constrants;

/**
 * Kind of target source (TARGET_TYPE); the code is the stored value, e.g. "FILE", "COND".
 */
public enum TargetType {
	/**
	 * Each code equals its constant name, so valueOf(code) finds the same constant.
	 */
	FILE("FILE"),
	DB("DB"),
	COND("COND"),
	REL("REL"),
	AMC("AMC"),
	CAMP("CAMP");

	private final String code;

	TargetType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
