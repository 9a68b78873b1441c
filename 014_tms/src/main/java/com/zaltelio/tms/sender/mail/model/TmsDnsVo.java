/*
 * Lombok data holder for DNS record priority, ttl and hotName strings.
 */
package com.zaltelio.tms.sender.mail.model;

import lombok.Data;

@Data
public class TmsDnsVo {

	private String priority="";
	
	private String ttl="";
	
	private String hotName="";
}
