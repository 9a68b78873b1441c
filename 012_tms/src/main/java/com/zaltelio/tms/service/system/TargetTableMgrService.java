/*
 * Declares target table management: a paged table list with its total, a second list and count
 * over a table query map, and insert, update and delete calls that take string maps and return int
 * results.
 */
package com.zaltelio.tms.service.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsTargetTableInfo;

import java.util.List;
import java.util.Map;

public interface TargetTableMgrService {
	
	public List<TmsTargetTableInfo> selectTgtTable(PageInfo pageInfo, Map<String, String> search_param);
	
	public int selectTgtTableTotal(Map<String, String> search_param);
	
	/**
	 * Together with tgtDBTableCnt this forms a second list-and-count pair driven by the same map.
	 */
	public List<TmsTargetTableInfo> tgtDBTable(Map<String, String> ListCount);

	public int tgtDBTableCnt(Map<String, String> ListCount);

	public int insertTgtDBTable(Map<String, String> targetTable);

	public int updateTgtDBTable(Map<String, String> targetTable);

	public int deleteTgtDBTable(Map<String, String> listCount);
}
