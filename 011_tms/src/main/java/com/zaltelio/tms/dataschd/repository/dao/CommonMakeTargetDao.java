/*
 * MyBatis mapper that returns a long for a supplied query string and reads or inserts local
 * database info records.
 */
package com.zaltelio.tms.dataschd.repository.dao;

import com.zaltelio.tms.dataschd.repository.model.DBInfo;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CommonMakeTargetDao {

    long selectOriginalQueryCount(@Param("ORIGINAL_QUERY") String ORIGINAL_QUERY);

    long selectLocalDb(DBInfo dbInfo);

    int insertLocalDBInfo(DBInfo dbInfo);

}
