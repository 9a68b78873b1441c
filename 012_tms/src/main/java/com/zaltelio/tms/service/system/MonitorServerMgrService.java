/*
 * Declares monitoring administration for servers and daemons. Server and daemon lists come back as
 * raw string maps. Servers can be created, modified and deleted, and daemons created and deleted,
 * each returning an int. Count methods and detail lookups take parameter maps.
 */
package com.zaltelio.tms.service.system;

import com.zaltelio.tms.model.system.DaemonInfo;
import com.zaltelio.tms.model.system.MonitorServerMgrInfo;

import java.util.List;
import java.util.Map;

public interface MonitorServerMgrService {
	
	/**
	 * Each row is a column-to-value map rather than a typed model, so callers read fields by key.
	 */
	public List<Map<String, String>> getAllServerList();
	
	public List<Map<String, String>> getAllDaemonList();
	
	public int monitorServerCreate(Map<String, String> param);
	
	public int monitorServerModify(Map<String, String> param);
	
	public int monitorServerDelete(Map<String, String> param);
	
	public int daemonCreate(Map<String, String> param);
	
	public int daemonDelete(Map<String, String> param);
	
	/**
	 * Separate count calls for servers and daemons take the same kind of parameter map as the
	 * create calls.
	 */
	public int monitorServerMgrCnt(Map<String, String> param);
	
	public int daemonMgrCnt(Map<String, String> param);
	
	public MonitorServerMgrInfo getMonitorServerInfo(Map<String, String> param);
	
	public List<DaemonInfo> getDaemonOptionList(Map<String, String> param);
}
