/*
 * Holds the settings of one schedule entry as a mutable Schedule subclass, read through plain
 * getters and filled through setters that each return this so calls can be chained, for example
 * new OptmzSchedule().setPostId(id).setFatigue(3). Lombok @Data finds these hand-written accessors
 * and generates no others, but still adds toString, equals and hashCode over the fields declared
 * here. Because callSuper=false leaves the Schedule part out of equality, two instances with equal
 * fields here but different inherited state compare equal.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper=false)
public class OptmzSchedule extends Schedule {
	
	public static final String P_POST_ID = "P_POST_ID";
	public static final String TARGET_TYPE = "TARGET_TYPE";
	public static final String JOB_STATUS = "JOB_STATUS";
	public static final String STEP_APPROVAL_USE_YN = "STEP_APPROVAL_USE_YN";
	public static final String DEDUPLICATION_YN = "DEDUPLICATION_YN";
	
	private String pPostId;
	private String postId;
	private String optmzTargetType;
	private String msgId;
	private String actType;
	private String jobStatus;
	private String sendRate;
	private int fatigue;
	private int waitHour;
	/**
	 * Starts at zero, the same as the int default; setTargetErrorCnt overwrites it and nothing in
	 * this class increments it.
	 */
	private int targetErrorCnt = 0;
	private String stepApprovalUseYn;
	private String deduplicationYn;
	
	public OptmzSchedule() {
		super();
	}

	
	public String getPPostId() {
		return pPostId;
	}
	/**
	 * Overriding the Schedule accessor makes any Schedule code that calls getPostId or setPostId
	 * on this object use this class's postId field; msgId is handled the same way.
	 */
	@Override
	public String getPostId() {
		return postId;
	}
	public String getOptmzTargetType() {
		return optmzTargetType;
	}
	@Override
	public String getMsgId() {
		return msgId;
	}
	public String getActType() {
		return actType;
	}
	public String getJobStatus() {
		return jobStatus;
	}
	public String getSendRate() {
		return sendRate;
	}
	public int getFatigue() {
		return fatigue;
	}
	public int getWaitHour() {
		return waitHour;
	}
	
	public int getTargetErrorCnt() {
		return targetErrorCnt;
	}


	public String getStepApprovalUseYn() {
		return stepApprovalUseYn;
	}


	public String getDeduplicationYn() {
		return deduplicationYn;
	}


	public OptmzSchedule setPPostId(String pPostId) {
		this.pPostId = pPostId;
		return this;
	}

	/**
	 * The covariant return type lets a chain started on an OptmzSchedule keep its subclass type.
	 */
	@Override
	public OptmzSchedule setPostId(String postId) {
		this.postId = postId;
		return this;
	}

	public OptmzSchedule setOptmzTargetType(String optmzTargetType) {
		this.optmzTargetType = optmzTargetType;
		return this;
	}

	@Override
	public OptmzSchedule setMsgId(String msgId) {
		this.msgId = msgId;
		return this;
	}

	public OptmzSchedule setActType(String actType) {
		this.actType = actType;
		return this;
	}

	public OptmzSchedule setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
		return this;
	}

	public OptmzSchedule setSendRate(String sendRate) {
		this.sendRate = sendRate;
		return this;
	}

	public OptmzSchedule setFatigue(int fatigue) {
		this.fatigue = fatigue;
		return this;
	}

	public OptmzSchedule setWaitHour(int waitHour) {
		this.waitHour = waitHour;
		return this;
	}

	public OptmzSchedule setTargetErrorCnt(int targetErrorCnt) {
		this.targetErrorCnt = targetErrorCnt;
		return this;
	}


	public OptmzSchedule setStepApprovalUseYn(String stepApprovalUseYn) {
		this.stepApprovalUseYn = stepApprovalUseYn;
		return this;
	}


	public OptmzSchedule setDeduplicationYn(String deduplicationYn) {
		this.deduplicationYn = deduplicationYn;
		return this;
	}
}
