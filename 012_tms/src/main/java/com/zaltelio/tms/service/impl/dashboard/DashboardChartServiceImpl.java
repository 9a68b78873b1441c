/*
 * Fetches dashboard chart rows for a previous and a current date range with one mapper call.
 */
package com.zaltelio.tms.service.impl.dashboard;

import com.zaltelio.tms.mapper.dashboard.DashboardChartMapper;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.dashboard.DashboardChartService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DashboardChartServiceImpl implements DashboardChartService {

    @Autowired DashboardChartMapper dashboardChartMapper;

    @Override
    public List<Map<String, Object>> getPrevMonthChartData(int siteId, String prevStartDate, String prevEndDate,
                               String startDate, String endDate, TmsUserSession tmsUserSession) {

        // The session's regId and deptId are passed as separate arguments alongside the session
        // itself; a null session throws NullPointerException before any query runs.
        return dashboardChartMapper.getPrevMonthChartData(siteId, prevStartDate, prevEndDate, startDate, endDate,
                                                            tmsUserSession.getRegId(), tmsUserSession.getDeptId(), tmsUserSession);
    }
}
