/*
 * MyBatis mapper that supplies dashboard chart rows as untyped column maps.
 */
package com.zaltelio.tms.mapper.dashboard;

import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DashboardChartMapper {
    public List<Map<String, Object>> getPrevMonthChartData(@Param("siteId") int siteId ,
                                                           @Param("prevStartDate") String prevStartDate,
                                                           @Param("prevEndDate") String prevEndDate,
                                                           @Param("startDate") String startDate,
                                                           @Param("endDate") String endDate,
                                                           @Param("regId") String regId,
                                                           @Param("deptId") String deptId,
                                                           @Param("tmsUserSession") TmsUserSession tmsUserSession);
}
