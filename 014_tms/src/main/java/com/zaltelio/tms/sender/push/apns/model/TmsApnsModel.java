package com.zaltelio.tms.sender.push.apns.model;

import lombok.Data;

/**
 * Receiver of one APNs message: member, device token and the message id carried as collapse id.
 */
@Data
public class TmsApnsModel {

	private String memberId;
	private String memberIdSeq;
	private String token;
	private String messageId;
}
