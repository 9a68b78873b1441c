/*
 * Mutable per-target result with Lombok accessors, equals, hashCode and toString. The constructors
 * fill identity fields (member, schedule, send, target) and timestamps in yyyyMMddHHmmss, and
 * createErrorData turns an existing instance into a failure in place.
 */
package com.zaltelio.tms.sender.common.model;

import com.zaltelio.tms.util.date.DateUtil;

import lombok.Data;

/**
 * Result of sending to one target.
 */
@Data
public class TmsResponse {

	private String code;
	private String detail;
	private String startDate;
	private String endDate;
	private String memberId;
	private String memberIdSeq;
	private String sendId;
	private String schdId;
	private String targetSeq;
	private String siteID;
	private String workday;
	private String type;
	private int contentSize;
	/**
	 * Both flags are false until a setter changes them.
	 */
	private boolean retry;
	private boolean success;
	private String smtpCode;

	public TmsResponse() {
	}

	/**
	 * Starts a pending result: startDate is stamped now, while code, detail and endDate stay null
	 * until filled.
	 */
	public TmsResponse(String memberId, String memberIdSeq, String sendId, String schdId, String targetSeq) {
		this.memberId = memberId;
		this.memberIdSeq = memberIdSeq;
		this.sendId = sendId;
		this.schdId = schdId;
		this.targetSeq = targetSeq;
		this.startDate = DateUtil.getFullDate("yyyyMMddHHmmss");
	}

	public TmsResponse(String memberId, String memberIdSeq, String sendId, String schdId, String targetSeq, int contentSize) {
		this(memberId, memberIdSeq, sendId, schdId, targetSeq);
		this.contentSize = contentSize;
	}

	/**
	 * Builds a finished result: endDate is now, and a null startDate is also set to now, so both
	 * timestamps are always present.
	 */
	public TmsResponse(String code, String type, String detail, String startDate, String memberId, String memberIdSeq) {
		this.code = code;
		this.type = type;
		this.detail = detail;
		this.startDate = (startDate == null) ? DateUtil.getFullDate("yyyyMMddHHmmss") : startDate;
		this.endDate = DateUtil.getFullDate("yyyyMMddHHmmss");
		this.memberId = memberId;
		this.memberIdSeq = memberIdSeq;
	}

	public TmsResponse(String code, String type, String detail, String startDate, String memberId, String memberIdSeq,
			String sendId, String schdId, String targetSeq) {
		// Delegates to the six-argument constructor, so the timestamp rules are the same and only
		// the three ids are added.
		this(code, type, detail, startDate, memberId, memberIdSeq);
		this.sendId = sendId;
		this.schdId = schdId;
		this.targetSeq = targetSeq;
	}

	/**
	 * Fills this response as a TMS9 error of one target.
	 */
	public TmsResponse createErrorData(String memberId, String memberIdSeq, String detail) {
		this.memberId = memberId;
		this.memberIdSeq = memberIdSeq;
		this.code = "TMS9";
		this.detail = detail;
		// Keeps a startDate set at construction, so the span covers the whole attempt. Returning
		// this lets the call be chained or returned directly.
		if (this.startDate == null)
			this.startDate = DateUtil.getFullDate("yyyyMMddHHmmss");
		this.endDate = DateUtil.getFullDate("yyyyMMddHHmmss");
		return this;
	}
}
