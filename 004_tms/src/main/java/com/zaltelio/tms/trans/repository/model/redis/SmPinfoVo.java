/*
 * Extends PinfoVo with four string fields; SMS_FLAG starts as "Y", and toString prints only these
 * four, not inherited ones.
 */
package com.zaltelio.tms.trans.repository.model.redis;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 프로그램id			: SmPinfoVo
 */
@ToString
@Data
@EqualsAndHashCode
public class SmPinfoVo extends PinfoVo {

	private String FROM_NUMBER;
	private String FROM_NAME;
	private String CHANNEL_TYPE_SUB;
	private String SMS_FLAG = "Y";
	
}
