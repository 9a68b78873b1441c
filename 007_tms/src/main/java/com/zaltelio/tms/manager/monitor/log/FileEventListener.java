package com.zaltelio.tms.manager.monitor.log;

import java.util.concurrent.BlockingQueue;

/**
 * 감지 디렉토리별 파일 이벤트를 받기 위해 각 모듈별로 구현한다.
 * notify 가 들어 왔을 때 어떻게 처리를 위임하는지를 구현 하여 사용한다.
 */
public interface FileEventListener {

	/**
	 * 기존에 존재하는 파일 이벤트 등록 여부
	 * 
	 * @return
	 */
	public boolean isExistListen();

	/**
	 * 생성 이벤트를 받을 지 여부
	 * @return
	 */
	public boolean isCreateListen();


	/**
	 * 파일 삭제 이벤트를 받을 지 여부
	 * @return
	 */
	public boolean isDeleteListen();

	

	/**
	 * 변경 이벤트를 받을 지 여부
	 * 
	 * @return
	 */
	public boolean isModifyListen();

	/**
	 * 감지 하여야 하는 디렉토리의 전체 경로
	 * 
	 * @return
	 */
	public String workDirectory();

	/**
	 * 감지 하여야 하는 디렉토리의 백업 폴더 path
	 * @return
	 */
	public String backupDirectory();

	/**
	 * 감지하여야 하는 디렉토리의 파일 확장자
	 * @return
	 */
	public String[] extensions();

	/**
	 * 처리 가능한 대상 파일이름인지 확인한다.
	 * 
	 * @return
	 */
	public boolean detectFilePattern(String fileName);
	
	/**
	 * 이벤트 등록 한 뒤 처리 할 이벤트 큐
	 * @return
	 */
	public BlockingQueue<FileEventer> listenerQueue();
	
	/**
	 * Tailer listener that reads the files this event listener reports.
	 */
	public FileTailerListener fileTailerListener();

}
