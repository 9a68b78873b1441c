package com.zaltelio.tms.manager.monitor.log;

import java.util.regex.Pattern;

/**
 * A log file event listener whose file names are matched by one regular expression, given by
 * getFileNamePrefix().
 */
public abstract class SimpleLogFileEventListener extends LogFileEventListener {

	/**
	 * Regular expression of the file names this listener handles.
	 */
	abstract String getFileNamePrefix();

	@Override
	protected Pattern fileNamePattern() {
		// Compiled on every call, so a changed getFileNamePrefix() applies to the next match.
		return Pattern.compile(getFileNamePrefix());
	}
}
