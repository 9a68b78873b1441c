/*
 * Reads push settings for apps from the database through injected SQL, and Spring caches each
 * answer by its key. getAppInfo folds every row of an app group into one App, with separate
 * handling for iOS rows and all other rows. The two id lookups each return one integer. The query
 * strings come in through setters and must be set first. iosCertPath comes from the config entry
 * ios.cert.path.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.service.PushInfoService;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;

public class PushInfoServiceImpl implements PushInfoService<App, PushMessage>{
    private static final Logger log = LoggerFactory.getLogger(PushInfoServiceImpl.class);

    @Autowired
    protected JdbcTemplate jdbcTemplate;

    protected String selectPushCertInfo;
    protected String selectAppGrpIdByAppGrpKey;
    protected String selectAppGrpIdByAppKey;

    @Value("#{config['ios.cert.path']}")
    protected String iosCertPath;

    @Override
    @Cacheable(value = "appGrpKeyCache", key = "#appGrpKey")
    public App getAppInfo(String appGrpKey) {
        App pushAppInfo = new App();

        List<Map<String, Object>> pushCertList = jdbcTemplate.queryForList(selectPushCertInfo, appGrpKey);
        String osType = null;

        //app_grp_key 하나 당 여러개의 APP정보가 있으므로
        //os는 app_id별로 putOs로 put
        //appKey는 putAppKey로 put
        //setDenyAppVersion은 여러개의 버전없이 하나만 넣음
        for (Map<String, Object> map : pushCertList) {
            if(log.isDebugEnabled()) log.debug("pushCert :{}", map.toString());

            // parseInt on toString means a null APP_ID or APP_GRP_ID throws a
            // NullPointerException, and a non-numeric value throws a NumberFormatException.
            int appId = Integer.parseInt(map.get("APP_ID").toString());
            int appGrpId =      Integer.parseInt(map.get("APP_GRP_ID").toString());
            osType = map.get("OS").toString();

            // Only "I" is treated as iOS; every other OS value takes the second branch.
            // Single-valued fields such as the cert path, GCM key and deny version are overwritten
            // by each row of that OS, so the last row wins. For example, iosCertPath "/certs" and
            // PUSH_CERT "a.p12" give "/certs/a.p12" where the separator is "/".
            if("I".equals(osType)) {
                String pushCert = iosCertPath.concat(File.separator).concat(map.get("PUSH_CERT").toString());
                pushAppInfo.setApnsPushCert(pushCert);
                pushAppInfo.setApnsPushPwd(map.get("ENC_2_PA") == null ? "" : map.get("ENC_2_PA").toString());
                pushAppInfo.putOs(appId, "I");
                pushAppInfo.putAppKey("I", map.get("APP_KEY").toString());
            } else {
                // GCM_API_KEY1 and APP_KEY are read with toString and no null check, so they must
                // be present on every non-"I" row.
                pushAppInfo.setGcmApiKey(map.get("GCM_API_KEY1").toString());
                pushAppInfo.putOs(appId, "A");
                pushAppInfo.putAppKey("A", map.get("APP_KEY").toString());
                pushAppInfo.setDenyAppVersion(map.get("DENY_APP_VER") == null ? "" : map.get("DENY_APP_VER").toString());
            }

            // Reset to "N" whenever PRV_FLAG is null, so the flag follows the last row.
            // PUSH_SOUND, by contrast, keeps an earlier value when a later row has none.
            String privateFlag = "N";
            if(map.get("PRV_FLAG") != null) privateFlag = map.get("PRV_FLAG").toString();
            pushAppInfo.setPrivateFlag(privateFlag);
            if(map.get("PUSH_SOUND") != null) pushAppInfo.setPushSound(map.get("PUSH_SOUND").toString());
            pushAppInfo.setAppGrpId(appGrpId);
        }

        return pushAppInfo;
    }

    @Override
    @Cacheable(value = "appGrpIdByAppGrpKeyCache", key = "#appGrpKey")
    public Integer getAppGrpIdByAppGrpKey(String appGrpKey) {
        // queryForObject requires exactly one row. With none or with several, JdbcTemplate throws
        // an exception, and Spring does not cache a call that throws.
        return jdbcTemplate.queryForObject(selectAppGrpIdByAppGrpKey, new Object[]{appGrpKey}, Integer.class);
    }

    @Override
    @Cacheable(value = "appGrpIdByAppKeyCache", key = "#appKey")
    public Integer getAppGrpIdByAppKey(String appKey) {
        // The same single-row rule applies here. MgsResponseMDP unboxes this result into an int,
        // so a null value would fail in that caller.
        return jdbcTemplate.queryForObject(selectAppGrpIdByAppKey, new Object[]{appKey}, Integer.class);
    }

    public void setSelectPushCertInfo(String selectPushCertInfo) {
        this.selectPushCertInfo = selectPushCertInfo;
    }

    public void setSelectAppGrpIdByAppGrpKey(String selectAppGrpIdByAppGrpKey) {
        this.selectAppGrpIdByAppGrpKey = selectAppGrpIdByAppGrpKey;
    }

    public void setSelectAppGrpIdByAppKey(String selectAppGrpIdByAppKey) {
        this.selectAppGrpIdByAppKey = selectAppGrpIdByAppKey;
    }

}
