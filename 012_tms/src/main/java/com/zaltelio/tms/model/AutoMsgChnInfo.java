/*
 * Carries email sender, content, SMS and push notification settings together as plain strings,
 * with Lombok supplying every accessor and the object methods.
 */
package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Lombok generates a getter and setter for every field, equals and hashCode over all fields,
 * toString, and a no-argument constructor because no field is final.
 */
@Data
public class AutoMsgChnInfo {
	private String msgType;
	private String msgTypeSeq;
	private String fromEmail;
	private String fromName;
	private String returnPath;
	private String subject;
	private String contentRoot;
	private String content;
	private String contentType;
	private String queClose;
	private String secureYn;
	private String msgTypeDesc;
	private String useYn;
	private String assignStatus;
	private String secureAttachTemplate;
	private String secureBaseTemplate;
	private String mappingHeader;
	private String serverId;
	private String rdFormId;
	private String historyView;
	private String mailProduct;
	private String webTrackingFlag;
	private String threadStatus;
	private String safeMailYn;
	private String templateWidth;
	/**
	 * Dates are held as text, so nothing here parses or validates them.
	 */
	private String uptDate;
	private String regDate;
	private String channelType;
	private String assignUserId;
	private String fromNumber;
	private String queCloseDate;
	private String secureIntroTemplate;
	private String smsType;
	private String targetApp;
	private String pushType;
	private String pushTitle;
	private String pushValue;
	private String pushMsg;
	private String pushImg;
	private String regId;
	private String nlsLang;
	/**
	 * Lombok derives the accessor names from this field name as written, giving getLIST_TABLE and
	 * setLIST_TABLE.
	 */
	private String LIST_TABLE;

}
