package com.zaltelio.tms.monitor.feasibility;

import lombok.Data;

/**
 * Reply of the watcher (GET /watcher/monitor): status "ok" lets the process run.
 */
@Data
public class WatcherInfo {

	private String status;
}
