package com.zaltelio.tms.service.dashboard;

import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

public interface DashboardChartService {

	/**
	 * TimeSeries 일간 Chart Data Get
	 * @param periodDay 
	 * @param msgType 
	 * @param startDate 
	 * @param endDate 
	 * @param sendType 
	 * @param userSession
	 * @return
	 */
	public List<Map<String, Object>> getPrevMonthChartData(int periodDay, String msgType, String startDate, String endDate, String sendType,  TmsUserSession userSession);

}
