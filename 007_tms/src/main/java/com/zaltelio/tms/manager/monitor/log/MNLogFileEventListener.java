/*
 * Binds the MN log work directory from properties and pairs it with the tailer listener bean
 * qualified "MNLogFileTailerListener". When no backup path is configured, it derives one from the
 * work directory.
 */
package com.zaltelio.tms.manager.monitor.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

public class MNLogFileEventListener extends SimpleLogFileEventListener {

	private static final Logger log = LoggerFactory.getLogger(MNLogFileEventListener.class);
	
	@Value("${tms.manager.monitor.mn.log.work}")
	private String workDirectory;
	
	@Value("${tms.manager.monitor.mn.log.backup:}")
	private String backupDirectory;
	
	@Autowired
	@Qualifier("MNLogFileTailerListener")
	LogFileTailerListener mnLogFileTailerListener;
	
	@Override
	public FileTailerListener fileTailerListener() {
		return mnLogFileTailerListener;
	}
	
	@Override
	String getFileNamePrefix() {
		// File-name regex: an optional year from 19xx or 20xx, a month 01-12 and a day 01-31, each
		// optionally separated, then "_", one digit and ".log" at the end.
		return "[manager|system][.]((19|20)\\d\\d)?([- /.])?(0[1-9]|1[012])([- /.])?(0[1-9]|[12][0-9]|3[01])\\_\\d[.]log$";
	}

	@Override
	public String workDirectory() {
		return workDirectory;
	}

	@Override
	public String backupDirectory() {
		// The empty default is replaced once and cached, e.g. "/logs/mn" becomes
		// "/logs/mn_backup".
		if (backupDirectory.isEmpty()) {
			backupDirectory = workDirectory + "_backup";
		}
		return backupDirectory;
	}
	
}
