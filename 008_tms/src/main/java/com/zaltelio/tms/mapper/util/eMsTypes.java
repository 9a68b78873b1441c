/*
 * Shared constant table: short codes for transfer encodings, message formats, content types, form
 * input kinds, body kinds, recipient modes and instance kinds, plus string codes for send
 * tracking, click ids, form labels, caret-wrapped replacement keys and MIME encoding names. A
 * class that implements the interface can use every constant unqualified. Each code group restarts
 * at 1, so a bare short such as 0x0001 means ENC_BASE64, BASE_TEXT_MESSAGE, TEXT_PLAIN,
 * FORM_TEXT_TYPE, MIME_BODY, MULTIPLE_RCPT or BODYPARSER_INSTANCE, depending on which group the
 * reader expects.
 */
package com.zaltelio.tms.mapper.util;

public interface eMsTypes {
	
	/** ENCODING TYPE */
	public static final short ENC_BASE64 = 0x0001;
	public static final short ENC_QP     = 0x0002;
	public static final short ENC_UUENCODE	  = 0x0003;
	public static final short ENC_8BIT      	= 0x0004;
	public static final short ENC_7BIT      	= 0x0005;	
	
	/** FORMAT TYPE */
	public static final short  BASE_TEXT_MESSAGE    	  = 0x0001;
	public static final short  BASE_HTML_MESSAGE	      = 0x0002;	
	public static final short  ATTACH_TEXT_MESSAGE    = 0x0003;
	public static final short  ATTACH_HTML_MESSAGE	  = 0x0004;
	public static final short  ATTACH_BINARY_MESSAGE  = 0x0005;
	public static final short  ATTACH_IMAGE_MESSAGE   = 0x0006;	
	public static final short  BASE_MESSAGE   		  = 0x0007;
	
	/** CONTENT TYPE */
	public static final short TEXT_PLAIN  = 0x0001;
	public static final short TEXT_HTML   = 0x0002;
	
	/** FORM INPUT TYPE */
	public static final short  FORM_TEXT_TYPE         = 0x0001;
	public static final short  FORM_TEXTAREA_TYPE     = 0x0002;	
	public static final short  FORM_CHECKBOX_TYPE     = 0x0003;
	public static final short  FORM_RADIO_TYPE        = 0x0004;
	public static final short  FORM_SELECT_TYPE       = 0x0005;
	
	/**
	 * Display labels for the form input kinds. They pair with the codes above by name, not by
	 * order: SELECT comes first here, but FORM_SELECT_TYPE is 5.
	 */
	public static final String FORM_SELECT_DISPLAY    = "SELECT";
	public static final String FORM_TEXT_DISPLAY      = "TEXT";
	public static final String FORM_RADIO_DISPLAY     = "RADIO BOX";
	public static final String FORM_CHECKBOX_DISPLAY  = "CHECK BOX";
	public static final String FORM_TEXTAREA_DISPLAY  = "TEXT AREA";
	
	/** TRACKING SEND TYPE */
	public static final String TRACKING_KIND_OF_MAIN_SEND        	 = "M";
	public static final String TRACKING_KIND_OF_MAIN_BULK_SEND   	 = "B";
	public static final String TRACKING_KIND_OF__AUTO_SEND       	 = "A";
	/**
	 * Each test kind is its live code with T appended: M becomes MT, B becomes BT and A becomes
	 * AT.
	 */
	public static final String TRACKING_KIND_OF_MAIN_TEST_SEND      = "MT";
	public static final String TRACKING_KIND_OF_MAIN_BULK_TEST_SEND = "BT";
	public static final String TRACKING_KIND_OF__AUTO_TEST_SEND     = "AT";
	
	/** CLICK ID */
	public static final String CLICK_ID_OF_DURATION_TIME = "CLOSE";
	public static final String CLICK_ID_OF_OPEN          = "000";  
	
	/** MIME BODY */
	public static final short MIME_BODY   = 0x0001;
	public static final short SIMPLE_BODY = 0x0002;	
	
	/* INSTANCE TYPE */
	public static final short BODYPARSER_INSTANCE =  0x0001;
	public static final short MESSAGE_INSTANCE    =  0x0002;
	public static final short MAILBODY_INSTANCE   =  0x0003;
	public static final short SENDTASK_INSTANCE   =  0x0004;
	public static final short CONTENTPD_INSTANCE  =  0x0005;
	public static final short LISTMAKER_INSTANCE  =  0x0006;
	public static final short SPOOLTASK_INSTANCE  =  0x0007;
	
	
	/* content key */
	public static final String KEY_SECURE_PWD        		= "SECURE_PWD_PLACEHOLDER";
	public static final short  MULTIPLE_RCPT 						= 0x0001;
	/**
	 * Boxed copies of the recipient-mode codes, for places that need an object, such as a map
	 * value or an Object array slot. equals on them compares the short value 1 or 2.
	 */
	public static final Short  SHORT_MULTIPLE_RCPT 			= new Short(MULTIPLE_RCPT); 
	public static final short  SINGLE_RCPT 					 		= 0x0002;
	public static final Short  SHORT_SINGLE_RCPT			  	= new Short(SINGLE_RCPT);
	
	//CONTENT REPLACE KEY
	public static final String KEY_WORKDAY 	        		=	"^WORKDAY^";
	public static final String KEY_SEQNO 							= 	"^SEQNO^";
	public static final String KEY_RESEND_SEQ				  =	  "^RESENDSEQ^";
	public static final String KEY_MEMBER_ID 			    = 	"^MEMBER_ID^";
	public static final String KEY_MEMBER_ID_SEQ 		  = 	"^MEMBER_ID_SEQ^";
	public static final String KEY_TO_EMAIL 					= 	"^TO_EMAIL^";
	public static final String KEY_TO_NAME 					  = 	"^TO_NAME^";
	public static final String KEY_POST_ID 					  =	"^POST_ID^";
	public static final String KEY_MAPPING 				    = "^MAPPING^";
	// TMS_BASE_CONTENT -> TO TMS_CONTENT : CONTENTS 부분에 삽입 되는 KEY
	public static final String KEY_PREVIEW_CONTENTS 	=	"^PREVIEW_CONTENTS^";
	// TEST 전송시 글로벌 설정(통치치) LIST TABLE -> TEST SEND시 Target LIST TABLE 
	public static final String KEY_LIST_TABLE		 	      = "^LIST_TABLE^";
	// TEST 전송시 CONTENT_INFO
	public static final String KEY_CONTENT_INFO 		  = "^CONTENT_INFO^";
	public static final String KEY_FILE_NAME					= "^FILE_NAME^";
	public static final String KEY_FILE_CONTENTS      = "^FILE_CONTENTS^";
	
	// MULTIPLE RESULT ARRAY INDEX
	public static final int MULTI_RCPT_CONTENT_ARRAY_SIZE      = 0x3;	// content, domain, rcpt type (MULTI, SINGLE)
	/**
	 * The three indices 0 to 2 address the slots of an array sized MULTI_RCPT_CONTENT_ARRAY_SIZE,
	 * so adding a slot means raising that size as well.
	 */
	public static final int MULTI_RCPT_CONTENT_MAILBODY_INDEX  = 0x0;
	public static final int MULTI_RCPT_CONTENT_DOMAIN_INDEX    = 0x1;
	public static final int MULTI_RCPT_CONTENT_RCPT_INDEX      = 0x2;
	
	/**
	 * Lowercase Content-Transfer-Encoding tokens as written in MIME headers. They match
	 * ENC_BASE64, ENC_8BIT and ENC_QP above, while the uuencode and 7bit codes have no string
	 * here.
	 */
	public static final String CONTENT_MIME_ENCODE_BASE64   = "base64";
	public static final String CONTENT_MIME_ENCODE_8BIT     = "8bit";
	public static final String CONTENT_MIME_ENCODE_QP       = "quoted-printable";
}
