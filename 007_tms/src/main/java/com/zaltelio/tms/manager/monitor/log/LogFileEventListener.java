/*
 * Abstract FileEventListener base that subclasses finish by supplying fileNamePattern, the work
 * directory and the tailer listener. It reads the four event toggles from properties and owns one
 * bounded event queue per instance. It lists files ending in .log or .ing, and it matches names
 * against the subclass regex, compiled once on first use.
 */
package com.zaltelio.tms.manager.monitor.log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public abstract class LogFileEventListener implements FileEventListener {

	private static final Logger log = LoggerFactory.getLogger(LogFileEventListener.class);

	protected Pattern p = null;

	/**
	 * Capacity is 30000 events. Once full, add throws IllegalStateException, and the directory
	 * scan logs that and drops the event.
	 */
	private BlockingQueue <FileEventer> queue = new ArrayBlockingQueue <FileEventer>(30000);

	/**
	 * Unless the properties say otherwise, exist and create events are on and modify and delete
	 * are off.
	 */
	@Value("${tms.manager.monitor.file.event.exist.enable:true}")
	private boolean exist;
	@Value("${tms.manager.monitor.file.event.modify.enable:false}")
	private boolean modify;
	@Value("${tms.manager.monitor.file.event.create.enable:true}")
	private boolean create;
	@Value("${tms.manager.monitor.file.event.delete.enable:false}")
	private boolean delete;
	

	@Override
	public boolean isExistListen() {
		return exist;
	}

	@Override
	public boolean isCreateListen() {
		return create;
	}

	@Override
	public boolean isDeleteListen() {
		return delete;
	}

	@Override
	public boolean isModifyListen() {
		return modify;
	}

	@Override
	public BlockingQueue<FileEventer> listenerQueue() {
		return queue;
	}

	@Override
	public String[] extensions() {
		// Extensions are given without the dot, as FileUtils.listFiles expects. A new array is
		// returned on each call.
		return new String[] { "log", "ing" };
	}

	@Override
	public boolean detectFilePattern(String fileName) {
		// The pattern is compiled on the first call and cached in p. Because find() is used, an
		// unanchored pattern may match anywhere in the name.
		if (this.p == null) {
			this.p = fileNamePattern();
		}
		return this.p.matcher(fileName).find();
	}

	/**
	 * Applies rwxrwxr-- in place of whatever permissions the path had.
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
	
	/**
	 * workDirectory + "_backup"; 로 생성 한다.
	 * 
	 * @param workDirectory
	 * @return
	 */
	public String createDefaultBackupDirectory(String workDirectory) {
		// For example, "/logs/mn" gives "/logs/mn_backup". A failed mkdirs is only logged, and the
		// path is still returned.
		String backupDirectory = workDirectory+"_backup";
		if (!new File(backupDirectory).exists()) {
			if (!new File(backupDirectory).mkdirs()) {

				log.error("1591| don't create backup directory[{}]", backupDirectory);
			}
		}

		// Both chmod attempts run independently, and a failure in either is only logged.
		try {
			setAsExecutable(workDirectory);
		} catch (IOException e) {
			e.printStackTrace();
			log.error("1591| don't give permission workDirectory[{}]", workDirectory);
		}
		try {
			setAsExecutable(backupDirectory);
		} catch (IOException e) {
			e.printStackTrace();
			log.error("1591| don't give permission backupDirectory[{}]. e : {}", backupDirectory, e);
		}
		return backupDirectory;
	}


	/**
	 * 처리 대상 파일명 패턴에 대한 정규식
	 * 
	 * @return
	 */
	protected abstract Pattern fileNamePattern();

}
