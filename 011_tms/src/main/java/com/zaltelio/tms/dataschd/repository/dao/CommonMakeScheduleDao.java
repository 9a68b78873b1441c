/*
 * MyBatis mapper that inserts a schedule record and a schedule target record; each call returns
 * the affected row count.
 */
package com.zaltelio.tms.dataschd.repository.dao;

import com.zaltelio.tms.dataschd.repository.model.ScheduleInfo;
import com.zaltelio.tms.dataschd.repository.model.ScheduleTarget;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CommonMakeScheduleDao {

    int insertSchdInfo(ScheduleInfo scheduleInfo);

    int insertSchdTarget(ScheduleTarget scheduleTarget);

}
