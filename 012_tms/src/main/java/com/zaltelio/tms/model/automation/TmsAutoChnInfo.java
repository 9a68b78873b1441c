/*
 * Mutable holder for one record's settings, with fields named for mail, SMS, push and PDF content
 * plus registration and update audit values. Lombok generates every accessor, so the class has no
 * hand-written logic, and callers fill it through chained setters.
 */
package com.zaltelio.tms.model.automation;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * With chain set, each generated setter returns this, so calls like new
 * TmsAutoChnInfo().setMsgType(a).setSubject(b) work while getter names keep the get prefix.
 */
@Accessors(chain = true)
@Data
public class TmsAutoChnInfo {
	private String msgType;
	
	private String msgTypeSeq;
	
	private String channelType;
	
	/**
	 * Boxed types such as this one may hold null, so unboxing into an int throws.
	 */
	private Integer appGrpId;
	
	private String serverId;
	
	private String listTable;
	
	private String fromEmail;
	
	private String fromName;
	
	private String returnPath;
	
	private String subject;
	
	private String contentRoot;
	
	private String content;
	
	private String contentType;
	
	private Long queClose;
	
	private String secureYn;
	
	private String securePwd;
	
	private String msgTypeDesc;
	
	private String useYn;
	
	private String assignStatus;
	
	private String secureAttachTemplate;
	
	private String secureBaseTemplate;
	
	private String mappingheader;
	
	private String rdFormid;
	
	private String historyView;
	
	private String mailProduct;
	
	private String webTrackingFlag;
	
	private String threadStatus;
	
	private String safemailYn;
	
	private String templateWidth;
	
	private String assignUserId;
	
	private String fromNumber;
	
	/**
	 * Lombok returns the stored Date reference itself, so mutating a fetched date changes this
	 * object.
	 */
	private Date queCloseDate;
	
	private String secureIntroTemplate;
	
	private String smsType;
	
	private String targetApp;
	
	private String pushType;
	
	private String pushTitle;
	
	private String pushMsg;
	
	private String pushKey;
	
	private String pushValue;
	
	private String pushImg;
	
	private Integer pushTtl;
	
	private String serverIdBak;
	
	private Date planTestDate;
	
	private String mailKind;
	
	private String modifyFlag;
	
	private String redenyFlag;
	
	private String pdfUse;
	
	private String pdfBaseTemplate;
	
	private String pdfContent;
	
	private String pdfWebContent;
	
	private String regId;
	
	private String modyId;
	
	private Date uptDate;
	
	private Date regDate;
	
	private String switchYn;
	
	private String templateCode;
	
	private String pdfAttachName;
}
