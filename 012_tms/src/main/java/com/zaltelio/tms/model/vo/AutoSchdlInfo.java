/*
 * Holds one row of schedule and delivery statistics as 28 plain String fields, each with a getter
 * and a setter. Its hand-written equals, hashCode and toString read the fields through the getters
 * in declaration order. Nothing is validated or converted, so counts, rates and dates stay text.
 * Two rows match only when every field is textually identical or both are null. Callers fill an
 * instance by setters in any order; no field depends on another, and none is derived from the
 * others inside this class.
 */
package com.zaltelio.tms.model.vo;

/**
 * Instances are mutable, and equals and hashCode depend on every field, so an instance used as a
 * map key or set member must not be changed while it is stored, or lookups will miss it.
 */
public class AutoSchdlInfo {
    /**
     * The fields carry no access modifier, so code in the same package can read or write them
     * directly and skip the setters; each starts as null until set.
     */
    String msgType;
    /**
     * msgTypeSeq is separate from seqNo; they are compared independently, so matching one does not
     * make two rows equal.
     */
    String msgTypeSeq;
    String channelType;
    String msgName;
    /**
     * workDay and seqNo are plain text; nothing here checks their format, so any ordering or
     * parsing of them happens outside this class.
     */
    String workDay;
    String seqNo;
    /**
     * startDate and endDate are independent text; nothing here requires start to come before end
     * or both to be set together.
     */
    String startDate;
    String endDate;
    /**
     * The counts and rates below are stored as text, not numbers: equals treats "5" and "05", or
     * "0.5" and "0.50", as different. No rate is computed from its count here, so a count and its
     * rate can disagree.
     */
    String targetCnt;
    String filterCnt;
    String pushedCnt;
    String pushedRate;
    String deliveredCnt;
    String deliveredRate;
    String failCnt;
    String failRate;
    String openCnt;
    String openRate;
    String clickCnt;
    String clickRate;
    /**
     * regId, regDate and uptDate change only through setters or direct package access; no
     * timestamp is generated here, so uptDate stays as it is unless a caller sets it.
     */
    String regId;
    String regDate;
    String uptDate;
    /**
     * jobStatus is free text; no set of allowed values is checked here.
     */
    String jobStatus;
    /**
     * The switched group is stored and compared like the other statistics, and no link to them is
     * enforced here.
     */
    String switchedCnt;
    String switchedDeliveredRate;
    String switchedFailedCnt;
    String switchedFailedRate;

    /**
     * Getters return the field as it is, possibly null. Because equals, hashCode and toString call
     * the getters rather than the fields, a subclass overriding one getter changes all three.
     */
    public String getMsgType() {
		return msgType;
	}

	public String getMsgTypeSeq() {
		return msgTypeSeq;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getMsgName() {
		return msgName;
	}

	public String getWorkDay() {
		return workDay;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getTargetCnt() {
		return targetCnt;
	}

	public String getFilterCnt() {
		return filterCnt;
	}

	public String getPushedCnt() {
		return pushedCnt;
	}

	public String getPushedRate() {
		return pushedRate;
	}

	public String getDeliveredCnt() {
		return deliveredCnt;
	}

	public String getDeliveredRate() {
		return deliveredRate;
	}

	public String getFailCnt() {
		return failCnt;
	}

	public String getFailRate() {
		return failRate;
	}

	public String getOpenCnt() {
		return openCnt;
	}

	public String getOpenRate() {
		return openRate;
	}

	public String getClickCnt() {
		return clickCnt;
	}

	public String getClickRate() {
		return clickRate;
	}

	public String getRegId() {
		return regId;
	}

	public String getRegDate() {
		return regDate;
	}

	public String getUptDate() {
		return uptDate;
	}

	public String getJobStatus() {
		return jobStatus;
	}

	public String getSwitchedCnt() {
		return switchedCnt;
	}

	public String getSwitchedDeliveredRate() {
		return switchedDeliveredRate;
	}

	public String getSwitchedFailedCnt() {
		return switchedFailedCnt;
	}

	public String getSwitchedFailedRate() {
		return switchedFailedRate;
	}

	/**
	 * Setters store the argument unchanged, including null or empty text, with no trimming or
	 * validation.
	 */
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public void setMsgTypeSeq(String msgTypeSeq) {
		this.msgTypeSeq = msgTypeSeq;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}

	public void setWorkDay(String workDay) {
		this.workDay = workDay;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setTargetCnt(String targetCnt) {
		this.targetCnt = targetCnt;
	}

	public void setFilterCnt(String filterCnt) {
		this.filterCnt = filterCnt;
	}

	public void setPushedCnt(String pushedCnt) {
		this.pushedCnt = pushedCnt;
	}

	public void setPushedRate(String pushedRate) {
		this.pushedRate = pushedRate;
	}

	public void setDeliveredCnt(String deliveredCnt) {
		this.deliveredCnt = deliveredCnt;
	}

	public void setDeliveredRate(String deliveredRate) {
		this.deliveredRate = deliveredRate;
	}

	public void setFailCnt(String failCnt) {
		this.failCnt = failCnt;
	}

	public void setFailRate(String failRate) {
		this.failRate = failRate;
	}

	public void setOpenCnt(String openCnt) {
		this.openCnt = openCnt;
	}

	public void setOpenRate(String openRate) {
		this.openRate = openRate;
	}

	public void setClickCnt(String clickCnt) {
		this.clickCnt = clickCnt;
	}

	public void setClickRate(String clickRate) {
		this.clickRate = clickRate;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public void setUptDate(String uptDate) {
		this.uptDate = uptDate;
	}

	public void setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
	}

	public void setSwitchedCnt(String switchedCnt) {
		this.switchedCnt = switchedCnt;
	}

	public void setSwitchedDeliveredRate(String switchedDeliveredRate) {
		this.switchedDeliveredRate = switchedDeliveredRate;
	}

	public void setSwitchedFailedCnt(String switchedFailedCnt) {
		this.switchedFailedCnt = switchedFailedCnt;
	}

	public void setSwitchedFailedRate(String switchedFailedRate) {
		this.switchedFailedRate = switchedFailedRate;
	}

	/**
	 * Compares the 28 fields one by one in declaration order and returns false at the first
	 * mismatch, so a difference in an early field skips the rest. Example: two rows equal except
	 * for failRate "1.0" against "1" return false at the failRate check, before openCnt is read.
	 */
	@Override
	public boolean equals(Object o) {
		// The same-reference shortcut also covers an object compared with itself when its fields
		// are null.
		if (o == this) return true;
		// instanceof rejects null as well as unrelated types, so equals(null) returns false
		// without a NullPointerException.
		if (!(o instanceof AutoSchdlInfo)) return false;
		final AutoSchdlInfo other = (AutoSchdlInfo) o;
		// Asks the other object whether it accepts this one. A subclass that overrides canEqual to
		// require its own type then refuses a plain AutoSchdlInfo in both directions, so
		// a.equals(b) and b.equals(a) agree.
		if (!other.canEqual(this)) return false;
		final Object this$msgType = this.getMsgType();
		final Object other$msgType = other.getMsgType();
		// This null-safe pattern repeats for every field: two nulls count as equal and a null
		// against a non-null is a mismatch. Otherwise String.equals decides, which is
		// case-sensitive.
		if (this$msgType == null ? other$msgType != null : !this$msgType.equals(other$msgType)) return false;
		final Object this$msgTypeSeq = this.getMsgTypeSeq();
		final Object other$msgTypeSeq = other.getMsgTypeSeq();
		if (this$msgTypeSeq == null ? other$msgTypeSeq != null : !this$msgTypeSeq.equals(other$msgTypeSeq))
			return false;
		final Object this$channelType = this.getChannelType();
		final Object other$channelType = other.getChannelType();
		if (this$channelType == null ? other$channelType != null : !this$channelType.equals(other$channelType))
			return false;
		final Object this$msgName = this.getMsgName();
		final Object other$msgName = other.getMsgName();
		if (this$msgName == null ? other$msgName != null : !this$msgName.equals(other$msgName)) return false;
		final Object this$workDay = this.getWorkDay();
		final Object other$workDay = other.getWorkDay();
		if (this$workDay == null ? other$workDay != null : !this$workDay.equals(other$workDay)) return false;
		final Object this$seqNo = this.getSeqNo();
		final Object other$seqNo = other.getSeqNo();
		if (this$seqNo == null ? other$seqNo != null : !this$seqNo.equals(other$seqNo)) return false;
		final Object this$startDate = this.getStartDate();
		final Object other$startDate = other.getStartDate();
		if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) return false;
		final Object this$endDate = this.getEndDate();
		final Object other$endDate = other.getEndDate();
		if (this$endDate == null ? other$endDate != null : !this$endDate.equals(other$endDate)) return false;
		final Object this$targetCnt = this.getTargetCnt();
		final Object other$targetCnt = other.getTargetCnt();
		if (this$targetCnt == null ? other$targetCnt != null : !this$targetCnt.equals(other$targetCnt)) return false;
		final Object this$filterCnt = this.getFilterCnt();
		final Object other$filterCnt = other.getFilterCnt();
		if (this$filterCnt == null ? other$filterCnt != null : !this$filterCnt.equals(other$filterCnt)) return false;
		final Object this$pushedCnt = this.getPushedCnt();
		final Object other$pushedCnt = other.getPushedCnt();
		if (this$pushedCnt == null ? other$pushedCnt != null : !this$pushedCnt.equals(other$pushedCnt)) return false;
		final Object this$pushedRate = this.getPushedRate();
		final Object other$pushedRate = other.getPushedRate();
		if (this$pushedRate == null ? other$pushedRate != null : !this$pushedRate.equals(other$pushedRate))
			return false;
		final Object this$deliveredCnt = this.getDeliveredCnt();
		final Object other$deliveredCnt = other.getDeliveredCnt();
		if (this$deliveredCnt == null ? other$deliveredCnt != null : !this$deliveredCnt.equals(other$deliveredCnt))
			return false;
		final Object this$deliveredRate = this.getDeliveredRate();
		final Object other$deliveredRate = other.getDeliveredRate();
		if (this$deliveredRate == null ? other$deliveredRate != null : !this$deliveredRate.equals(other$deliveredRate))
			return false;
		final Object this$failCnt = this.getFailCnt();
		final Object other$failCnt = other.getFailCnt();
		if (this$failCnt == null ? other$failCnt != null : !this$failCnt.equals(other$failCnt)) return false;
		final Object this$failRate = this.getFailRate();
		final Object other$failRate = other.getFailRate();
		if (this$failRate == null ? other$failRate != null : !this$failRate.equals(other$failRate)) return false;
		final Object this$openCnt = this.getOpenCnt();
		final Object other$openCnt = other.getOpenCnt();
		if (this$openCnt == null ? other$openCnt != null : !this$openCnt.equals(other$openCnt)) return false;
		final Object this$openRate = this.getOpenRate();
		final Object other$openRate = other.getOpenRate();
		if (this$openRate == null ? other$openRate != null : !this$openRate.equals(other$openRate)) return false;
		final Object this$clickCnt = this.getClickCnt();
		final Object other$clickCnt = other.getClickCnt();
		if (this$clickCnt == null ? other$clickCnt != null : !this$clickCnt.equals(other$clickCnt)) return false;
		final Object this$clickRate = this.getClickRate();
		final Object other$clickRate = other.getClickRate();
		if (this$clickRate == null ? other$clickRate != null : !this$clickRate.equals(other$clickRate)) return false;
		final Object this$regId = this.getRegId();
		final Object other$regId = other.getRegId();
		if (this$regId == null ? other$regId != null : !this$regId.equals(other$regId)) return false;
		final Object this$regDate = this.getRegDate();
		final Object other$regDate = other.getRegDate();
		if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
		final Object this$uptDate = this.getUptDate();
		final Object other$uptDate = other.getUptDate();
		if (this$uptDate == null ? other$uptDate != null : !this$uptDate.equals(other$uptDate)) return false;
		final Object this$jobStatus = this.getJobStatus();
		final Object other$jobStatus = other.getJobStatus();
		if (this$jobStatus == null ? other$jobStatus != null : !this$jobStatus.equals(other$jobStatus)) return false;
		final Object this$switchedCnt = this.getSwitchedCnt();
		final Object other$switchedCnt = other.getSwitchedCnt();
		if (this$switchedCnt == null ? other$switchedCnt != null : !this$switchedCnt.equals(other$switchedCnt))
			return false;
		final Object this$switchedDeliveredRate = this.getSwitchedDeliveredRate();
		final Object other$switchedDeliveredRate = other.getSwitchedDeliveredRate();
		if (this$switchedDeliveredRate == null ? other$switchedDeliveredRate != null : !this$switchedDeliveredRate.equals(other$switchedDeliveredRate))
			return false;
		final Object this$switchedFailedCnt = this.getSwitchedFailedCnt();
		final Object other$switchedFailedCnt = other.getSwitchedFailedCnt();
		if (this$switchedFailedCnt == null ? other$switchedFailedCnt != null : !this$switchedFailedCnt.equals(other$switchedFailedCnt))
			return false;
		final Object this$switchedFailedRate = this.getSwitchedFailedRate();
		final Object other$switchedFailedRate = other.getSwitchedFailedRate();
		if (this$switchedFailedRate == null ? other$switchedFailedRate != null : !this$switchedFailedRate.equals(other$switchedFailedRate))
			return false;
		// Reached only when all 28 pairs matched.
		return true;
	}

	/**
	 * Hook for the symmetry check in equals; a subclass that adds state should override it to
	 * accept only its own type.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof AutoSchdlInfo;
	}

	/**
	 * Folds the same 28 fields in the same order as equals, so objects that are equal by equals
	 * always hash alike. Each step multiplies the running value by 59 and adds the field's String
	 * hash, or 43 for null.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		// Worked example with every field null: start at 1, after msgType 1*59+43=102, after
		// msgTypeSeq 102*59+43=6061, and so on for all 28 fields.
		int result = 1;
		final Object $msgType = this.getMsgType();
		// Multiplying before adding makes order matter, so swapping the values of msgType and
		// msgTypeSeq generally changes the hash even though the same two strings are involved.
		result = result * PRIME + ($msgType == null ? 43 : $msgType.hashCode());
		final Object $msgTypeSeq = this.getMsgTypeSeq();
		result = result * PRIME + ($msgTypeSeq == null ? 43 : $msgTypeSeq.hashCode());
		final Object $channelType = this.getChannelType();
		result = result * PRIME + ($channelType == null ? 43 : $channelType.hashCode());
		final Object $msgName = this.getMsgName();
		result = result * PRIME + ($msgName == null ? 43 : $msgName.hashCode());
		final Object $workDay = this.getWorkDay();
		result = result * PRIME + ($workDay == null ? 43 : $workDay.hashCode());
		final Object $seqNo = this.getSeqNo();
		result = result * PRIME + ($seqNo == null ? 43 : $seqNo.hashCode());
		final Object $startDate = this.getStartDate();
		result = result * PRIME + ($startDate == null ? 43 : $startDate.hashCode());
		final Object $endDate = this.getEndDate();
		result = result * PRIME + ($endDate == null ? 43 : $endDate.hashCode());
		final Object $targetCnt = this.getTargetCnt();
		result = result * PRIME + ($targetCnt == null ? 43 : $targetCnt.hashCode());
		final Object $filterCnt = this.getFilterCnt();
		result = result * PRIME + ($filterCnt == null ? 43 : $filterCnt.hashCode());
		final Object $pushedCnt = this.getPushedCnt();
		result = result * PRIME + ($pushedCnt == null ? 43 : $pushedCnt.hashCode());
		final Object $pushedRate = this.getPushedRate();
		result = result * PRIME + ($pushedRate == null ? 43 : $pushedRate.hashCode());
		final Object $deliveredCnt = this.getDeliveredCnt();
		result = result * PRIME + ($deliveredCnt == null ? 43 : $deliveredCnt.hashCode());
		final Object $deliveredRate = this.getDeliveredRate();
		result = result * PRIME + ($deliveredRate == null ? 43 : $deliveredRate.hashCode());
		final Object $failCnt = this.getFailCnt();
		result = result * PRIME + ($failCnt == null ? 43 : $failCnt.hashCode());
		final Object $failRate = this.getFailRate();
		result = result * PRIME + ($failRate == null ? 43 : $failRate.hashCode());
		final Object $openCnt = this.getOpenCnt();
		result = result * PRIME + ($openCnt == null ? 43 : $openCnt.hashCode());
		final Object $openRate = this.getOpenRate();
		result = result * PRIME + ($openRate == null ? 43 : $openRate.hashCode());
		final Object $clickCnt = this.getClickCnt();
		result = result * PRIME + ($clickCnt == null ? 43 : $clickCnt.hashCode());
		final Object $clickRate = this.getClickRate();
		result = result * PRIME + ($clickRate == null ? 43 : $clickRate.hashCode());
		final Object $regId = this.getRegId();
		result = result * PRIME + ($regId == null ? 43 : $regId.hashCode());
		final Object $regDate = this.getRegDate();
		result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
		final Object $uptDate = this.getUptDate();
		result = result * PRIME + ($uptDate == null ? 43 : $uptDate.hashCode());
		final Object $jobStatus = this.getJobStatus();
		result = result * PRIME + ($jobStatus == null ? 43 : $jobStatus.hashCode());
		final Object $switchedCnt = this.getSwitchedCnt();
		result = result * PRIME + ($switchedCnt == null ? 43 : $switchedCnt.hashCode());
		final Object $switchedDeliveredRate = this.getSwitchedDeliveredRate();
		result = result * PRIME + ($switchedDeliveredRate == null ? 43 : $switchedDeliveredRate.hashCode());
		final Object $switchedFailedCnt = this.getSwitchedFailedCnt();
		result = result * PRIME + ($switchedFailedCnt == null ? 43 : $switchedFailedCnt.hashCode());
		final Object $switchedFailedRate = this.getSwitchedFailedRate();
		result = result * PRIME + ($switchedFailedRate == null ? 43 : $switchedFailedRate.hashCode());
		// int arithmetic wraps on overflow without error, so the result can be negative; only
		// consistency with equals matters, not the sign or size.
		return result;
	}

	/**
	 * Lists every field as name=value in declaration order. A null field prints as the word null,
	 * which looks the same as a field holding the text "null".
	 */
	@Override
	public String toString() {
		// Built by string concatenation on each call from all 28 getters; the output grows with
		// the stored values and nothing is truncated.
		return "AutoSchdlInfo(msgType=" + this.getMsgType() + ", msgTypeSeq=" + this.getMsgTypeSeq() + ", channelType=" + this.getChannelType() + ", msgName=" + this.getMsgName() + ", workDay=" + this.getWorkDay() + ", seqNo=" + this.getSeqNo() + ", startDate=" + this.getStartDate() + ", endDate=" + this.getEndDate() + ", targetCnt=" + this.getTargetCnt() + ", filterCnt=" + this.getFilterCnt() + ", pushedCnt=" + this.getPushedCnt() + ", pushedRate=" + this.getPushedRate() + ", deliveredCnt=" + this.getDeliveredCnt() + ", deliveredRate=" + this.getDeliveredRate() + ", failCnt=" + this.getFailCnt() + ", failRate=" + this.getFailRate() + ", openCnt=" + this.getOpenCnt() + ", openRate=" + this.getOpenRate() + ", clickCnt=" + this.getClickCnt() + ", clickRate=" + this.getClickRate() + ", regId=" + this.getRegId() + ", regDate=" + this.getRegDate() + ", uptDate=" + this.getUptDate() + ", jobStatus=" + this.getJobStatus() + ", switchedCnt=" + this.getSwitchedCnt() + ", switchedDeliveredRate=" + this.getSwitchedDeliveredRate() + ", switchedFailedCnt=" + this.getSwitchedFailedCnt() + ", switchedFailedRate=" + this.getSwitchedFailedRate() + ")";
	}
}
