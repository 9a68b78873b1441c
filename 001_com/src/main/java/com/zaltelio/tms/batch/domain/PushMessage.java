/*
 * Holds one push message's content as a mutable bean: Lombok generates accessors, equals, hashCode
 * and toString, and chained setters return the same object so several fields can be set in one
 * expression. Upper-case key-name constants sit beside the fields, along with short code values.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PushMessage {

	public static final String MSG_UID 		= "MSG_UID";
	public static final String MSG_TYPE 	= "MSG_TYPE";
	public static final String PUSH_TITLE 	= "PUSH_TITLE";
	public static final String PUSH_MSG 	= "PUSH_MSG";
	public static final String PUSH_IMG 	= "PUSH_IMG";
	public static final String PUSH_KEY 	= "PUSH_KEY";
	public static final String PUSH_VALUE 	= "PUSH_VALUE";
	public static final String POPUP_CONTENT= "POPUP_CONTENT";
	public static final String INAPP_CONTENT= "INAPP_CONTENT";
	public static final String PUSH_TTL 	= "PUSH_TTL";	
	public static final String SMS_CONTENT 	= "SMS_CONTENT";	
	public static final String EXPIRE_DATE 	= "EXPIRE_DATE";
	public static final String ETC1 		= "ETC1";
	public static final String ETC2 		= "ETC2";
	public static final String ETC3 		= "ETC3";
	public static final String ETC4 		= "ETC4";
	public static final String ETC5 		= "ETC5";
	public static final String ETC6 		= "ETC6";
	
	/**
	 * One- and two-letter code values, unlike the key-name constants above; nothing in this class
	 * ties them to a particular field.
	 */
	public static final String HTML 	= "H";
	public static final String TEXT 	= "T";
	public static final String ATTACH 	= "A";	
	public static final String LINK 	= "L";
	
	public static final String ONLY_PUSH = "OP";
	public static final String INBOX_MSG = "OM";
	public static final String MSG_GRP_CD = "MSG_GRP_CD";
	
	private String 			msgType;
	/**
	 * Title, message, in-app and popup content start as empty strings, so they are non-null until
	 * set to null; the other String fields start null and pushTtl starts at 0.
	 */
	private String 			pushTitle		= "";
	private String 			pushMsg			= "";
	private String 			inAppContent	= "";
	private String 			popupContent	= "";
	private String 			pushImg;
	private String 			pushKey;
	private String 			pushValue;
	private String 			msgUid;
	private int    			pushTtl;
	private String			smsContent;
	private String 			expireDate;
	
	private String			etc1;
	private String			etc2;
	private String			etc3;
	private String			etc4;
	private String			etc5;
	private String			etc6;
	private String			msgGrpCd;
	
	/**
	 * Leaves every field at its declared default.
	 */
	public PushMessage(){
		
	}
}
