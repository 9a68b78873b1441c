/*
 * Rejects an email target listed in the Redis hard-bounce hash. onPost caches the key from
 * TmsCommonConfig after injection. doFilter checks whether the target's TMS_M_TARGET value is a
 * field of the MHARD hash, and a hit writes status CT504 and a log detail into the map it returns.
 * FilterChainExecutor calls it only for the EM channel.
 */
package com.zaltelio.tms.controller.filtertarget.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtertarget.TmsHardBounceFilter;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.controller.util.Cryptor;
import com.zaltelio.tms.controller.util.RedisUtil;

import java.util.HashMap;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 이메일 채널 대상자에 하드바운스 된 이메일에 대한 필터. <br>
 * KEY : "MHARD" <br>
 * field : <TMS_M_TARGET>
 *
 */
@TmsComponent
public class HardBounceFilter implements TmsHardBounceFilter {
    private final static Logger log = LoggerFactory.getLogger(HardBounceFilter.class);

    @Autowired
    FilterLogger filterLog;

    @Autowired
    RedisUtil redisUtil;

    /**
     * Null until onPost runs after injection.
     */
    String encryptKey = null;

    @Autowired
    TmsCommonConfig tmsCommonConfig;

    @PostConstruct
    public void onPost() {
        this.encryptKey = tmsCommonConfig.getZaltelioKey();
    }

    @Override
    public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
        try {

            // 암호화 결과는 사용하지 않고, 조회는 원본 대상값으로 한다.
            Cryptor.encryptMtarget(mapTLIST.get(Column.TMS_M_TARGET), encryptKey);
            // The lookup uses the target exactly as held in the map, so MHARD fields must be
            // stored in that same form to match.
            boolean isHardBounceEmail = redisUtil.hmHasKey("MHARD", mapTLIST.get(Column.TMS_M_TARGET));
            if (isHardBounceEmail) {
                mapTLIST.put(Column.STATUS, "CT504");
                mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + String.valueOf(mapTLIST.get(Column.TMS_M_ID)) + ", it has HardBounce Email ");
                filterLog.info(mapPINFO, getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, it has HardBounce Email.", String.valueOf(mapTLIST.get(Column.TMS_M_ID)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions become status CT103 rather than propagating, which also ends the chain in
            // FilterChainExecutor.
            mapTLIST.put(Column.STATUS, "CT103");
            mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
            log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
        }

        return mapTLIST;
    }
}
