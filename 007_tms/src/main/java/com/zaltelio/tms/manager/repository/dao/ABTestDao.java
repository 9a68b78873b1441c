/*
 * MyBatis mapper for A/B test sends. MyBatis generates the implementation, and each method runs
 * the mapped statement that has its name, binding arguments by their @Param names.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.ABTestModel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ABTestDao {

    List<Map<String, Object>> selectABTarget();
    List<ABTestModel> selectABTargetData(@Param("SEND_ADD_ID") long SEND_ADD_ID);

	int updateSendInfoABData(@Param("CONTENT_ID") long CONTENT_ID, @Param("REQ_DATE") String REQ_DATE, @Param("M_SEND_ID") long M_SEND_ID);
	int updateSchdInfoABData(@Param("CONTENT_ID") long CONTENT_ID, @Param("REQ_DATE") String REQ_DATE, @Param("M_SEND_ID") long M_SEND_ID);

	/**
	 * The Java parameter sendAddId binds as SEND_ADD_ID, the same key selectABTargetData uses. The
	 * int is the row count MyBatis reports for the update.
	 */
	int updateABTestResult(@Param("RESULT_TYPE") String RESULT_TYPE, @Param("SEND_ADD_ID") long sendAddId);

}
