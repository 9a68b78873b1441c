/*
 * Serializable value object carrying one app's push configuration, including APNs token settings;
 * Lombok @Data generates getters, setters, equals, hashCode and toString over every field.
 */
package com.zaltelio.tms.model.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class AppApiInfo implements Serializable {

	private static final long serialVersionUID = 857585146410649414L;

	public AppApiInfo() {
	}

	/**
	 * Sets only id, so every other field stays null or zero, and equals still compares all fields.
	 */
	public AppApiInfo(int id) {
		this.setId(id);
	}

	/**
	 * Fills only these three fields through the generated setters; numeric fields stay zero and
	 * the other strings stay null.
	 */
	public AppApiInfo(String appGrpKey, String siteKey, String registerId) {
		this.setAppGrpKey(appGrpKey);
		this.setSiteKey(siteKey);
		this.setRegisterId(registerId);
	}

	private int id;
	private int grpId;
	private String appName;
	private String siteKey;
	private String appKey;
	private String appGrpKey;
	private String appGrpName;
	private String pushCert;
	private String registerId;
	private String gcmApiKey1;
	private String gcmApiKey2;
	private String gcmApiKey3;
	private long gcmProjectNumber;
	private String pushSound;
	private String regDate;
	private String uptDate;
	private String channelName;
	private String privateFlag;
	private String os;
	private String enc2Pa;

	// APNS V2 설정값
	private String teamId; // APPLE_TEAM_ID 응용 프로그램 팀 ID (DEVELOPMENT_TEAM 설정값)
	private String keyId; // APPLE KEY_ID
	private String appBundleId;


}
