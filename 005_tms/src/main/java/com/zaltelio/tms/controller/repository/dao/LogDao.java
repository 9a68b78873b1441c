/*
 * MyBatis mapper method that inserts from a key-value map and returns an int.
 */
package com.zaltelio.tms.controller.repository.dao;

import java.util.Map;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface LogDao {

    int insertSendLogHist(Map<String, Object> param);
}
