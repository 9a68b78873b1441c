package com.zaltelio.tms.constrants;

/**
 * Targeting status of a message (TARGET_STATUS). A target info row is registered with "T1"
 * (RESERVE) by the admin layer and the batch programs.
 */
public enum TargetStatus {
	/**
	 * Stored in TARGET_STATUS; changing a code stops rows already written from matching.
	 */
	RESERVE("T1"),
	RUNNING("T2"),
	CANCEL_COMPLETE("TS"),
	ERROR("TE");

	private final String code;

	TargetStatus(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
