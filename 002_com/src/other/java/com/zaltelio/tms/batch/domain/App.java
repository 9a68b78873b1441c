/*
 * Holds one app's push settings: ids, APNs certificate or team/key/bundle values, GCM key and
 * project number, sound, auto-block hours and flags. Chained Lombok setters return this. The
 * string constants hold key names and the OS codes U, A and I.
 */
package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.mq.model.MgsPushV2;
import com.zaltelio.tms.sender.push.constrant.ApnsCertType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class App {
	public final static String APP_ID = "APP_ID";
	public final static String APP_GRP_ID = "APP_GRP_ID";
	public final static String OS = "OS";
	public final static String PUSH_CERT = "PUSH_CERT";
	public final static String PUSH_PWD = "ENC_2_PA";
	public final static String PUSH_SOUND = "PUSH_SOUND";
	public final static String GCM_API_KEY1 = "GCM_API_KEY1";
	public final static String GCM_API_KEY2 = "GCM_API_KEY2";
	public final static String GCM_API_KEY3 = "GCM_API_KEY3";
	public final static String APP_KEY = "APP_KEY";
	public final static String APP_GRP_KEY = "APP_GRP_KEY";

	public final static String AUTO_BLOCK_START_HOUR = "AUTO_BLOCK_START";
	public final static String AUTO_BLOCK_END_HOUR = "AUTO_BLOCK_END";
	public final static String PRIVATE_FLAG = "PRV_FLAG";
	public final static String DENY_APP_VER = "DENY_APP_VER";
	public final static String GCM_PROJECT_NUM = "GCM_PROJECT_NUM";

	public final static String UNKNOWN = "U";
	public final static String ANDROID = "A";
	public final static String IOS = "I";
	
	
	public final static String TEAM_ID = "TEAM_ID";
	public final static String KEY_ID = "KEY_ID";
	public final static String APP_BUNDLE_ID = "APP_BUNDLE_ID";

	/**
	 * Both maps are ConcurrentHashMaps, so putOs, getOs, putAppKey and getAppKey can be called
	 * from several threads without extra locking. Null keys or values throw a
	 * NullPointerException.
	 */
	private Map<Integer, String> appOsMap = new ConcurrentHashMap<Integer, String>();
	private Map<String, String> appKeyMap = new ConcurrentHashMap<String, String>();
	private int appGrpId;
	private long appId;
	private int iOsBadgeCount = 0;
	private ApnsCertType apnsCertType;
	private String apnsPushCert;
	private String apnsPushPwd;
	
	private String teamId;
	private String bundleId;
	private String keyId;
	
	private String gcmApiKey;
	private String pushSound;

	private int autoBlockStartHour;
	private int autoBlockEndHour;

	/**
	 * Unset apps default to flag "N" and an empty deny-version string.
	 */
	private String privateFlag = "N";
	private String denyAppVersion = "";

	private long gcmProjectNum;
	private String appGrpKey;

	private MgsPushV2.PushChnType reqPushChnType;

	/**
	 * Putting the same appId again replaces the earlier OS. A null appOs throws, because the map
	 * rejects null values.
	 */
	public void putOs(int appId, String appOs) {
		appOsMap.put(appId, appOs);
	}

	/**
	 * Returns null for an appId that was never put.
	 */
	public String getOs(int appId) {
		return appOsMap.get(appId);
	}

	public void putAppKey(String appOs, String appKey) {
		appKeyMap.put(appOs, appKey);
	}

	/**
	 * A null appOs throws rather than returning null.
	 */
	public String getAppKey(String appOs) {
		return appKeyMap.get(appOs);
	}
}
