package com.zaltelio.tms.sender.common.model;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field here.
 */
@Data
public class TMSCommonPInfo {
	/**
	 * email용: fromEmailAddress
	 * Dm용: fromPhoneNumber
	 */
	private String fromEmail;

	/**
	 * SMS용: fromPhoneNumber
	 * TTAT용 : 발신번호
	 */
	private String fromNumber;
	
	/**
	 * 대상자 workday연계
	 */
	private String workday;

	/**
	 * 원문 charset
	 */
	private String nlsLang;
	/**
	 * 구글 푸시
	 */

	private String gcmProjectNum;
	/**
	 * Used together with gcmProjectNum for Google push.
	 */
	private String gcmApiKey;

	/**
	 * 애플 푸시
	 */
	private String apnsPwd;
	/**
	 * Used together with apnsPwd for Apple push.
	 */
	private String apnsPath;

	/**
	 * 그룹푸시
	 */
	private String sound;
	/**
	 * Group push image, sent along with sound.
	 */
	private String pushImg;
	/**
	 * Group push app group id.
	 */
	private String appGrpId;

	/**
	 * 윈푸시
	 */
	private String pushValue;
	/**
	 * Win push message, paired with pushValue.
	 */
	private String pushMsg;

	/**
	 * KT MMS 타입
	 */
	private String contentType;
	
	/**
	 * KT MMS Subject
	 */
	private String subject;

    /**
     * 스케줄ID
     */
    private String schdId;
    /**
     * 메시지아이디
     */
    private String sendId;
	/**
	 * target seq
	 */
    private String targetSeq;
	/**
	 * 계정코드 (MMS, ALIMTALK)
	 */
	private String siteId;
	
	/**
	 * 발신프로파일키 (알림톡)
	 */
	private String senderKey;
	
	/**
	 * 템플릿코드 (알림톡)
	 */
	private String templateCode;
	
	/**
	 * 대체문자 전환 플래그 (알림톡)
	 * N:대체문자발송안함
	 * Y:대체문자발송
	 * C:대체문자사용자정의
	 */
	
	private String switchFlag;
	
	/**
	 * 알림톡사용시 대체문자정의값 (알림톡)
	 */
	private String contentReUse;
	
	/** 
	 * 고객키 (ALIMTALK)
	 */
	private String userKey;
	
	/** 
	 * 부서코드 (ALIMTALK용)
	 */
	private String billCode;

	// formtalk
	private String ftType;
	
	// 광고 push TALK 수신고객팝업링크
	private String trackingClose;
	// 광고성 구분 메세지 구분자
	private String campType = "N";
	
	/**
	 * SMTP 사용자 설정 ReturnPath 값
	 */
	private String returnPath;

	/**
	 * SMTP 사용자 설정 광고메일여부
	 */
	private String mktYn;

}
