/*
 * Scans each configured directory once and turns the files already in it into EXIST events on the
 * queue of the FileEventListener registered for that directory. readingDirectorys is the entry
 * point. For each path it finds the listener whose workDirectory equals the path, creates the
 * directory if it is missing, tries to widen its permissions, lists the matching files and queues
 * one FileEventer per file. Every event first passes the shared PreviewFile singleton, which drops
 * a file whose directory and name repeat the immediately preceding check.
 */
package com.zaltelio.tms.manager.monitor.log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 디렉토리를 읽어 확장자에 맞는 파일이 있으면 디렉토리별
 * FileEventListener 에 등록 된 큐에 파일 이벤트를 등록 해 주는 역할
 */
public class DirectoryWatchDog {

	private static final Logger log = LoggerFactory.getLogger(DirectoryWatchDog.class);

	/**
	 * Spring converts a comma-separated property value into this array.
	 */
	@Value("${tms.manager.monitor.dir}")
	protected String [] directorys;
	
	@Value("${tms.manager.monitor.tracking.enable:false}")
	private boolean isTrackingEnable;
	
	protected final ReentrantLock lock = new ReentrantLock();
	
	/**
	 * With no FileEventListener beans the list stays null, so getFileEventListener returns null
	 * and every directory is skipped with a warning.
	 */
	@Autowired(required=false)
	List <FileEventListener> fileEventListeners;

	protected void readingDirectorys() {
		readingDirectorys(directorys);
	}

	private void readingDirectorys(String [] directoryPaths) {

		for (String directory : directorys) {
			readingDirecotry(directory);
		}
	}
	
	private void readingDirecotry(String directory) {
		registFileListener(directory);
	}

	/**
	 *  로그 이벤트 등록
	 *  해당 감지 폴더의 현재 파일 리스트를 읽어 EXIST 이벤트로 큐에 등록한다.
	 * @param directory
	 */
	private void registFileListener(String directory) {

		// Paths are matched by exact string equality, so "/data/mn" and "/data/mn/" count as
		// different directories.
		FileEventListener fileEventListener = getFileEventListener(directory);
		if (fileEventListener == null) {
			log.warn("MN1520| not found registed directory FileEventListener. so skip.. directory[{}]", directory);
			return ;
		}
		File directoryFile = new File(directory); 
		if (!directoryFile.exists()) {
			directoryFile.mkdirs();
		}
		
		// Permission errors are swallowed so the listing still runs. For example, a non-POSIX file
		// system makes setPosixFilePermissions throw UnsupportedOperationException.
		try {
			setAsExecutable(directory);
		} catch(Exception e) { }

		// 현재 이벤트 등록
		Collection<File> files = readingDirecotry(directoryFile, fileEventListener.extensions(), false);

		for (File file : files) {
			if (fileEventListener.isExistListen()) {
				notifyFileEventListener(fileEventListener, file, EventType.EXIST);
			}
		}
	}

	/**
	 * The PreviewFile check updates its remembered pair on every call, so only back-to-back
	 * repeats are skipped. For a.log, a.log the second is dropped; for a.log, b.log, a.log all
	 * three are queued.
	 */
	protected void notifyFileEventListener(FileEventListener fileEventListener, File file, EventType type) {
		
		// 직전에 등록한 파일과 같은 디렉토리, 같은 파일이면 스킵 한다.
		if (PreviewFile.INSTANCE.isSamePreviewFile(fileEventListener.workDirectory(), file.getName())) {
			log.warn("this file[{}] is same preview input file", file.getName());
			return;
		}
		
		FileEventer event = new FileEventer();
		event.setEventType(type);
		event.setFileName(file.getName());
		try {
			if(log.isDebugEnabled())
				log.debug("regist FileEventer[{}] to file listener queue", event);
			// On a full bounded queue, BlockingQueue.add throws IllegalStateException instead of
			// blocking. The catches below log it, and the event is lost.
			fileEventListener.listenerQueue().add(event);
		} catch(IllegalStateException e) {
			log.error("MN5001| if the element cannot be added at this time due to capacity restrictionsFileEventer[{}]", event, e);
		} catch(ClassCastException e) {
			log.error("MN5002| if the class of the specified element prevents it from being added to this queueFileEventer[{}]", event, e);
		} catch(NullPointerException e) {
			log.error("MN5003| if the specified element is null and this queue does not permit null elementsFileEventer[{}]", event, e);
		} catch(IllegalArgumentException e) {
			log.error("MN5004| if some property of this element  prevents it from being added to this queue FileEventer[{}]", event, e);
		} catch(Exception e) {
			log.error("MN5100| failed log file add in queue FileEventer[{}]", event, e);
		}

	}

	private Collection<File> readingDirecotry(File directory, String[] fileExtensions, boolean recursive) {
		// commons-io matches each extension as a "." suffix and reads only direct children.
		return  FileUtils.listFiles(directory, fileExtensions, false);
	}

	private FileEventListener getFileEventListener(String directory) {
		if (fileEventListeners == null) {
			return null;
		}
		for (FileEventListener fileEventListener : fileEventListeners) {
			if (fileEventListener.workDirectory().equals(directory)) {
				return fileEventListener;
			}
		}
		return null;
	}

	/**
	 * Replaces all existing permissions with owner rwx, group rwx and others read (rwxrwxr--).
	 */
	public void setAsExecutable(String filePath) throws IOException {

		Set<PosixFilePermission> perms = new HashSet<PosixFilePermission>();

		perms.add(PosixFilePermission.OWNER_READ);
		perms.add(PosixFilePermission.OWNER_WRITE);
		perms.add(PosixFilePermission.OWNER_EXECUTE);
		perms.add(PosixFilePermission.GROUP_READ);
		perms.add(PosixFilePermission.GROUP_WRITE);
		perms.add(PosixFilePermission.GROUP_EXECUTE);
		perms.add(PosixFilePermission.OTHERS_READ);

		Files.setPosixFilePermissions(Paths.get(filePath), perms);
	}
}
