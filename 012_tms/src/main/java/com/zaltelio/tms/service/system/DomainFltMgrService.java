/*
 * Declares domain filter management: listing engine codes, a paged and filtered list with its
 * separate total, and create, delete and save calls that return int results from map parameters.
 */
package com.zaltelio.tms.service.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsDomainFltInfo;
import com.zaltelio.tms.model.system.TmsSysCodeInfo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public interface DomainFltMgrService {
	
	public List<TmsSysCodeInfo> domainFltMgrEngList();

	public int domainFltEngTotal(Map<String, String> param);
	
	/**
	 * The page comes from PageInfo while the filter map matches the one given to
	 * domainFltEngTotal, so both calls describe the same result set.
	 */
	public List<TmsDomainFltInfo> selectDomainFltList(PageInfo pageInfo, Map<String, String> param);

	public int domainFltMgrCreate(Map<String, String> param);

	public int domainFltMgrDelete(Map<String, String> param);
	
	public int domainFltMgrSave(Map<String, String> param);	
}
