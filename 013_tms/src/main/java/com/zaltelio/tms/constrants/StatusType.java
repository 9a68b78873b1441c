package com.zaltelio.tms.constrants;

/**
 * Send / job status codes written to the send lists and the schedule tables.
 */
public enum StatusType {
	/**
	 * The codes are the stored values, so a code must not change while rows carry it.
	 */
	SENDING("10"),
	MQ_SENDING("11"),
	CCS_SENDING("12"),
	COMPLETE("20"),
	STOP_SEND_COMPLETE("30"),
	ERROR("90");

	private final String code;

	StatusType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
