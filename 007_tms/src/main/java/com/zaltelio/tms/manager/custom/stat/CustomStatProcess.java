/*
 * Runs open and click statistics for one schedule and send. The constructor copies the identifiers
 * and the '|'-separated type lists from a StatDataVO. run pairs every event type with every date
 * type, sets the inherited eventType and dateValue fields, and calls work. work then calls
 * getStatData, convertStatData and updateTargetTable on this object, so those methods read the
 * pair that run set. Rows come from CustomStatDao; an unknown date code or a query failure yields
 * null, and no rows are processed.
 */
package com.zaltelio.tms.manager.custom.stat;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.manager.custom.stat.dao.CustomStatDao;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements Runnable so a schedule can be processed on its own thread; eventType and dateValue
 * are instance fields overwritten on each pass, so concurrent run calls on one instance would
 * share them.
 */
public class CustomStatProcess extends StatProcess implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(CustomStatProcess.class);

    CustomStatDao statDao;

    /**
     * eventType and dateValue are not set here; run assigns them before each work call.
     */
    public CustomStatProcess(StatDataVO statDataVo, CustomStatDao statDao) {
        this.channelType = statDataVo.getChannelType();
        this.schdId = statDataVo.getSchdId();
        this.sendId = statDataVo.getSendId();
        this.procType = statDataVo.getProcType();
        this.statType = statDataVo.getStatType();
        this.dateType = statDataVo.getDateType();

        this.statDao = statDao;
    }

    @Override
    public List<Map<String, Object>> getStatData() {
        // Chooses the query by dateValue: H hourly, D daily, W by day of week, U unique counts,
        // each filtered by the current event type. Any other code leaves targetData null, as does
        // a query exception, and work then logs the null result.
        List<Map<String, Object>> targetData = null;
        // The query name is kept only so the error log can say which query failed.
        String query = null;
        try {
            if (dateValue.equals("H")) {
                query = "resultHourStat";
                targetData = statDao.resultHourStat(schdId, sendId, channelType, eventType);
            } else if (dateValue.equals("D")) {
                query = "resultDayStat";
                targetData = statDao.resultDayStat(schdId, sendId, channelType, eventType);
            } else if (dateValue.equals("W")) {
                query = "resultDayOfWeekStat";
                targetData = statDao.resultDayOfWeekStat(schdId, sendId, channelType, eventType);
            } else if (dateValue.equals("U")) {
                query ="resultUniqStat";
                targetData = statDao.resultUniqStat(schdId, sendId, channelType, eventType);
            }
        } catch (Exception e) {
            log.error("Error-query:{}, schdId:{}, sendId:{}, channelType:{}, eventType:{}, e:{}", query, schdId, sendId, channelType, eventType, e);
        }
        if (log.isDebugEnabled()) {
            log.debug("dateValue : {} schdId : {}, sendId : {} channelType : {}, eventType : {}, targetData  : {}", dateValue, schdId, sendId, channelType, eventType, targetData);
        }

        return targetData; //getStatData()
    }

    @Override
    public Map<String, Object> convertStatData(Map<String, Object> statData) {

        // Stamps the row in place with this process's identifiers and returns the same map object.
        // The update step needs these identifiers plus the workday and hour values that come from
        // the query row.
        statData.put(Column.SEND_ID, sendId);
        statData.put(Column.SCHD_ID, schdId);
        statData.put(Column.CHANNEL_TYPE, channelType);

        return statData;
    }

    @Override
    public int updateTargetTable(Map<String, Object> convertData) {
        try {
            // Unique stats take precedence: with dateValue U the row goes to the unique update
            // whatever the event type.
            if (dateValue.equals("U")) {
                statDao.updateUniqOpenClickStat(convertData);
            } else if (eventType.equals("O")) {
                // Open rows are written only when the identifiers plus OPEN_WORKDAY and OPEN_HOUR
                // are all present and non-null; otherwise the row is skipped without a log entry.
                if (convertData.get("SEND_ID") != null && convertData.containsKey("SEND_ID") && convertData.get("SCHD_ID") != null && convertData.containsKey("SCHD_ID") && convertData.get("CHANNEL_TYPE") != null && convertData.containsKey("CHANNEL_TYPE") && convertData.get("OPEN_WORKDAY") != null && convertData.containsKey("OPEN_WORKDAY") && convertData.get("OPEN_HOUR") != null && convertData.containsKey("OPEN_HOUR")) {
                    statDao.updateOpenStat(convertData);
                }
            } else if (eventType.equals("C")) {
                // Click rows need CLICK_WORKDAY and CLICK_HOUR in place of the open columns; an
                // event type other than O or C writes nothing.
                if (convertData.get("SEND_ID") != null && convertData.containsKey("SEND_ID") && convertData.get("SCHD_ID") != null && convertData.containsKey("SCHD_ID") && convertData.get("CHANNEL_TYPE") != null && convertData.containsKey("CHANNEL_TYPE") && convertData.get("CLICK_WORKDAY") != null && convertData.containsKey("CLICK_WORKDAY") && convertData.get("CLICK_HOUR") != null && convertData.containsKey("CLICK_HOUR")) {
                    statDao.updateClickStat(convertData);
                }
            }
        } catch (Exception e) {
            log.error("ERROR : {}, DATA : {}", e, convertData.toString());
        }
        // Returns 0 whatever happened, so work's procCnt does not reflect the rows changed.
        return 0;
    } //updateTargetTable()

    @Override
    public int insertTargetTable(Map<String, Object> convertData) {
        return 0;
    }

    @Override
    public void run() {
        // The pipe is escaped because split takes a regex, so "O|C" becomes [O, C].
        String statTypes[] = statType.split("\\" + "|");
        String dateTypes[] = dateType.split("\\" + "|");
        // Outer loop over event types, inner over date types. For example, "O|C" with "H|U" gives
        // four passes, O/H, O/U, C/H and C/U, and each one runs a full query and update cycle.
        for(String statValue: statTypes) {
            eventType = statValue;
            for(String dateValue: dateTypes) {
                this.dateValue = dateValue;
                work();
            }
        }
    } //method:run()
}
