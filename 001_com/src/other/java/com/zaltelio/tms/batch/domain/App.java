/*
 * Holds one app's push settings as a mutable bean, with Lombok generating chained setters that
 * return this, plus getters, equals, hashCode and toString. The string constants name result-set
 * columns, as CcsConnectionManager reads GCM_PROJECT_NUM and GCM_API_KEY1 by them. Two concurrent
 * maps hold OS codes by app id and app keys by OS string.
 */
package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.mq.model.MgsPush;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * <pre>
 * @Class Name : App.java
 *
 * @프로그램 설명 :  앱 정보
 *
 *  </pre>
 */
@ToString
@EqualsAndHashCode
@Setter
@Getter
@Accessors(chain = true)
public class App {

    public static final String APP_ID               = "APP_ID";
    public static final String APP_GRP_ID           = "APP_GRP_ID";
    public static final String OS                   = "OS";
    public static final String PUSH_CERT            = "PUSH_CERT";
    public static final String PUSH_PWD             = "ENC_2_PA";
    public static final String PUSH_SOUND           = "PUSH_SOUND";
    public static final String GCM_API_KEY1         = "GCM_API_KEY1";
    public static final String GCM_API_KEY2         = "GCM_API_KEY2";
    public static final String GCM_API_KEY3         = "GCM_API_KEY3";
    public static final String APP_KEY              = "APP_KEY";
    public static final String APP_GRP_KEY          = "APP_GRP_KEY";
    public static final String AUTO_BLOCK_START_HOUR= "AUTO_BLOCK_START";
    public static final String AUTO_BLOCK_END_HOUR  = "AUTO_BLOCK_END";
    public static final String PRIVATE_FLAG         = "PRV_FLAG";
    public static final String DENY_APP_VER         = "DENY_APP_VER";
    public static final String GCM_PROJECT_NUM      = "GCM_PROJECT_NUM";

    /**
     * Codes for an OS value; appOsMap stores OS strings as values and appKeyMap is keyed by them.
     */
    public static final String UNKNOWN              = "U";
    public static final String ANDROID              = "A";
    public static final String IOS                  = "I";

    /**
     * ConcurrentHashMap, so a null key or value makes put throw NullPointerException; both maps
     * also take part in equals and hashCode.
     */
    private Map<Integer, String> appOsMap           = new ConcurrentHashMap<Integer, String>();
    private Map<String, String> appKeyMap           = new ConcurrentHashMap<String,String>();

    private int appGrpId ;
    private long appId;
    private int iOsBadgeCount                       = 0;
    private String apnsPushCert;
    private String apnsPushPwd;
    private String gcmApiKey;
    private String pushSound;
    private int autoBlockStartHour;
    private int autoBlockEndHour;
    /**
     * Defaults to "N" until a setter changes it.
     */
    private String privateFlag                      = "N";
    private String denyAppVersion                   = "";
    private long gcmProjectNum;
    private String appGrpKey;
    private MgsPush.PushChnType reqPushChnType;

    /**
     * Keyed by an int id, separate from the long appId field; a later put for the same id
     * overwrites the earlier OS.
     */
    public void putOs(int appId, String appOs) {
        appOsMap.put(appId, appOs);
    }

    public String getOs(int appId) {
        // Returns null when nothing was stored for the id.
        return appOsMap.get(appId);
    }

    public void putAppKey(String appOs, String appKey) {
        appKeyMap.put(appOs, appKey);
    }

    /**
     * Returns null when no key was stored for that OS string.
     */
    public String getAppKey(String appOs) {
        return appKeyMap.get(appOs);
    }
}
