package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;

/**
 * One push app of an app group as uploaded to Redis (AINFO:&lt;appGrpId&gt;); os is "I", "A" or "AI".
 */
@Data
public class AppInfo {
	/**
	 * Primitive ints, so an app or group missing from the source reads as 0.
	 */
	private int appGrpId;
	private int appId;
	private String os;
	private String pushCert;
	private String pushPwd;
	private String badgeFlag;
	private String pushSound;
	private String projectNum;
	private String apiKey;
	private String autoBlockStart;
	private String autoBlockEnd;
	private String uptDate;
}
