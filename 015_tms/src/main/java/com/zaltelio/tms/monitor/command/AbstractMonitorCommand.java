package com.zaltelio.tms.monitor.command;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the monitor commands: runs command() and tells whether it is running.
 */
@Data
public abstract class AbstractMonitorCommand<T> implements MonitorCommand<T> {

	private static final Logger log = LoggerFactory.getLogger(AbstractMonitorCommand.class);

	private String name;
	private int level;
	private boolean run;

	/**
	 * the command's work
	 */
	public abstract void command() throws Exception;

	@Override
	public void start() throws Exception {
		run = true;
	}

	@Override
	public void stop() throws Exception {
		run = false;
	}

	/**
	 * runs the command once
	 *
	 * @return false when it failed
	 */
	@Override
	public boolean taskExecute() {
		try {
			start();
			command();
			return true;
		} catch (Exception e) {
			// The failure is logged and answered as false, never rethrown.
			log.error("monitor command[{}] error", name, e);
			return false;
		} finally {
			// Reset even on failure, so isRunStatus is true only while command() runs.
			run = false;
		}
	}

	@Override
	public boolean isRunStatus() {
		return run;
	}
}
