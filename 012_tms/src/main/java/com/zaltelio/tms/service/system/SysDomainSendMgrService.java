/*
 * Declares two read-only queries returning domain send records grouped by date and by hour from
 * one parameter map.
 */
package com.zaltelio.tms.service.system;

import com.zaltelio.tms.model.system.SysDomainSendMgrInfo;

import java.util.List;
import java.util.Map;

public interface SysDomainSendMgrService {
	public List<SysDomainSendMgrInfo> getDomainSendDateList(Map<String,String> param);
	
	public List<SysDomainSendMgrInfo> getDomainSendHourList(Map<String,String> param);
}
