/*
 * Holds one campaign and its channel message settings as a mutable bean: schedule, budget, A/B
 * test settings, sender details, and content for each channel. Lombok's @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.zaltelio.tms.model;

import lombok.Data;

/**
 * 
 * : 캠페인, 채널 정보에 대한 정보 
 *
 */
@Data
public class CampaignChannelInfo {
	
	
	private String campName;
	private String campDesc;
	private String campTypeName;
	/**
	 * Dates are plain strings, so no format is checked here.
	 */
	private String startDate;
	private String endDate;
	private String campId;
	
	private int siteId;
	
	private String msgName;
	
	private String budget;
	/**
	 * A new instance starts with an empty flag, zero count, interval and rate, and priority "N".
	 */
	private String abTestYn = "";
	private int abTestCount = 0;
	private int abTestInterval = 0;
	private int abTestRate = 0;
	private String abTestPriority = "N";
	private String delYN;
	
	private String channelType; 
	private String postId;
	
	/**
	 * Lombok capitalizes the first letter, giving the accessors getPPostId and setPPostId.
	 */
	private String pPostId;
	
	/**
	 * The accessors keep this spelling: getNEW_POST_ID and setNEW_POST_ID.
	 */
	private String NEW_POST_ID;
	private String msgId;
	private int appGrpId;
	private int cnt;
	
	private String channelMsgName;
	private String templateWidth;
	
	private String contentHtml;
	
	private String contentText;
	
	private String contentType;
	private String jobStatus;
	private String subject;
	
	private String pushType;
	
	private String msgType;
	
	private String pushTitle;
	
	private String pushMsg;
	
	private String pushKey;
	
	private String pushValue;
	
	private String pushImg;
	
	/**
	 * This is a primitive int, so an unset value reads as 0, never null.
	 */
	private int pushTTL;
	
	private String fromName;
	private String fromEmail;
	private String fromNumber;
	private String returnPath;
	private String openCheck;
	private String clickCheck;
	
	private String queCloseDate;
	private String trackingClose;
	private String nlsLang;
	private String smsType;
	private String smartHtml;
	private String filterUseYn;
	private String redenyFlag;
	private String mailKind;
	private String autoUse;
	private String safeMailYn;
	private String smsFlag;
	private String regId;
	private String regDate; 
	private String uptDate; 
	
	private String emailContent;
	private String smsContent;
	private String popupContent;
	private String inAppContent;
	private String kakaoContent;
	
	private String senderKey;
	private String templateCode;
	
	private String deptId;
	
	private String kakaoType;
	
	
	private String specialPushType;
	
	private String frameCycle;
	
    private String specialPushParam;
	
	private String switchYn;
	
    

}
