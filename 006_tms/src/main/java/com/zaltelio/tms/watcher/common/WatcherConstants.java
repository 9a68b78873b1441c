/*
 * Holds a single string constant for the ping message.
 */
package com.zaltelio.tms.watcher.common;

public class WatcherConstants {
	public static final String PING_MSG = "I'm Alive";
}
