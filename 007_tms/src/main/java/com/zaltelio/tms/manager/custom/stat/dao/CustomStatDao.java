/*
 * MyBatis mapper for the per-send open and click statistics. The result queries select rows for
 * one schedule, send, channel and event type, and the update statements write converted rows back.
 */
package com.zaltelio.tms.manager.custom.stat.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CustomStatDao {

    /**
     * Takes the row map as the parameter object, so the mapped SQL reads its keys directly; the
     * int is the affected row count.
     */
    int updateOpenStat(Map<String, Object> convertData);

    int updateClickStat(Map<String, Object> convertData);

    List<Map<String, Object>> selectResultStat();

    List<Map<String, Object>> resultHourStat(@Param("SCHD_ID") long schdId, @Param("SEND_ID") long sendId, @Param("CHANNEL_TYPE") String channelType, @Param("EVENT_TYPE") String eventType);

    List<Map<String, Object>> resultDayOfWeekStat(@Param("SCHD_ID") long schdId, @Param("SEND_ID") long sendId, @Param("CHANNEL_TYPE") String channelType, @Param("EVENT_TYPE") String eventType);

    List<Map<String, Object>> resultDayStat(@Param("SCHD_ID") long schdId, @Param("SEND_ID") long sendId, @Param("CHANNEL_TYPE") String channelType, @Param("EVENT_TYPE") String eventType);

    List<Map<String, Object>> resultUniqStat(@Param("SCHD_ID") long schdId, @Param("SEND_ID") long sendId, @Param("CHANNEL_TYPE") String channelType, @Param("EVENT_TYPE") String eventType);

    int updateUniqOpenClickStat(Map<String, Object> convertData);
}
