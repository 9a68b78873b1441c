/*
 * Declares lookups of target server settings by type and updates of per-server counts, keyed by
 * server id plus either a process id with one count or a map of counts.
 */
package com.zaltelio.tms.batch.service;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <PRE>
 * 1. ClassName	: TargetServerService
 * 2. FileName	: TargetServerService.java
 * 3. Package	: com.zaltelio.tms.batch.service
 * </PRE>
 */
public interface TargetServerService {

	public List<Properties> getTargetServerList(String type);

	/**
	 * Takes its count as a String, while the update methods take int counts.
	 */
	public int initTargetServerInfo(String updateCount);

	public int updateTargetServerInfo(String serverId, String serverPid, int updateCount);

	int updateTargetServerInfoForMulti(String serverId, String serverPid, int updateCount);

    int updateTargetServerInfo(String serverId, Map<String, Integer> updateMap);

}
