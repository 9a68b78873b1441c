package com.zaltelio.tms.sender.monitor;

/**
 * Keeps registered observers and hands each of them its update.
 */
public interface TmsSubject {
	
	// 알림을 받기 위해 감시자를 등록하는 메소드
	void registObserver(TmsObserver observer);
	
	// 알림을 받지 않을 감시자를 삭제하는 메소드
	void removeObserver(TmsObserver observer);
	
	// 등록된 감시자들에게 알림을 주는 메소드
	void tmsNotify();
	
	// 감시자가 변경된 데이터를 가져가기 위한 메소드
	Object getUpdate(TmsObserver observer);
}
