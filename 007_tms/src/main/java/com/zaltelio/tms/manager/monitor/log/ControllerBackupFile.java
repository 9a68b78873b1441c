/*
 * Keeps read positions in a backup file. init opens a writer on the file, and writePosition
 * appends each position on its own line. finish closes the writer and has the injected
 * FinishFileController move the file to the name a subclass returns from finishChangeFile.
 */
package com.zaltelio.tms.manager.monitor.log;

import java.io.File;
import java.io.FileWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  write position to backup file, renamed when finished
 */
public abstract class ControllerBackupFile {
    private static final Logger log = LoggerFactory.getLogger(ControllerBackupFile.class);

    protected File backupFile = null;
    private FileWriter writer = null;
    public boolean append = false;

    @Autowired
    protected FinishFileController changeFileNameController;

    public ControllerBackupFile() {
    }

    /**
     * Closes any writer left from a previous init before opening the new one; append set to false
     * truncates the file.
     */
    public void init(File file, boolean append) {
        this.append = append;
        backupFile = file;
        try {
            if(writer != null) writer.close();
            writer = new FileWriter(file, append);
        }catch(Exception e){
            log.error("MN1507| failed create backup file[{}] writer, error:{} ", file.getName(), e);
        }
    }

    public void writePosition(long position) {

        // After an append-mode init, the first position is dropped: init(f, true) followed by
        // writePosition(10) and writePosition(20) writes only a newline and 20.
        if(ifAppendFirstLineSkip()) return;
        try {
            writer.write("\n");
            writer.write(position +"");
            writer.flush();
        }catch (Exception e) {
            log.error("MN1508| error write file[{}] postion[{}] so init(), error:{}", backupFile.getName(), position, e);
            // Reopening in append mode also skips the next position written.
            init(backupFile, true);
        }
    }

    private boolean ifAppendFirstLineSkip() {
        if(append == true){
            append = false;
            return true;
        }
        return false;
    }

    public void finish(){
        try {
            //파일이름 변경 전 스트림 종료
            if(writer != null) writer.close();
            // Waits half a second after the stream is closed before the file is handed over to be
            // moved.
            Thread.sleep(500);
        } catch (Exception e) {
            log.error("CM3000| file stream close error, error:{}", e);
        }
        changeFileNameController.finish(backupFile, finishChangeFile());
        log.info("backup file change to {}", finishChangeFile());

    }

    /**
     * Destination for the finished backup file; finish calls it twice, so it must return the same
     * path each time.
     */
    public abstract File finishChangeFile();
}
