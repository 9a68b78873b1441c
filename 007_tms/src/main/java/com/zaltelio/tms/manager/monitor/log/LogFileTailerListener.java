package com.zaltelio.tms.manager.monitor.log;

import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runs on its own thread, taking queued files one at a time and tailing each with a FileTailer
 * while recording the read position in a backup .ing file.
 */
public abstract class LogFileTailerListener implements FileTailerListener, Runnable {

	private static final Logger log = LoggerFactory.getLogger(LogFileTailerListener.class);
	private FileTailer tailer;

	/**
	 * A concurrent queue, so producers and this consumer thread can share it without
	 * locking.
	 */
	protected Queue<FileEventer> fileEventerQueue = new ConcurrentLinkedQueue<>();

	@Autowired
	private ControllerBackupFile controllerLogBackupFile;

	/**
	 * The level and the message code prefix are matched as alternation groups: "(WARN|ERROR)"
	 * matches either level name.
	 */
	protected String defaultParsePattern = "^\\[.*\\]\\s\\[.*\\]\\s\\[(WARN|ERROR)\\]\\s\\[.*\\]\\s\\:\\s(CM|MN|DS|CT|MP|SD)\\d{4}\\|";

	protected Pattern p;

	int errCount = 0;

	public static final String ING = ".ing";
	public boolean running = true;

	private String workDirectory;
	private String backupDirectory;

	public void stop() {
		running = false;
	}
	
	@Override
	public void init(FileTailer tailer) {
		this.tailer = tailer;
	}

	/**
	 * This method is called if the tailed file is not found.
	 * <p>
	 * <b>Note:</b> this is called from the tailer thread.
	 */
	@Override
	public void fileNotFound() {
		log.error("CM0100| this file[{}] not found", tailer.getFile());
		tailer.stop();
	}

	/**
	 * Called if a file rotation is detected.
	 *
	 * This method is called before the file is reopened, and fileNotFound may
	 * be called if the new file has not yet been created.
	 * <p>
	 * <b>Note:</b> this is called from the tailer thread.
	 */
	@Override
	public void fileRotated() {
		log.debug("file[{}] retated ", tailer.getFile());
	}

	/**
	 * Handles a line from a {@link FileTailer} {@link file}.
	 * <p>
	 * <b>Note:</b> this is called from the tailer thread.
	 *
	 * @param line the line.
	 */
	@Override
	public void handle(String line, long position) {
		try {
			synchronized (this) {
				// Lock on this so line handling does not overlap for the same listener instance.
				if (isReadApplyPattern(line)) {

					if (log.isDebugEnabled()) {
						log.debug("file[{}] position[{}] read line[" + position + "] : ", tailer.getFile(), position, line);
					}

					// Stores the start position of the line before processing, so a crash during
					// workingJob replays that line.
					writeBackupPosition(tailer.getFile(), position);

					workingJob(tailer.getFile().getAbsolutePath(), line);
				}
			}
		} catch (Exception e) {
			log.error("error working job control file[{}] position[{}] line[{}] next continue..", tailer.getFile(), position, line, e);
		} finally {
			/*
			 * 에러 발생 하여도 다음 라인 위치값을 기록 하여 다시 수행시 이어서 읽고 가게 한다.
			 */
			writeBackupPosition(tailer.getFile(), position + line.getBytes().length + 1L);
		}
	}

	/**
	 * Handles an {@link Exception} .
	 * <p>
	 * <b>Note:</b> this is called from the tailer thread.
	 *
	 * @param ex the exception.
	 */
	@Override
	public void handle(Exception ex) {
		log.error("file[{}] read line error", tailer.getFile(), ex);
	}

	/**
	 * work file all reading finished
	 */
	@Override
	public void endOfFileReached() {
		log.info("this file[{}] end of file reached.", tailer.getFile());
		// Stops the tailer so isPossibleNextFile stops waiting and the next file can start.
		tailer.stop();
		// 정상 종료 표시한다.
		controllerLogBackupFile.finish();
	}

	/**
	 * waiting listener action
	 *
	 * @return
	 */
	@Override
	public boolean isPossibleNextFile(String fileName) {

		if (tailer == null) {
			return true;
		}
		
		// Blocks the worker until the current tailer stops, polling every 500 ms; it always
		// returns true in the end.
		while (tailer.getRun()) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
				log.error("CM0100| thread intrupted error", e);
			}
		}
		return true;
	}

	/**
	 * read file waiting queue
	 * 
	 * @return
	 */
	@Override
	public Queue<FileEventer> getFileQueue() {
		return fileEventerQueue;
	}

	@Override
	public boolean finishedFilter(FileEventListener eventListener, FileEventer eventer) {

		String backupFileDirName = eventListener.backupDirectory();
		File backupFileDir = new File(backupFileDirName);
		// With no backup directory, the file counts as unfinished and is read from the start.
		if (backupFileDir.exists()) {

			getFullFileName(eventer.getFileName());
			Collection<File> backupIngFiles = FileUtils.listFiles(backupFileDir, new String[] { "ing" }, false);
			String backupIngFile = isWorkingFile(backupIngFiles, eventer.getFileName());
			// A leftover name.ing means an interrupted run, so resume from the stored position
			// instead of skipping.
			if (backupIngFile != null) { // 작업 중이던 파일이면 마지막 위치부터 이어서 읽는다.
				ifWorkingFileThenSetLastPosition(eventer, backupIngFile);
				log.debug("working log file[{}] setting last position[{}]", eventer.getFileName(), eventer.getEndPosition());
				return false;
			}
			// A backup copy with the plain name means the file was fully processed and should be
			// filtered out.
			return new File(backupFileDir, eventer.getFileName()).exists();
		}
		return false;
	}

	/**
	 * 현재 작업 중인 .ing 파일이 존재 하면 해당 파일명, 없으면 null
	 * 
	 * @param backupIngFiles
	 * @param jobFile
	 * @return
	 */
	private String isWorkingFile(Collection<File> backupIngFiles, String jobFile) {
		String compareFile = jobFile + ING;

		for (File ingFile : backupIngFiles) {
			if (compareFile.equals(ingFile.getName())) {
				return ingFile.getName();
			}
		}
		return null;
	}

	private File getFullFile(String fileName) {
		if (workDirectory == null || workDirectory.isEmpty()) {
			workDirectory = fileEventListener().workDirectory();
		}
		// The work directory is resolved once from the event listener and cached.
		return new File(FileUtil.lastSeparator(workDirectory) + fileName);
	}
	
	private File getBackupFullFile(String fileName) {
		if (backupDirectory == null || backupDirectory.isEmpty()) {
			backupDirectory = fileEventListener().backupDirectory();
		}
		return new File(FileUtil.lastSeparator(backupDirectory) + fileName);
	}
	
	private String getFullFileName(String fileName) {
		if (workDirectory == null || workDirectory.isEmpty()) {
			workDirectory = fileEventListener().workDirectory();
		}
		return FileUtil.lastSeparator(workDirectory) + fileName;
	}

	/**
	 * 백업 .ing 파일에 기록된 마지막 위치를 읽어 이전 작업 위치부터 재작업 되도록 설정 한다.
	 */
	private void ifWorkingFileThenSetLastPosition(FileEventer eventer, String backupIngFile) {
		// The .ing file holds one position per line; the larger of the last two is used, in case
		// the final line was cut short by a crash.
		long last = 0;
		try {
			File workingFile = getBackupFullFile(backupIngFile);
			String contents = new String(Files.readAllBytes(workingFile.toPath()));
			String lineText[] = contents.split("\n");
			if (lineText.length < 2) {
				// A single blank line means no position was recorded, so the eventer keeps its
				// current end position.
				if (lineText[0].trim().isEmpty()) {
					return;
				}
				eventer.setEndPosition(Long.parseLong(lineText[0].trim()));
			} else {
				long preLast = Long.parseLong(lineText[lineText.length - 2].trim());
				last = Long.parseLong(lineText[lineText.length - 1].trim());
				eventer.setEndPosition(last >= preLast ? last : preLast);
			}
		} catch (Exception e) {
			log.error("MN1512| error search file[{}] last position", getFullFileName(eventer.getFileName()), e);
		}
	}

	private void createControllerBackupFile(File file, boolean append) {
		if (controllerLogBackupFile == null) {
			try {
				controllerLogBackupFile = ClassDispatcher.getApplicationContext()
						.getBean(ControllerLogBackupFile.class);
				controllerLogBackupFile.init(new File(getBackupFullFile(file.getName()) + ING), append);
			} catch (Exception e) {
				log.error("MN1509| don't create backup file init({})", file.getName(), e);
			}
		}
	}

	private void writeBackupPosition(File file, long position) {
		try {
			controllerLogBackupFile.writePosition(position);
		} catch (Exception e) {

			// Reopens the backup file, appending unless the position is 0, and retries; errCount
			// is never reset, so after 10 failures in total no further retries happen, and the
			// exception is always rethrown.
			controllerLogBackupFile.init(new File(getBackupFullFile(file.getName()) + ING), position != 0);
			if (errCount++ < 10) {
				writeBackupPosition(file, position);
			}
			log.error("MM1561| write backup position error(10) backupfile[{}]", file, e);
			throw e;
		}
	}

	@Override
	public void run() {

		while (running) {

			String fileName = null;
			try {
				FileEventer eventer = fileEventerQueue.poll();
				if (eventer == null) {
					Thread.sleep(1000);
					continue;
				}
				fileName = eventer.getFileName();

				if (isPossibleNextFile(fileName)) {

					if (tailer != null) {
						tailer.stop();
					}

					// A nonzero resume position means the .ing file is appended to rather than
					// overwritten.
					boolean append = eventer.getEndPosition() != 0;

					if (controllerLogBackupFile == null) {
						createControllerBackupFile(getBackupFullFile(fileName), append);
					}

					// The position file is name plus ".ing" in the backup directory, which is what
					// finishedFilter looks for.
					controllerLogBackupFile.init(new File(getBackupFullFile(fileName) + ".ing"), append);
					tailer = new FileTailer(getFullFile(fileName), this, 100L);

					// 이전 작업 실패시 마지막 위치로 부터 재작업 되도록 설정 한다.
					if (eventer.getEndPosition() != 0) {
						tailer.setReadPosition(eventer.getEndPosition());
					}

					tailer.readingFileLine();
				} else {
					log.warn("this file[{}] read skip..", fileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
				log.error("MN1551| read file[{}] line error. continue..", fileName, e);
			}
		}
	}

	/**
	 * LogFileEventListener
	 */
	abstract FileEventListener fileEventListener();

	protected abstract String fileLineParsePattern();

	/**
	 * 라인이 처리 대상 패턴에 맞는지 여부
	 * 
	 * @param line
	 * @return
	 */
	abstract boolean isReadApplyPattern(String line);

	/**
	 * 패턴에 맞는 라인을 처리한다.
	 * 
	 * @param line
	 * 
	 */
	abstract void workingJob(String fileName, String line);

}
