/*
 * Turns one daemon heartbeat entry into a DaemonLive or DaemonDead line on the liveTraceLog
 * logger. The field holds "index:datePart" and the value holds "timePart:maxMemory:usedMemory".
 * The two time pieces are joined and checked with DateUtil against timeoutErr. A malformed entry
 * is caught and logged, so no exception leaves the method.
 */
package com.zaltelio.tms.manager.custom.monitor;

import com.zaltelio.tms.manager.monitor.MonitorDaemon;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class MonitorCustomDaemon implements MonitorDaemon {
	private static final Logger log = LoggerFactory.getLogger(MonitorCustomDaemon.class);

	/**
	 * Passed as the threshold to the timeout check; a property value that is not an int fails bean
	 * creation.
	 */
	@Value("${tms.manager.monitor.daemon-live.timeout-err}")
	public int timeoutErr;


	protected Logger liveTraceLogger =  LoggerFactory.getLogger("liveTraceLog");

	@Override
	public void processDaemonWork(String daemonType, String field, String value) {
		try {
			String[] kStrs = field.split(":");
			String[] vStrs = value.split(":");

			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("DAEMON_TYPE", daemonType);
			paramMap.put("DAEMON_INDEX", kStrs[0]);
			// For example, field "2:AAA" with value "BBB:1024:512" gives index "2", timestamp
			// "AAABBB", max 1024 and used 512.
			paramMap.put("LAST_WORK_DATE", kStrs[1]+vStrs[0]);
			paramMap.put("MAX_MEMORY", Long.parseLong(vStrs[1]));
			paramMap.put("USED_MEMORY", Long.parseLong(vStrs[2]));

			// A true result is logged at error level as dead; otherwise the entry is logged at
			// info level as live.
			if (DateUtil.checkTimeoutSecondToNow(timeoutErr, kStrs[1]+vStrs[0])) {
				liveTraceLogger.error("[DaemonDead] {} {} {} {} {}", daemonType, kStrs[0], kStrs[1]+vStrs[0], vStrs[1], vStrs[2]);
			} else {
				liveTraceLogger.info("[DaemonLive] {} {} {} {} {}", daemonType, kStrs[0], kStrs[1]+vStrs[0],vStrs[1], vStrs[2]);
			}
		}catch(Exception e){
			log.error("[processDaemonWork] daemon data error. {}", e);
		}

	}
}
