package com.zaltelio.tms.batch.domain;

import lombok.Getter;

/**
 * A device token that the APNs feedback service reports as no longer valid, handed on as a
 * push result of error code 1005 (APNS_UNKNOWN_DEVICE_EXCEPTION, see PushResponseConstants).
 */
@Getter
public class ApnsFeedback extends PushResult {

	public static final String APNS_UNKNOWN_DEVICE = "1005";

	private final String token;

	public ApnsFeedback(int appGrpId, String token) {
		super(appGrpId, APNS_UNKNOWN_DEVICE, token, "I");
		this.token = token;
		// The reported dead token is also set as the changed token, so the result carries it in
		// both places.
		setChangedToken(token);
	}
}
