package com.zaltelio.tms.adaptor.redis;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 결과 데이터의 중복 처리를 막기 위해 CRSLT key 를 이 class 내부 static 변수로 cache 후 중복 key 를 체크한다.
 * 3일이 지난 key 는 한시간 간격으로 삭제 한다.
 */
enum CrsltKeyRepository {
    INSTANCE;

    private static final Logger log = LoggerFactory.getLogger(CrsltKeyRepository.class);

    /**
     * Shared by every caller of the single instance and touched by the cleanup thread too; a
     * concurrent set, so the thread goes over it while keys are added.
     */
    private static final Set<String> crsltKeys = ConcurrentHashMap.newKeySet();

    private static final String yyyyMMddHHmm = "yyyyMMddHHmm";
    private static final DateTimeFormatter CRSLT_DATE_FORMAT = DateTimeFormatter.ofPattern(yyyyMMddHHmm);

    private CrsltKeyRepository() {
        new Thread() {

            @Override
            public void run() {
                // Every hour the cleanup thread goes over the keys and removes those older than
                // three days.
                while (true) {
                    for (Iterator<String> iter = crsltKeys.iterator(); iter.hasNext();) {
                        try {
                            String crsltKey = iter.next();

                            // Only 21-character keys are checked: 9 leading characters plus a 12-digit
                            // yyyyMMddHHmm timestamp.
                            if (crsltKey.length() != 21) {
                                log.error("this CRSLT key is not 21 length. so skip.. key[{}]", crsltKey);
                                continue;
                            }
                            // key 의 9번째 문자 이후가 yyyyMMddHHmm 형식의 일시
                            String dateTimeOfKey = crsltKey.substring(9);
                            LocalDateTime dateTime = LocalDateTime.parse(dateTimeOfKey, CRSLT_DATE_FORMAT);

                            // A key stamped 202401011200 is removed once the current time is later
                            // than three days after that minute.
                            if (LocalDateTime.now().minusDays(3).isAfter(dateTime)) {
                                crsltKeys.remove(crsltKey);
                            }
                        } catch (Exception e) {
                            log.error("thread interrupt error", e);
                        }
                    }
                    try {
                        // 1000 * 60 * 60 = 1시간
                        Thread.sleep(1000 * 60 * 60);
                    } catch (Exception e) {
                        log.error("thread interrupt error", e);
                    }
                }
            }

        }.start();
    }

    /**
     * Returns true only the first time a key is seen, and false for a duplicate.
     */
    public boolean setCrsltKey(String key) {
        // add() checks and adds in one step, so of two threads with the same key only one gets true.
        return crsltKeys.add(key);
    }
}
