/*
 * Holds the fields of one push message; Lombok @Data generates the accessors, and every string
 * starts non-null, with message type T and sound default.
 */
package com.zaltelio.tms.sender.push.google.model;

import lombok.Data;

@Data
public class PushXmppVo {

	String siteId = "";
	String schdId = "";
	String sendId = "";
	String targetSeq = "";
	String workday = "";
	String memberId = "";
	String memberIdSeq = "";
	String messageId = "";
	String trackingClose = "";
	String pushImg = "";
	String pushValue = "";
	String pushMsg = "";
	String registrationId = "";
	String notiTitle = "";
	String message = "";
	String messageType = "T";
	String sound = "default";

	/**
	 * Joins seven identifying fields with hyphens and stores the result in messageId; for example,
	 * A, 1, 2, 3, W, M, 5 give A-1-2-3-W-M-5.
	 */
	public String createMessageId() {
		this.messageId = this.siteId.concat("-")
				.concat(this.schdId)
				.concat("-")
				.concat(this.sendId)
				.concat("-")
				.concat(this.targetSeq)
				.concat("-")
				.concat(this.workday)
				.concat("-")
				.concat(this.memberId)
				.concat("-")
				.concat(this.memberIdSeq);
		return this.messageId;
	}
	
}
