/*
 * Holds one push delivery record for the batch: recipient and token, status, in-app and fallback
 * resend details, and result fields. Lombok generates getters, setters that return this for
 * chaining, equals, hashCode and toString. The upper-case String constants are not used by toMap,
 * which flattens the instance reflectively and keys its map by the camelCase Java field names.
 */
package com.zaltelio.tms.batch.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
@Accessors(chain = true)
public class PushQueue {
	/**
	 * Upper snake case key names; a map from toMap holds the key "pushId", not PUSH_ID.
	 */
	public static final String PUSH_ID = "PUSH_ID";
	public static final String APP_GRP_KEY = "APP_GRP_KEY";
	public static final String REQ_UID = "REQ_UID";
	public static final String CUST_ID = "CUST_ID";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String PUSH_TOKEN = "PUSH_TOKEN";
	public static final String PUSH_TYPE = "PUSH_TYPE";
	public static final String RCV_NAME = "RCV_NAME";
	public static final String RCV_PHONE = "RCV_PHONE";
	public static final String NOTI_FLAG = "NOTI_FLAG";
	public static final String SEND_STATUS = "SEND_STATUS";
	public static final String ERROR_CODE = "ERROR_CODE";
	public static final String EXPIRE_DATE = "EXPIRE_DATE";
	public static final String OS = "OS";
	public static final String SERVER_ID = "SERVER_ID";

	private PushMessage pushMessage;
	/*
	 * InApp 발송 정보
	 */
	private InAppMessage inAppMsg;

	private long pushId;
	private String appGrpKey;
	private int appId;
	private String serverId;
	private String sendType;

	private String reqUid;
	private String custId;
	private int deviceId;
	private String pushToken;
	private String rcvName;
	private String rcvPhone;
	private String notiFlag;
	private String pushType;
	private String sendStatus;

	private String errorCode;
	private String appOs;
	private String chunkId;

	/*
	 * 실패 시 대체 발송(resend) 정보
	 */
	private String resendType;
	private String resendContent;
	private String resendToNumber;
	private String resendFromNumber;
	private String resendSubject;
	private String resendSenderKey;
	private String resendTemplateCode;
	private String mktUseYn;
	private int siteId;
	private int appGrpId;
	/**
	 * Defaults to "S" at construction, so a new instance already has this value before any setter
	 * runs.
	 */
	private String rtnType = "S";
	private String resultData;
	private String resDate;
	private String os;
	private String expireDate;

	/**
	 * Collects every non-static field into a map keyed by field name.
	 */
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<>();
		// getDeclaredFields returns only fields declared on PushQueue itself, private ones
		// included; its order is unspecified, which a HashMap ignores anyway.
		Field[] fieldArr = getClass().getDeclaredFields();
		for (Field field : fieldArr) {
			// Skips the PUSH_ID-style static constants so only per-instance state is collected.
			if (!Modifier.isStatic(field.getModifiers())) {
				// Needed because every instance field is private; without it field.get throws
				// IllegalAccessException.
				field.setAccessible(true);
				try {
					// Primitive fields such as pushId come back boxed, e.g. as a Long; null
					// references are stored as null values, which HashMap allows.
					map.put(field.getName(), field.get(this));
				} catch (IllegalArgumentException e) {
					// A field that cannot be read is logged and left out of the map, and the loop
					// moves on to the remaining fields.
					log.error("IllegalArgumentException", e);
				} catch (IllegalAccessException e) {
					log.error("IllegalAccessException", e);
				}
			}
		}
		return map;
	}
}
