/*
 * Writes one line per call to the "ctFilterLog" logger, putting ids from a PINFO map in front of
 * the caller's message so that each filter decision can be traced to its send, schedule and
 * target.
 */
package com.zaltelio.tms.controller.logger;

import com.zaltelio.tms.config.Column;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class FilterLogger {
	protected Logger filterLogger = LoggerFactory.getLogger("ctFilterLog");

	@Value("${tms.controller.usingFilterLog:false}")
	public boolean showFilterLog;

	public void info(HashMap<String, Object> mapPINFO, String classSimpleName, String format, Object...arguments) {
		// The prefix is comma-separated. SEND_ID 7 with no SCHD_ID, TARGET_ID 3 and class Foo
		// gives "7, , 3, Foo|, " before the format, so a missing id leaves an empty slot.
		String log = String.valueOf(mapPINFO.get(Column.SEND_ID)) + ", ";
		if(mapPINFO.containsKey(Column.SCHD_ID))
			log += String.valueOf(mapPINFO.get(Column.SCHD_ID)) + ", ";
		else log += ", ";

		if(mapPINFO.containsKey(Column.TARGET_ID))
			log += String.valueOf(mapPINFO.get(Column.TARGET_ID)) + ", ";
		else log += ", ";

		log += classSimpleName + "|" + ", ";
		filterLogger.info(log + format, arguments);
	}
}
