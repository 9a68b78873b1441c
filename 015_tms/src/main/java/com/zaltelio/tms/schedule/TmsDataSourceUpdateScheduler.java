/*
 * Drops batch data sources that have gone unused too long. It reads each source's last-use day
 * from the shared TmsBatchDataSourceManager and removes any whose day plus REMOVE_LIMIT_DAY is
 * below today's workday.
 */
package com.zaltelio.tms.schedule;

import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TmsDataSourceUpdateScheduler {

    private static final Logger log = LoggerFactory.getLogger(TmsDataSourceUpdateScheduler.class);
    private static final int REMOVE_LIMIT_DAY = 5;


    /**
     * 마지막 사용일로부터 REMOVE_LIMIT_DAY 일이 넘은 Datasource 는 삭제된다.
     */

    public void unusedDatasourceChecker() {
        // This parse is outside the try, so a non-numeric workday throws to the caller.
        int nowDay = Integer.valueOf(DateUtil.getWorkday());
        try {
            Map<String, Integer> datasourceUsedTime = TmsBatchDataSourceManager.INSTANCE.usedTime();
            Iterator<String> iter = datasourceUsedTime.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Integer lastUseDay = datasourceUsedTime.get(key);
                // The test is strictly greater: with a last use of 100, day 105 keeps the source
                // and day 106 removes it. A null day fails unboxing, is caught below and ends the
                // pass.
                if (nowDay > (lastUseDay + REMOVE_LIMIT_DAY)) {
                    TmsBatchDataSourceManager.INSTANCE.removeDataSource(key);
                }
            }
        } catch (Exception e) {
            log.error("datasource remove checker error", e);
        }
    }
}
