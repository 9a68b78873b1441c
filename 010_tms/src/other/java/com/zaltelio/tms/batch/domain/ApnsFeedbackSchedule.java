/*
 * Feedback-schedule entry for an app group, send type and server. Equality ignores the inherited
 * Schedule fields, and getKey joins the three values, so "g1", "P", "s2" gives "g1-P-s2", with a
 * null part rendered as "null".
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
public class ApnsFeedbackSchedule extends Schedule {

	public static final String APP_GRP_KEY = "APP_GRP_KEY";
	
	private String appGrpKey;
	private String sendType;
	private String serverId;

	public String getKey(){
		return appGrpKey+"-"+sendType+"-"+serverId;
	}
	/**
	 * Overrides the inherited setter so chained calls keep the ApnsFeedbackSchedule type.
	 */
	@Override
	public ApnsFeedbackSchedule setSendType(String sendType) {
		this.sendType = sendType;
		return this;
	}
}
