/*
 * Rejects a push send when the current hour of day falls inside a block window built from the
 * map's AUTO_BLOCK_START and AUTO_BLOCK_END hours. In that case it marks the map with CT0602 and a
 * description rather than throwing. isBlockTime decides whether the hour is in the window, and
 * execute writes the outcome into the map it returns.
 */
package com.zaltelio.tms.controller.filtercommon.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtercommon.TmsPushBlockFilter;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@TmsComponent
public class PushBlockFilter implements TmsPushBlockFilter {

    private static final Logger log = LoggerFactory.getLogger(PushBlockFilter.class);

    @Autowired
    FilterLogger filterLog;

    /* (non-Javadoc)
     * @see com.zaltelio.tms.controller.filtercommon.TmsPushBlockFilter#execute(java.util.HashMap)
     */
    @Override
    public HashMap<String, Object> execute(HashMap<String, Object> mapPINFO) {
        // Both bounds must be numeric text; a missing value becomes the text null, and
        // Integer.valueOf then throws out of execute.
        int blockStartHour = Integer.valueOf(String.valueOf(mapPINFO.get(Column.AUTO_BLOCK_START)));
        int blockEndHour = Integer.valueOf(String.valueOf(mapPINFO.get(Column.AUTO_BLOCK_END)));
        // Integer.valueOf accepts a leading zero, so an hour such as 07 compares as 7.
        String nowHour = DateUtil.getFullDate("HH");

        if (isBlockTime(blockStartHour, blockEndHour, nowHour)) {
            mapPINFO.put(Column.ERROR_CODE, "CT0602");
            mapPINFO.put(Column.DESCRIPTION,
                    "MARKETING PUSH SEND IS REJECT. PUSH (BLOCK_START_TIME:" + blockStartHour + ") ~ (BLOCK_END_TIME : " + blockEndHour + "). APP_GRP_ID : " + String.valueOf(mapPINFO.get(Column.APP_GRP_ID)));
        }

        return mapPINFO;
    }

    /**
     * 현재시간이 Block 되어야할 시간대에 있는지 확인
     *
     * @param blockStartHour
     * @param blockEndHour
     * @param nowHour
     */
    private boolean isBlockTime(int blockStartHour, int blockEndHour, String nowHour) {
        boolean isBlocked = false;

        // A start later than the end wraps past midnight: with 22 and 6, hours 23 and 3 are
        // blocked and 12 is not.
        if (blockStartHour > blockEndHour) {
            if (blockStartHour <= Integer.valueOf(nowHour) || Integer.valueOf(nowHour) <= blockEndHour) {
                isBlocked = true;
            }
        } else {
            // Otherwise both bounds are inclusive: with 9 and 18, hours 9 through 18 are blocked,
            // and equal bounds block only that one hour.
            if (blockStartHour <= Integer.valueOf(nowHour) && Integer.valueOf(nowHour) <= blockEndHour) {
                isBlocked = true;
            }
        }
        return isBlocked;
    }
}
