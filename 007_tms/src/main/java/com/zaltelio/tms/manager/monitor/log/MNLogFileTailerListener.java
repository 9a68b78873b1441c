/*
 * Tails MN log files and stores each line as a TmsErrorInfo row. After injection, initinal
 * compiles the line pattern, starts the inherited run loop on a daemon thread and starts a
 * ChunkCycleCountExecutor around chunkExecutor. Each tailed line reaches workingJob, which parses
 * it into an error code and description and inserts it with one DAO call. The chunk executor
 * batch-inserts whatever sits in tmsErrorInfos and then empties that list.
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

public class MNLogFileTailerListener extends LogFileTailerListener {

	private static final Logger log = LoggerFactory.getLogger(MNLogFileTailerListener.class);

	@Autowired
	@Qualifier("MNLogFileEventListener")
	FileEventListener mnLogFileEventListener;
	
	@Autowired
	RealTimeFileUploadDao realTimeFileUploadDao;
	
	@Autowired
	BatchSqlExecutor<TmsErrorInfo> sqlExecutor;
	
	protected final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	/**
	 * Returns at once on an empty list. A batch failure is only logged, and the finally block
	 * always clears the list, so failed rows are dropped rather than retried.
	 */
	ChunkExecutor chunkExecutor = new ChunkExecutor() {
		@Override
		public void execute() {
			lock.readLock().lock();
			try {
				if (tmsErrorInfos.isEmpty()) {
					return;
				}
				sqlExecutor.batchUpdate("insertErrorInfo", tmsErrorInfos);
				System.out.println("batch update commit size="+tmsErrorInfos.size());
			} catch (Exception e) {
				log.error("MN1580| insertErrorInfo batch update error, so single update", e);
			} finally {
				tmsErrorInfos.clear();
				lock.readLock().unlock();
			}
		}
    };

	List <TmsErrorInfo> tmsErrorInfos = new ArrayList<TmsErrorInfo> ();
	
	@PostConstruct
	public void initinal() {
		log.info("{} listening queue start", getClass().getName());
		this.p = Pattern.compile(fileLineParsePattern());
		// 초기화
		Thread thread = new Thread(this);
		thread.setDaemon(true);
		thread.start();
		
		// Arguments as annotated: 300 seconds and a count of 500.
		new ChunkCycleCountExecutor(
				chunkExecutor
				, 300 // sec
				, 500 // count
		).start();
	}

	@Override
	protected String fileLineParsePattern() {
		return defaultParsePattern;
	}

	@Override
	FileEventListener fileEventListener() {
		return mnLogFileEventListener;
	}

	@Override
	boolean isReadApplyPattern(String line) {
		// Accepts every line, so handle passes each one to workingJob.
		return true;  // this is simple listener ..
	}

	@Override
	void workingJob(String fileName, String line) {
		TmsErrorInfo error = parsingErrorInfo(line);
		
		// single data insert
		try {
			singleUpdate(error);
			// Every line costs at least half a second on the tailer thread. Errors are printed
			// here and not rethrown, so handle never sees them.
			Thread.sleep(500);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void singleUpdate(TmsErrorInfo error) {
		try {
			// Any row count other than 1 is logged as a warning, and processing goes on.
			if (realTimeFileUploadDao.insertErrorInfo(error) != 1) 
				log.warn("failed upload DS file[{}] skip..", error);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	private TmsErrorInfo parsingErrorInfo(String line) {
		TmsErrorTokenHandler tmsErrorToken = new TmsErrorTokenHandler();
		TmsErrorInfo errorInfo = new TmsErrorInfo();
		
		// Collects the contents of each bracketed token into the handler's list, in order.
		GenericTokenParser parser = new GenericTokenParser("[", "]", tmsErrorToken);
//		[2018-04-23 10:32:25,466][Thread-3][ERROR][FileTailerListener:175] : DS9999| TMS9999
		
		parser.parse(line);
		tmsErrorToken.logContent();

		int codePosition = line.indexOf("|");
		// A line without "|", or with "|" within the first six characters, is stored whole under code DS1000.
		if (codePosition < 6) {
			errorInfo.setErrorCode("DS1000");
			errorInfo.setDescription(line);
		} else {
			// Takes the six characters before "|", e.g. "MN1001" from ": MN1001| 4-10".
			errorInfo.setErrorCode(line.substring(codePosition-6, codePosition));
			errorInfo.setDescription(line.substring(codePosition+1));
		}
		
		// The daemon name "DS" and id 2 are fixed, whatever the line contains.
		errorInfo.setDemon("DS");
		errorInfo.setDemonId(2);
		
		return errorInfo;
	}

	/**
	 * Records each token's text and returns it unchanged, so parsing leaves the line's text
	 * intact.
	 */
	public static class TmsErrorTokenHandler implements TokenHandler {
		private TmsErrorInfo error = new TmsErrorInfo();
		private List<String> logContents = new ArrayList<String>();
        private int count = 0;
        @Override
        public String handleToken(String content) {
        	logContents.add(content);
        	return content;
        }

        public List<String> logContent() {
        	return logContents;
        }
    }
	
	/**
	 * Built without Spring, so the injected fields are null; parsingErrorInfo reads none of them.
	 */
	public static void main(String [] args) {
		MNLogFileTailerListener ds = new MNLogFileTailerListener();
		TmsErrorInfo errorInfo = ds.parsingErrorInfo("[2018-04-23 18:06:36,870] [main] [ERROR] [SimplePathWatchDog:71] : MN1001| 4-10");
		
		System.out.println(errorInfo);
	}
	
}
