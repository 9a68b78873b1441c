package com.zaltelio.tms.manager.stat;

import com.zaltelio.tms.util.date.DateUtil;

/**
 * Real-time (C5) schedules: one schedule a workday, closed once its workday has passed.
 */
public class RealTimeStatService extends CommonStatService {

	@Override
	public int schdResult29Process(String schdWorkday) {
		// Same-length yyyyMMdd strings sort like the dates. A past workday closes as 40 before the
		// stop check; a null workday falls through to it.
		if (schdWorkday != null && schdWorkday.compareTo(DateUtil.getFullDate("yyyyMMdd")) < 0) {
			cleanFlag = true;
			return updateJobStatus(statCommon.getSchdId(), "29", "40", StatConstants.statErrorMes.REALTIME_SCHD_PAST_WORKDAY.getErrorMsg());
		}
		return super.schdResult29Process(schdWorkday);
	}
}
