/*
 * Extends PInfoVo with push settings, grouped by the existing comments into gcm, iPhone and shared
 * values.
 */
package com.zaltelio.tms.send.repository.model;

public class PuPInfoVo extends PInfoVo{

	// gcm
	private String gcmProjectNum;
	private String gcmApiKey;
	// iPhone
	private String apnsPwd;
	private String apnsPath;
	// iPhone, gcm
	private String sound;
	private String pushImg;
	// iPhone, gcm
	private String appGrpId;
	private String pushValue;
	private String pushMsg;
}
