/*
 * Mutable Lombok data holder with chained setters returning this.
 */
package com.zaltelio.tms.model.system;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MonitorServerMgrInfo {
	
	String serverIndex;
	String serverName;
	/**
	 * Unlike the String fields, which start null, these int fields read zero when never set.
	 */
	int    maxHdd;
	int    maxDb;
	int    warningHdd;
	int    warningDb;
	int    currentHdd;
	int    currentDb;
	String hddPath;
	String uptDate;
	String regDate;		
	
}
