package com.zaltelio.tms.controller.repository.dao;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Ids are passed as String here, unlike SchedulerDao, which uses long; the mapper receives them as
 * text.
 */
@Mapper
public interface TargeterDao {
	

	/**
	 * 
	 * @param targetId
	 * @MethodName selectUpdateQueryList
	 * @Description UpdateQuery 조회
	 */
	ArrayList<HashMap<String, Object>> selectUpdateQueryList(@Param("TARGET_ID") String targetId);

	/**
	 * 
	 * @param dbId
	 * @MethodName selectTargetDBInfo
	 * @Description Target DB Connection Info 조회
	 */
	HashMap<String, Object> selectTargetDBInfo(@Param("DB_ID") String dbId);

	/**
	 * 
	 * @param fileId
	 * @MethodName selectTargetFileInfo
	 * @Description TargetFile Connection Info 조회
	 */
	HashMap<String, Object> selectTargetFileInfo(@Param("FILE_ID") String fileId);

	
}
