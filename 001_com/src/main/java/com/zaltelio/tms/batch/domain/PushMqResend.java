/*
 * Carries one resend record's device and message fields as a Lombok bean with chained setters, and
 * flattens its instance fields into a map by reflection. The upper-case constants are not used by
 * toMap, whose keys are the Java field names instead.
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
public class PushMqResend {
	
	/**
	 * Static, so toMap skips every one of these constants.
	 */
	public static final String 	SEND_LIST_ROW_ID 	= "ROW_ID";
	public static final String  PUSH_ID 			= "PUSH_ID";
	public static final String  APP_GRP_KEY 		= "APP_GRP_KEY";
	public static final String  REQ_UID 			= "REQ_UID";
	public static final String  CUST_ID 			= "CUST_ID";
	public static final String  DEVICE_ID 			= "DEVICE_ID";
	public static final String  PUSH_TOKEN 			= "PUSH_TOKEN";
	public static final String  PUSH_TYPE 			= "PUSH_TYPE";
	public static final String  RCV_NAME 			= "RCV_NAME";
	public static final String  RCV_PHONE 			= "RCV_PHONE";
	public static final String  NOTI_FLAG 			= "NOTI_FLAG";
	public static final String  SEND_STATUS 		= "SEND_STATUS";
	public static final String  ERROR_CODE 			= "ERROR_CODE";
	
	
    private String 		appGrpKey;
	private String 		reqUid;
	private String 		custId;
	/**
	 * Primitive, so it defaults to 0 and toMap stores it boxed as a Long; pushTtl likewise becomes
	 * an Integer.
	 */
	private long 		deviceId;
	private String 		pushToken;
	private String 		msgUid;
	private String 		pushTitle;
	private String 		pushMsg;
	private String 		msgType;
	private String 		popupContent;
	private String 		pushImg;
	private String 		pushKey;
	private String 		pushValue;
	private String		serverId;
	
	
	private int    		pushTtl;

	
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
     
        // getDeclaredFields covers only this class's own fields, not inherited ones, and the
        // resulting HashMap keeps no field order; keys are camelCase names such as deviceId.
        for (Field f: this.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            // Needed because the fields are private; without it f.get would throw
            // IllegalAccessException.
            f.setAccessible(true);
            try {
                // Null field values become null entries, which HashMap permits.
                map.put(f.getName(), f.get(this));
            } catch (IllegalArgumentException e) {
            	// A failing field is logged and left out of the map while the loop goes on, so
            	// callers get a partial map rather than an exception.
            	log.error("IllegalArgumentException", e);
            } catch (IllegalAccessException e) {
            	log.error("IllegalAccessException", e);
            }
        }
        return map;
   }
	
}
