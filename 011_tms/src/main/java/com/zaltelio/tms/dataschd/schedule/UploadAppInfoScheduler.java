package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.repository.dao.UploadAppInfoDao;
import com.zaltelio.tms.dataschd.repository.model.AppInfo;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;
import com.zaltelio.tms.util.FileUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnProperty(prefix = "tms.schedule.use", name = "ainfo", havingValue ="true", matchIfMissing = false)
public class UploadAppInfoScheduler {

    private static final Logger log = LoggerFactory.getLogger(UploadAppInfoScheduler.class);

    @Autowired
    private WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    private UploadAppInfoDao uploadToRedisAppDao;

    @ProcessFeasible(name = Constants.JobName.PUSH_APP)
    @DistributeLock("lock.data.scheduler.upload.app")
    @Scheduled(fixedDelayString = "${tms.schedule.app-info:300000}")
    public void uploadAppScheduler() {
        try {
            log.info("===================================LOCK_DATASCHEDULER_UPLOAD_APP=========================================");
            List<AppInfo> appInfoList = uploadToRedisAppDao.selectAppInfo();

            //key : APP_GRP_ID, Map<key : field name, value : value>
            Map<Integer, Map<String, String>> uploadAppMap = new HashMap<>();
            // Replaced on every row, so this first map is never filled.
            Map<String,String> target = new HashMap<>();

            for (AppInfo aim : appInfoList) {
                //같은 app_grp_id 일 경우 한 맵에 다 넣음
                if (uploadAppMap.get(aim.getAppGrpId()) != null) {
                    target = uploadAppMap.get(aim.getAppGrpId());
                } else {
                    target = new HashMap<>();
                }

                if ("I".equals(aim.getOs())) {
                    String filePath = null;
                    filePath = aim.getPushCert();

                    String encodeByte = null;
                    try {
                        // A failure to read or encode the certificate is logged and leaves
                        // encodeByte null.
                        byte[] fileString = FileUtil.getApnsFile(filePath);
                        encodeByte = Base64.encodeBase64String(fileString);
                    } catch (Exception e) {
                        log.error("{}|{} is not found cert file. {} ", "DS0701", String.valueOf(aim.getAppId()), e);
                    }
                    // iOS fields are written only when both the certificate and the password are
                    // present; otherwise the row adds no I_ fields.
                    if (encodeByte != null && aim.getPushPwd() != null) {
                        target.put("I_APP_ID", String.valueOf(aim.getAppId()));
                        target.put("I_PUSH_CERT", encodeByte);
                        target.put("I_PUSH_PWD", aim.getPushPwd());
                        target.put("I_BADGE_FLAG", aim.getBadgeFlag());
                        target.put("I_SOUND", aim.getPushSound());
                    }
                } else if ("A".equals(aim.getOs())) {
                    target.put("A_APP_ID", String.valueOf(aim.getAppId()));
                    target.put("A_PROJECT_NUM", aim.getProjectNum());
                    target.put("A_API_KEY", aim.getApiKey());
                } else if ("AI".equals(aim.getOs())) {
                    String filePath = null;
                    filePath = aim.getPushCert();

                    String encodeByte = null;
                    try {
                        byte[] fileString = FileUtil.getApnsFile(filePath);
                        encodeByte = Base64.encodeBase64String(fileString);
                    } catch (Exception e) {
                        log.error("{}|{} is not found cert file. {} ", "DS0701", String.valueOf(aim.getAppId()), e);
                    }

                    // The Android fields below are added even when these iOS fields are left out.
                    if (encodeByte != null && aim.getPushPwd() != null) {
                        target.put("I_APP_ID", String.valueOf(aim.getAppId()));
                        target.put("I_PUSH_CERT", encodeByte);
                        target.put("I_PUSH_PWD", aim.getPushPwd());
                        target.put("I_BADGE_FLAG", aim.getBadgeFlag());
                        target.put("I_SOUND", aim.getPushSound());
                    }

                    target.put("A_APP_ID", String.valueOf(aim.getAppId()));
                    target.put("A_PROJECT_NUM", aim.getProjectNum());
                    target.put("A_API_KEY", aim.getApiKey());
                }

                // Written for every row, so the group keeps the last row's block window.
                target.put("BLOCK_START", aim.getAutoBlockStart());
                target.put("BLOCK_END", aim.getAutoBlockEnd());
                // Keeps the larger date: with 100 stored and a row date of 150, UPLOAD_DATE
                // becomes 150; with 150 then 100 it stays 150. A group's first row always sets it,
                // since its map has none yet.
                if (checkUpload(target.get("UPLOAD_DATE"), aim.getUptDate()))
                    target.put("UPLOAD_DATE", aim.getUptDate());

                // Needed for a group's first row; for later rows it stores the same map again.
                uploadAppMap.put(aim.getAppGrpId(), target);
            }

            // Redis insert
            Iterator<Integer> keys = uploadAppMap.keySet().iterator();

            while (keys.hasNext()) {
                int appGrpId = keys.next();
                // E.g. group 7 is stored under AINFO:7.
                String redisKey = "AINFO:" + appGrpId;
                java.util.Map<String, String> redisMap = wrapperRedisTemplate.hgetAllString(redisKey);

                // A stored hash whose UPLOAD_DATE is newer or equal is left as is. An exception
                // here ends the run, and the remaining groups are skipped.
                if (redisMap == null || redisMap.size() == 0 || checkUpload(redisMap.get("UPLOAD_DATE"), uploadAppMap.get(appGrpId).get("UPLOAD_DATE"))) {
                    wrapperRedisTemplate.hmsetAll(redisKey, uploadAppMap.get(appGrpId));
                }
            }
        } catch (Exception e) {
            // Prints the trace to standard error as well as to the log.
            e.printStackTrace();
            log.error("DS0154|Redis::[{}] ERROR:{}", "AINFO", e);
        }
    }

    /**
     * True when nothing is saved yet, or when now is strictly larger than saved, read as longs. A
     * null or non-numeric now, or a non-numeric saved value, throws NumberFormatException.
     */
    public boolean checkUpload(String saved, String now) {
        if (saved == null)
            return true;

        long savedDate = Long.parseLong(saved);
        long nowDate = Long.parseLong(now);

        return nowDate > savedDate ? true : false;
    }
}
