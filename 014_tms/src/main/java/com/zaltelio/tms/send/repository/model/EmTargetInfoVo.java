/*
 * Adds an email target's SMTP values, MX name and IP, host name and response to TargetInfoVo; its
 * Lombok builder sets only these declared fields, not inherited ones.
 */
package com.zaltelio.tms.send.repository.model;

import com.zaltelio.tms.sender.common.model.TmsResponse;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

@Builder
@Data
@ToString(callSuper = true)
public class EmTargetInfoVo extends TargetInfoVo {
	private EmSmtpVo emSmtpVo;
	private String hostName;
	private String mxIp;
	private String mxName;
	private TmsResponse tmsResponse;
}
