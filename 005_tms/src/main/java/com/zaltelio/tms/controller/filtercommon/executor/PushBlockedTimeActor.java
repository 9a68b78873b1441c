/*
 * Runs the push block check on a send map and, when the map then carries an error, records that
 * error against the schedule through ResultDBHandler. pushBlockFilter marks the map first, then
 * doScheduleError reads any code it set. The same map is returned on every path.
 */
package com.zaltelio.tms.controller.filtercommon.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtercommon.TmsPushBlockedTimeActor;
import com.zaltelio.tms.controller.logger.StatusChanger;
import com.zaltelio.tms.controller.module.result.ResultDBHandler;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

@TmsComponent
public class PushBlockedTimeActor implements TmsPushBlockedTimeActor {

    @Autowired
    PushBlockFilter pushBlockFilter;

    @Autowired
    StringUtil<Object> stringUtil;

    @Autowired
    StatusChanger statusChanger;

    @Qualifier("ResultDBHandler")
    @Autowired
    ResultDBHandler resultSender;

    /**
     * 1. Push Blocking Filter
     * 2. Error Table Handling.
     */
    @Override
    public HashMap<String, Object> execute(HashMap<String, Object> mapPINFO) {

        mapPINFO = pushBlockFilter.execute(mapPINFO);

        return doScheduleError(mapPINFO);
    }

    /**
     * Records the schedule error when the filter set an error code and the schedule job status is "20".
     *
     * @param mapPINFO
     */
    private HashMap<String, Object> doScheduleError(HashMap<String, Object> mapPINFO) {
        // PushBlockFilter does not clear ERROR_CODE, so a code already on the map before this call
        // also leads into this branch.
        if (stringUtil.hasKey(mapPINFO, Column.ERROR_CODE)) {
            // The error is written only when isScheduleExpectJobstatus returns true for this
            // SCHD_ID and 20; otherwise the map is returned with nothing recorded.
            if (!statusChanger.isScheduleExpectJobstatus(Long.valueOf(String.valueOf(mapPINFO.get(Column.SCHD_ID))),
                    "20")) {
                return mapPINFO;
            }

            // SEND_ID and SCHD_ID must be numeric text or Long.valueOf throws; the DESCRIPTION set
            // by the filter is passed on as the error text.
            resultSender.updateSchdError(Long.valueOf(String.valueOf(mapPINFO.get(Column.SEND_ID))).longValue(),
                    Long.valueOf(String.valueOf(mapPINFO.get(Column.SCHD_ID))).longValue(),
                    String.valueOf(mapPINFO.get(Column.DESCRIPTION)));
            return mapPINFO;
        }

        return mapPINFO;
    }

}
