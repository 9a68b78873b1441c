/*
 * Declares MyBatis mapper calls for ImcMtMsgLogModel rows in a table named at call time, which
 * read an ID range and update results by key.
 */
package com.zaltelio.tms.sender.repository.dao.sms;

import com.zaltelio.tms.sender.repository.model.ImcMtMsgLogModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ImcSmsResultDao {

	ImcMtMsgLogModel selectMinMaxId(@Param("table_name") String tableName);
	List<ImcMtMsgLogModel> selectResult(@Param("table_name") String tableName, @Param("min_id") long minId, @Param("max_id") long maxId);
	void updateResultByKey(List<ImcMtMsgLogModel> mtMsgLogList);
	/**
	 * Overloads the list update so that a single row can be updated by its key.
	 */
	void updateResultByKey(ImcMtMsgLogModel mtMsgLog);

}
