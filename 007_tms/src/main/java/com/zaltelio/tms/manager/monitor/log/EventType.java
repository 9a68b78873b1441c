/*
 * Kinds of file event a FileEventer carries; the directory scan raises EXIST.
 */
package com.zaltelio.tms.manager.monitor.log;

enum EventType {
	
	EXIST,
	CREATE,
	DELETE,
	MODIFY
	
}
