package com.zaltelio.tms.watcher.model;

/**
 * 웹전송으로 요청된 데이터에 대한 컨텐츠 정보
 *
 */
public class TmsSendContent {

	/**
	 * No accessors or constructors exist, so these package-private fields are reachable only
	 * within this package. An unset sendListId reads as 0.
	 */
	long sendListId;
	/**
     * 메시지 제목
     */
    String subject;
	
	
    /**
     * 메시지 본문
     */
    String content;
    
    /**
     * 메시지 본문(sms , lms 본문)
     */
    
    String content_sub;
    
    /**
     * 메시지 본문(mms 이미지 url )
     */
    String content_sub2;

}
