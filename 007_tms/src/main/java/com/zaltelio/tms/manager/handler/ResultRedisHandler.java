/*
 * Processes one CRSLT result hash in Redis per call. process runs on the mnAsyncTask executor,
 * takes a lock named after the key, reads the hash fields and passes them, with channel-specific
 * error code maps, to ResultRedis.makeResultObj. The merged entries it returns go to
 * ResultRedis.recordLog through redisToDb. A key with no fields is deleted only when the caller
 * reports that its drop interval has passed. The lock and the read map are released by the outer
 * finally on every return and on every caught exception.
 */
package com.zaltelio.tms.manager.handler;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.result.ResultRedis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class ResultRedisHandler {
    private static final Logger log = LoggerFactory.getLogger(ResultRedisHandler.class);

    @Autowired
    LockContexter contexter;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    /**
     * Error code maps injected by bean name; makeResultObj picks at most one of the four channel
     * maps and always adds tmsErrorCodes.
     */
    @Autowired
    @Qualifier("emailError")
    Map<String, String> emailErrorCodes;

    @Autowired
    @Qualifier("pushError")
    Map<String, String> pushErrorCodes;

    @Autowired
    @Qualifier("smsError")
    Map<String, String> smsErrorCodes;

    @Autowired
    @Qualifier("bizError")
    Map<String, String> bizErrorCodes;

    @Autowired
    @Qualifier("tmsError")
    Map<String, String> tmsErrorCodes;

    @Autowired
    private ResultRedis processResultService;

    // 인입된 CRSLT결과 Count
    @Value("${tms.manager.proc-result.row-stand.scan-cnt}")
    private int PROC_MIN_COUNT;
    /**
     * Upper bound handed to hscan together with PROC_MIN_COUNT; both come from the row-stand
     * settings.
     */
    @Value("${tms.manager.proc-result.row-stand.max-cnt}")
    private int PROC_MAX_COUNT;

    /**
     * Runs asynchronously on the mnAsyncTask executor, so the caller returns at once; exceptions
     * are caught and logged inside and never reach the caller.
     */
    @Async("mnAsyncTask")
    public void process(boolean isOverOfDropIntervalMinute, String crsltResultKey) {
        final long start = System.currentTimeMillis();
        // The lock name embeds the result key, so it is scoped to this one CRSLT hash.
        final LockController lockController = contexter.lock("lock.manager.result.handler." + crsltResultKey);
        // Starts as an empty map so the finally block can clear it even when the read fails.
        Map<String, String> crsltsInfo = new HashMap<>();
        try {

            lockController.lock();
            log.info("LOCK[{}] start", "lock.manager.result.handler." + crsltResultKey);
            //++ CRSLT Data read
            crsltsInfo = wrapperRedisTemplate.hscan(crsltResultKey, "", PROC_MIN_COUNT, PROC_MAX_COUNT);
            //-- CRSLT Data read

            if (!crsltsInfo.isEmpty()) {
                // The second ':' segment is the channel code, so a key such as a:EM:b selects the
                // email map; a key without ':' throws here and lands in the outer catch.
                String[] crsltKeys = crsltResultKey.split(":");
                //++ CRSLT에서 조건에 만족하는 CRSLT&TLIST INFO 데이터 추출
                List<Map<String, String>> mergeCrsltAndTlists = makeResultObj(crsltResultKey, crsltsInfo, crsltKeys[1]);
                //-- CRSLT에서 조건에 만족하는 CRSLT&TLIST INFO 데이터 추출

                if (ObjectUtils.isEmpty(mergeCrsltAndTlists)) {
                    // The fields were read but nothing was merged; the lock is still released by
                    // the outer finally.
                    log.error("make result object is null or empty. REDIS_CRSLT[key={}], CRSLTS INFO[{}] ", crsltResultKey, crsltsInfo);
                    return;
                }

                try {
                    //++ DB Update processing
                    for (Map<String, String> result : mergeCrsltAndTlists) {
                        // Logs each merged entry's CRSLT field and TLIST key and field, printing
                        // the whole map in place of any key that is missing.
                        log.info("CRSLT[KEY={} / FIELD={}] RESULT INFO TLIST=[KEY={} / FIELD={}]"
                                , crsltResultKey,
                                result.containsKey("CRSLT_FIELD") ? result.get("CRSLT_FIELD") : result,
                                result.containsKey("TLIST_KEY") ? result.get("TLIST_KEY") : result,
                                result.containsKey("TLIST_FIELD") ? result.get("TLIST_FIELD") : result);
                    }
                    log.info("merged CRSLT&TLIST key=[{}], is drop=[{}]", crsltResultKey, isOverOfDropIntervalMinute);
                    // A failure while recording is logged and ends the call; the hash is deleted
                    // only in the empty-result branch, never here.
                    redisToDb(isOverOfDropIntervalMinute, crsltResultKey, mergeCrsltAndTlists);

                } catch (Exception e) {
                    log.error("CRSLT[key={}]], failed merge CRSLT&TLIST error", crsltResultKey, e);
                    return;
                } finally {
                    // Clears the merged list on both success and failure, before the outer finally
                    // runs.
                    if (mergeCrsltAndTlists != null) mergeCrsltAndTlists.clear();
                }
            } else {
                // 결과가 없고 drop 시간이 지난 CRSLT key 삭제
                if (!isOverOfDropIntervalMinute) return;

                // Reached only when the hash has no fields and the drop interval has passed.
                wrapperRedisTemplate.del(crsltResultKey);
            }

        } catch (Exception e) {
            log.error("CRSLT process error. result key={} read error", crsltResultKey, e);
        } finally {
            // Runs after the early returns above as well, so the key's lock is released on those
            // paths too.
            if (lockController != null) lockController.unLock();

            //CRSLT Data Map memory clear.
            if (crsltsInfo != null) crsltsInfo.clear();
        }
    }

    /**
     * Returns the same second ':' segment that process reads inline.
     */
    private String getChannelFromCRSLT(String[] crsltKeys) {
        return crsltKeys[1];
    }

    /**
     * 채널별 에러코드로 CRSLT결과 데이터의 결과 객체 생성
     */
    public List<Map<String, String>> makeResultObj(String crsltKey, Map<String, String> targetMap, String channelType) {
        // Stays an empty map when the channel is none of EM, SM, PU, XP or KA, so an unknown
        // channel passes an empty channel map.
        Map<String, String> errorChannelCode = new HashMap<>();
        Map<String, String> tmsErrorCode = new HashMap<>();

        if (channelType.equals(Constants.ChannelType.EM.toString())) {
            errorChannelCode = emailErrorCodes;
        } else if (channelType.equals(Constants.ChannelType.SM.toString())) {
            errorChannelCode = smsErrorCodes;
        } else if (channelType.equals(Constants.ChannelType.PU.toString()) || channelType.equals("XP")) {
            errorChannelCode = pushErrorCodes;
        } else if (channelType.equals(Constants.ChannelType.KA.toString())) {
            errorChannelCode = bizErrorCodes;
        }

        tmsErrorCode = tmsErrorCodes;

        // Both maps are the injected beans themselves, passed through to ResultRedis to build the
        // result entries.
        return processResultService.makeResultObj(crsltKey, targetMap, tmsErrorCode, errorChannelCode);
    }

    /**
     * 병합된 결과 기록, isDrop은 drop 시간이 지난 데이터 여부
     */
    public void redisToDb(boolean isDrop, String crsltKey, List<Map<String, String>> resultMapList)
    {
        // Delegates to ResultRedis.recordLog with the drop flag unchanged.
        processResultService.recordLog(isDrop,crsltKey,resultMapList);
    }

}
