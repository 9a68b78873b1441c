/*
 * Creates the day's dispatch schedules for sends found by ImmediatelyDispatchDao, then republishes
 * the current workday schedules into the Redis hash MFAST. A cron job and a fixed-delay job both
 * call newScheduleChecker under the same lock name, and the bean exists only when
 * tms.schedule.use.F1 is true. Each pass renews or creates schedule rows, reports per-send
 * failures through ResultSender, and always ends with uploadRedis, even when the lookup failed.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.module.ResultSender;
import com.zaltelio.tms.dataschd.repository.dao.CommonMakeScheduleDao;
import com.zaltelio.tms.dataschd.repository.dao.CommonSendInfoDao;
import com.zaltelio.tms.dataschd.repository.dao.dispatch.ImmediatelyDispatchDao;
import com.zaltelio.tms.dataschd.repository.model.ScheduleInfo;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
@EnableScheduling
@ConditionalOnProperty(prefix = "tms.schedule.use",name = "F1", havingValue = "true", matchIfMissing = false)
public class F1SendScheduler {

    private static final Logger log =  LoggerFactory.getLogger(F1SendScheduler.class);

    @Autowired
    ImmediatelyDispatchDao immediatelyDispatchDao;

    @Autowired
    CommonMakeScheduleDao commonMakeScheduleDao;

    @Autowired
    CommonSendInfoDao commonSendInfoDao;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    ResultSender resultSender;

    /**
     * The lock name is shared by both triggers; keyTopic is the Redis hash that uploadRedis
     * rebuilds on each pass.
     */
    final static String F1_MFAST_LOCK = "F1_MFAST_LOCK";
    String keyTopic = "MFAST";
    
    @Value("${tms.daemon-type}") 
    String daemonType;

    @DistributeLock(F1_MFAST_LOCK)
    @Scheduled(cron = "${tms.schedule.cron.immediately}")
    public void cronSchedule() {
        log.info("cronSchedule");
        newScheduleChecker();
    }

    @DistributeLock(F1_MFAST_LOCK)
    @Scheduled(fixedDelayString = "${tms.schedule.immediately:10000}")
    public void cycleSchedule() {
        newScheduleChecker();
    }


    /**
     * F1 스케줄 점검.
     */
    public void newScheduleChecker() {

        // The first element of DateUtil.getDivideDateDefault() is both the lookup date and the
        // WORKDAY stored on new schedules.
        String today = DateUtil.getDivideDateDefault()[0];
        String endDate = DateUtil.getDateEndTime();
        List<HashMap<String, Object>> listSchedule = null;
        try {
            listSchedule = immediatelyDispatchDao.selectSchedule(today);
            log.info("[{}], List : {}", daemonType + ":" + this.getClass().getSimpleName(), listSchedule.size());
            for (HashMap<String, Object> mapSchedule : listSchedule) {
                // String.valueOf turns a missing SEND_ID into the text null, which then labels the
                // error reports.
                String sendId = String.valueOf(mapSchedule.get(Column.SEND_ID));
                // The inner try keeps one bad row from stopping the rest of the list.
                try {
                    // 스케줄 재생성이 필요한 경우(SCHD_NEED_RENEWAL)인 경우 기존 스케줄은 작업이 종료되도록 조정하고 스케줄 생성을 필요한 상태로 변경한다.
                    if (Constants.SchdStatus.SCHD_NEED_RENEWAL.name().equalsIgnoreCase(String.valueOf(mapSchedule.get(Column.SCHD_STATUS)))) {
                        // Closing the old schedule and rewriting the status in the map makes the
                        // create check below match for the same row in this pass.
                        commonSendInfoDao.updateSchedule("40","N", String.valueOf(mapSchedule.get(Column.SCHD_ID)));
                        mapSchedule.put(Column.SCHD_STATUS, Constants.SchdStatus.SCHD_NEED_CREATE.name());
                    }
                    if (Constants.SchdStatus.SCHD_NEED_CREATE.name().equalsIgnoreCase(String.valueOf(mapSchedule.get(Column.SCHD_STATUS)))) {
                        mapSchedule.put(Column.WORKDAY, today);
                        mapSchedule.put(Column.END_DATE, endDate);
                        mapSchedule.put(Column.REQ_DATE, DateUtil.getFullDate("yyyy-MM-dd HH:mm:ss"));
                        mapSchedule.put(Column.JOB_STATUS, "10");

                        // The map, now holding the workday, end date, request time and job status
                        // fields, is what ScheduleInfo is built from.
                        ScheduleInfo schd = new ScheduleInfo(mapSchedule);
                        long result = commonMakeScheduleDao.insertSchdInfo(schd);
                        if(result < 1) { //insert result 가 1 이상일때 정상 적재임.
                            log.error("{}|{}|SCHEDULE CREATION FAIL. ", "DS0502", sendId);
                            resultSender.errorSendInfo(this.getClass().getName(), sendId, "DS0502", "SCHEDULE CREATION FAIL.");
                        }
                    }
                } catch (Exception e) {
                    // Exceptions here are reported with the same DS0502 code as a zero-row insert,
                    // with the exception message appended.
                    log.error("{}|{}|SCHEDULE CREATION FAIL. exception: {}", "DS0502", sendId, e.getMessage());
                    resultSender.errorSendInfo(this.getClass().getName(), sendId, "DS0502", "SCHEDULE CREATION FAIL." + e.getMessage());
                }
            }
        } catch (Exception e) {
            log.error("{}|DATA-SCHEDULER has Exception. {} ", "DS0501", e.getMessage());
        } finally {
            // Running in finally refreshes Redis even when selectSchedule threw and no schedule
            // was created.
            uploadRedis();

            if (!ObjectUtils.isEmpty(listSchedule)) {
                listSchedule.clear();
            }
        }

    }


    public boolean uploadRedis() {
        try {
            List<HashMap<String, Object>> listSchedule = immediatelyDispatchDao.selectWorkdayScheduleInfo();

            Map<String, String> mapMFastList = new HashMap<>();
            for (final HashMap<String, Object> schedule : listSchedule) {
                // Each entry maps AUTH_KEY to SEND_ID:SCHD_ID, e.g. send 12 with schedule 7 gives
                // 12:7; a repeated AUTH_KEY keeps the last row read.
                mapMFastList.put(String.valueOf(schedule.get(Column.AUTH_KEY)), String.valueOf(schedule.get(Column.SEND_ID)) + ":" + String.valueOf(schedule.get(Column.SCHD_ID)));
            }

            // Deleting the key first makes the hash hold only this pass's entries, dropping fields
            // for schedules no longer selected.
            if(wrapperRedisTemplate.hasKey(keyTopic)) {
                wrapperRedisTemplate.del(keyTopic);
            }
            wrapperRedisTemplate.hmsetAll(keyTopic, mapMFastList);

            log.info("wrapperRedisTemplate upload done key : {}, RedisUpload.Size: {}", keyTopic, mapMFastList.size());
        } catch (Exception e) {
            log.error("{}|Redis::[{}] ERROR:{}", "CM0201", keyTopic, e);
        }

        // True is returned on every path, including after a caught Redis or query error.
        return true;
    }


}
