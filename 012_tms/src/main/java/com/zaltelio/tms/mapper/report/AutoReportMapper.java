/*
 * MyBatis mapper behind the automatic-message report. It has a paged list of completed schedules
 * with a matching count, and per-send statistics looked up by a workDay and seqNo pair: message
 * info, device and mobile open and click breakdowns, daily and hourly tracking, error counts,
 * click details and sums. Every result except the schedule list and the count is an untyped column
 * map or a list of them, so callers read values by column name.
 */
package com.zaltelio.tms.mapper.report;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.analytics.AnalyticsAutoSchdlInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface AutoReportMapper {

    /**
     * Returns a page of completed schedules between startDate and endDate, narrowed by msgName,
     * regId, deptId and siteId. The session is passed in with these filters.
     */
    public List<AnalyticsAutoSchdlInfo> getCompletedSchdlList(@Param("startDate") String startDate,
                                                              @Param("endDate") String endDate,
                                                              @Param("pageInfo") PageInfo pageInfo,
                                                              @Param("msgName") String msgName,
                                                              @Param("regId") String regId,
                                                              @Param("deptId") String deptId,
                                                              @Param("siteId") String siteId,
                                                              @Param("tmsUserSession") TmsUserSession tmsUserSession);

    /**
     * Takes the same filters as getCompletedSchdlList except pageInfo, and returns a single count
     * instead of rows.
     */
    public int getCompletedSchdlTotalCnt(@Param("startDate") String startDate,
                                                           @Param("endDate") String endDate,
                                                           @Param("msgName") String msgName,
                                                           @Param("regId") String regId,
                                                           @Param("deptId") String deptId,
                                                           @Param("siteId") String siteId,
                                                            @Param("tmsUserSession") TmsUserSession tmsUserSession);


    /**
     * The workDay and seqNo pair identifies one send, and every statistics method from here to the
     * end of the interface is keyed on it.
     */
    public Map<String, Object> getMsgInfo(@Param("workDay") String workDay, @Param("seqNo") String seqNo);
    public List<Map<String, Object>> getDeviceOpenList(@Param("workDay") String workDay, @Param("seqNo") String seqNo);
    public List<Map<String, Object>> getDeviceClickList(@Param("workDay") String workDay, @Param("seqNo") String seqNo);

    public List<Map<String, Object>> getMobileOpenList(@Param("workDay") String workDay, @Param("seqNo") String seqNo);
    public List<Map<String, Object>> getMobileClickList(@Param("workDay") String workDay, @Param("seqNo") String seqNo);

    /**
     * Unlike the other statistics methods, this one and getTrackingDailyClick take seqNo as an
     * int. The caller also passes orderBy and size.
     */
    public List<Map<String, Object>> getTrackingDailyOpen(@Param("workDay") String workDay, @Param("seqNo") int seqNo,
                                                          @Param("orderBy") String orderBy,
                                                          @Param("size") int size);
    public List<Map<String,Object>> getTrackingDailyClick(@Param("workDay") String workDay, @Param("seqNo") int seqNo,
                                                          @Param("orderBy") String orderBy,
                                                          @Param("size") int size);
    public List<Map<String, Object>> getTrackingHourlyOpen(@Param("workDay") String workDay, @Param("seqNo") String seqNo);
    public List<Map<String, Object>> getTrackingHourlyClick(@Param("workDay") String workDay, @Param("seqNo") String seqNo);

    /**
     * The caller supplies listTable and channelType. getListTableName returns a String for the
     * same workDay and seqNo pair, and that String can be passed here as listTable.
     */
    public List<Map<String, Object>> getErrorCntList(@Param("workDay") String workDay,
                                                     @Param("seqNo") String seqNo,
                                                     @Param("listTable") String listTable,
                                                     @Param("channelType") String channelType);
    public Map<String, Object> getChnClickViewInfo(@Param("workDay") String workDay, @Param("seqNo") String seqNo);
    public List<Map<String, Object>> getClickList(@Param("workDay") String workDay, @Param("seqNo") String seqNo);
    public String getListTableName(@Param("workDay") String workDay, @Param("seqNo") String seqNo);

    /**
     * Returns a single row map, where getClickList returns one map per row.
     */
    public Map<String, Object> getClickSum(@Param("workDay") String workDay, @Param("seqNo") String seqNo);

}
