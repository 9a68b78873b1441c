/*
 * Contract for handling one daemon's status entry, given its type, field and value.
 */
package com.zaltelio.tms.manager.monitor;

public interface MonitorDaemon {
	
	public void processDaemonWork(String daemonType, String field, String value);

}
