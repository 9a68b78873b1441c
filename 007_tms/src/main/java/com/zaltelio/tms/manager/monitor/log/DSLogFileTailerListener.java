/*
 * Collects error lines from DS log files into a shared list and writes them to the database in
 * batches. After construction, initinal compiles the line pattern, starts this listener on a
 * daemon thread and starts a ChunkCycleCountExecutor around chunkExecutor. Each line handed to
 * workingJob is parsed into a TmsErrorInfo and appended under the write lock. chunkExecutor
 * batch-inserts the list through insertErrorInfo under the read lock and then empties it.
 */
package com.zaltelio.tms.manager.monitor.log;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.manager.repository.dao.RealTimeFileUploadDao;
import com.zaltelio.tms.manager.repository.model.TmsErrorInfo;
import com.zaltelio.tms.util.chunk.ChunkCycleCountExecutor;
import com.zaltelio.tms.util.chunk.ChunkExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;

import org.apache.ibatis.parsing.GenericTokenParser;
import org.apache.ibatis.parsing.TokenHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DSLogFileTailerListener extends LogFileTailerListener {
    private static final Logger log = LoggerFactory.getLogger(DSLogFileTailerListener.class);

    /**
     * Event listener paired with this tailer and returned from fileEventListener.
     */
    @Autowired
    @Qualifier("DSLogFileEventListener")
    FileEventListener dsLogFileEventListener;

    @Autowired
    RealTimeFileUploadDao realTimeFileUploadDao;

    @Autowired
    BatchSqlExecutor<TmsErrorInfo> sqlExecutor;

    /**
     * Guards tmsErrorInfos between the tailer thread, which adds entries, and chunkExecutor, which
     * flushes them.
     */
    protected final ReadWriteLock lock = new ReentrantReadWriteLock();

    ChunkExecutor chunkExecutor = new ChunkExecutor(){

        @Override
        public void execute() {
            lock.readLock().lock();
            try {
                // Skips the database call when nothing has arrived; the finally block still runs.
                if(tmsErrorInfos.isEmpty()) return;

                // Inserts the whole pending list in one batch using the insertErrorInfo statement.
                sqlExecutor.batchUpdate("insertErrorInfo", tmsErrorInfos);
                System.out.println("batch update commit size=" + tmsErrorInfos.size());
            } catch (Exception e) {
                log.error("MN1580| insertErrorInfo batch update error, so single update", e);
            }finally {
                // The list is emptied whether or not the batch succeeded, so the rows of a failed
                // batch are not resent.
                tmsErrorInfos.clear();
                lock.readLock().unlock();
            }
        }
    };


    /**
     * Pending rows, touched only while one of the locks in lock is held.
     */
    List<TmsErrorInfo> tmsErrorInfos = new ArrayList<>();

    @PostConstruct
    public void initinal()
    {
        log.info("{} listening queue start", getClass().getName());
        // p must be compiled before the thread starts, because isReadApplyPattern uses it.
        p = Pattern.compile(fileLineParsePattern());
        Thread thread = new Thread(this);
        // As a daemon thread, the tailer does not keep the JVM alive at shutdown.
        thread.setDaemon(true);
        thread.start();

        new ChunkCycleCountExecutor(chunkExecutor, 300, 500).start();
    }

    @Override
    protected String fileLineParsePattern() {
        return defaultParsePattern;
    }

    @Override
    FileEventListener fileEventListener() {
        return dsLogFileEventListener;
    }

    @Override
    //error parser pattern
    boolean isReadApplyPattern(String line) {
        // find() accepts a match anywhere in the line, not only a match of the whole line.
        return p.matcher(line).find();
    }

    @Override
    void workingJob(String fileName, String line) {
        // Parsing happens outside the lock, so the write lock is held only for the add.
        TmsErrorInfo error = parsingErrorInfo(line);
        try {
            lock.writeLock().lock();
            tmsErrorInfos.add(error);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Inserts one row through the DAO and logs a warning when the affected row count is not 1.
     */
    private void singleUpdate(TmsErrorInfo error) {
        try{
            if(realTimeFileUploadDao.insertErrorInfo(error) != 1){
                log.warn("failed upload DS file[{}] skip..", error);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    // DS error log line parsing pattern.
    /*
[2018-04-23 18:06:36,870] [main] [ERROR] [SimplePathWatchDog:71] : ThreadTABITOBCLT00:* start
[2018-04-23 18:06:36,871] [main] [ERROR] [SimplePathWatchDog:71] :     queueTimeout=*, nkey=*, clctKey=*, clctStat=*
[2018-04-23 18:06:36,871] [main] [ERROR] [SimplePathWatchDog:71] : MN1001| System Exception
[2018-04-23 18:06:36,871] [main] [ERROR] [SimplePathWatchDog:71] : executekey[]
     */
    private TmsErrorInfo parsingErrorInfo(String line) {
        // The parser hands the text of each bracketed token to this handler, which records it; for
        // the sample lines above, those tokens are the timestamp, thread, level and source
        // location.
        TmsErrorTokenHandler tmsErrorToken = new TmsErrorTokenHandler();
        TmsErrorInfo errorInfo = new TmsErrorInfo();
        GenericTokenParser parser = new GenericTokenParser("[", "]", tmsErrorToken);
        parser.parse(line);
        tmsErrorToken.logContent();

        // The error code is the six characters just before the first '|': ': MN1001| System
        // Exception' gives code MN1001 and description ' System Exception'.
        int codePosition = line.indexOf("|");
        // With no '|' or a '|' at index 0, the line gets code DS1000 and the whole line as its
        // description; the other branch needs at least six characters before the '|'.
        if(codePosition <= 0)
        {
            errorInfo.setErrorCode("DS1000");
            errorInfo.setDescription(line);
        }else {
            errorInfo.setErrorCode(line.substring(codePosition - 6,codePosition));
            errorInfo.setDescription(line.substring(codePosition + 1));
        }
        // Every parsed entry is tagged with daemon DS and daemon id 2.
        errorInfo.setDemon("DS");
        errorInfo.setDemonId(2);
        return errorInfo;
    }

    /** log parser token handler
     *
     */
    public static class TmsErrorTokenHandler implements TokenHandler
    {
        private TmsErrorInfo error = new TmsErrorInfo();
        private List<String> logContents = new ArrayList<>();
        private int count = 0;

        /**
         * Returns the token unchanged, so the parsed text is the line with its brackets removed.
         */
        @Override
        public String handleToken(String content) {
            logContents.add(content);
            return content;
        }

        public List<String> logContent(){
            return logContents;
        }
    }

    /**
     * Parses one sample DS error line and prints the resulting TmsErrorInfo; this works without a
     * Spring context because parsingErrorInfo uses no injected fields.
     */
    public static void main(String[] args) {
        DSLogFileTailerListener ds = new DSLogFileTailerListener();
        TmsErrorInfo errorInfo = ds.parsingErrorInfo("[2018-04-23 18:06:36,870] [main] [ERROR] [SimplePathWatchDog:71] : MN1001| 4-10");

        System.out.println(errorInfo);

    }
}
