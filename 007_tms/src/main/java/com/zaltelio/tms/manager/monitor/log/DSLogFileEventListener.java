/*
 * Configures the file event listener for DS logs by overriding hooks of
 * SimpleLogFileEventListener. It supplies the work directory, a regex that file names must match,
 * a backup directory and the tailer listener that handles lines.
 */
package com.zaltelio.tms.manager.monitor.log;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * DistributedStreaming log files in the work directory,
 * error log lines are parsed and uploaded to db
 */
public class DSLogFileEventListener extends SimpleLogFileEventListener {
    private static final Logger log = LoggerFactory.getLogger(DSLogFileEventListener.class);

    @Value("${tms.manager.monitor.ds.log.work}")
    private String workDirectory;

    /**
     * Defaults to empty, which makes backupDirectory derive a directory from the work directory.
     */
    @Value("${tms.manager.monitor.ds.log.backup:}")
    private String backupDirectory;

    @Autowired
    @Qualifier("DSLogFileTailerListener")
    LogFileTailerListener dsLogFileTailerListener;

    @Override
    public FileTailerListener fileTailerListener() {
        return dsLogFileTailerListener;
    }

    @Override
    String getFileNamePrefix() {
        // A name must end with an optional 19xx or 20xx year, an optional separator, a month from
        // 01 to 12, an optional separator, a day from 01 to 31, '_', one digit and '.log'.
        return "[manager|system][.]((19|20)\\d\\d)?([- /.])?(0[1-9]|1[012])([- /.])?(0[1-9]|[12][0-9]|3[01])\\_\\d[.]log$";
    }

    @Override
    public String workDirectory() {
        return workDirectory;
    }

    @Override
    public String backupDirectory() {
        // The derived path is stored in the field, so later calls skip this branch and return it
        // directly.
        if(backupDirectory.isEmpty()) {
            backupDirectory = createDefaultBackupDirectory(workDirectory);
        }
        // backup directory check
        else if(!new File(backupDirectory).exists())
        {
            // A failed mkdirs is only logged; the configured path is still returned.
            if (!new File(backupDirectory).mkdirs()) {
                log.error("1591| don't create backup directory[{}]", backupDirectory);
            }
        }

        return backupDirectory;
    }


}
