package com.zaltelio.tms.dataschd.repository.dao.dispatch;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the immediate (F1) sends.
 */
@Mapper
public interface ImmediatelyDispatchDao {

    /**
     * F1 sends in use with their schedule state of the workday (SCHD_STATUS: SCHD_NEED_CREATE,
     * SCHD_NEED_RENEWAL or SCHD_OK) and the send columns a new schedule takes.
     */
    List<HashMap<String, Object>> selectSchedule(@Param("WORKDAY") String workday);

    /**
     * AUTH_KEY, SEND_ID and SCHD_ID of the F1 schedules that are running.
     */
    List<HashMap<String, Object>> selectWorkdayScheduleInfo();
}
