package com.zaltelio.tms.trans.repository.model.redis;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 이메일 채널 PINFO (발신 정보를 PinfoVo 에 더한다)
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode
public class EmPinfoVo extends PinfoVo {

	private String FROM_EMAIL;
	private String FROM_NAME;
	private String SECURE_YN;
	private String SAFEMAIL_YN;
	private String EMAIL_FLAG;
}
