/*
 * Carries one email's SMTP sender, recipient and message data plus its TmsResponse; Lombok
 * generates the builder and accessors.
 */
package com.zaltelio.tms.send.repository.model;

import com.zaltelio.tms.sender.common.model.TmsResponse;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Builder
@Data
@ToString(callSuper = true)
public class EmSmtpVo {
	private String email;
	private String from;
	private String rcpt;
	// 추가 변수(서브젝트, 값)

	private String data;
	private TmsResponse tmsResponse;
}
