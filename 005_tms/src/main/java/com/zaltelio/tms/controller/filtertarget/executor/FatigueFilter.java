/*
 * Rejects a recipient whose send count on the current channel has already reached the daily limit.
 * doFilter builds a Redis hash key from the first element of DateUtil.getDivideDateDefault() and
 * the site id, then reads the member's field, which holds a JSON object of counts per channel
 * type. It compares that channel's count with FATIGUE_DAY_LIMIT from the send info. The class only
 * reads counts, and it reports its result by writing STATUS and LOG_DETAIL into the same target
 * map it returns.
 */
package com.zaltelio.tms.controller.filtertarget.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.config.CTConstants;
import com.zaltelio.tms.controller.filtertarget.TmsFatigueFilter;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.controller.util.RedisUtil;
import com.zaltelio.tms.controller.util.StringUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 발송일 기준 발송피로도 필터. <br>
 * KEY : MFATI:<SEND_DATE>:<SITE_ID> <br>
 * field : <TMS_M_ID> <br>
 * value: <발송 채널별 발송 회수 JSON>
 *
 */
@TmsComponent
public class FatigueFilter implements TmsFatigueFilter {
    private final static Logger log = LoggerFactory.getLogger(FatigueFilter.class);

    @Autowired
    FilterLogger filterLog;

    @Autowired
    RedisUtil redisUtil;

    @Override
    public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
        try {
            String channelType = String.valueOf(mapPINFO.get(Column.CHANNEL_TYPE));
            String redisKey = "MFATI:" + DateUtil.getDivideDateDefault()[0] + ":" + mapPINFO.get(Column.SITE_ID);
            String redisField = mapTLIST.get(Column.TMS_M_ID);
            JSONObject redisValue = new JSONObject();
            // Stays 0 when the JSON lacks this channel. A member with no field at all skips the
            // check entirely and passes.
            int channelFatigueValue = 0;

            // REDIS check
            if (redisUtil.hmHasKey(redisKey, redisField)) {
                redisValue = StringUtil.jsonFromJsonString(redisUtil.hmget(redisKey, redisField));

                if (redisValue.has(channelType)) {
                    channelFatigueValue = redisValue.getInt(channelType);
                }

                // 발송정보에 대한 Attr 1) DAY_LIMIT 2) REDIS의 현재 fatigueCount
                if (!(channelFatigueValue < Long.valueOf(String.valueOf(mapPINFO.get(Column.FATIGUE_DAY_LIMIT))))) {

                    // Reached when count >= limit: with a limit of 3, a count of 3 gives CT502 and
                    // a count of 2 passes. A missing limit becomes the text "null", fails
                    // Long.valueOf and ends in CT103 instead.
                    mapTLIST.put(Column.STATUS, "CT502");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + String.valueOf(mapTLIST.get(Column.TMS_M_ID)) + ", KEY:" + redisKey + ", field:" + redisField + ", TMS_M_ID :" + String.valueOf(mapTLIST.get(Column.TMS_M_ID)) + ", DAY_LIMIT:" + String.valueOf(mapPINFO.get(Column.FATIGUE_DAY_LIMIT)) + ", over fatigueCount :" + channelFatigueValue);

                    // 로그 기록
                    filterLog.info(mapPINFO, getClass().getSimpleName(), "TARGETER FAIL, KEY:{}, field:{}, TMS_M_ID: {}, DAY_LIMIT:{}, over fatigueCount :{} ", redisKey, redisField, String.valueOf(mapTLIST.get(Column.TMS_M_ID)), String.valueOf(mapPINFO.get(Column.FATIGUE_DAY_LIMIT)), channelFatigueValue);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including unparsable JSON, becomes CT103 on the map rather than being
            // thrown, so FilterChainExecutor sees a status and stops the chain.
            mapTLIST.put(Column.STATUS, "CT103");
            mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
            log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
        }
        return mapTLIST;
    }

}
