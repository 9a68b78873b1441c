/*
 * MyBatis mapper methods for target table conditions and their condition values: a paged list with
 * a total count, single lookups, and insert, update and delete at both levels. Every method passes
 * its map under the name "param", so statements read keys as param.key; only the paged list also
 * gets a pageInfo.
 */
package com.zaltelio.tms.mapper.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsTargetTableConditionInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface TargetTableConditionMgrMapper {

	/**
	 * Takes the same filter map as selectTgtTableConditionTotal, plus a pageInfo whose fields
	 * statements read as pageInfo.x.
	 */
	List<TmsTargetTableConditionInfo> selectTgtTableCondition(@Param(value = "pageInfo") PageInfo pageInfo, @Param(value = "param") Map<String, String> tgtTblCndParam);

	/**
	 * Returns one row, so MyBatis throws TooManyResultsException if the statement yields more than
	 * one.
	 */
	TmsTargetTableConditionInfo selectTgtTableConditionInfo(@Param(value = "param") Map<String, String> tgtTblCndValParam);

	int selectTgtTableConditionTotal(@Param(value = "param") Map<String, String> tgtTblCndParam);


	List<TmsTargetTableConditionInfo> selectTgtTableConditionValue(@Param(value = "param") Map<String, String> tgtTblCndValParam);


	TmsTargetTableConditionInfo selectTgtTableConditionValueInfo(@Param(value = "param") Map<String, String> tgtTblCndValParam);

	int insertTgtTableCondition(@Param(value = "param") Map<String, String> tgtTblCndParam);

	int updateTgtTableCondition(@Param(value = "param") Map<String, String> tgtTblCndParam);

	int deleteTgtTableCondition(@Param(value = "param") Map<String, String> tgtTblCndParam);

	/**
	 * Shares the parameter shape of deleteTgtTableCondition but is bound to its own mapped
	 * statement.
	 */
	int deleteTgtTableConditionWith(@Param(value = "param") Map<String, String> tgtTblCndParam);

	int insertTgtTableConditionValue(@Param(value = "param") Map<String, String> tgtTblCndValParam);

	int updateTgtTableConditionValue(@Param(value = "param") Map<String, String> tgtTblCndValParam);

	int deleteTgtTableConditionValue(@Param(value = "param") Map<String, String> tgtTblCndValParam);
}
