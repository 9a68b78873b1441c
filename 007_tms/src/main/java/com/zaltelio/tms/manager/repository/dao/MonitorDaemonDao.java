/*
 * MyBatis mapper with one update whose placeholders come from the keys of the given map.
 */
package com.zaltelio.tms.manager.repository.dao;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MonitorDaemonDao {
	
	int updateMonitorDaemon(Map<String, Object> map);

}
