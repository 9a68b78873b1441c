package com.zaltelio.tms.manager.monitor.log;

import java.util.Queue;

/**
 * Callbacks from a FileTailer plus the queue and resume hooks used to pick the next file to read.
 */
public interface FileTailerListener {

	/**
	 * {@link FileTailer} will call this method during construction to setup the listener.
	 *
	 * @param tailer the tailer.
	 */
	public void init(FileTailer tailer);

	/**
	 * This method is called if the tailed file is not found.
	 * <p>
	 * <b>Note:</b> this is called from the tailer thread.
	 */
	public void fileNotFound();

	/**
	 * Called if a file rotation is detected.
	 *
	 * This method is called before the file is reopened, and fileNotFound may
	 * be called if the new file has not yet been created.
	 * <p>
	 * <b>Note:</b> this is called from the tailer thread.
	 */
	public void fileRotated();

	/**
	 * Handles a line from a {@link FileTailer} {@link file}.
	 * <p>
	 * <b>Note:</b> this is called from the tailer thread.
	 *
	 * @param line the line.
	 */
	public void handle(String line, long position);

	/**
	 * Handles an {@link Exception} .
	 * <p>
	 * <b>Note:</b> this is called from the tailer thread.
	 *
	 * @param ex the exception.
	 */
	public void handle(Exception ex);

	/**
	 * work file all reading finished
	 */
	public void endOfFileReached();

	/**
	 * read file waiting queue
	 * @return
	 */
	public Queue<FileEventer> getFileQueue();
	
	/**
	 * 이전 작업으로 중단 된 파일이면 마지막 위치를 설정하고 처리 완료 여부를 돌려준다.
	 * @return
	 */
	public boolean finishedFilter(FileEventListener eventListener, FileEventer eventer);

	/**
	 * 다음 파일을 읽을 수 있는 지 확인한다.
	 * @param fileName
	 * @return
	 */
	public boolean isPossibleNextFile(String fileName);

}
