/*
 * Carries a key string and an int count for one Schedule entry, with setters that return this for
 * chaining and equality from Lombok @Data over these two fields.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;

@Data
public class PushFeedbackSchedule extends Schedule {
	
	public static final String APP_KEY = "APP_KEY";
	public static final String COUNT = "COUNT";
	
	private String appKey;
	private int cnt;
	public String getAppKey() {
		return appKey;
	}
	public int getCnt() {
		return cnt;
	}
	
	public PushFeedbackSchedule() {
		
	}
	public PushFeedbackSchedule setAppKey(String appKey) {
		this.appKey = appKey;
		return this;
	}
	public PushFeedbackSchedule setCnt(int cnt) {
		this.cnt = cnt;
		return this;
	}
}
