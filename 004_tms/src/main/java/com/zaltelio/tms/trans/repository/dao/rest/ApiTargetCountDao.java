package com.zaltelio.tms.trans.repository.dao.rest;

import java.util.HashMap;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * REST 대상 수 조회
 */
@Mapper
public interface ApiTargetCountDao {

    HashMap<String, Object> selectTargetFileInfo(@Param("SEND_ID") long sendId, @Param("REG_ID") String regId);

    /**
     * 대상 쿼리와 그 DB 연결 정보 (DB_ID, QUERY, DB_URL, DB_DRV, DB_USR, DB_PWD)
     */
    HashMap<String, Object> selectTargetDbInfo(@Param("SEND_ID") long sendId, @Param("TARGET_ID") long targetId, @Param("REG_ID") String regId);

    /**
     * 로컬 DB 에서 건수 SQL 실행
     */
    long selectTargetCount(@Param("DYNAMIC_COUNT_SQL") String sql);
}
