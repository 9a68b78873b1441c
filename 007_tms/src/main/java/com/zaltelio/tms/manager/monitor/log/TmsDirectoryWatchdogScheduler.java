/*
 * Every ten minutes, scans each configured monitor directory and queues an EXIST event for every
 * plain file that a matching listener has not yet finished, queued or started. Each directory is
 * handled while holding the lock of the shared real-time watchdog, so the two never work on a
 * directory at once. Files are taken oldest first and pass three checks before queuing: finished
 * (backup exists, next job run), already waiting in the listener queue, or present in the backup
 * directory. The bean exists only when tms.dir.watchdog.enabled is true.
 */
package com.zaltelio.tms.manager.monitor.log;

import com.zaltelio.tms.manager.config.MNSystemErrorCode;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.dir.watchdog", name="enabled", havingValue="true", matchIfMissing=false)
public class TmsDirectoryWatchdogScheduler {
	private static final Logger log = LoggerFactory.getLogger(TmsDirectoryWatchdogScheduler.class);

	/**
	 * Suffix of a backup copy that is still being worked on; either name form in the backup
	 * directory blocks queuing.
	 */
	public static final String ING = ".ing";

	/**
	 * Spring splits a comma-separated property into this array; each entry must equal some
	 * listener's work directory string exactly.
	 */
	@Value("${tms.manager.monitor.dir}")
	protected String[] directorys;

	@Value("${tms.manager.monitor.tracking.enable:false}")
	private boolean isTrackingEnable;	

	@Autowired
	RealTimeDirectoryWatchDog realTimeDirectoryWatchDog;

	/**
	 * Optional, so no listener beans is allowed at startup.
	 */
	@Autowired(required = false)
	List<FileEventListener> fileEventListeners;

	@Autowired
	FinishFileNextJob<File, Boolean> moveFileController;

	/**
	 * 기본 폴링 주기
	 */
	@Scheduled(fixedDelay = 10 * 60 * 1000l)
	public void ifExistEventFileThenRegistToFileListener() {

		// With fixedDelay, the next run starts 600,000 ms (10 minutes) after the previous one
		// ends, so runs never overlap.
		for ( String directory : directorys ) {
			realTimeDirectoryWatchDog.lock.lock();
			// The unlock in finally frees the lock even when one directory fails, and the loop
			// goes on to the next directory.
			try {
				registFileListener(directory);
			} catch (Exception e) {
				log.error (MNSystemErrorCode.ERR_4131.makeLogMsg(this), directory, e.getMessage(), e);
			} finally {
				realTimeDirectoryWatchDog.lock.unlock();
			}
		}
	}

	/**
	 * 해당 폴더에 있는 파일들를 읽어서 FileListener에 등록한다.
	 *
	 * @param directory
	 */
	private void registFileListener(String directory) {
		// directory 와 matching 되는 FileEventListener 를 가져 온다.
		FileEventListener fileEventListener = getFileEventListener(directory);
		if ( fileEventListener == null ) {
			log.warn("MN1520| not found registed directory FileEventListener. so skip.. directory[{}]", directory);
			return ;
		}

		File directoryFile = new File(directory);

		if ( !directoryFile.exists() )
			directoryFile.mkdirs();				
			
		// Only regular files are listed; subdirectories are skipped.
		File[] files = directoryFile.listFiles((FileFilter) FileFileFilter.FILE);

		// listFiles gives null when the path is not a readable directory, so null and empty both
		// end the scan.
		if ( ObjectUtils.isEmpty(files) )
			return ;

		// Oldest modification time first, so files enter the queue in the order they arrived.
		Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);		
		
		for ( File file : files ) {
			
			if ( fileEventListener.isExistListen() )
				notifyFileEventListener(fileEventListener, file, EventType.EXIST );
		}

	}

	protected void  notifyFileEventListener ( FileEventListener fileEventListener, File file, EventType eventType ) {
		
		//1. 이미 처리된 작업 여부 확인
		try {
			// If the backup copy exists but nextJob returns false, step 3 below still stops
			// queuing because it finds that same backup file.
			if ( isFinishFileJob(fileEventListener, file) )
				return ;
		} catch (Exception e) {
			
			log.error(MNSystemErrorCode.ERR_4133.makeLogMsg(this), file.getName(), e.getMessage(), e);
			return ;
		}
		
		//2. 현재 작업중 여부 확인 ( 이미 큐에 등록된 여부확인 )
		if ( isWaitingFileForWork(fileEventListener, file ) )
			return ;
		
		//3. 백업디렉토리에 파일 존재시 현재 처리중이다.
		if ( isBackupDirectoryExist(fileEventListener, file ) )
			return ;
		
		//4. 위 조건 모두 통과시 처리대기 큐에 등록한다. 
		FileEventer event = new FileEventer();

		event.setEventType(eventType);
		event.setFileName(file.getName());
		try {
			// The catches follow the Collection.add contract: a full bounded queue throws
			// IllegalStateException, a rejected element throws ClassCastException,
			// NullPointerException or IllegalArgumentException; each is logged and the file is
			// tried again next cycle.
			fileEventListener.listenerQueue().add(event);
			log.info("regist FileEventer[{}] to file listener queue", event);
		} catch (IllegalStateException e) {
			log.error (MNSystemErrorCode.ERR_4134.makeLogMsg(this), event, e.getMessage(), e );
		} catch (ClassCastException e) {
			log.error (MNSystemErrorCode.ERR_4135.makeLogMsg(this), event, e.getMessage(), e);			
		} catch (NullPointerException e) {
			log.error (MNSystemErrorCode.ERR_4136.makeLogMsg(this), event, e.getMessage(), e);			
		} catch (IllegalArgumentException e) {
			log.error (MNSystemErrorCode.ERR_4137.makeLogMsg(this), event, e.getMessage(), e);
		} catch (Exception e) {
			log.error (MNSystemErrorCode.ERR_4138.makeLogMsg(this), event, e.getMessage(), e);
		}
	}

	private boolean isFinishFileJob(FileEventListener fileEventListener, File file) throws Exception {
		File backupFile = new File(fileEventListener.backupDirectory(), file.getName());
		if ( backupFile.exists() ) {
			if ( moveFileController instanceof MoveFileController ) {
				
				String destDirectory = ((MoveFileController)moveFileController).getDestDirectory();
				
				// The name is appended to the destination string as is, so that string needs its
				// own trailing separator.
				File destFile = new File( destDirectory + file.getName() );
				
				// The result of the next job decides whether the file counts as finished.
				return moveFileController.nextJob(file.getAbsoluteFile(), destFile);
			}
		}
		
		return false;		
	}

	private boolean isWaitingFileForWork(FileEventListener fileEventListener,
			File file) {
		if ( ObjectUtils.isEmpty(file.getName()) )
			return false;
		
		// A probe carrying only the name; whether contains finds a queued event depends on
		// FileEventer equality.
		FileEventer event = new FileEventer();
		event.setFileName(file.getName());
		return fileEventListener.listenerQueue().contains(event);
	}
	
	private boolean isBackupDirectoryExist( FileEventListener fileEventListener,
			File file) {
		return (new File (fileEventListener.backupDirectory(), file.getName()).exists() ||
				new File (fileEventListener.backupDirectory(), file.getName() + ING).exists()) ;
	}

	/**
	 * 해당 디렉토리와 FileEventListener의 디렉토리가 일치하는 FileEventListener 가져오기
	 *
	 * @param directory
	 * @return
	 */
	private FileEventListener getFileEventListener(String directory) {

		for ( FileEventListener fileEventListener : fileEventListeners ) {

			// Plain string comparison with no path normalization; the first listener that matches
			// wins.
			if ( fileEventListener.workDirectory().equals(directory) )
				return fileEventListener;

		}
		return null;

	}

	/**
	 * 해당 디렉토리 하위에 파일을 읽어 온다.
	 *
	 * @param directory
	 * @param fileExtentions
	 * @param recursive
	 * @return
	 */
	private Collection<File> readingDirecotry( File directory, String fileExtentions[], boolean recursive ) {
		// The false argument lists only files directly inside the directory whose extension is in
		// the array.
		return FileUtils.listFiles(directory, fileExtentions, false);
	}

}
