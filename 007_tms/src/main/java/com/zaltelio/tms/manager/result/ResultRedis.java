/*
 * Declares result handling over Redis: watching send schedules, building result rows per table
 * from extra, cycle and table-exists info, and logging them.
 */
package com.zaltelio.tms.manager.result;

import java.util.List;
import java.util.Map;

public interface ResultRedis {

	public void monitorSendSchd(List<String> sendSchdList);

	public List<Map<String, String>> makeResultObj(String tableName, Map<String, String> extraInfo,
			Map<String, String> cyclInfo, Map<String, String> tableExistYnInfo);

	public void recordLog(boolean userOracle, String sendSchdNo,
			List<Map<String, String>> resultObjList);

}
