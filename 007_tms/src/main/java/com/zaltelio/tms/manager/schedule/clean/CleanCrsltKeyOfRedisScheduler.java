/*
 * Cleans up result keys in Redis on three timers, each reading every member of the CRSLT_KEY
 * sorted set. A one-minute pass records the newest time value per channel and queues each
 * superseded key in a shared local set. A five-minute pass deletes queued keys whose hash scan
 * comes back empty. A latch lets the five-minute pass run only after the one-minute pass has
 * re-armed it. An hourly pass drops any key dated more than three days ago.
 */
package com.zaltelio.tms.manager.schedule.clean;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component // 수신결과 key 정리하는 스케줄러
@EnableScheduling
public class CleanCrsltKeyOfRedisScheduler {
    private static final Logger log = LoggerFactory.getLogger(CleanCrsltKeyOfRedisScheduler.class);
    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;
    private static final String yyyyMMddHHmm = "yyyyMMddHHmm";
    private static final int REMOVE_DAY = 3;
    private static final DateTimeFormatter CRSLT_DATE_FORMAT = DateTimeFormatter.ofPattern(yyyyMMddHHmm);
    /**
     * Maps a channel (the second colon-separated part of a key) to the largest time value seen.
     * Entries are only added or replaced, so it lasts across runs.
     */
    private Map<String, Long> eachChannelCrsltKey = new ConcurrentHashMap<>();
    /**
     * Superseded keys filled by the one-minute pass and removed by the five-minute and hourly
     * passes.
     */
    private Set<String> toBeDeleteCrsltKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * Used as a flag: a count of 1 lets the delete pass run, and 0 means it has already run since
     * the last re-arm.
     */
    private CountDownLatch afterRemove = new CountDownLatch(1);

    /**
     * 3일 지난 crslt_key 삭제하는 스케줄러
     */
    @Scheduled(fixedDelay = (60 * 60) * 1000L) // 60 minute
    public void delteAfterAfewDayCrsltKeySchedule() {
        Set<String> crsltKeys = wrapperRedisTemplate.zRange("CRSLT_KEY", 0, -1);

        for (String crsltKey : crsltKeys) {
            // Drops a nine-character prefix, so "CRSLT:EM:202009021542" leaves "202009021542",
            // read by the pattern as 2020-09-02 15:42.
            String dateTimeOfKey = crsltKey.substring(9);
            LocalDateTime dateTime = LocalDateTime.parse(dateTimeOfKey, CRSLT_DATE_FORMAT);
            if (LocalDateTime.now().minusDays(REMOVE_DAY).isAfter(dateTime)) {
                log.info("[{}] days after crslt_key deleted. CRSLT_KEY[{}]", REMOVE_DAY, crsltKey);
                wrapperRedisTemplate.zDel("CRSLT_KEY", crsltKey);
                delCrsltDataScheduler(crsltKey);
                // Unqueues the key so the five-minute pass does not revisit a key that is already
                // gone.
                toBeDeleteCrsltKeys.remove(crsltKey);
            }
        }
    }

    /**
     * 특정 crslt_key 삭제하는 메소드
     * 
     * @param crsltkey : 삭제하고자 하는 특정 CRSLT_KEY
     */
    public void delCrsltDataScheduler(String crsltkey) {
        wrapperRedisTemplate.del(crsltkey);
    }

    /**
     * CRSLT_KEY의 crslt_key 리스트를 가져와서 삭제 가능한지 확인
     */
    @Scheduled(fixedDelay = 1 * 60 * 1000L) // 1 minute
    public void schedule() {
        // Re-arms only after a delete pass has used the latch, so each re-arm allows at most one
        // delete pass.
        if (afterRemove.getCount() == 0) {
            afterRemove = new CountDownLatch(1);
        }
        try {
            Set<String> crsltKeys = wrapperRedisTemplate.zRange("CRSLT_KEY", 0, -1);

            for (String crsltKey : crsltKeys) {
                canDeleteCrsltKey(crsltKey);
            }
        } catch (Exception e) {
            log.error("clean crslt_key list error", e);
        }
    }


    /**
     * 삭제 가능한 crslt_key의 데이터를 redis에서 삭제
     */
    @Scheduled(fixedDelay = 5 * 60 * 1000L) // 5 minute
    public void deleteCrsltKeySchedule() {
        if (afterRemove.getCount() != 1) {
            return;
        }
        Iterator<String> iter = toBeDeleteCrsltKeys.iterator();

        while (iter.hasNext()) {
            String crsltKey = iter.next();
            try {
                // Only an empty scan result counts as no data left. Keys that still hold data stay
                // queued and are retried on a later pass.
                Map<String, String> crsltValues = wrapperRedisTemplate.hscan(crsltKey, "", 1, 10);
                if (ObjectUtils.isEmpty(crsltValues)) {
                    wrapperRedisTemplate.zDel("CRSLT_KEY", crsltKey);
                    delCrsltDataScheduler(crsltKey);
                    iter.remove(); // 로컬 삭제 대상 집합에서도 제거
                    log.info("removed (zero count in redis). CRSLT_KEY[{}]", crsltKey);
                }
            } catch (Exception e) {
                // A failure on one key is logged and the loop moves on to the next key.
                log.error("error when remove crslt_key[redis / local[toBeDeleteCrsltKeys]]. CRSLT_KEY[{}]", crsltKey, e);
            }
        }
        // Counts down even when nothing was deleted, which blocks later passes until schedule()
        // re-arms the latch.
        afterRemove.countDown();
    }

    /**
     * 채널별 마지막 수신결과 key와 비교해서 더 최신 key가 들어오면 이전 key를 삭제 대상 집합에 담음.
     * 
     * @param crsltKey 확인하려는 적재 수신결과 key
     * @return 이전 수신결과 key를 삭제 대상으로 담았으면 true, 아니면 false
     */
    public boolean canDeleteCrsltKey(String crsltKey) {
        String[] arrayCrsltKey = crsltKey.split(":");
        Long asIsLastTime = eachChannelCrsltKey.get(arrayCrsltKey[1]);
        if (ObjectUtils.isEmpty(asIsLastTime)) { // 채널의 첫 수신결과 key일 때
            eachChannelCrsltKey.put(arrayCrsltKey[1], Long.parseLong(arrayCrsltKey[2])); // EM:12345이런식으로 넣어줌
            return false;
        }
        // EM:12345이런식으로 있으므로 뒤에꺼만 가져옴
        Long toBeLastTime = Long.parseLong(arrayCrsltKey[2]);
        // For example, with 202009021542 stored and "CRSLT:EM:202009021600" arriving,
        // "CRSLT:EM:202009021542" is queued and 202009021600 is stored. An equal or smaller value
        // changes nothing.
        if (toBeLastTime > asIsLastTime) { // 현재 탐색되는 key가 더 큰 값일 때 (더 최신 key일때)
            toBeDeleteCrsltKeys.add("CRSLT:" + arrayCrsltKey[1] + ":" + asIsLastTime);
            eachChannelCrsltKey.put(arrayCrsltKey[1], Long.parseLong(arrayCrsltKey[2]));
            return true;
        }
        return false;
    }

    /**
     * 테스트를 위한 메인 메소드
     */
    public static void main1(String[] args) {
        // Runs the hourly date check with a ten-day cutoff instead of REMOVE_DAY.
        String dateTimeOfKey = "CRSLT:EM:202009021542".substring(9);
        LocalDateTime dateTime = LocalDateTime.parse(dateTimeOfKey, CRSLT_DATE_FORMAT);
        if (LocalDateTime.now().minusDays(10).isAfter(dateTime)) {
            System.out.println("10일 지났다.");
        }
    }
}
