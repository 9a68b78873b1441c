/*
 * Mutable holder for one app group's push settings. It keeps per-app OS codes and per-OS app keys
 * in concurrent maps alongside the APNs and GCM credentials and the auto-block hours. The string
 * constants name database columns or result keys. Lombok generates accessors, and its chained
 * setters return this.
 */
package com.zaltelio.tms.batch.domain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
public class App{

	public static final String APP_ID ="APP_ID";
	public static final String APP_GRP_ID = "APP_GRP_ID";
	public static final String OS = "OS";
	public static final String PUSH_CERT = "PUSH_CERT";
	public static final String PUSH_PWD = "ENC_2_PA";
	public static final String PUSH_SOUND = "PUSH_SOUND";
	public static final String GCM_API_KEY1 = "GCM_API_KEY1";
	public static final String GCM_API_KEY2 = "GCM_API_KEY2";
	public static final String GCM_API_KEY3 = "GCM_API_KEY3";
	public static final String APP_KEY = "APP_KEY";
	public static final String AUTO_BLOCK_START_HOUR = "AUTO_BLOCK_START";
	public static final String AUTO_BLOCK_END_HOUR = "AUTO_BLOCK_END";
	public static final String PRIVATE_FLAG = "PRV_FLAG";
	public static final String DENY_APP_VER = "DENY_APP_VER";

	public static final String UNKNOWN = "U";
	/**
	 * These are single-letter OS codes, as stored in appOsMap values and used as appKeyMap keys.
	 */
	public static final String ANDROID = "A"; 
	public static final String IOS = "I";

	/**
	 * Keys are int app ids even though the appId field is a long. Being a ConcurrentHashMap, it
	 * rejects null keys and values with a NullPointerException.
	 */
	private Map<Integer, String> appOsMap = new ConcurrentHashMap<Integer, String>(); // <APP_ID, OS>
	private Map<String, String> appKeyMap = new ConcurrentHashMap<String, String>(); // <OS, APP_KEY>
	private int appGrpId;
	private long appId;
	private int iOsBadgeCount =  0;
	private String apnsPushCert;
	private String apnsPushPwd;
	private String gcmApiKey;
	private String pushSound;
	private int autoBlockStartHour;
	private int autoBlockEndHour;

	private String privateFlag = "N";
	private String denyAppVersion = "";


	public void putOs(int appId, String os){
		appOsMap.put(appId, os);
	}
	public String getOs(int appId){
		// Returns null when no OS was registered for the id.
		return appOsMap.get(appId);
	}
	public void putAppKey( String os, String appKey){
		appKeyMap.put(os, appKey);
	}
	public String getAppKey( String os ){
		return appKeyMap.get( os);
	}
}
