package com.zaltelio.tms.batch.lotteDuty.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@Accessors(chain = true)
public class SmsPriorityQueue {
	private static final Logger log = LoggerFactory.getLogger(SmsPriorityQueue.class);
	
	public static final String SEQ 				= "SEQ";			/* 시퀀스 */
	public static final String REQ_UID 			= "REQ_UID";		/* 유니크 아이디 */
	public static final String BILL_CODE 		= "BILL_CODE";		/* 빌링 코드 */
	public static final String SYSTEM 			= "SYSTEM";			/* 시스템 명 */
	public static final String SEND_WORK_ID 	= "SEND_WORK_ID";	/* 발송 정보 */
	public static final String SYS_CODE 		= "SYS_CODE";		/* 시스템 코드 */
	public static final String IF_CODE 			= "IF_CODE";		/* 인터페이스 코드 */
	public static final String FROM_NAME 		= "FROM_NAME";		/* 보내는 사람 이름 */
	public static final String FROM_PHONE 		= "FROM_PHONE";		/* 보내는 사람 번호 */
	public static final String TO_ID 			= "TO_ID";			/* 받는 사람 아이디 */
	public static final String TO_NAME 			= "TO_NAME";		/* 받는 사람 이름 */
	public static final String NA_CODE 			= "NA_CODE";		/* 받는 사람 주소 */
	public static final String TO_PHONE 		= "TO_PHONE";		/* 받는 사람 번호 */
	public static final String SM_SUBJECT 		= "SM_SUBJECT";		/* 메시지 제목 */
	public static final String SM_CONTENT 		= "SM_CONTENT";		/* 메시지 내용 */
	public static final String SEND_TYPE 		= "SEND_TYPE";		/* 발송 타입 */
	public static final String LIST_TABLE 		= "LIST_TABLE";		/* 발송 테이블명 */

	private String seq				= null;		/* 시퀀스 */
	private String reqUid			= null;		/* 유니크 아이디 */
	private String billCode			= null;		/* 빌링 코드 */
	private String system			= null;		/* 시스템 명 */
	private String sendWorkId		= null;		/* 발송 정보 */
	private String sysCode			= null;		/* 시스템 코드 */
	private String ifCode			= null;		/* 인터페이스 코드 */
	private String fromName			= null;		/* 보내는 사람 이름 */
	private String fromPhone		= null;		/* 보내는 사람 번호 */
	private String toId				= null;		/* 받는 사람 아이디 */
	private String toName			= null;		/* 받는 사람 이름 */
	private String naCode			= null;		/* 받는 사람 주소 */
	private String toPhone			= null;		/* 받는 사람 번호 */
	private String smSubject		= null;		/* 메시지 제목 */
	private String smContent		= null;		/* 메시지 내용 */
	private String sendType			= null;		/* 발송 타입 */
	private String postId			= null;		/* 발송 포스트 아이디 */
	private String memberId			= null;		/* 맴버 아이디 */
	private String listTable		= null;		/* 발송 테이블명 */
	private String workday			= null;		/* 워킹데이 */
	private String seqNo			= null;		/* 시퀀스 번호 */
	private String mId				= null;
	private String mIdSeq			= null;

	// 필드를 맵으로 바꿔주는 메소드
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();

		// Java Reflection 을 이용하여 모델 변수와 값을 Map(key, value)형태로 반환
		for (Field field : getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				// Needed because every instance field is private; without it field.get throws
				// IllegalAccessException.
				field.setAccessible(true);
				Object value = null;
				try {
					// Null fields are still put into the map with a null value, so every instance
					// field appears as a key.
					value = field.get(this);
					map.put(field.getName(), value);
				} catch (IllegalArgumentException e) {
					log.error("IllegalArgumentException", e);
				} catch (IllegalAccessException e) {
					log.error("IllegalAccessException", e);
				}
			}
		}
		return map;
	}
}
