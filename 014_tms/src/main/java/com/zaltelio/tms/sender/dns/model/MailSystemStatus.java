package com.zaltelio.tms.sender.dns.model;

/**
 * smtp 에러 코드를 가져오기 위한 Interface 클래스
 */
public interface MailSystemStatus {
	/**
	 * smtp 코드 중 int 형태로 코드를 가져온다.
	 * 
	 * @return int 형태에 smtp 코드
	 */
	int getSmtpReplyCode();

	/**
	 * smtp 코드 중 String 형태로 코드를 가져온다.
	 * 
	 * @return String 형태에 smtp 코드
	 */
	String getMessage();

	/**
	 * smtp 코드 중 String 형태로 코드를 가져온다.
	 * 
	 * @return 값이 0이면 없음, 값이 있으면 해당 코드를 리턴
	 */
	String getDiagnosticCode();
}
