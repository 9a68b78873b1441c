/*
 * MyBatis mapper method: takes a caller-built count SQL string and returns one Long.
 */
package com.zaltelio.tms.controller.repository.dao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ApiTargetCountDao {

    Long selectTargetCount(@Param("DYNAMIC_COUNT_SQL")String dynamicCountSql);
}
