/*
 * MyBatis mapper for unique open and click statistics carried in StatOpenClickInfo, with lookups
 * either by a schedule date range or by a tracking interval.
 */
package com.zaltelio.tms.manager.custom.stat.dao;

import com.zaltelio.tms.manager.custom.stat.openclick.StatOpenClickInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface StatOpenClickDao {

    int countPastUniqOpenClick(@Param("SCHD_START_DATE") int schdStartDate, @Param("SCHD_END_DATE") int schdEndDate);

    List<StatOpenClickInfo> selectStartUniqOpenClickList(@Param("SCHD_START_DATE") int schdStartDate, @Param("SCHD_END_DATE") int schdEndDate);

    int countPastUniqOpenClickInterval(@Param("TRACKING_INTERVAL") int trackingInterval);

    List<StatOpenClickInfo> selectStartUniqOpenClickListInterval(@Param("TRACKING_INTERVAL") int trackingInterval);

    /**
     * Takes a StatOpenClickInfo as both the filter and the result type; the mapped SQL reads its
     * properties.
     */
    StatOpenClickInfo resultUniqStat(StatOpenClickInfo statOpenClickInfo);

    int updateUniqOpenClickStat(StatOpenClickInfo statOpenClickInfo);

    StatOpenClickInfo selectSendListData(StatOpenClickInfo statOpenClickInfo);
}
