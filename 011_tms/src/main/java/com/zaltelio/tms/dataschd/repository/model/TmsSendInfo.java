/*
 * Plain holder for one send record; Lombok @Data generates getters, setters, equals, hashCode and
 * toString for every field.
 */
package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;

@Data
public class TmsSendInfo {
	/**
	 * Unset int fields stay 0, so an unset id looks like id zero.
	 */
	protected int SEND_ID;
	protected int TRIGGER_ID;
	protected int CONTENT_ID;
	protected int TARGET_ID;
	protected int SITE_ID;
	protected int CHANNEL_ID;
	protected String CHANNEL_TYPE;
	protected String CAMP_ID;
	protected int SEND_ADD_ID;
	protected String MSG_NAME;
	protected String MSG_DESC;
	protected String REG_ID;
	protected int DEPT_ID;
	protected String DEL_YN;
	protected String JOB_STATUS;
	protected String USE_YN;
	protected String REQ_DATE;
	protected String REG_DATE;
	protected String UPT_DATE;
	protected String TARGET_TYPE;
	protected String CAMP_DEL_YN;
	protected String SITE_DEL_YN;

	private int APP_GRP_ID;
	/**
	 * Primitive boolean, unlike the String *_YN flags, so Lombok names its getter isAB_YN.
	 */
	private boolean AB_YN;		// content ab 여부
	private String TRIGGER_METHOD;	// trigger 실행 방법
	private String SAFEMAIL_YN;		// 안심 메일 여부

}
