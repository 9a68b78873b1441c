/*
 * Lombok data holder whose fields, the send count included, are all Strings; setters return this
 * for chaining.
 */
package com.zaltelio.tms.model.system;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class SysDomainSendMgrInfo {

	String limitType;
	String ip;
	String domain;
	String sendCnt;
	String chkTime;
	String regDate;
	String modDate;		
	
}
