/*
 * Extends ResultBasicRedis only to add an info log line before result building and log recording,
 * then delegates every call to the parent with the same arguments, so behaviour matches the parent
 * apart from logging.
 */
package com.zaltelio.tms.manager.custom.result;

import com.zaltelio.tms.manager.result.ResultBasicRedis;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultCustomRedis extends ResultBasicRedis {

    private static final Logger log = LoggerFactory.getLogger(ResultCustomRedis.class);

    @Override
    public List<Map<String, String>> makeResultObj(String chnType, Map<String, String> targetMap, Map<String, String> tmsCodeMap,
                                        Map<String, String> chnCodeMap) {
        log.info("[custom] makeResultMap ");

        return super.makeResultObj(chnType, targetMap, tmsCodeMap, chnCodeMap);
    }

    @Override
    public void recordLog(boolean isDrop, String crsltKey, List<Map<String, String>> resultMapList) {
        // The marker is logged before the parent call, so it appears even when recording then
        // fails.
        log.info("[custom] recordCustom ");

        super.recordLog(isDrop, crsltKey, resultMapList);
    }

    @Override
    public void monitorSendSchd(List<String> monitorList) {
        super.monitorSendSchd(monitorList);
    }
}
