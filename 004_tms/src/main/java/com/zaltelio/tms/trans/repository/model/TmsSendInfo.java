package com.zaltelio.tms.trans.repository.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class TmsSendInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized instances stay compatible only while fields are not removed or
	 * retyped.
	 */
	private static final long serialVersionUID = 1L;

	protected long SEND_ID; //발송아이디
	protected int TRIGGER_ID; //트리거 아이디
	protected int CONTENT_ID; //콘텐츠 아이디
	protected long TARGET_ID; //타겟 아이디
	protected int SITE_ID; //사이트 아이디
	protected int CHANNEL_ID; //채널 아이디
	protected int SEND_ADD_ID; //발송자정보
	protected int DEPT_ID; //발송대상상세 아이디
	protected int APP_GRP_ID; //앱아이디
	protected String CHANNEL_TYPE; //채널타입
	protected String CAMP_ID; //캠페인아이디
	protected String MSG_NAME; //메시지명
	protected String MSG_DESC; //메시지설명
	protected String REG_ID; //등록자ID
	protected String DEL_YN; //삭제여부
	protected String JOB_STATUS; //작업상태
	protected String USE_YN; //사용여부
	protected String REQ_DATE; //요청일자(발송일자)
	protected String REG_DATE; //등록일자
	protected String UPT_DATE; //수정일자
	protected String TARGET_TYPE; //대상타입
	protected String CAMP_DEL_YN; //캠페인삭제여부
	protected String SITE_DEL_YN;//사이트 삭제 여부
	/**
	 * A primitive boolean defaults to false when unset and gets an isAB_YN style getter, unlike
	 * the other flags here, which are Y/N strings.
	 */
	private boolean AB_YN;
	private String TRIGGER_METHOD;
	private String SAFEMAIL_YN;
}
