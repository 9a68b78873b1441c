package com.zaltelio.tms.trans.repository.model.redis;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 카카오 채널 PINFO (발신 프로필 키, 템플릿 코드를 PinfoVo 에 더한다)
 */
@Data
@ToString(callSuper = true)
@EqualsAndHashCode
public class KaPinfoVo extends PinfoVo {

	private String SENDER_KEY;
	private String TEMPLATE_CODE;
	private String FROM_NUMBER;
	private String KAKAO_FLAG;
}
