package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.mq.model.MgsPushV2;
import com.zaltelio.tms.sender.push.constrant.ApnsCertType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString
@Data
@Accessors(chain = true)
public class App {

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
    public static final String AUTO_BLOCK_START_HOUR = "AUTO_BLOCK_START";
    public static final String AUTO_BLOCK_END_HOUR = "AUTO_BLOCK_END";
    public static final String PRIVATE_FLAG = "PRV_FLAG";
    public static final String DENY_APP_VER = "DENY_APP_VER";
    public static final String GCM_PROJECT_NUM = "GCM_PROJECT_NUM";

    public static final String UNKNOWN = "U";
    public static final String ANDROID = "A";
    public static final String IOS = "I";

    /**
     * Maps an app id to its OS code; an id never stored reads as null from getOs.
     */
    private Map<Integer, String> appOsMap = new ConcurrentHashMap<>();
    /**
     * Maps an OS code to its app key, so a group holds at most one key per platform.
     */
    private Map<String, String> appKeyMap = new ConcurrentHashMap<>();
    private int appGrpId;
    private long appId;

    private int iOsBadgeCount = 0;
    private ApnsCertType apnsCertType;
    private String teamId;
    private String bundleId;
    private String keyId;
    private String apnsPushCert;
    private String apnsPushPwd;
    private String gcmApiKey;
    private String pushSound;
    private int autoBlockStartHour;
    private int autoBlockEndHour;
    /**
     * Defaults keep these two values non-null when no setting has been loaded.
     */
    private String privateFlag = "N";
    private String denyAppVersion = "";
    private long gcmProjectNum;

    private String appGrpKey;
    private MgsPushV2.PushChnType reqPushChnType;

    /**
     * ConcurrentHashMap rejects null values, so a null appOs throws NullPointerException; a
     * repeated appId replaces the earlier OS.
     */
    public void putOs(int appId, String appOs) {
        appOsMap.put(appId, appOs);
    }

    public String getOs(int appId) {
        return appOsMap.get(appId);
    }

    /**
     * A null appOs or appKey throws NullPointerException; storing a second key for the same OS
     * replaces the first.
     */
    public void putAppKey(String appOs, String appKey) {
        appKeyMap.put(appOs, appKey);
    }

    /**
     * A null appOs throws NullPointerException, because ConcurrentHashMap rejects null keys on
     * lookup too.
     */
    public String getAppKey(String appOs) {
        return appKeyMap.get(appOs);
    }
}
