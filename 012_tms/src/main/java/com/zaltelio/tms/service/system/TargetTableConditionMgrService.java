/*
 * Declares two levels of target table conditions: conditions and the values under them. The
 * condition level has a paged list with its total and a single lookup. Both levels have list or
 * lookup, insert, update and delete calls. All calls take a string map, and the @Param names label
 * each argument.
 */
package com.zaltelio.tms.service.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsTargetTableConditionInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface TargetTableConditionMgrService {
	
	/**
	 * Paged list of conditions; pair it with selectTgtTableConditionTotal using the same search
	 * map for the pager.
	 */
	public List<TmsTargetTableConditionInfo> selectTgtTableCondition(@Param(value="pageInfo")PageInfo pageInfo,
			@Param(value="param")Map<String, String> search_param);
	
	public TmsTargetTableConditionInfo selectTgtTableConditionInfo(@Param(value="param")Map<String, String> param);

	public int selectTgtTableConditionTotal(@Param(value="param")Map<String, String> search_param);

	/**
	 * Lists the values of a condition, and selectTgtTableConditionValueInfo returns a single one.
	 */
	public List<TmsTargetTableConditionInfo> selectTgtTableConditionValue(@Param(value="param")Map<String, String> param);

	public TmsTargetTableConditionInfo selectTgtTableConditionValueInfo(@Param(value="param")Map<String, String> param);

	public int insertTgtTableCondition(@Param(value="param")Map<String, String> param);

	public int updateTgtTableCondition(@Param(value="param")Map<String, String> param);

	public int deleteTgtTableCondition(@Param(value="param")Map<String, String> param);

	/**
	 * A delete variant separate from deleteTgtTableCondition, with the same map-in, int-out
	 * signature.
	 */
	public int deleteTgtTableConditionWith(@Param(value="param")Map<String, String> param);

	public int insertTgtTableConditionValue(@Param(value="param")Map<String, String> param);

	public int updateTgtTableConditionValue(@Param(value="param")Map<String, String> param);

	public int deleteTgtTableConditionValue(@Param(value="param")Map<String, String> param);
}
