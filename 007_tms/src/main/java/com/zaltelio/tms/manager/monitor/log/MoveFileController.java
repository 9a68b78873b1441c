/*
 * Moves files out of watched work directories into a finish directory once a same-named copy
 * exists in the matching listener's backup directory. ifExistFinishFileThenMove walks each
 * configured directory, finds the FileEventListener whose work directory matches it, and lists its
 * plain files oldest first. For each file that has a backup copy, nextJob moves it to DEST_DIR. If
 * a same-named destination already exists with a different length, nextJob instead moves the
 * source beside it with the .er suffix.
 */
package com.zaltelio.tms.manager.monitor.log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * The finished-file mover that TmsDirectoryWatchdogScheduler hands its backed-up files to (that
 * scheduler is its only trigger); on with the same switch as that scheduler.
 */
@Component
@ConditionalOnProperty(prefix="tms.dir.watchdog", name="enabled", havingValue="true", matchIfMissing=false)
public class MoveFileController implements FinishFileNextJob<File, Boolean>{

	private static final Logger log = LoggerFactory.getLogger(MoveFileController.class);

	protected Logger logger = LoggerFactory.getLogger("trackingTraceLog");

	private static final String ER = ".er";

	/**
	 * Joined to file names by plain string concatenation, so it needs a trailing separator:
	 * "/done/" + "a.txt" gives "/done/a.txt", while "/done" gives "/donea.txt".
	 */
	@Value("${tms.manager.monitor.finish.move}")
	private String DEST_DIR;

	public String getDestDirectory() {
		return this.DEST_DIR;
	}

	/**
	 * Each entry must equal a listener's workDirectory string exactly, or that directory is
	 * skipped with a warning.
	 */
	@Value("${tms.manager.monitor.dir}")
	protected String[] directorys;

	@Autowired(required=false)
	List<FileEventListener> fileEventListeners;

	public void ifExistFinishFileThenMove() {


		for(String directory : directorys) {
			// Each directory has its own try, so an error in one does not stop the later
			// directories.
			try {
				registFileListener(directory);
			} catch (Exception e) {
				log.error("regist to directory files listener error. directory[{}] ", directory, e);
			}
		}
	}

	private void registFileListener(String directory) {
		FileEventListener fileEventListener = getFileEventListener(directory);
		if(fileEventListener == null) {
			log.warn("MN1520| not found registed directory FileEventListener. so skip.. directory[{}]",  directory);
			return;
		}

		File directoryFile = new File(directory);
		if(!directoryFile.exists()) {
			directoryFile.mkdirs();
		}

		// Only regular files are listed, so subdirectories are never moved.
		File[] files = directoryFile.listFiles((FileFilter) FileFileFilter.FILE);


		if(ObjectUtils.isEmpty(files)) {
			return;
		}

		// Sorted by last-modified time, oldest first, so files are moved in modification order.
		Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_COMPARATOR);

		for(File file : files) {
			// Checked before every file, so if the listener stops listening partway through, the
			// remaining files are skipped.
			if(fileEventListener.isExistListen()) {
				try {
					isFinishFileJob(fileEventListener, file);

				} catch (Exception e) {
					log.error("finish file[{}] job error ", file.getName(), e);
					// One failing file stops the rest of this directory for this call.
					return;
				}

			}

		}
	}

	private boolean isFinishFileJob(FileEventListener fileEventListener, File file) throws Exception {
		File backupFile = new File(fileEventListener.backupDirectory(), file.getName());

		// A file without a backup copy stays in place and is looked at again on the next call.
		if(backupFile.exists()) {
			File destFile = new File(DEST_DIR + file.getName());
			return nextJob(file.getAbsoluteFile(), destFile).booleanValue();
		}

		return false;
	}

	private FileEventListener getFileEventListener(String directory) {
		for(FileEventListener fileEventListener : fileEventListeners) {
			if(fileEventListener.workDirectory().equals(directory)) {
				return fileEventListener;
			}
		}
		return null;
	}

	@Override
	public Boolean nextJob(File orgFile, File destFile) {
		try {
			// org 말고 다른 파일가지고 exist 체크 하야함, org 가 dest 에 move 되면 완료되는것을 의미한다. content-length check 이중체크 필요하다.
			if(destFile.exists()) {
				// When the lengths are equal, the source is left where it is and true is still
				// returned.
				if(orgFile.length() != destFile.length()) {
					log.warn("The source[{}] and destination[{}] files are different.so source file move it with an extension[.er].", orgFile.getName(), destFile.getName());
					File erFile = new File(destFile.getAbsolutePath() + ER);
					// An existing .er file means this mismatch was already recorded, so the source
					// is left untouched.
					if(erFile.exists())
					{
						log.warn("this ER file[{}] is exist. so skip..", erFile.getName());
						return true;
					}

					Files.move(orgFile.toPath(), orgFile.toPath().resolveSibling(erFile.getAbsolutePath()));

				}
				return true;
			}else {
				destFile.getAbsoluteFile().getParentFile().mkdirs();
				// resolveSibling with an absolute path returns that path, so the file goes
				// straight to destFile.
				Files.move(orgFile.toPath(), orgFile.toPath().resolveSibling(destFile.getAbsolutePath()));
				return true;
			}

		} catch (Exception e) {
			logger.error("MN1513| file move error. so dest file[{}] delete. org file[{}], error:{}", destFile.getAbsolutePath(), orgFile.getAbsolutePath(), e);
			// Creating an empty destFile and then force-deleting it leaves no file at that path
			// before false is returned.
			try {
				new FileWriter(destFile).close();
				FileUtils.forceDelete(destFile);
			} catch (IOException e2) {
				logger.error("MN1580| dest file[{}] creating error, error:{}", destFile, e2);
			}

		}
		return false;
	}

	public static void main(String args[])
	{
		// Calls nextJob outside Spring, so DEST_DIR and the listeners stay unset here.
		File o = new File("E:/test/euckr.txt");
		File d = new File("E:/test/temp/euckr.txt");

		new MoveFileController().nextJob(o, d);

	}

}
