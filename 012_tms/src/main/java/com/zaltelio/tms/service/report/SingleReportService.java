/*
 * Declares statistics queries for one campaign message identified by postId. They cover its name
 * and summary, device and mobile open and click breakdowns, daily and hourly tracking, error
 * counts and click data. Most queries come as an overload pair: one takes only postId or a minimal
 * argument set, and the other adds msgStatsType, an end date, a start date or a month.
 */
package com.zaltelio.tms.service.report;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface SingleReportService {

	/**
	 * These sort-direction strings have the same values as those in AutoReportService.
	 */
	public static final String ORDER_BY_ASC = "asc";
	public static final String ORDER_BY_DESC = "desc";

	/**
	 * The one-argument overloads leave out msgStatsType, and the two-argument forms take it
	 * explicitly.
	 */
	Map<String, Object> getCampMsgName(String postId);
	Map<String, Object> getCampMsgName(String postId, String msgStatsType);
	Map<String, Object> getSingleCampMsgInfo(String postId);
	Map<String, Object> getSingleCampMsgInfo(String postId, String msgStatsType);

	List<Map<String, Object>> getSingleCampDeviceOpenList(String postId);
	List<Map<String, Object>> getSingleCampDeviceOpenList(String postId, String msgStatsType);
	List<Map<String, Object>> getSingleCampDeviceClickList(String postId);
	List<Map<String, Object>> getSingleCampDeviceClickList(String postId, String msgStatsType);
	List<Map<String, Object>> getSingleCampMobileOpenList(String postId);
	List<Map<String, Object>> getSingleCampMobileOpenList(String postId, String msgStatsType);
	List<Map<String, Object>> getSingleCampMobileClickList(String postId);
	List<Map<String, Object>> getSingleCampMobileClickList(String postId, String msgStatsType);
	/**
	 * The shorter daily overload has a start date and an interval but no end date, while the
	 * longer one bounds the range with endDate.
	 */
	List<Map<String, Object>> getSingleCampTrackingDailyOpen(String postId, String startDate, int dateInterval);
	List<Map<String, Object>> getSingleCampTrackingDailyOpen(String postId, String startDate, String endDate, int dateInterval);
	List<Map<String, Object>> getSingleCampTrackingDailyClick(String postId, String startDate, int dateInterval);
	List<Map<String, Object>> getSingleCampTrackingDailyClick(String postId, String startDate, String endDate, int dateInterval);
	/**
	 * The one-argument hourly form takes only postId, and its overload adds a start date.
	 */
	List<Map<String, Object>> getSingleCampTrackingHourlyOpen(String postId);
	List<Map<String, Object>> getSingleCampTrackingHourlyOpen(String postId, String startDate);
	List<Map<String, Object>> getSingleCampTrackingHourlyClick(String postId);
	List<Map<String, Object>> getSingleCampTrackingHourlyClick(String postId, String startDate);

	/**
	 * The three-argument overload limits error counts to a given month.
	 */
	List<Map<String, Object>> getErrorCntList(String postId, String msgStatsType);
	List<Map<String, Object>> getErrorCntList(String postId, String msgStatsType, String month);

	/**
	 * Unlike getChnClickViewInfo in AutoReportService, this returns a list rather than a single
	 * map and takes no msgStatsType.
	 */
	List<Map<String, Object>> getChnClickViewInfo(String postId);
	List<Map<String, Object>> getClickListByPostId(String postId);
	Map<String, Object> getClickSumByPostId(String postId);

}
