/*
 * A mutable holder of String values, each with a getter and a setter that returns the same
 * instance so that calls can be chained. Counts and rates are kept as text, so nothing here
 * parses, rounds, range-checks or derives one value from another. equals, hashCode and toString
 * all go through the getters and visit the same fields in declaration order. Two instances are
 * equal exactly when each pair of fields is equal or both are null. canEqual lets a subclass
 * refuse equality with a plain instance, which keeps equals symmetric.
 */
package com.zaltelio.tms.model;

/**
 * No constructor is declared, so the implicit no-arg constructor leaves every field null until a
 * setter or same-package code assigns it. Instances are mutable and have no synchronization, so
 * sharing one between threads that write to it needs outside coordination.
 */
public class MessageInfo {

	/**
	 * Fields have package access, so classes in com.zaltelio.tms.model can read or write them
	 * without the accessors. Such writes still affect equals and hashCode.
	 */
	String msgId,
		campId,
		postId,
		msgName,
		channelMsgName,
		campName,
		channelType,
		channelDepth,
		jobStatus,
		jobStatusName,
		targetCnt,
		pushedCnt,
		deliveredCnt,
		openCnt,
		clickCnt,
		failCnt,
		deliveredRate,
		openRate,
		clickRate,
		failRate,
		regDate,
		campType,
		abTestYn,
		approvalReqId,
		regId,
		successCnt;
	/**
	 * Declared on its own line, but it is handled like every other field: it is compared in
	 * equals, mixed into hashCode and printed in toString.
	 */
	String deptId;
	/**
	 * The switched counts and rates are plain text like the other statistics, so equality is
	 * textual. For example, "1.0" and "1" make two instances unequal even though they denote the
	 * same number.
	 */
	String pushType,
		switchedCnt,
		switchedRate,
		switchedDeliveredCnt,
		switchedFailCnt,
		switchedDeliveredRate,
		switchedFailRate;
	/**
	 * startDate is a String, not a date type. No format is checked, and equals compares the exact
	 * characters, so the same moment written two ways counts as different.
	 */
	String kakaoType,
		startDate;
	/**
	 * testCnt is a count held as text. No numeric conversion or check is applied when it is stored
	 * or read.
	 */
	String testCnt;
	/**
	 * attachedFileCnt is last in the field order and so is handled last by equals, hashCode and
	 * toString. A new field must be added to all three by hand or it will be ignored by them.
	 */
	String attachedFileCnt;

	/**
	 * Each getter returns the stored reference unchanged, or null if it was never set. equals,
	 * hashCode and toString call the getters rather than reading fields directly, so a subclass
	 * that overrides a getter changes what those three methods see.
	 */
	public String getMsgId() {
		return this.msgId;
	}

	public String getCampId() {
		return this.campId;
	}

	public String getPostId() {
		return this.postId;
	}

	public String getMsgName() {
		return this.msgName;
	}

	public String getChannelMsgName() {
		return this.channelMsgName;
	}

	public String getCampName() {
		return this.campName;
	}

	public String getChannelType() {
		return this.channelType;
	}

	public String getChannelDepth() {
		return this.channelDepth;
	}

	public String getJobStatus() {
		return this.jobStatus;
	}

	public String getJobStatusName() {
		return this.jobStatusName;
	}

	/**
	 * The target count comes back exactly as it was set. A caller that needs a number must parse
	 * it and handle null or non-numeric text itself.
	 */
	public String getTargetCnt() {
		return this.targetCnt;
	}

	public String getPushedCnt() {
		return this.pushedCnt;
	}

	public String getDeliveredCnt() {
		return this.deliveredCnt;
	}

	public String getOpenCnt() {
		return this.openCnt;
	}

	public String getClickCnt() {
		return this.clickCnt;
	}

	public String getFailCnt() {
		return this.failCnt;
	}

	/**
	 * The rate is returned as stored. It is not computed from deliveredCnt and targetCnt here, so
	 * it can disagree with them if they were set separately.
	 */
	public String getDeliveredRate() {
		return this.deliveredRate;
	}

	public String getOpenRate() {
		return this.openRate;
	}

	public String getClickRate() {
		return this.clickRate;
	}

	public String getFailRate() {
		return this.failRate;
	}

	public String getRegDate() {
		return this.regDate;
	}

	public String getCampType() {
		return this.campType;
	}

	/**
	 * Returns the raw flag text. No set of allowed values is enforced, so any string, empty or
	 * null may come back.
	 */
	public String getAbTestYn() {
		return this.abTestYn;
	}

	public String getApprovalReqId() {
		return this.approvalReqId;
	}

	public String getRegId() {
		return this.regId;
	}

	public String getSuccessCnt() {
		return this.successCnt;
	}

	public String getDeptId() {
		return this.deptId;
	}

	public String getPushType() {
		return this.pushType;
	}

	public String getSwitchedCnt() {
		return this.switchedCnt;
	}

	public String getSwitchedRate() {
		return this.switchedRate;
	}

	public String getSwitchedDeliveredCnt() {
		return this.switchedDeliveredCnt;
	}

	public String getSwitchedFailCnt() {
		return this.switchedFailCnt;
	}

	public String getSwitchedDeliveredRate() {
		return this.switchedDeliveredRate;
	}

	public String getSwitchedFailRate() {
		return this.switchedFailRate;
	}

	public String getKakaoType() {
		return this.kakaoType;
	}

	/**
	 * The start date is returned as whatever string was stored, with no parsing or time-zone
	 * handling.
	 */
	public String getStartDate() {
		return this.startDate;
	}

	public String getTestCnt() {
		return this.testCnt;
	}

	public String getAttachedFileCnt() {
		return this.attachedFileCnt;
	}

	/**
	 * Each setter stores its argument without validation, accepts null and returns this, so a
	 * caller can write new MessageInfo().setMsgId(a).setCampId(b). Changing any field after the
	 * instance is placed in a HashSet or used as a HashMap key changes its hashCode, and the
	 * collection may then fail to find it.
	 */
	public MessageInfo setMsgId(String msgId) {
		this.msgId = msgId;
		return this;
	}

	public MessageInfo setCampId(String campId) {
		this.campId = campId;
		return this;
	}

	public MessageInfo setPostId(String postId) {
		this.postId = postId;
		return this;
	}

	public MessageInfo setMsgName(String msgName) {
		this.msgName = msgName;
		return this;
	}

	public MessageInfo setChannelMsgName(String channelMsgName) {
		this.channelMsgName = channelMsgName;
		return this;
	}

	public MessageInfo setCampName(String campName) {
		this.campName = campName;
		return this;
	}

	public MessageInfo setChannelType(String channelType) {
		this.channelType = channelType;
		return this;
	}

	public MessageInfo setChannelDepth(String channelDepth) {
		this.channelDepth = channelDepth;
		return this;
	}

	public MessageInfo setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
		return this;
	}

	public MessageInfo setJobStatusName(String jobStatusName) {
		this.jobStatusName = jobStatusName;
		return this;
	}

	/**
	 * Accepts any text as the target count. Nothing checks that it is numeric or non-negative, and
	 * no related rate is recalculated.
	 */
	public MessageInfo setTargetCnt(String targetCnt) {
		this.targetCnt = targetCnt;
		return this;
	}

	public MessageInfo setPushedCnt(String pushedCnt) {
		this.pushedCnt = pushedCnt;
		return this;
	}

	public MessageInfo setDeliveredCnt(String deliveredCnt) {
		this.deliveredCnt = deliveredCnt;
		return this;
	}

	public MessageInfo setOpenCnt(String openCnt) {
		this.openCnt = openCnt;
		return this;
	}

	public MessageInfo setClickCnt(String clickCnt) {
		this.clickCnt = clickCnt;
		return this;
	}

	public MessageInfo setFailCnt(String failCnt) {
		this.failCnt = failCnt;
		return this;
	}

	/**
	 * Stores the rate independently of the counts. Setting deliveredCnt later leaves this value as
	 * it was, so callers must keep the two consistent themselves.
	 */
	public MessageInfo setDeliveredRate(String deliveredRate) {
		this.deliveredRate = deliveredRate;
		return this;
	}

	public MessageInfo setOpenRate(String openRate) {
		this.openRate = openRate;
		return this;
	}

	public MessageInfo setClickRate(String clickRate) {
		this.clickRate = clickRate;
		return this;
	}

	public MessageInfo setFailRate(String failRate) {
		this.failRate = failRate;
		return this;
	}

	public MessageInfo setRegDate(String regDate) {
		this.regDate = regDate;
		return this;
	}

	public MessageInfo setCampType(String campType) {
		this.campType = campType;
		return this;
	}

	public MessageInfo setAbTestYn(String abTestYn) {
		this.abTestYn = abTestYn;
		return this;
	}

	public MessageInfo setApprovalReqId(String approvalReqId) {
		this.approvalReqId = approvalReqId;
		return this;
	}

	public MessageInfo setRegId(String regId) {
		this.regId = regId;
		return this;
	}

	public MessageInfo setSuccessCnt(String successCnt) {
		this.successCnt = successCnt;
		return this;
	}

	public MessageInfo setDeptId(String deptId) {
		this.deptId = deptId;
		return this;
	}

	public MessageInfo setPushType(String pushType) {
		this.pushType = pushType;
		return this;
	}

	/**
	 * Like the other counts, the switched count is stored as given. The matching switchedRate is
	 * not updated by this call.
	 */
	public MessageInfo setSwitchedCnt(String switchedCnt) {
		this.switchedCnt = switchedCnt;
		return this;
	}

	public MessageInfo setSwitchedRate(String switchedRate) {
		this.switchedRate = switchedRate;
		return this;
	}

	public MessageInfo setSwitchedDeliveredCnt(String switchedDeliveredCnt) {
		this.switchedDeliveredCnt = switchedDeliveredCnt;
		return this;
	}

	public MessageInfo setSwitchedFailCnt(String switchedFailCnt) {
		this.switchedFailCnt = switchedFailCnt;
		return this;
	}

	public MessageInfo setSwitchedDeliveredRate(String switchedDeliveredRate) {
		this.switchedDeliveredRate = switchedDeliveredRate;
		return this;
	}

	public MessageInfo setSwitchedFailRate(String switchedFailRate) {
		this.switchedFailRate = switchedFailRate;
		return this;
	}

	public MessageInfo setKakaoType(String kakaoType) {
		this.kakaoType = kakaoType;
		return this;
	}

	public MessageInfo setStartDate(String startDate) {
		this.startDate = startDate;
		return this;
	}

	public MessageInfo setTestCnt(String testCnt) {
		this.testCnt = testCnt;
		return this;
	}

	/**
	 * The last setter in the chain order. Like the rest, it overwrites the previous value,
	 * including with null.
	 */
	public MessageInfo setAttachedFileCnt(String attachedFileCnt) {
		this.attachedFileCnt = attachedFileCnt;
		return this;
	}

	/**
	 * Compares every field in declaration order and returns false at the first pair that differs.
	 * It returns true only if all fields match, and two nulls count as a match.
	 */
	public boolean equals(final Object o) {
		// Identity short-circuit: an instance is always equal to itself, so no field needs to be
		// read.
		if (o == this) return true;
		// instanceof is false for null, so equals(null) returns false here without a
		// NullPointerException.
		if (!(o instanceof MessageInfo)) return false;
		final MessageInfo other = (MessageInfo) o;
		// Asking the other object whether it accepts this one keeps equality symmetric. If a
		// subclass overrides canEqual to require its own type, a plain MessageInfo is rejected
		// from both sides, not just one.
		if (!other.canEqual(this)) return false;
		// Fields are read through the getters of both objects, so overridden getters take part in
		// the comparison.
		final Object this$msgId = this.getMsgId();
		final Object other$msgId = other.getMsgId();
		// Null-safe test. If this side is null, the other side must also be null. Otherwise
		// String.equals decides, which is case-sensitive and exact. For example, null vs null
		// continues, while null vs "" returns false.
		if (this$msgId == null ? other$msgId != null : !this$msgId.equals(other$msgId)) return false;
		final Object this$campId = this.getCampId();
		final Object other$campId = other.getCampId();
		if (this$campId == null ? other$campId != null : !this$campId.equals(other$campId)) return false;
		final Object this$postId = this.getPostId();
		final Object other$postId = other.getPostId();
		if (this$postId == null ? other$postId != null : !this$postId.equals(other$postId)) return false;
		final Object this$msgName = this.getMsgName();
		final Object other$msgName = other.getMsgName();
		if (this$msgName == null ? other$msgName != null : !this$msgName.equals(other$msgName)) return false;
		final Object this$channelMsgName = this.getChannelMsgName();
		final Object other$channelMsgName = other.getChannelMsgName();
		if (this$channelMsgName == null ? other$channelMsgName != null : !this$channelMsgName.equals(other$channelMsgName))
			return false;
		final Object this$campName = this.getCampName();
		final Object other$campName = other.getCampName();
		if (this$campName == null ? other$campName != null : !this$campName.equals(other$campName)) return false;
		final Object this$channelType = this.getChannelType();
		final Object other$channelType = other.getChannelType();
		if (this$channelType == null ? other$channelType != null : !this$channelType.equals(other$channelType))
			return false;
		final Object this$channelDepth = this.getChannelDepth();
		final Object other$channelDepth = other.getChannelDepth();
		if (this$channelDepth == null ? other$channelDepth != null : !this$channelDepth.equals(other$channelDepth))
			return false;
		final Object this$jobStatus = this.getJobStatus();
		final Object other$jobStatus = other.getJobStatus();
		if (this$jobStatus == null ? other$jobStatus != null : !this$jobStatus.equals(other$jobStatus)) return false;
		final Object this$jobStatusName = this.getJobStatusName();
		final Object other$jobStatusName = other.getJobStatusName();
		if (this$jobStatusName == null ? other$jobStatusName != null : !this$jobStatusName.equals(other$jobStatusName))
			return false;
		final Object this$targetCnt = this.getTargetCnt();
		final Object other$targetCnt = other.getTargetCnt();
		if (this$targetCnt == null ? other$targetCnt != null : !this$targetCnt.equals(other$targetCnt)) return false;
		final Object this$pushedCnt = this.getPushedCnt();
		final Object other$pushedCnt = other.getPushedCnt();
		if (this$pushedCnt == null ? other$pushedCnt != null : !this$pushedCnt.equals(other$pushedCnt)) return false;
		final Object this$deliveredCnt = this.getDeliveredCnt();
		final Object other$deliveredCnt = other.getDeliveredCnt();
		if (this$deliveredCnt == null ? other$deliveredCnt != null : !this$deliveredCnt.equals(other$deliveredCnt))
			return false;
		final Object this$openCnt = this.getOpenCnt();
		final Object other$openCnt = other.getOpenCnt();
		if (this$openCnt == null ? other$openCnt != null : !this$openCnt.equals(other$openCnt)) return false;
		final Object this$clickCnt = this.getClickCnt();
		final Object other$clickCnt = other.getClickCnt();
		if (this$clickCnt == null ? other$clickCnt != null : !this$clickCnt.equals(other$clickCnt)) return false;
		final Object this$failCnt = this.getFailCnt();
		final Object other$failCnt = other.getFailCnt();
		if (this$failCnt == null ? other$failCnt != null : !this$failCnt.equals(other$failCnt)) return false;
		final Object this$deliveredRate = this.getDeliveredRate();
		final Object other$deliveredRate = other.getDeliveredRate();
		if (this$deliveredRate == null ? other$deliveredRate != null : !this$deliveredRate.equals(other$deliveredRate))
			return false;
		final Object this$openRate = this.getOpenRate();
		final Object other$openRate = other.getOpenRate();
		if (this$openRate == null ? other$openRate != null : !this$openRate.equals(other$openRate)) return false;
		final Object this$clickRate = this.getClickRate();
		final Object other$clickRate = other.getClickRate();
		if (this$clickRate == null ? other$clickRate != null : !this$clickRate.equals(other$clickRate)) return false;
		final Object this$failRate = this.getFailRate();
		final Object other$failRate = other.getFailRate();
		if (this$failRate == null ? other$failRate != null : !this$failRate.equals(other$failRate)) return false;
		final Object this$regDate = this.getRegDate();
		final Object other$regDate = other.getRegDate();
		if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
		final Object this$campType = this.getCampType();
		final Object other$campType = other.getCampType();
		if (this$campType == null ? other$campType != null : !this$campType.equals(other$campType)) return false;
		final Object this$abTestYn = this.getAbTestYn();
		final Object other$abTestYn = other.getAbTestYn();
		if (this$abTestYn == null ? other$abTestYn != null : !this$abTestYn.equals(other$abTestYn)) return false;
		final Object this$approvalReqId = this.getApprovalReqId();
		final Object other$approvalReqId = other.getApprovalReqId();
		if (this$approvalReqId == null ? other$approvalReqId != null : !this$approvalReqId.equals(other$approvalReqId))
			return false;
		final Object this$regId = this.getRegId();
		final Object other$regId = other.getRegId();
		if (this$regId == null ? other$regId != null : !this$regId.equals(other$regId)) return false;
		final Object this$successCnt = this.getSuccessCnt();
		final Object other$successCnt = other.getSuccessCnt();
		// The same null-safe pattern repeats for each remaining field. The order only affects how
		// early a mismatch exits, not the result.
		if (this$successCnt == null ? other$successCnt != null : !this$successCnt.equals(other$successCnt))
			return false;
		final Object this$deptId = this.getDeptId();
		final Object other$deptId = other.getDeptId();
		if (this$deptId == null ? other$deptId != null : !this$deptId.equals(other$deptId)) return false;
		final Object this$pushType = this.getPushType();
		final Object other$pushType = other.getPushType();
		if (this$pushType == null ? other$pushType != null : !this$pushType.equals(other$pushType)) return false;
		final Object this$switchedCnt = this.getSwitchedCnt();
		final Object other$switchedCnt = other.getSwitchedCnt();
		if (this$switchedCnt == null ? other$switchedCnt != null : !this$switchedCnt.equals(other$switchedCnt))
			return false;
		final Object this$switchedRate = this.getSwitchedRate();
		final Object other$switchedRate = other.getSwitchedRate();
		if (this$switchedRate == null ? other$switchedRate != null : !this$switchedRate.equals(other$switchedRate))
			return false;
		final Object this$switchedDeliveredCnt = this.getSwitchedDeliveredCnt();
		final Object other$switchedDeliveredCnt = other.getSwitchedDeliveredCnt();
		if (this$switchedDeliveredCnt == null ? other$switchedDeliveredCnt != null : !this$switchedDeliveredCnt.equals(other$switchedDeliveredCnt))
			return false;
		final Object this$switchedFailCnt = this.getSwitchedFailCnt();
		final Object other$switchedFailCnt = other.getSwitchedFailCnt();
		if (this$switchedFailCnt == null ? other$switchedFailCnt != null : !this$switchedFailCnt.equals(other$switchedFailCnt))
			return false;
		final Object this$switchedDeliveredRate = this.getSwitchedDeliveredRate();
		final Object other$switchedDeliveredRate = other.getSwitchedDeliveredRate();
		if (this$switchedDeliveredRate == null ? other$switchedDeliveredRate != null : !this$switchedDeliveredRate.equals(other$switchedDeliveredRate))
			return false;
		final Object this$switchedFailRate = this.getSwitchedFailRate();
		final Object other$switchedFailRate = other.getSwitchedFailRate();
		if (this$switchedFailRate == null ? other$switchedFailRate != null : !this$switchedFailRate.equals(other$switchedFailRate))
			return false;
		final Object this$kakaoType = this.getKakaoType();
		final Object other$kakaoType = other.getKakaoType();
		if (this$kakaoType == null ? other$kakaoType != null : !this$kakaoType.equals(other$kakaoType)) return false;
		final Object this$startDate = this.getStartDate();
		final Object other$startDate = other.getStartDate();
		if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) return false;
		final Object this$testCnt = this.getTestCnt();
		final Object other$testCnt = other.getTestCnt();
		if (this$testCnt == null ? other$testCnt != null : !this$testCnt.equals(other$testCnt)) return false;
		final Object this$attachedFileCnt = this.getAttachedFileCnt();
		final Object other$attachedFileCnt = other.getAttachedFileCnt();
		if (this$attachedFileCnt == null ? other$attachedFileCnt != null : !this$attachedFileCnt.equals(other$attachedFileCnt))
			return false;
		// Reached only when every field pair matched, so the two instances hold identical text or
		// identical nulls throughout.
		return true;
	}

	/**
	 * Returns true for MessageInfo and any subclass. A subclass that adds state can override this
	 * to accept only its own type, and equals then checks it from the other side.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof MessageInfo;
	}

	/**
	 * Combines each field's hash in the same order equals compares them, so equal instances always
	 * produce equal hash codes. Instances that differ only by field order of values, such as two
	 * fields swapped, usually hash differently.
	 */
	public int hashCode() {
		// Multiplying by 59 before each addition makes the position of a field matter to the
		// result.
		final int PRIME = 59;
		// Starting at 1 rather than 0 means even an instance with all null fields does not
		// collapse to a trivial value.
		int result = 1;
		final Object $msgId = this.getMsgId();
		// A null field contributes the constant 43 instead of calling hashCode on null. Worked
		// example: with msgId null, result is 1 * 59 + 43 = 102. If campId is also null, result
		// becomes 102 * 59 + 43 = 6061.
		result = result * PRIME + ($msgId == null ? 43 : $msgId.hashCode());
		final Object $campId = this.getCampId();
		result = result * PRIME + ($campId == null ? 43 : $campId.hashCode());
		final Object $postId = this.getPostId();
		result = result * PRIME + ($postId == null ? 43 : $postId.hashCode());
		final Object $msgName = this.getMsgName();
		result = result * PRIME + ($msgName == null ? 43 : $msgName.hashCode());
		final Object $channelMsgName = this.getChannelMsgName();
		result = result * PRIME + ($channelMsgName == null ? 43 : $channelMsgName.hashCode());
		final Object $campName = this.getCampName();
		result = result * PRIME + ($campName == null ? 43 : $campName.hashCode());
		final Object $channelType = this.getChannelType();
		result = result * PRIME + ($channelType == null ? 43 : $channelType.hashCode());
		final Object $channelDepth = this.getChannelDepth();
		result = result * PRIME + ($channelDepth == null ? 43 : $channelDepth.hashCode());
		final Object $jobStatus = this.getJobStatus();
		result = result * PRIME + ($jobStatus == null ? 43 : $jobStatus.hashCode());
		final Object $jobStatusName = this.getJobStatusName();
		result = result * PRIME + ($jobStatusName == null ? 43 : $jobStatusName.hashCode());
		final Object $targetCnt = this.getTargetCnt();
		result = result * PRIME + ($targetCnt == null ? 43 : $targetCnt.hashCode());
		final Object $pushedCnt = this.getPushedCnt();
		result = result * PRIME + ($pushedCnt == null ? 43 : $pushedCnt.hashCode());
		final Object $deliveredCnt = this.getDeliveredCnt();
		result = result * PRIME + ($deliveredCnt == null ? 43 : $deliveredCnt.hashCode());
		final Object $openCnt = this.getOpenCnt();
		result = result * PRIME + ($openCnt == null ? 43 : $openCnt.hashCode());
		final Object $clickCnt = this.getClickCnt();
		result = result * PRIME + ($clickCnt == null ? 43 : $clickCnt.hashCode());
		final Object $failCnt = this.getFailCnt();
		result = result * PRIME + ($failCnt == null ? 43 : $failCnt.hashCode());
		final Object $deliveredRate = this.getDeliveredRate();
		result = result * PRIME + ($deliveredRate == null ? 43 : $deliveredRate.hashCode());
		final Object $openRate = this.getOpenRate();
		result = result * PRIME + ($openRate == null ? 43 : $openRate.hashCode());
		final Object $clickRate = this.getClickRate();
		result = result * PRIME + ($clickRate == null ? 43 : $clickRate.hashCode());
		final Object $failRate = this.getFailRate();
		result = result * PRIME + ($failRate == null ? 43 : $failRate.hashCode());
		final Object $regDate = this.getRegDate();
		result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
		final Object $campType = this.getCampType();
		result = result * PRIME + ($campType == null ? 43 : $campType.hashCode());
		final Object $abTestYn = this.getAbTestYn();
		result = result * PRIME + ($abTestYn == null ? 43 : $abTestYn.hashCode());
		final Object $approvalReqId = this.getApprovalReqId();
		result = result * PRIME + ($approvalReqId == null ? 43 : $approvalReqId.hashCode());
		final Object $regId = this.getRegId();
		result = result * PRIME + ($regId == null ? 43 : $regId.hashCode());
		final Object $successCnt = this.getSuccessCnt();
		// int arithmetic wraps silently once the running product passes the int range, which is
		// expected after a few fields. The value can be negative and stays deterministic for the
		// same field contents.
		result = result * PRIME + ($successCnt == null ? 43 : $successCnt.hashCode());
		final Object $deptId = this.getDeptId();
		result = result * PRIME + ($deptId == null ? 43 : $deptId.hashCode());
		final Object $pushType = this.getPushType();
		result = result * PRIME + ($pushType == null ? 43 : $pushType.hashCode());
		final Object $switchedCnt = this.getSwitchedCnt();
		result = result * PRIME + ($switchedCnt == null ? 43 : $switchedCnt.hashCode());
		final Object $switchedRate = this.getSwitchedRate();
		result = result * PRIME + ($switchedRate == null ? 43 : $switchedRate.hashCode());
		final Object $switchedDeliveredCnt = this.getSwitchedDeliveredCnt();
		result = result * PRIME + ($switchedDeliveredCnt == null ? 43 : $switchedDeliveredCnt.hashCode());
		final Object $switchedFailCnt = this.getSwitchedFailCnt();
		result = result * PRIME + ($switchedFailCnt == null ? 43 : $switchedFailCnt.hashCode());
		final Object $switchedDeliveredRate = this.getSwitchedDeliveredRate();
		result = result * PRIME + ($switchedDeliveredRate == null ? 43 : $switchedDeliveredRate.hashCode());
		final Object $switchedFailRate = this.getSwitchedFailRate();
		result = result * PRIME + ($switchedFailRate == null ? 43 : $switchedFailRate.hashCode());
		final Object $kakaoType = this.getKakaoType();
		result = result * PRIME + ($kakaoType == null ? 43 : $kakaoType.hashCode());
		final Object $startDate = this.getStartDate();
		result = result * PRIME + ($startDate == null ? 43 : $startDate.hashCode());
		final Object $testCnt = this.getTestCnt();
		result = result * PRIME + ($testCnt == null ? 43 : $testCnt.hashCode());
		final Object $attachedFileCnt = this.getAttachedFileCnt();
		result = result * PRIME + ($attachedFileCnt == null ? 43 : $attachedFileCnt.hashCode());
		// Because the value depends on every field, any setter call that changes content also
		// changes the hash code.
		return result;
	}

	/**
	 * Builds one line naming each field with its getter value in declaration order. String
	 * concatenation prints a null field as the text null, and values are inserted without quotes
	 * or escaping.
	 */
	public String toString() {
		return "MessageInfo(msgId=" + this.getMsgId() + ", campId=" + this.getCampId() + ", postId=" + this.getPostId() + ", msgName=" + this.getMsgName() + ", channelMsgName=" + this.getChannelMsgName() + ", campName=" + this.getCampName() + ", channelType=" + this.getChannelType() + ", channelDepth=" + this.getChannelDepth() + ", jobStatus=" + this.getJobStatus() + ", jobStatusName=" + this.getJobStatusName() + ", targetCnt=" + this.getTargetCnt() + ", pushedCnt=" + this.getPushedCnt() + ", deliveredCnt=" + this.getDeliveredCnt() + ", openCnt=" + this.getOpenCnt() + ", clickCnt=" + this.getClickCnt() + ", failCnt=" + this.getFailCnt() + ", deliveredRate=" + this.getDeliveredRate() + ", openRate=" + this.getOpenRate() + ", clickRate=" + this.getClickRate() + ", failRate=" + this.getFailRate() + ", regDate=" + this.getRegDate() + ", campType=" + this.getCampType() + ", abTestYn=" + this.getAbTestYn() + ", approvalReqId=" + this.getApprovalReqId() + ", regId=" + this.getRegId() + ", successCnt=" + this.getSuccessCnt() + ", deptId=" + this.getDeptId() + ", pushType=" + this.getPushType() + ", switchedCnt=" + this.getSwitchedCnt() + ", switchedRate=" + this.getSwitchedRate() + ", switchedDeliveredCnt=" + this.getSwitchedDeliveredCnt() + ", switchedFailCnt=" + this.getSwitchedFailCnt() + ", switchedDeliveredRate=" + this.getSwitchedDeliveredRate() + ", switchedFailRate=" + this.getSwitchedFailRate() + ", kakaoType=" + this.getKakaoType() + ", startDate=" + this.getStartDate() + ", testCnt=" + this.getTestCnt() + ", attachedFileCnt=" + this.getAttachedFileCnt() + ")";
	}
}
