/*
 * Checks one daemon heartbeat entry and writes a live or dead line to the liveTraceLog logger. The
 * field holds the index and date, and the value holds the time, max memory and used memory, all
 * separated by ':'.
 */
package com.zaltelio.tms.manager.monitor;

import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

@TmsComponent
public class MonitorBasicDaemon implements MonitorDaemon{

    /**
     * Timeout passed, together with the last work time, to DateUtil.checkTimeoutSecondToNow; a
     * true result reports the daemon as dead.
     */
    @Value("${tms.manager.monitor.daemon-live.timeout-err}")
    public int timeoutErr;

    protected Logger liveTraceLogger = LoggerFactory.getLogger("liveTraceLog");

    @Override
    public void processDaemonWork(String daemonType, String field, String value) {

        String[] kStrs, vStrs;
        kStrs = field.split(":");
        // Field '3:D' with value 'T:1024:512' gives index 3, last work time 'DT', max memory 1024
        // and used memory 512; non-numeric memory text throws NumberFormatException.
        vStrs = value.split(":");
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("DAEMON_TYPE", daemonType);
        paramMap.put("DAEMON_INDEX", kStrs[0]);
        //[DATE] [TIME]
        paramMap.put("LAST_WORK_DATE", kStrs[1]+ vStrs[0]);
        //[데몬최대메모리] [데몬사용메모리]
        paramMap.put("MAX_MEMORY", Long.parseLong(vStrs[1]));
        paramMap.put("USED_MEMORY", Long.parseLong(vStrs[2]));

        if(DateUtil.checkTimeoutSecondToNow(timeoutErr,kStrs[1] + vStrs[0])){
            liveTraceLogger.error("[DaemonDead] {} {} {} {} {}", daemonType, kStrs[0], kStrs[1] + vStrs[0], vStrs[1], vStrs[2]);
        }else{
            liveTraceLogger.info("[DaemonLive] {} {} {} {} {}", daemonType, kStrs[0], kStrs[1] + vStrs[0], vStrs[1], vStrs[2]);
        }

        if(paramMap != null) {
            paramMap.clear();
            paramMap = null;
        }

    }

}
