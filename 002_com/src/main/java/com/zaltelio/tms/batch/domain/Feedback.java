/*
 * Push delivery feedback built from a composite id plus app key, result code and receive and send
 * times; the no-arg constructor with setters allows field-by-field filling instead.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@NoArgsConstructor
@Accessors(chain = true)
@Data

public class Feedback {
	public static final String PUSH_ID = "PUSH_ID";
	public static final String APP_KEY = "APP_KEY";
	public static final String PUSH_RESULT_CD = "PUSH_RESULT_CD";
	public static final String RCV_TIME = "RCV_TIME";
	public static final String SEND_TIME = "SEND_TIME";
	/**
	 * QUE_ID's value is QUE_LOG_ID and no field here matches it.
	 */
	public static final String QUE_ID = "QUE_LOG_ID";


	@Getter private long pushId;
	@Getter private int deviceId;
	@Getter private String appKey;
	@Getter private String pushResultCd;
	@Getter private String rcvTime;
	@Getter private String sendTime;

	// id has the form "<pushId>_<deviceId>"
	public Feedback(String id, String appKey, String pushResultCd, String rcvTime, String sendTime) {
		// An id without an underscore is skipped, so pushId and deviceId stay 0.
		if (id.indexOf('_') > -1) {
			// Example: "1024_7" gives pushId 1024 and deviceId 7; parts after the second are
			// dropped, while "5_" or a non-numeric part throws.
			String[] ids = id.split("_");
			this.pushId = Long.parseLong(ids[0]);
			this.deviceId = Integer.parseInt(ids[1]);
		}
		this.appKey = appKey;
		this.pushResultCd = pushResultCd;
		this.rcvTime = rcvTime;
		this.sendTime = sendTime;
	}

}
