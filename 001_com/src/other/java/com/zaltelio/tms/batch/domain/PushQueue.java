/*
 * Holds one push delivery record (message payload, target device and token, consent flags, send
 * status and result) with chained Lombok accessors, plus string constants naming the matching
 * table columns; toMap flattens the instance fields into a name-to-value map by reflection.
 */
package com.zaltelio.tms.batch.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Push 큐
 * 
 */
@Data
@Accessors(chain = true)
public class PushQueue {

	private static final Logger log = LoggerFactory.getLogger(PushQueue.class);
	
	// ROW_ID 컬럼 명
	public static final String SEND_LIST_ROW_ID = "ROW_ID";
	// PUSH_ID 컬럼 명
	public static final String PUSH_ID = "PUSH_ID";
	
	/**
	 * Column-name constants; toMap skips them because they are static.
	 */
	public static final String APP_GRP_KEY = "APP_GRP_KEY";
	public static final String REQ_UID = "REQ_UID";
	public static final String CUST_ID = "CUST_ID";
	
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String PUSH_TOKEN = "PUSH_TOKEN";
	public static final String PUSH_TYPE = "PUSH_TYPE";
	public static final String RCV_NAME = "RCV_NAME";
	public static final String RCV_PHONE = "RCV_PHONE";
	
	public static final String NOTI_FLAG = "NOTI_FLAG";
	public static final String MKT_FLAG = "MKT_FLAG";
	public static final String SEND_STATUS = "SEND_STATUS";
	public static final String ERROR_CODE = "ERROR_CODE";

	// Push Message 정보
	private PushMessage pushMessage;

	private InAppMessage inAppMsg;
	
	private String rowId;
	private long pushId;
	private String appGrpKey;
	private int appId;
	private String serverId;

	private String sendType;
	private String reqUid;
	private String custId; 
	
	private long deviceId;
	private String pushToken;
	private String rcvName;
	private String rcvPhone;
	
	private String notiFlag;
	private String mktFlag;
	private String pushType;
	private String sendStatus;
	private String errorCode;
	
	private String appOs;
	private String chunkId;
	private int appGrpId;
	/**
	 * Defaults to "S" until a setter overrides it.
	 */
	private String rtnType = "S";
	private String resultData;
	private String resDate;
	
	private String recvTime;
	
	public Map<String, Object> toMap() {
		
		Map<String, Object> map = new HashMap<>();
		
		// Only fields declared in this class are read, not inherited ones, and their order is
		// unspecified.
		Field[] fields = this.getClass().getDeclaredFields();
		
		for(Field field : fields ) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			// The fields are private, so reads fail without this.
			field.setAccessible(true);
			
			try {
				// Keys are Java field names such as "pushId", not column names like "PUSH_ID";
				// unset fields go in as null.
				map.put(field.getName(), field.get(this));
			} catch (IllegalArgumentException e) {
				// On either failure the field is logged and left out, and the partial map is still
				// returned.
				log.error("IllegalArgumentException", e);
			} catch (IllegalAccessException e) {
				log.error("IllegalAccessException", e);
			}
		}
		
		return map;
	}
	
}
