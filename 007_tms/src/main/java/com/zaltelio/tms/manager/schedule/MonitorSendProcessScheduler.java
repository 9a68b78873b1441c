/*
 * Every 10 s by default, under a Redis lock, scans the SPROC hashes and checks each one's PINFO
 * hash. Each SPROC field value is parsed into a SprocModel of controller (CT) and mapper (MP)
 * daemon states. processState decides per field whether the process has ended or carries status
 * 42; toSprocInfo converts only those models, and they are saved through the handler. Malformed
 * field values are removed together with their TLIST key by delRedisReqFormat. A schedule whose
 * PINFO is missing or too small has its PINFO, SPROC and TLIST keys dropped by dropRedisReqEmpty.
 */
package com.zaltelio.tms.manager.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.handler.MonitorSendProcessHandler;
import com.zaltelio.tms.manager.repository.model.SprocInfo;
import com.zaltelio.tms.manager.repository.model.SprocModel;
import com.zaltelio.tms.manager.stat.Stat;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Scans the SPROC send-process states of the controller and mapper daemons; ended or cancelled
 * processes are handed to MonitorSendProcessHandler, whose records the schedule stat reads.
 */
@Component
@EnableScheduling
public class MonitorSendProcessScheduler {

    private static final Logger log = LoggerFactory.getLogger(MonitorSendProcessScheduler.class);

    @Autowired
    private LockContexter contexter;

    @Autowired
    Stat statService;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    /**
     * These are positions within one colon-separated daemon segment. For example,
     * CT:s1:30:t:100:90:80 gives type CT, server s1, status 30, time t, input 100, process 90 and
     * output 80; only CT segments read the process and output positions.
     */
    private final int DEMON_TYPE = 0;
    private final int DEMON_SERVER_ID = 1;
    private final int DEMON_STATUS = 2;
    private final int DEMON_TIME = 3;
    private final int DEMON_INPUT = 4;
    private final int DEMON_PROCESS = 5;
    private final int DEMON_OUTPUT = 6;


    @Autowired
    private MonitorSendProcessHandler processSendMoniterHandler;

    @Value("${tms.manager.moniter.send-process.scan-cnt}")
    public int scanCnt;

    @Value("${tms.manager.moniter.send-process.scan-limit}")
    public int scanLimit;

    @Value("${tms.manager.moniter.send-process.timeout-sender}")
    public int timeoutSender;

    @Value("${tms.manager.moniter.send-process.timeout-mapper}")
    public int timeoutMapper;

    @Value("${tms.manager.moniter.send-process.timeout-controller}")
    public int timeoutController;

    @Scheduled(fixedDelayString = "${tms.manager.moniter.send-process.interval:10000}")
    public void schedule() {

        // The lock is tested through the Redis template and only then taken through the lock
        // context. When the key is already held, the run is skipped with a warning.
        if (!wrapperRedisTemplate.isLock("lock.manager.monitor.send")) {
            log.info("[MonitorSendProcessScheduler] START -> Time :{} ", DateUtil.getFullDateDefaultFormat());
            LockController lockController = contexter.lock("lock.manager.monitor.send");
            lockController.lock();

            List<String> sprocKeyList;
            Map<String, String> sprocMap = null;
            SprocModel sprocModel;
            int threadIndex =0;
            String[] schds;
            try {

                sprocKeyList = wrapperRedisTemplate.scan(
                    "SPROC", scanCnt, scanLimit);
                log.debug("[MonitorSendProcessScheduler] scanLimit {} schdKeyList size {}", scanLimit, sprocKeyList.size());

                int blankValueCnt = 0;

                Map<String, String> infoMap ;
                for (String sprocKey : sprocKeyList ) {

                    infoMap = null;
                    blankValueCnt = 0;
                    // A key such as SPROC:123 splits into SPROC and 123, so schds[1] is the
                    // schedule id used for the PINFO and TLIST keys. A key with no colon makes
                    // schds[1] throw, which the outer catch logs, ending the run.
                    schds = sprocKey.split(":");

                    try{
                        // A failure while reading PINFO skips only this SPROC key.
                        infoMap = wrapperRedisTemplate.hgetAllString("PINFO:" + schds[1]);

                        if (infoMap != null)
                            log.debug("{} infoMap.size {}", "PINFO:" + schds[1], infoMap.size());
                    }catch (Exception e) {
                        log.error(MNSystemErrorCode.ERR_4030.makeLogMsg(this), e.getMessage(), e);
                        continue;
                    }

                    // A PINFO hash that is missing or has fewer than 10 fields causes the
                    // schedule's keys to be deleted. The break then ends the scan, so later SPROC
                    // keys wait for the next run.
                    if (infoMap == null || infoMap.size() < 10) {
                        dropRedisReqEmpty(infoMap == null, schds[1]);
                        break;
                    } else {
                        sprocMap = wrapperRedisTemplate.hgetAllString(sprocKey);
                    }

                    // An ended or cancelled process is recorded (TMS_SCHD_SPROC) for the schedule stat.
                    // threadIndex is never incremented, so the scanLimit check never fires unless
                    // scanLimit is 0 or less.
                    for (Iterator<String> fields = sprocMap.keySet().iterator(); fields.hasNext(); ) {

                        String field = fields.next();
                        String value = sprocMap.get(field);

                        sprocModel = null;

                        // Only non-empty values are parsed. A non-null model means the process
                        // ended or was cancelled, and only then is a record saved.
                        if (value != null && !"".equals(value)) {
                            sprocModel = processState(infoMap, sprocKey, field, value);
                            if (sprocModel != null) {
                                processSendMoniterHandler.saveSprocToRepository(toSprocInfo(infoMap, field, sprocModel), false);
                            }
                        } else {
                            blankValueCnt++;
                        }

                        if (threadIndex >= scanLimit) {
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                log.error(MNSystemErrorCode.ERR_4031.makeLogMsg(this), e.getMessage(), e);
            }finally {
                // Cleanup runs after any failure: the last SPROC map is cleared and the lock is
                // released and closed. An error during cleanup is logged rather than escaping the
                // scheduled method.
                try{
                    if (sprocMap != null)
                        sprocMap.clear();
                    if (lockController != null) {
                        lockController.unLock();
                        lockController.close();
                    }
                }catch (Exception e) {
                    log.error(MNSystemErrorCode.ERR_4032.makeLogMsg(this), e.getMessage(), e);
                }
            }

            log.info("[MonitorSendProcessScheduler]end {} starting thread ", threadIndex);

        }else{
            log.warn("[LOCK] {} is already locking... this schd is pass", "lock.manager.monitor.send");
        }
    }

    /**
     * Trims one trailing pipe, splits the value into daemon segments and fills the builder per
     * segment type. A CT segment needs all seven positions. An MP segment with status 10 needs
     * five and fills the mapper-start fields; any other MP status fills the mapper-end fields.
     * Segments of other types are ignored, and a later segment of the same kind overwrites an
     * earlier one. For example, CT:s1:30:t1:9:9:9|MP:s2:10:t2:9|MP:s2:40:t3:9| fills the CT,
     * mapper-start and mapper-end states.
     */
    private SprocModel processState(Map<String, String> infoMap, String sprocKey, String field, String value) throws Exception{
        SprocModel sprocModel = null;
        try{
            if(value.endsWith("|")){
                value = value.substring(0,value.length()-1);
            }

            String[] states = value.split("\\|");

            int stateLength = states.length;

            boolean isTimeout = false;
            boolean isEnd = false;

            // A value made only of pipes splits into no segments. states[stateLength-1] then
            // throws ArrayIndexOutOfBoundsException, and the field is deleted as malformed.
            log.debug("last part : {}", states[stateLength-1]);

            SprocModel.SprocModelBuilder sprocBuild = SprocModel.builder();

            for(String sprocDatas : states) {
                String[] sprocs = sprocDatas.split(":");
                // A segment shorter than its type requires throws ArrayIndexOutOfBoundsException,
                // caught below so that the field and its TLIST key are deleted.
                if(sprocs[DEMON_TYPE].equals("CT")) {
                    sprocBuild.ctDemonServerId(sprocs[DEMON_SERVER_ID])
                            .ctDemonInput(sprocs[DEMON_INPUT])
                            .ctDemonOutput(sprocs[DEMON_OUTPUT])
                            .ctDemonProcess(sprocs[DEMON_PROCESS])
                            .ctDemonTime(sprocs[DEMON_TIME])
                            .ctDemonStatus(sprocs[DEMON_STATUS]);
                }else if(sprocs[DEMON_TYPE].equals("MP")) {
                    if(sprocs[DEMON_STATUS].equals("10")) {
                        sprocBuild.mpStDemonServerId(sprocs[DEMON_SERVER_ID])
                                .mpStDemonInput(sprocs[DEMON_INPUT])
                                .mpStDemonTime(sprocs[DEMON_TIME])
                                .mpStDemonStatus(sprocs[DEMON_STATUS]);
                    } else if(sprocs[DEMON_STATUS].equals("40")) {
                        sprocBuild.mpEnDemonServerId(sprocs[DEMON_SERVER_ID])
                                .mpEnDemonTime(sprocs[DEMON_TIME])
                                .mpEnDemonStatus(sprocs[DEMON_STATUS])
                                .mpEnDemonInput(sprocs[DEMON_INPUT]);
                    } else {// 10, 40 외 상태
                        sprocBuild.mpEnDemonServerId(sprocs[DEMON_SERVER_ID])
                                .mpEnDemonTime(sprocs[DEMON_TIME])
                                .mpEnDemonStatus(sprocs[DEMON_STATUS]);
                    }
                }
            }

            sprocModel = sprocBuild.build();

            //취소일 경우
            boolean cancelTargetFlag = false;
            // Status 42 on any of the three daemon states sets the cancel flag, which makes
            // processState return the model whatever the timeouts are.
            if(sprocModel.getCtDemonStatus() != null &&
                    sprocModel.getCtDemonStatus().equals("42")) {
                cancelTargetFlag = true;
            }
            if(sprocModel.getMpStDemonStatus() != null &&
                    sprocModel.getMpStDemonStatus().equals("42")) {
                cancelTargetFlag = true;
            }
            if(sprocModel.getMpEnDemonStatus() != null &&
                    sprocModel.getMpEnDemonStatus().equals("42")) {
                cancelTargetFlag = true;
            }

            sprocModel.setCancelTargetFlag(cancelTargetFlag);

            String timeOut = null;

            log.debug("cancelTargetFlag {} [ sprocModel {}", cancelTargetFlag, sprocModel.toString());

            // With a mapper start time, the model counts as ended only once a mapper-end state
            // exists; otherwise timeoutMapper is checked. Without a mapper start time,
            // timeoutController is checked against the controller time. With neither time, the
            // method throws the exception type that the catch below treats as a malformed value.
            if(sprocModel.getMpStDemonTime() != null) {
                if(sprocModel.getMpEnDemonStatus() != null) {
                    //매퍼가 기동되어  종료된 상태 모니터링 대상 아님
                    isEnd = true;
                }else {
                    isTimeout = DateUtil.checkTimeoutSecondToNow(timeoutMapper, sprocModel.getMpStDemonTime());
                    if(isTimeout) {
                        timeOut = sprocModel.getMpStDemonTime();
                    }
                }
            }else {
                //컨트롤러 상태
                if(sprocModel.getCtDemonTime() != null) {
                    isTimeout = DateUtil.checkTimeoutSecondToNow(timeoutController, sprocModel.getCtDemonTime());
                    if(isTimeout) {
                        timeOut = sprocModel.getMpStDemonTime();
                    }
                }else {
                    throw new ArrayIndexOutOfBoundsException("value daemon type is not match");
                }
            }

            // Only ended or cancelled models are returned. Running or timed-out ones yield null
            // and stay in Redis.
            if (isEnd || cancelTargetFlag) {
                return sprocModel;
            }
        }catch(ArrayIndexOutOfBoundsException e) {
            log.error(MNSystemErrorCode.ERR_4033.makeLogMsg(this), sprocKey, field, value, e.getMessage(), e);
            delRedisReqFormat(sprocKey, field);
        }

        return null;
    }

    /**
     * Deletes PINFO only when it exists, then deletes SPROC and every key returned by scanning the
     * TLIST prefix. For example, schdId 123 removes PINFO:123, SPROC:123 and the scanned
     * TLIST:123: keys.
     */
    private void dropRedisReqEmpty(boolean pinfoIsNull, String schdId) {
        log.info("[NOT MONITOR SEND TARGET] schdId {} is not have PINFO ", schdId);
        if(!pinfoIsNull) {
            wrapperRedisTemplate.del("PINFO:" + schdId);
            log.warn("[REDIS_DELETE] {} ", "PINFO:" + schdId);
        }
        wrapperRedisTemplate.del("SPROC:" + schdId);
        log.warn("[REDIS_DELETE] {} ", "SPROC:" + schdId);
        List<String> tlistKeyList = wrapperRedisTemplate.scan(
            "TLIST:" + schdId + ":", scanCnt,
            scanLimit);

        if (tlistKeyList != null && tlistKeyList.size() > 0) {
            for (String tlistKey : tlistKeyList) {
                wrapperRedisTemplate.del(tlistKey);
            }
            log.warn("[REDIS_DELETE] {} target seq size {}", "TLIST:" + schdId,tlistKeyList.size());
        }

    }

    /**
     * Removes only the malformed field from the SPROC hash and the TLIST key named by the whole
     * field; for example, field 123:5 deletes TLIST:123:5.
     */
    private void delRedisReqFormat(String sprocKey, String sprocField) {

        wrapperRedisTemplate.hmdel(sprocKey, sprocField);
        log.warn("[REDIS_DELETE] {} {}", sprocKey, sprocField);
        wrapperRedisTemplate.del("TLIST:" + sprocField);
        log.warn("[REDIS_DELETE] {}", "TLIST:" + sprocField);

    }


    /**
     * The SPROC field is "schdId:targetSeq"; the counts are the daemons' input/process/output.
     */
    private SprocInfo toSprocInfo(Map<String, String> infoMap, String field, SprocModel sprocModel) {
        String[] keys = field.split(":");
        SprocInfo sprocInfo = new SprocInfo();
        // SEND_ID comes from the PINFO map. Long.parseLong throws on a null or non-numeric value,
        // which reaches the outer catch in schedule.
        sprocInfo.setSEND_ID(Long.parseLong(infoMap.get(Column.SEND_ID)));
        sprocInfo.setSCHD_ID(Long.parseLong(keys[0]));
        // The last colon-separated part is the target sequence, so 123:5 gives SCHD_ID 123 and
        // TARGET_SEQ 5.
        sprocInfo.setTARGET_SEQ(Integer.parseInt(keys[keys.length - 1]));
        // Each daemon block is copied only when its server id is set, so states absent from the
        // SPROC value leave their columns unset.
        if (sprocModel.getCtDemonServerId() != null) {
            sprocInfo.setCT_DAEMON("CT");
            sprocInfo.setCT_DAEMON_ID(sprocModel.getCtDemonServerId());
            sprocInfo.setCT_STATUS(sprocModel.getCtDemonStatus());
            sprocInfo.setCT_DATE(sprocModel.getCtDemonTime());
            sprocInfo.setCT_TARGET_COUNT(sprocModel.getCtDemonInput());
            sprocInfo.setCT_PROCESS_COUNT(sprocModel.getCtDemonProcess());
            sprocInfo.setCT_SENT_COUNT(sprocModel.getCtDemonOutput());
        }
        if (sprocModel.getMpStDemonServerId() != null) {
            sprocInfo.setMPS_DAEMON("MP");
            sprocInfo.setMPS_DAEMON_ID(sprocModel.getMpStDemonServerId());
            sprocInfo.setMPS_STATUS(sprocModel.getMpStDemonStatus());
            sprocInfo.setMPS_DATE(sprocModel.getMpStDemonTime());
            sprocInfo.setMPS_COUNT(sprocModel.getMpStDemonInput());
        }
        if (sprocModel.getMpEnDemonServerId() != null) {
            sprocInfo.setMPE_DAEMON("MP");
            sprocInfo.setMPE_DAEMON_ID(sprocModel.getMpEnDemonServerId());
            sprocInfo.setMPE_STATUS(sprocModel.getMpEnDemonStatus());
            sprocInfo.setMPE_DATE(sprocModel.getMpEnDemonTime());
            sprocInfo.setMPE_COUNT(sprocModel.getMpEnDemonInput());
        }
        return sprocInfo;
    }
}
