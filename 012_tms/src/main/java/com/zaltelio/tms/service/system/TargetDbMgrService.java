/*
 * Declares target database management: a paged list with its total filtered by a TmsDbInfo
 * example, insert, update and delete by that same type, a lookup returning an EntityMap, and an
 * unpaged list.
 */
package com.zaltelio.tms.service.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsDbInfo;
import com.zaltelio.tms.model.vo.EntityMap;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public interface TargetDbMgrService {
	
	public List<TmsDbInfo> selectTgtDB(PageInfo pageInfo,TmsDbInfo dbInfo);
	
	public int selectTgtDBTotal(TmsDbInfo dbInfo);
	
	public int insertTgtDB(TmsDbInfo dbInfo);

	public int updateTgtDB(TmsDbInfo dbInfo);

	public int deleteTgtDB(TmsDbInfo dbInfo);
	
	/**
	 * Takes the TmsDbInfo and a separate code string and returns a generic EntityMap rather than a
	 * typed model.
	 */
	public EntityMap DBInfo(TmsDbInfo dbInfo,String dbCode);
	
	public List<TmsDbInfo> selectTgtList();
}
