/*
 * Declares mapping code management: an unfiltered paged list with its total, plus count, insert,
 * update and delete calls that each take a string map and return an int.
 */
package com.zaltelio.tms.service.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsMappingCodeInfo;

import java.util.List;
import java.util.Map;

public interface MappingMgrService {
			
	public List<TmsMappingCodeInfo> mappingMgrList(PageInfo pageInfo);		// select list
		
			
	/**
	 * Takes no parameters, so the total covers the whole unfiltered list that mappingMgrList pages
	 * through.
	 */
	public int mappingMgrList_total();	//paging	
	
	public int mappingMgrCnt(Map<String, String> param); //count
	
	public int mappingMgrCreate(Map<String, String> param); //insert
	
	public int mappingMgrSave(Map<String, String> param); //update
	
	public int mappingMgrDelete(Map<String, String> param); //delete
	
}
