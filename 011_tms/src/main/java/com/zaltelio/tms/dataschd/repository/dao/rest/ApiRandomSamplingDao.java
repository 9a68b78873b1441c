package com.zaltelio.tms.dataschd.repository.dao.rest;

import com.zaltelio.tms.dataschd.repository.model.TmsTargetTemp;

import org.apache.ibatis.annotations.Mapper;

/**
 * MyBatis mapper of the random sampling REST calls; its statement selectSamplingUser is read as
 * SQL text by ExtractUserByDB.
 */
@Mapper
public interface ApiRandomSamplingDao {

    /**
     * Inserts one sampled user row and returns the row count that MyBatis reports for the insert.
     */
    int registRandomUser(TmsTargetTemp tmsTargetTemp);
}
