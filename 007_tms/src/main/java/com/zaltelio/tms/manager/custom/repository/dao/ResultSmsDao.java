/*
 * MyBatis mapper for ResultSmsModel, typed as SentResultDao of ResultSmsModel; its selects take
 * TABLE_NAME plus TARGET_LIMIT or a MIN_ID to MAX_ID range, and its update and insert each take
 * one model.
 */
package com.zaltelio.tms.manager.custom.repository.dao;

import com.zaltelio.tms.manager.custom.repository.model.ResultSmsModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ResultSmsDao  extends SentResultDao<ResultSmsModel> {

	List<ResultSmsModel> selectSmResult(@Param("TABLE_NAME")String mstrTblRowS, @Param("MIN_ID")long minStandId,
										   @Param("MAX_ID")long maxId);
	ResultSmsModel selectSmStandId(@Param("TABLE_NAME")String tableName, @Param("TARGET_LIMIT")int targetLimit);

	int updateSmResultByKey(ResultSmsModel sm);

	int insertSendListSms(ResultSmsModel sm);

}
