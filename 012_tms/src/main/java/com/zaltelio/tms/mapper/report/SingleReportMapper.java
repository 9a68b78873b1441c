/*
 * MyBatis mapper for a single campaign report keyed by msgId and postId. It covers the name and
 * message info, device and mobile open and click lists, daily and hourly tracking, and error
 * counts. The last three statements take only postId.
 */
package com.zaltelio.tms.mapper.report;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface SingleReportMapper {
        public Map<String, Object> getCampMsgName(@Param("msgId") String msgId, @Param("postId") String postId);
        public Map<String, Object> getSingleCampMsgInfo(@Param("msgId") String msgId, @Param("postId") String postId);

        public List<Map<String, Object>> getSingleCampDeviceOpenList(@Param("msgId") String msgId, @Param("postId") String postId);
        public List<Map<String, Object>> getSingleCampDeviceClickList(@Param("msgId") String msgId, @Param("postId") String postId);
        public List<Map<String, Object>> getSingleCampMobileOpenList(@Param("msgId") String msgId, @Param("postId") String postId);
        public List<Map<String, Object>> getSingleCampMobileClickList(@Param("msgId") String msgId, @Param("postId") String postId);

        /**
         * Daily tracking also takes orderBy and size from the caller, as the automatic-report
         * mapper does.
         */
        public List<Map<String, Object>> getSingleCampTrackingDailyOpen(@Param("msgId") String msgId, @Param("postId") String postId, @Param("orderBy") String orderBy, @Param("size") int size);
        public List<Map<String, Object>> getSingleCampTrackingDailyClick(@Param("msgId") String msgId, @Param("postId") String postId, @Param("orderBy") String orderBy, @Param("size") int size);
        public List<Map<String, Object>> getSingleCampTrackingHourlyOpen(@Param("msgId") String msgId, @Param("postId") String postId);
        public List<Map<String, Object>> getSingleCampTrackingHourlyClick(@Param("msgId") String msgId, @Param("postId") String postId);
        /**
         * The caller supplies listTable and channelType, and they are passed through together with
         * the msgId and postId key.
         */
        public List<Map<String, Object>> getErrorCntList(@Param("msgId") String msgId, @Param("postId") String postId,
                                                         @Param("listTable") String listTable,
                                                         @Param("channelType") String channelType);
        public List<Map<String, Object>> getChnClickViewInfo(String postId);
        public List<Map<String, Object>> getClickListByPostId(String postId);

        public Map<String, Object> getClickSumByPostId(String postId);

}
