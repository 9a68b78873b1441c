/*
 * MyBatis mapper with one parameterless query that returns a list of AppInfo records.
 */
package com.zaltelio.tms.dataschd.repository.dao;

import com.zaltelio.tms.dataschd.repository.model.AppInfo;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UploadAppInfoDao {

    List<AppInfo> selectAppInfo();
}
