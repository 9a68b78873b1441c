/*
 * A Spring listener bean for tracking log files in a configured work directory, paired with the
 * tailer bean qualified as TrackingLogFileTailerListener. File names are matched by a regular
 * expression. Each workDirectory call first tries to mark the directory as executable, and the
 * backup directory is worked out lazily on first use.
 */
package com.zaltelio.tms.manager.monitor.log;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("TrackingLogFileEventListener")
public class TrackingLogFileEventListener extends SimpleLogFileEventListener {

    private static final Logger log = LoggerFactory
            .getLogger(TrackingLogFileEventListener.class);

    @Value("${tms.manager.monitor.tracking.log.work}")
    private String workDirectory;
    @Value("${tms.manager.monitor.tracking.log.backup:}")
    private String backupDirectory;

    @Value("${tms.manager.monitor.tracking.enable:false}")
    private boolean isTrackingEnable;
    /**
     * fileTailerListener returns this bean, so the tailer receives the events of this listener.
     */
    @Autowired
    @Qualifier("TrackingLogFileTailerListener")
    LogFileTailerListener trackingLogFileTailerListener;

    @Override
    public FileTailerListener fileTailerListener() {
        return trackingLogFileTailerListener;
    }

    @Override
    String getFileNamePrefix() {
        // The dots are unescaped, so each matches any character. For example, "R0123456789.1.log"
        // matches: R, ten digits, any character, one digit, any character, then "log".
        return "^R[0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9][0-9].[0-9].log$";
    }

    @Override
    public String workDirectory() {
        try {
            // Any failure is swallowed, so the configured path is always returned.
            setAsExecutable(workDirectory);
        } catch (Exception e) {
        }
        return workDirectory;
    }

    @Override
    public String backupDirectory() {
        // The property defaults to empty, which gives a backup directory derived from the work
        // directory. That result is stored in the field, so later calls take the else branch.
        if (backupDirectory.isEmpty()) {
            backupDirectory = createDefaultBackupDirectory(workDirectory);
        } else {
            if (!new File(backupDirectory).exists()) {
                // A failed mkdirs is only logged, and the path is still returned.
                if (!new File(backupDirectory).mkdirs()) {
                    log.error(
                            "1591| don't create backup directory[{}]",
                            backupDirectory);
                }
            }
        }
        return backupDirectory;
    }

}
