/*
 * MyBatis mapper that loads the target database info for a given id.
 */
package com.zaltelio.tms.repository.dao;

import com.zaltelio.tms.repository.model.TmsTargetDbInfo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AdaptorInfraDao {

    public TmsTargetDbInfo dbQueryInfo(int dbInfoId);
}
