/*
 * Holds one row of campaign interface data: recipient, sender, token, device, eight map values, a
 * bar value, send flags and send results. Lombok generates getters, equals, hashCode, toString and
 * setters that return this so calls can be chained.
 */
package com.zaltelio.tms.batch.custom.domain;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class CampIfList {

	/**
	 * Upper-case key names, each matching a camel-case field, for example MEMBER_EMAIL for
	 * memberEmail.
	 */
	public static final String ID = "ID";
	public static final String MEMBER_ID = "MEMBER_ID";
	public static final String MEMBER_NAME = "MEMBER_NAME";
	public static final String MEMBER_EMAIL = "MEMBER_EMAIL";
	public static final String MEMBER_PHONE = "MEMBER_PHONE";
	public static final String TELE_CODE = "TELE_CODE";
	public static final String FROM_NAME = "FROM_NAME";
	public static final String FROM_EMAIL = "FROM_EMAIL";
    public static final String TOKEN = "TOKEN";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String MAP1 = "MAP1";
	public static final String MAP2 = "MAP2";
	public static final String MAP3 = "MAP3";
	public static final String MAP4 = "MAP4";
	public static final String MAP5 = "MAP5";
	public static final String MAP6 = "MAP6";
	public static final String MAP7 = "MAP7";
	public static final String MAP8 = "MAP8";
	public static final String BAR_VALUE = "BAR_VALUE";
	public static final String SEND_EMAIL_FLAG = "SEND_EMAIL_FLAG";
	public static final String SEND_MT_FLAG = "SEND_MT_FLAG";

	String id;
	String memberId;
	String memberName;
	String memberEmail;
	String memberPhone;
	String teleCode;
	String fromName;
	String fromEmail;
	String map1;
	String map2;
	String map3;
	String map4;
	String map5;
	String map6;
	String map7;
	String map8;
	String barValue;
	String sendEmailFlag;
	String sendMtFlag;


	/**
	 * channelType, postId, sendState and errCode have no key constant, unlike the fields above.
	 */
	String channelType;
    String postId;
    String token;
	String deviceId;

    String sendState;
    String errCode;
}
