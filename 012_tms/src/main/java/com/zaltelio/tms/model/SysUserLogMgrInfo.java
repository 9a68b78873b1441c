/*
 * Carries one user log record in package-private string fields with Lombok-generated chaining
 * accessors, and marks the user IP for IP-type handling by the project's Masking annotation.
 */
package com.zaltelio.tms.model;

import com.zaltelio.tms.convert.bind.Masking;
import com.zaltelio.tms.convert.constant.MaskingType;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@ToString
public class SysUserLogMgrInfo {

	String id;
	String userId; //사용자ID
	String userCodeInfo;
	String userRegDate;//등록일시
	@Masking(type = MaskingType.IP)
	String userIp;//아이피
	String userTargetInfo; //업무대상
}
