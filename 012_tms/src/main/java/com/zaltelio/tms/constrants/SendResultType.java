package com.zaltelio.tms.constrants;

/**
 * Kind of send result a result list or export shows (its mode); "SS" and "SF" (switched success and
 * fail) are passed as plain codes by the callers.
 */
public enum SendResultType {
	/**
	 * getCode, not the name, is the value passed on. SS and SF have no constant here.
	 */
	SEND("SD"),
	READ("RD"),
	CLICK("CL"),
	SWITCHED("SW");

	private final String code;

	SendResultType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
