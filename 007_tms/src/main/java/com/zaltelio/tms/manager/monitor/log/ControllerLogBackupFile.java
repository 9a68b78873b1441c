package com.zaltelio.tms.manager.monitor.log;

import java.io.File;

import org.springframework.stereotype.Component;

/**
 *  write position to backup file, renamed when finished
 */
@Component
public class ControllerLogBackupFile extends ControllerBackupFile{
    public static final String ING = ".ing";

    public ControllerLogBackupFile() {
    }

    /**
     *  domain.log.ing file name change to domain.log
     */
    @Override
    public File finishChangeFile() {
        String backupFilePath = backupFile.getAbsolutePath();
        // Only a trailing ".ing" is removed, for example "domain.log.ing" becomes "domain.log".
        // Any other name is returned as it is.
        if(backupFilePath.endsWith(ING))
            return new File(backupFilePath.substring(0, backupFilePath.length() - ING.length()));

        return new File(backupFilePath);
    }
}
