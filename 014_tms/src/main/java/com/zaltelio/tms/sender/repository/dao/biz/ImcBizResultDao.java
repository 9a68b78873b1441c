/*
 * Declares MyBatis mapper calls for ImcAtMsgLogModel rows in a table named at call time, which
 * read an ID range and update results by key.
 */
package com.zaltelio.tms.sender.repository.dao.biz;

import com.zaltelio.tms.sender.repository.model.ImcAtMsgLogModel;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface ImcBizResultDao {

	ImcAtMsgLogModel selectMinMaxId(@Param("table_name") String tableName);
	/**
	 * The table_name, min_id and max_id names are what the mapped statements bind to.
	 */
	List<ImcAtMsgLogModel> selectResult(@Param("table_name") String tableName, @Param("min_id") long minId, @Param("max_id") long maxId);
	void updateResultByKey(List<ImcAtMsgLogModel> atMsgLogList);
	void updateResultByKey(ImcAtMsgLogModel atMsgLog);

}
