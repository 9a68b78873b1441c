package com.zaltelio.tms.trans.repository.model;

import lombok.Data;

/**
 * All flags are plain strings; nothing here limits them to Y or N.
 */
@Data
public class TmsSiteInfo {

	private String EMAIL_FLAG; //이메일 사용여부
	private String SMS_FLAG;	//SMS 사용여부
	private String PUSH_FLAG;//PUSH 사용여부
	private String KAKAO_FLAG;//카카오 사용여부
	private String SITE_NAME;//사이트명
	private String CAMP_TYPE;//랜즈전송-WEB , 랜즈아닐때(DirectMail...) -전체
	
}
