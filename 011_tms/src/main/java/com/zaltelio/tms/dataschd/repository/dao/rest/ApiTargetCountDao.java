/*
 * Reads the target file or target database row of a send, and runs a count statement passed in as
 * a parameter.
 */
package com.zaltelio.tms.dataschd.repository.dao.rest;

import java.util.HashMap;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper of the target count REST calls.
 */
@Mapper
public interface ApiTargetCountDao {

    HashMap<String, Object> selectTargetFileInfo(@Param("SEND_ID") long sendId, @Param("REG_ID") String regId);

    HashMap<String, Object> selectTargetDbInfo(@Param("SEND_ID") long sendId, @Param("TARGET_ID") long targetId, @Param("REG_ID") String regId);

    /**
     * Boxed Long: when the statement yields no row, MyBatis returns null rather than 0.
     */
    Long selectTargetCount(@Param("DYNAMIC_COUNT_SQL") String dynamicCountSql);
}
