/*
 * Holds one app's push settings together with two lookup tables: OS code by app id and app key by
 * OS code. Lombok generates accessors whose setters return the object for chaining, and the string
 * constants name setting keys and OS codes.
 */
package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.mq.model.MgsPush;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain=true)
public class App {

	/**
	 * Setting key names; the values are used only as keys and are not meant to be read as text.
	 */
	public static final String APP_ID = "APP_ID";
	public static final String APP_GRP_ID = "APP_GRP_ID";
	public static final String OS = "OS";

	public static final String PUSH_CERT = "PUSH_CERT";
	public static final String PUSH_PWD = "ENC_2_PA";
	public static final String PUSH_SOUND = "PUSH_SOUND";
	public static final String GCM_API_KEY1 = "GCM_API_KEY1";
	public static final String GCM_API_KEY2 = "GCM_API_KEY2";
	public static final String GCM_API_KEY3 = "GCM_API_KEY3";
	public static final String APP_KEY = "APP_KEY";
	public static final String APP_GRP_KEY = "APP_GRP_KEY";

	public static final String AUTO_BLOCK_START_HOUR ="AUTO_BLOCK_START";
	public static final String AUTO_BLOCK_END_HOUR = "AUTO_BLOCK_END";
	
	public static final String PRIVATE_FLAG = "PRV_FLAG";
	public static final String DENY_APP_VER = "DENY_APP_VER";
	public static final String GCM_PROJECT_NUM = "GCM_PROJECT_NUM";
	
	/**
	 * OS codes, the kind of value stored in appOsMap and used as keys in appKeyMap.
	 */
	public static final String UNKNOWN = "U";
	public static final String ANDROID = "A";
	public static final String IOS = "I";
	
	/**
	 * ConcurrentHashMap lets threads read and write these maps at once, but it rejects null keys
	 * and values, so putOs and putAppKey with null throw NullPointerException.
	 */
	private Map<Integer, String> appOsMap = new ConcurrentHashMap<>();
	private Map<String, String> appKeyMap = new ConcurrentHashMap<>();

	private int appGrpId;
	private long appId;
	private int iOsBadgeCount = 0;
	private String apnsPushCert;
	private String apnsPushPwd;
	private String gcmApiKey;
	private String gcmApiKey2;
	private String pushSound;
	private int autoBlockStartHour;
	private int autoBlockEndHour;
	
	/**
	 * Defaults to "N" until it is set.
	 */
	private String privateFlag = "N";
	private String denyAppVersion = "";
	
	private long gcmProjectNum;
	
	private String appGrpKey;
	
	private MgsPush.PushChnType reqPushChnType;

	
	/**
	 * A later put for the same app id replaces the earlier OS code.
	 */
	public void putOs(int appId, String appOs) {
		appOsMap.put(appId, appOs);
	}

	/**
	 * Returns null for an app id that was never put.
	 */
	public String getOs(int appId) {
		return appOsMap.get(appId);
	}

	public void putAppKey(String appOs, String appKey) {
		appKeyMap.put(appOs, appKey);
	}

	/**
	 * A null appOs throws NullPointerException, because ConcurrentHashMap does not accept null
	 * keys.
	 */
	public String getAppKey(String appOs) {
		return appKeyMap.get(appOs);
	}
}
