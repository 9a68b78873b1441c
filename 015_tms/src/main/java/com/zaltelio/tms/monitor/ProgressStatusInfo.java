/*
 * A serializable report on one engine node. It holds the node name, the time, the event kind, a
 * message, used and max amounts, extra data and a command to run. The one-argument constructor
 * sets only the node name, and setters fill in the rest.
 */
package com.zaltelio.tms.monitor;

import com.zaltelio.tms.monitor.command.AbstractMonitorCommand;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * State of an engine node reported by its monitors (event, usage, message, command to run).
 */
@Data
@NoArgsConstructor
public class ProgressStatusInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum MonitorEvent {
		HEAP_MEMORY, SYSTEM_MEMORY, CPU
	}

	private String engineNode;
	private Date date;
	private MonitorEvent event;
	private String menu;
	private String message;
	private double predictThresholdTime;
	/**
	 * Used and max are plain longs with no unit fixed here, and nothing checks that used stays at
	 * or below max.
	 */
	private long used;
	private long max;
	private Map<Object, Object> additionInfo;
	private AbstractMonitorCommand monitorCommand;

	public ProgressStatusInfo(String engineNode) {
		this.engineNode = engineNode;
	}
}
