/*
 * Lombok generates getters, setters, equals, hashCode and toString over every field, and the
 * chained setters return the object.
 */
package com.zaltelio.tms.common.model.target;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * One target (recipient) row that the targeting job reads, checks and writes to the send list.
 */
@Data
@Accessors(chain=true)
public class TargetData {

	private String id;
	private String memberId;
	private String memberName;
	private String memberEmail;
	private String memberPhone;
	private String memberToken;
	private String deviceId;
	private String os;
	private String mktYn;
	private String postId;
	private String msgId;
	/**
	 * The String fields start null, but siteId and appGrpId start at 0 when they are not set.
	 */
	private int siteId;
	private int appGrpId;
	private String serverId;
	private String chunkId;
	private String channelType;
	private String domain;
	private String telCode;
	private String teleCom;
	private String duplicateKey;
	/**
	 * Lombok keeps the underscore in the accessor names, giving getReject_id and setRel_check.
	 */
	private String reject_id;
	private String rel_check;
	private String field1;
	private String field2;
	private String field3;
	private String field4;
	private String field5;
	private String field6;
	private String field7;
	private String field8;
}
