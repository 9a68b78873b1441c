/*
 * Holds one push message's content for the batch. Lombok generates the getters, setters, equals,
 * hashCode and toString, and the setters are chained so that each returns the object. The string
 * constants give the field key names, the one-letter message type codes and the two-letter action
 * codes.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain=true)
public class PushMessage {
	
	/*
	 * TYPE STRING
	 */
	public final static String MSG_UID = "MSG_UID";
	public final static String MSG_TYPE = "MSG_TYPE";
	public final static String PUSH_TITLE = "PUSH_TITLE";
	public final static String PUSH_MSG = "PUSH_MSG";
	public final static String PUSH_IMG = "PUSH_IMG";
	public final static String PUSH_KEY = "PUSH_KEY";
	public final static String PUSH_VALUE = "PUSH_VALUE";
	public final static String POPUP_CONTENT = "POPUP_CONTENT";
	public final static String INAPP_CONTENT = "INAPP_CONTENT";
	public final static String PUSH_TTL = "PUSH_TTL";
	public final static String SMS_CONTENT = "SMS_CONTENT";
	public final static String EXPIRE_DATE = "EXPIRE_DATE";
	public final static String ETC1 = "ETC1";
	public final static String ETC2 = "ETC2";
	public final static String ETC3 = "ETC3";
	public final static String ETC4 = "ETC4";
	public final static String ETC5 = "ETC5";
	public final static String ETC6 = "ETC6";
	
	
	/* 
	 * Message type 
	 */
	public final static String HTML = "H";
	public final static String TEXT = "T";
	public final static String ATTACH = "A";
	public final static String LINK = "L";	
	
	/* 
	 * action type
	 */
	public final static String ONLY_PUSH = "OP";	//푸시만 발송
	public final static String INBOX_MSG = "OM";	//inbox message 저장

	private String msgType;
	
	/**
	 * Title, message, in-app content and popup content start as empty strings rather than null.
	 * The other strings start as null, and pushTtl starts at 0 until a setter changes it.
	 */
	private String pushTitle = "";
	
	private String pushMsg  = "";
	
	private String inAppContent = "";
	
	private String popupContent = "";
	
	private String pushImg;
	
	private String pushKey;
	
	private String pushValue;
	
	private String msgUid;
	
	private int pushTtl;
	
	private String smsContent;
	
	private String expireDate;
	
	private String etc1;
	
	private String etc2;
	
	private String etc3;
	
	private String etc4;
	
	private String etc5;
	
	private String etc6;

}
