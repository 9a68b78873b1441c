/*
 * Plain holder of string settings plus a channel-type array; Lombok @Data generates its getters,
 * setters, equals, hashCode and toString.
 */
package com.zaltelio.tms.model.vo;

import lombok.Data;

@Data
public class TmsAutomationCampaignStep1Vo {
	private String msgName;
	private String msgType;
	private String msgTypeSeq;
	private String deptId;
	private String trackingYn;
	private String cycleType;
	private String useYn;
	private String nlsLang;
	private String[] channelTypes;
}
