package com.zaltelio.tms.sender.monitor;

/**
 * Runs observer checks and notifications, either for one or for all.
 */
public interface TmsSenderMonitor {
	// 모든 감시자들 체크 프로세스 실행
	void allCheckProcess();
	
	// 하나의 감시자 체크 프로세스 실행
	boolean oneCheckProcess(TmsObserver observer);
	
	// 하나의 대상자들 알림 프로세스 실행
	void oneNotifucation(String observerName);
	
	// 모든 대상자들 알림 프로세스 실행
	void allNotifucation(String observerName);
}
