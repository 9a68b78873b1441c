/*
 * MyBatis mapper that loads schedule info rows for one schedule ID and send ID, both given as
 * strings.
 */
package com.zaltelio.tms.watcher.repository.dao;

import com.zaltelio.tms.watcher.model.ScheduleInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DefaultInfoDao {

	List<ScheduleInfo> selectScheduleInfo(@Param("SCHD_ID") String schdId, @Param("SEND_ID") String sendId);
	
}
