/*
 * Form for a message's target conditions and servers, where validation rejects any field that is
 * null or empty.
 */
package com.zaltelio.tms.model;

import java.util.List;

import org.hibernate.validator.constraints.NotEmpty;

import lombok.Data;

@Data
public class RelTargetForm {

	@NotEmpty
	String msgId;
	@NotEmpty
	String channelType;
	@NotEmpty
	List<RelTargetCondForm> relTargetCond;
	@NotEmpty
	List<TargetServerInfo> server;
	@NotEmpty
	String deduplicationYn;
	
	
}
