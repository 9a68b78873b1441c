/*
 * Declares system code management: listing code types, a paged and filtered code list with its
 * separate total, and count, insert, update and delete calls keyed by a string parameter map.
 */
package com.zaltelio.tms.service.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsSysCodeInfo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface SysCodeMgrService {
	
	public List<TmsSysCodeInfo> sysCodeTypeList();		// select code_type list
	
	/**
	 * The filter map here is expected to match the one passed to sysCodeTotal so the pager total
	 * agrees with the listed rows.
	 */
	public List<TmsSysCodeInfo> selectSysCodeList(PageInfo pageInfo, Map<String, String> param);
	
	public int sysCodeMgrCnt(Map<String, String> param); //count
	
	public int sysCodeMgrCreate(Map<String, String> param); //insert
	
	public int sysCodeMgrSave(Map<String, String> param); //update
	
	public int sysCodeMgrDelete(Map<String, String> param); //delete
	
	public int sysCodeTotal(Map<String, String> param);	//paging

}
