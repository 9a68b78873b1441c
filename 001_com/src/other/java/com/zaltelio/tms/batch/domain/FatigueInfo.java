/*
 * Groups four identifying strings with day and month counts and a seqno, with hand-written getters
 * and setters that return this for chaining, so Lombok @Data adds only toString, equals and
 * hashCode.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;

@Data
public class FatigueInfo {
	
	/**
	 * There is one constant per field, and each constant's text is that field's name in upper
	 * snake case, for example memberId and MEMBER_ID.
	 */
	public static final String KEY_MEMBER_ID = "MEMBER_ID";
	public static final String KEY_SITE_ID = "SITE_ID";
	public static final String KEY_CHANNEL_TYPE = "CHANNEL_TYPE";
	public static final String KEY_WORKDAY = "WORKDAY";
	public static final String KEY_DAY_SENT_CNT = "DAY_SENT_CNT";
	public static final String KEY_MONTH_SENT_CNT = "MONTH_SENT_CNT";
	public final static String KEY_SEQ_NO = "SEQNO";
	
	String siteId;
	String channelType;
	String memberId;
	String workday;
	/**
	 * equals and hashCode cover every field, including these counts, so an instance used as a
	 * HashMap key or HashSet member must not be changed through a setter while it is stored.
	 */
	int daySentCnt;
	int monthSentCnt;
	int seqno;
	
	public String getSiteId() {
		return siteId;
	}
	
	public String getChannelType() {
		return channelType;
	}
	
	public String getMemberId() {
		return memberId;
	}
	
	public String getWorkday() {
		return workday;
	}
	
	public int getDaySentCnt() {
		return daySentCnt;
	}
	
	public int getMonthSentCnt() {
		return monthSentCnt;
	}
	
	public int getSeqno() {
		return seqno;
	}
	
	public FatigueInfo setSiteId(String siteId) {
		this.siteId = siteId;
		return this;
	}
	
	public FatigueInfo setChannelType(String channelType) {
		this.channelType = channelType;
		return this;
	}
	
	public FatigueInfo setMemberId(String memberId) {
		this.memberId = memberId;
		return this;
	}
	
	public FatigueInfo setWorkday(String workday) {
		this.workday = workday;
		return this;
	}
	
	public FatigueInfo setDaySentCnt(int daySentCnt) {
		this.daySentCnt = daySentCnt;
		return this;
	}
	
	public FatigueInfo setMonthSentCnt(int monthSentCnt) {
		this.monthSentCnt = monthSentCnt;
		return this;
	}
	public FatigueInfo setSeqno(int seqno) {
		this.seqno = seqno;
		return this;
	}
}
