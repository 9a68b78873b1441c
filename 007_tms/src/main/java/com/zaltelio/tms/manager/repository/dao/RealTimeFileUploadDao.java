/*
 * MyBatis mapper that inserts one TmsErrorInfo, with placeholders read from its properties.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.TmsErrorInfo;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RealTimeFileUploadDao {

    int insertErrorInfo(TmsErrorInfo tmsErrorInfo);

}
