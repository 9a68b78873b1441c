/*
 * Declares report queries for automatic message analytics. It covers a sorted, paged list of
 * completed schedules and per-message statistics keyed by messageId and usually msgStatsType.
 * Those statistics include summary info, device and mobile open and click breakdowns, daily and
 * hourly tracking, monthly error counts and click data. It also offers an Excel download of the
 * schedule list.
 */
package com.zaltelio.tms.service.report;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.analytics.AnalyticsAutoSchdlInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Service;

@Service
public interface AutoReportService {

	/**
	 * These are the sort-direction strings that callers can supply as sortOrder to the list and
	 * download methods.
	 */
	public static final String ORDER_BY_ASC = "asc";
    public static final String ORDER_BY_DESC = "desc";

	/**
	 * Takes the same analytics type, search type, paging, date, sort and session arguments as
	 * downloadSchdlReportXLS, so the screen list and the spreadsheet can come from one set of
	 * inputs.
	 */
	List<AnalyticsAutoSchdlInfo> getCompletedSchdlList(String analyticsType, String searchType, PageInfo pageInfo,
			String startDate, String endDate, String sortColumn, String sortOrder, TmsUserSession tmsUserSession);

	Map<String, Object> getMsgInfo(String messageId, String msgStatsType);

	List<Map<String, Object>> getDeviceOpenList(String messageId, String msgStatsType);
	List<Map<String, Object>> getDeviceClickList(String messageId, String msgStatsType);
	List<Map<String, Object>> getMobileOpenList(String messageId, String msgStatsType);
	List<Map<String, Object>> getMobileClickList(String messageId, String msgStatsType);

	/**
	 * Daily tracking takes a start date, an end date and an int dateInterval, while the hourly
	 * variants below take only a start date.
	 */
	List<Map<String, Object>> getTrackingDailyOpen(String messageId, String startDate, String endDate, int dateInterval);
	List<Map<String, Object>> getTrackingDailyClick(String messageId, String startDate, String endDate, int dateInterval);
	List<Map<String, Object>> getTrackingHourlyOpen(String messageId, String startDate);
	List<Map<String, Object>> getTrackingHourlyClick(String messageId, String startDate);

	/**
	 * Error counts are narrowed to one month by the month argument.
	 */
	List<Map<String, Object>> getErrorCntList(String messageId, String msgStatsType, String month);

	Map<String, Object> getChnClickViewInfo(String messageId, String msgStatsType);
	List<Map<String, Object>> getClickList(String messageId, String msgStatsType);
	Map<String, Object> getClickSum(String messageId, String msgStatsType);

	/**
	 * Returns nothing because the spreadsheet is written to the given HttpServletResponse.
	 */
	void downloadSchdlReportXLS(HttpServletResponse response, TmsUserSession tmsUserSession, String analyticsType,
		String searchType, PageInfo pageInfo, String startDate, String endDate, String sortColumn, String sortOrder);

}
