/*
 * Carries one per-server send-count record: channel, post, message and server identifiers, a
 * participation rate, a target count and two date strings, all set through setters and read
 * through getters. getJSONObject copies the current field values into a new JSONObject. equals,
 * hashCode and toString compare, hash and print all eight fields with the same null-safe pattern.
 */
package com.zaltelio.tms.model;

import net.sf.json.JSONObject;

/**
 * 서버별 타겟 발송 카운트
 */
public class TargetServerInfo {	

	private String channelType;			// 채널타입
	
	private String postId;				// 타겟ID 
	
	private String msgId;				// 메세지ID
	
	private String serverId;			// 서버ID
	
	private int participationRate;		// 발송율
	
	private int targetCnt;				// 서버별 발송범위 수치
		
	private String regDate;				// 기록생성일
	
	private String uptDate;				// 기록변경일
	
	/**
	 * JSONObject 형태로 반환
	 */
	public JSONObject getJSONObject() {
		// A fresh JSONObject is built on each call, so later setter calls do not change an object
		// that was already returned. The keys are the field names, with msgId placed after
		// serverId.
		JSONObject obj=new JSONObject();
		obj.put("channelType", channelType);
		obj.put("postId", postId);
		obj.put("serverId", serverId);
		obj.put("msgId", msgId);
		// participationRate and targetCnt are put in as numbers, not as strings.
		obj.put("participationRate", participationRate);
		obj.put("targetCnt", targetCnt);
		obj.put("regDate", regDate);
		obj.put("uptDate", uptDate);
		return obj;
	}	

	public String getChannelType() {
		return channelType;
	}
	
	public String getPostId() {
		return postId;
	}
	
	public String getMsgId() {
		return msgId;
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public int getParticipationRate() {
		return participationRate;
	}
	
	public int getTargetCnt() {
		return targetCnt;
	}
	
	public String getRegDate() {
		return regDate;
	}
	
	public String getUptDate() {
		return uptDate;
	}
	
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	
	public void setPostId(String postId) {
		this.postId = postId;
	}
	
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setParticipationRate(int participationRate) {
		this.participationRate = participationRate;
	}

	public void setTargetCnt(int targetCnt) {
		this.targetCnt = targetCnt;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	
	public void setUptDate(String uptDate) {
		this.uptDate = uptDate;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof TargetServerInfo)) return false;
		TargetServerInfo other = (TargetServerInfo) o;
		// Two instances are equal only when all eight fields match: Strings by a null-safe equals
		// in which two nulls match, and the two ints by !=. Calling canEqual on the other object
		// lets a subclass decline the match.
		if (!other.canEqual(this)) return false;
		Object this$channelType = this.getChannelType();
		Object other$channelType = other.getChannelType();
		if (this$channelType == null ? other$channelType != null : !this$channelType.equals(other$channelType)) return false;
		Object this$postId = this.getPostId();
		Object other$postId = other.getPostId();
		if (this$postId == null ? other$postId != null : !this$postId.equals(other$postId)) return false;
		Object this$msgId = this.getMsgId();
		Object other$msgId = other.getMsgId();
		if (this$msgId == null ? other$msgId != null : !this$msgId.equals(other$msgId)) return false;
		Object this$serverId = this.getServerId();
		Object other$serverId = other.getServerId();
		if (this$serverId == null ? other$serverId != null : !this$serverId.equals(other$serverId)) return false;
		if (this.getParticipationRate() != other.getParticipationRate()) return false;
		if (this.getTargetCnt() != other.getTargetCnt()) return false;
		Object this$regDate = this.getRegDate();
		Object other$regDate = other.getRegDate();
		if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
		Object this$uptDate = this.getUptDate();
		Object other$uptDate = other.getUptDate();
		if (this$uptDate == null ? other$uptDate != null : !this$uptDate.equals(other$uptDate)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof TargetServerInfo;
	}

	@Override
	public int hashCode() {
		// Uses the same fold as the other models, result * 59 plus each field's hash, with 43 for
		// a null String. For example, with all fields unset the trace gives 1*59+43 = 102, then
		// 102*59+43 = 6061 after postId.
		final int PRIME = 59;
		int result = 1;
		Object $channelType = this.getChannelType();
		result = result * PRIME + ($channelType == null ? 43 : $channelType.hashCode());
		Object $postId = this.getPostId();
		result = result * PRIME + ($postId == null ? 43 : $postId.hashCode());
		Object $msgId = this.getMsgId();
		result = result * PRIME + ($msgId == null ? 43 : $msgId.hashCode());
		Object $serverId = this.getServerId();
		result = result * PRIME + ($serverId == null ? 43 : $serverId.hashCode());
		result = result * PRIME + this.getParticipationRate();
		result = result * PRIME + this.getTargetCnt();
		Object $regDate = this.getRegDate();
		result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
		Object $uptDate = this.getUptDate();
		result = result * PRIME + ($uptDate == null ? 43 : $uptDate.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints all eight fields in declaration order; a null prints as null.
		return "TargetServerInfo(channelType=" + this.getChannelType() + ", postId=" + this.getPostId() + ", msgId="
				+ this.getMsgId() + ", serverId=" + this.getServerId() + ", participationRate="
				+ this.getParticipationRate() + ", targetCnt=" + this.getTargetCnt() + ", regDate=" + this.getRegDate()
				+ ", uptDate=" + this.getUptDate() + ")";
	}
}
