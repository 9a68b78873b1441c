/*
 * MyBatis mapper over ResultBiztalkModel whose selects take the table name as TABLE_NAME, with
 * either TARGET_LIMIT or a MIN_ID to MAX_ID range; the update and insert each take one model.
 */
package com.zaltelio.tms.manager.custom.repository.dao;

import com.zaltelio.tms.manager.custom.repository.model.ResultBiztalkModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ResultBiztalkDao {

	List<ResultBiztalkModel> selectKaResult(@Param("TABLE_NAME")String mstrTblRowB, @Param("MIN_ID")long minStandId,
			@Param("MAX_ID")long maxId);
	ResultBiztalkModel selectKaStandId(@Param("TABLE_NAME")String tname, @Param("TARGET_LIMIT")int targetLimit);

	int updateKaResultByKey(ResultBiztalkModel ka);

	int insertSendListBiz(ResultBiztalkModel ka);

}
