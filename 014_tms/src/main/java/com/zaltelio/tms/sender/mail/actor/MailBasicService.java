package com.zaltelio.tms.sender.mail.actor;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.mail.model.TmsEmailVo;

import org.json.JSONException;
import org.json.JSONObject;

public interface MailBasicService {


	/**
	 * <pre>
	 * 개요 : SMTP 수신을 위한 VO에 값을 채우는 기능
	 * </pre>
	 *
	 * @param msg   메시지 큐로 부터 수신한 메시지
	 * @param pInfo 시스템 기본 정보
	 */
	TmsEmailVo createMailVo(JSONObject msg, TMSCommonPInfo pInfo) throws JSONException;


	/**
	 * <pre>
	 * 개요 : 메일 본문을 생성한다.
	 * </pre>
	 *
	 * @param vo
	 * @param body
	 * @return String
	 * @throws Exception
	 */
	String createContent(TmsEmailVo vo, String body) throws Exception;

}
