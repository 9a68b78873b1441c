/*
 * Loads per-app push settings from the database through JdbcTemplate and caches each lookup by its
 * argument. The SQL text for each query is injected through the setters, so each must be set
 * before its query runs. getAppInfo and getAppInfoByAppKey read one row per app and merge the rows
 * into one App. iOS rows supply certificate settings and the iOS key, other rows supply the GCM
 * settings and the Android key, and fields shared by both are taken from the last row. The
 * remaining methods each return a single group id or Android app key.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.service.PushInfoService;
import com.zaltelio.tms.sender.push.constrant.ApnsCertType;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;

public class PushInfoServiceImpl implements PushInfoService<App, PushMessage> {

    private static final Logger log = LoggerFactory.getLogger(PushInfoServiceImpl.class);

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    /**
     * SQL statements supplied by the setters; each takes one positional parameter.
     */
    protected String selectPushCertInfo;
    protected String selectPushCertInfoByAppKey;
    protected String selectAppGrpIdByAppGrpKey;
    protected String selectAppGrpIdByAppKey;
    protected String selectAndroidAppKeyByAppGrpId;

    /**
     * Directory prepended to each iOS certificate file name read from the database.
     */
    @Value("#{config['ios.cert.path']}")
    protected String iosCertPath;

    /**
     * Cached per group key, so later calls with the same key return the first App without a query.
     * A group with no rows yields an empty App, and that App is cached too.
     */
    @Override
    @Cacheable(value = "appGrpKeyCache", key = "#appGrpKey")
    public App getAppInfo(String appGrpKey) {
        App pushAppInfo = new App();
        List<Map<String, Object>> pushCertList = jdbcTemplate.queryForList(selectPushCertInfo, new Object[]{appGrpKey});
        String osType = null;
        for (Map<String, Object> map : pushCertList) {
            if (log.isDebugEnabled()) {
                log.debug("pushCert :{}", map.toString());
            }
            // APP_ID, APP_GRP_ID and OS must be non-null; a null throws on toString, and a
            // non-numeric id throws NumberFormatException.
            int appId = Integer.parseInt(map.get("APP_ID").toString());
            int appGrpId = Integer.parseInt(map.get("APP_GRP_ID").toString());
            osType = map.get("OS").toString();
            String pushPwd = map.get("ENC_2_PA") == null ? "" : map.get("ENC_2_PA").toString();
            if ("I".equals(osType)) {
                // With ios.cert.path "/certs" and PUSH_CERT "app.p12" on a Unix system, the path
                // is "/certs/app.p12" and the extension below is "p12".
                String pushCert = iosCertPath.concat(File.separator).concat(map.get("PUSH_CERT").toString());
                pushAppInfo.setApnsPushCert(pushCert);
                // A name without a dot gives lastIndexOf -1, so the whole path is compared.
                // Neither branch then matches, and the type and password stay unset.
                String pushCertExt = pushCert.substring(pushCert.lastIndexOf(".")+1);
                // p12 certificates use the stored password; p8 keys instead need the team and key
                // ids, and no password is set for them.
                if("p12".equalsIgnoreCase(pushCertExt)) {
                    pushAppInfo.setApnsPushPwd(pushPwd);
                    pushAppInfo.setApnsCertType(ApnsCertType.p12);
                } else if ("p8".equalsIgnoreCase(pushCertExt)) {
                    pushAppInfo.setTeamId(map.get("TEAM_ID").toString());
                    pushAppInfo.setKeyId(map.get("KEY_ID").toString());
                    pushAppInfo.setApnsCertType(ApnsCertType.p8);
                }
                pushAppInfo.putOs(appId, "I");
                pushAppInfo.putAppKey("I", map.get("APP_KEY").toString());
                pushAppInfo.setBundleId(map.get("APP_BUNDLE_ID") == null ? "" : map.get("APP_BUNDLE_ID").toString());
            } else {
                // Any OS value other than "I" is treated as Android; GCM_API_KEY1 and
                // GCM_PROJECT_NUM must be non-null.
                pushAppInfo.setGcmApiKey(map.get("GCM_API_KEY1").toString());
                pushAppInfo.putOs(appId, "A");
                pushAppInfo.putAppKey("A", map.get("APP_KEY").toString());
                pushAppInfo.setDenyAppVersion(map.get("DENY_APP_VER") == null ? "" : map.get("DENY_APP_VER").toString());
                pushAppInfo.setGcmProjectNum(Long.parseLong(map.get("GCM_PROJECT_NUM").toString()));
            }
            // private App flag
            String privateFlag = "N";
            if(map.get("PRV_FLAG")!=null) {
                privateFlag=map.get("PRV_FLAG").toString();
            }
            // Row-shared fields are overwritten on each pass, so when there is both an iOS row and
            // an Android row, the later row's values win.
            pushAppInfo.setPrivateFlag(privateFlag);
            if(map.get("PUSH_SOUND")!=null) {
                pushAppInfo.setPushSound(map.get("PUSH_SOUND").toString());
            }
            // end private App flag
            pushAppInfo.setAppGrpId(appGrpId);
            // AUTO_BLOCK_START and AUTO_BLOCK_END must be present and numeric.
            pushAppInfo.setAutoBlockStartHour(Integer.parseInt(map.get("AUTO_BLOCK_START").toString()));
            pushAppInfo.setAutoBlockEndHour(Integer.parseInt(map.get("AUTO_BLOCK_END").toString()));
        }
        return pushAppInfo;
    }

    /**
     * queryForObject expects exactly one row; none or several throw a data access exception, and a
     * thrown call leaves nothing in the cache.
     */
    @Override
    @Cacheable(value = "appGrpIdByAppGrpKeyCache", key = "#appGrpKey")
    public Integer getAppGrpIdByAppGrpKey(String appGrpKey) {
        return jdbcTemplate.queryForObject(selectAppGrpIdByAppGrpKey
                , new Object[]{appGrpKey}
                , Integer.class);
    }

    @Override
    @Cacheable(value = "appGrpIdByAppKeyCache", key = "#appKey")
    public Integer getAppGrpIdByAppKey(String appKey) {
        return jdbcTemplate.queryForObject(selectAppGrpIdByAppKey
                , new Object[]{appKey}
                , Integer.class);
    }

    @Override
    @Cacheable(value = "androidAppKeyByAppGrpId", key = "#appGrpId")
    public String selectAndroidAppKeyByAppGrpId(int appGrpId) {
        String appKey = jdbcTemplate.queryForObject(selectAndroidAppKeyByAppGrpId
                , new Object[]{appGrpId}
                , String.class);
        return appKey;
    }

    /**
     * Merges rows like getAppInfo but for one app key, under its own cache. It sets the iOS
     * password for any certificate type and sets no certificate type, team, key or bundle ids, or
     * auto-block hours. It adds the group key.
     */
    @Override
    @Cacheable(value = "appInfoByAppKeyCache", key = "#appKey")
    public App getAppInfoByAppKey(String appKey) {
        App pushAppInfo = new App();
        List<Map<String, Object>> pushCertList = jdbcTemplate.queryForList(selectPushCertInfoByAppKey, new Object[]{appKey});
        String osType = null;
        for (Map<String, Object> map : pushCertList) {
            if (log.isDebugEnabled()) {
                log.debug("pushCert :{}", map.toString());
            }
            int appId = Integer.parseInt(map.get("APP_ID").toString());
            int appGrpId = Integer.parseInt(map.get("APP_GRP_ID").toString());
            osType = map.get("OS").toString();
            if ("I".equals(osType)) {
                String pushCert = iosCertPath.concat(File.separator).concat(map.get("PUSH_CERT").toString());
                pushAppInfo.setApnsPushCert(pushCert);
                pushAppInfo.setApnsPushPwd(map.get("ENC_2_PA") == null ? "" : map.get("ENC_2_PA").toString());
                pushAppInfo.putOs(appId, "I");
                pushAppInfo.putAppKey("I", map.get("APP_KEY").toString());
            } else {
                pushAppInfo.setGcmApiKey(map.get("GCM_API_KEY1").toString());
                pushAppInfo.putOs(appId, "A");
                pushAppInfo.putAppKey("A", map.get("APP_KEY").toString());
                pushAppInfo.setDenyAppVersion(map.get("DENY_APP_VER") == null ? "" : map.get("DENY_APP_VER").toString());
                pushAppInfo.setGcmProjectNum(Long.parseLong(map.get("GCM_PROJECT_NUM").toString()));
            }
            // private App flag
            String privateFlag = "N";
            if(map.get("PRV_FLAG")!=null) {
                privateFlag=map.get("PRV_FLAG").toString();
            }
            pushAppInfo.setPrivateFlag(privateFlag);
            if(map.get("PUSH_SOUND")!=null) {
                pushAppInfo.setPushSound(map.get("PUSH_SOUND").toString());
            }
            // end private App flag
            pushAppInfo.setAppGrpId(appGrpId);
            // APP_GRP_KEY must be non-null; the last row's value is kept.
            pushAppInfo.setAppGrpKey(map.get("APP_GRP_KEY").toString());
        }
        return pushAppInfo;
    }

    public void setSelectPushCertInfo(String selectPushCertInfo) {
        this.selectPushCertInfo = selectPushCertInfo;
    }

    public void setSelectPushCertInfoByAppKey(String selectPushCertInfoByAppKey) {
        this.selectPushCertInfoByAppKey = selectPushCertInfoByAppKey;
    }

    public void setSelectAppGrpIdByAppGrpKey(String selectAppGrpIdByAppGrpKey) { this.selectAppGrpIdByAppGrpKey = selectAppGrpIdByAppGrpKey; }

    public void setSelectAppGrpIdByAppKey(String selectAppGrpIdByAppKey) { this.selectAppGrpIdByAppKey = selectAppGrpIdByAppKey; }

    public void setSelectAndroidAppKeyByAppGrpId(String selectAndroidAppKeyByAppGrpId) { this.selectAndroidAppKeyByAppGrpId = selectAndroidAppKeyByAppGrpId; }
}
