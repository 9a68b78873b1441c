/*
 * Holds one send record as a mutable bean: identifiers, status strings, six per-schedule counts
 * plus a total, and several date values kept as plain strings. Callers build it with the
 * no-argument constructor and chained setters, each of which returns the same instance. All 22
 * fields go into equals, hashCode and toString, which read them through the getters, so two
 * instances with matching values compare equal and hash alike.
 */
package com.zaltelio.tms.manager.repository.model;

public class ResultSendInfoModel {

  /**
   * Fields are package-private, so code in the same package can assign them directly without the
   * setters. Unset long and int fields read as 0, which equals treats the same as an explicit 0.
   */
  long sendId;
  String triggerMethod;
  String currentStatus;
  String lastSchdStatus;
  String grpId;
  long lastSchdId;
  /**
   * The total is a separate stored value; nothing in this class computes it from the per-schedule
   * counts or keeps them consistent.
   */
  int schdTotalCnt;
  int schd30Cnt;
  int schd38Cnt;
  int schd40Cnt;
  int schd41Cnt;
  int schd42Cnt;
  int schd43Cnt;
  long campId;
  String campType;
  /**
   * Dates are held as text, so equality and hashing are by exact characters. The same moment
   * written in two formats makes two instances unequal.
   */
  String updateDate;
  String campEndTime;
  String channelType;
  String regDate;
  String schd30MinRegDate;
  String schd38MinRegDate;
  String minRegDate;
  
  
  /**
   * Getters are plain reads. equals, hashCode and toString call them rather than the fields, so a
   * subclass that overrides a getter also changes those results.
   */
  public long getSendId() {
	return sendId;
  }

  public String getTriggerMethod() {
	return triggerMethod;
  }

  public String getCurrentStatus() {
	return currentStatus;
  }

  public String getLastSchdStatus() {
	return lastSchdStatus;
  }

  public String getGrpId() {
	return grpId;
  }

  public long getLastSchdId() {
	return lastSchdId;
  }

  public int getSchdTotalCnt() {
	return schdTotalCnt;
  }

  public int getSchd30Cnt() {
	return schd30Cnt;
  }

  public int getSchd38Cnt() {
	return schd38Cnt;
  }

  public int getSchd40Cnt() {
	return schd40Cnt;
  }

  public int getSchd41Cnt() {
	return schd41Cnt;
  }

  public int getSchd42Cnt() {
	return schd42Cnt;
  }

  public int getSchd43Cnt() {
	return schd43Cnt;
  }

  public long getCampId() {
	return campId;
  }

  public String getCampType() {
	return campType;
  }

  public String getUpdateDate() {
	return updateDate;
  }

  public String getCampEndTime() {
	return campEndTime;
  }

  public String getChannelType() {
	return channelType;
  }

  public String getRegDate() {
	return regDate;
  }

  public String getSchd30MinRegDate() {
	return schd30MinRegDate;
  }

  public String getSchd38MinRegDate() {
	return schd38MinRegDate;
  }

  public String getMinRegDate() {
	return minRegDate;
  }

  /**
   * Every setter stores its argument unchecked (null is accepted for the String fields) and
   * returns this, so calls chain, e.g. new ResultSendInfoModel().setSendId(5).setGrpId("A").
   */
  public ResultSendInfoModel setSendId(long sendId) {
	this.sendId = sendId;
	return this;
  }

  public ResultSendInfoModel setTriggerMethod(String triggerMethod) {
	this.triggerMethod = triggerMethod;
	return this;
  }

  public ResultSendInfoModel setCurrentStatus(String currentStatus) {
	this.currentStatus = currentStatus;
	return this;
  }

  public ResultSendInfoModel setLastSchdStatus(String lastSchdStatus) {
	this.lastSchdStatus = lastSchdStatus;
	return this;
  }

  public ResultSendInfoModel setGrpId(String grpId) {
	this.grpId = grpId;
	return this;
  }

  public ResultSendInfoModel setLastSchdId(long lastSchdId) {
	this.lastSchdId = lastSchdId;
	return this;
  }

  public ResultSendInfoModel setSchdTotalCnt(int schdTotalCnt) {
	this.schdTotalCnt = schdTotalCnt;
	return this;
  }

  public ResultSendInfoModel setSchd30Cnt(int schd30Cnt) {
	this.schd30Cnt = schd30Cnt;
	return this;
  }

  public ResultSendInfoModel setSchd38Cnt(int schd38Cnt) {
	this.schd38Cnt = schd38Cnt;
	return this;
  }

  public ResultSendInfoModel setSchd40Cnt(int schd40Cnt) {
	this.schd40Cnt = schd40Cnt;
	return this;
  }

  public ResultSendInfoModel setSchd41Cnt(int schd41Cnt) {
	this.schd41Cnt = schd41Cnt;
	return this;
  }

  public ResultSendInfoModel setSchd42Cnt(int schd42Cnt) {
	this.schd42Cnt = schd42Cnt;
	return this;
  }

  public ResultSendInfoModel setSchd43Cnt(int schd43Cnt) {
	this.schd43Cnt = schd43Cnt;
	return this;
  }

  public ResultSendInfoModel setCampId(long campId) {
	this.campId = campId;
	return this;
  }

  public ResultSendInfoModel setCampType(String campType) {
	this.campType = campType;
	return this;
  }

  public ResultSendInfoModel setUpdateDate(String updateDate) {
	this.updateDate = updateDate;
	return this;
  }

  public ResultSendInfoModel setCampEndTime(String campEndTime) {
	this.campEndTime = campEndTime;
	return this;
  }

  public ResultSendInfoModel setChannelType(String channelType) {
	this.channelType = channelType;
	return this;
  }

  public ResultSendInfoModel setRegDate(String regDate) {
	this.regDate = regDate;
	return this;
  }

  public ResultSendInfoModel setSchd30MinRegDate(String schd30MinRegDate) {
	this.schd30MinRegDate = schd30MinRegDate;
	return this;
  }

  public ResultSendInfoModel setSchd38MinRegDate(String schd38MinRegDate) {
	this.schd38MinRegDate = schd38MinRegDate;
	return this;
  }

  public ResultSendInfoModel setMinRegDate(String minRegDate) {
	this.minRegDate = minRegDate;
	return this;
  }

  /**
   * Compares every field in declaration order and returns false at the first mismatch. Primitives
   * use != and objects use a null-safe equals.
   */
  @Override
  public boolean equals(final Object o) {
	if (o == this) {
	  return true;
	}
	// Rejects null and any non-instance here; instanceof is false for null, so no separate null
	// check is needed.
	if (!(o instanceof ResultSendInfoModel)) {
	  return false;
	}
	final ResultSendInfoModel other = (ResultSendInfoModel) o;
	// Asks the other object whether it accepts this one. A subclass that narrows canEqual
	// therefore refuses equality in both directions, which keeps a.equals(b) and b.equals(a) in
	// agreement.
	if (!other.canEqual((Object) this)) {
	  return false;
	}
	if (this.getSendId() != other.getSendId()) {
	  return false;
	}
	final Object this$triggerMethod = this.getTriggerMethod();
	final Object other$triggerMethod = other.getTriggerMethod();
	// Two nulls count as equal. Null against non-null is unequal. Otherwise String.equals decides.
	if (this$triggerMethod == null ? other$triggerMethod != null
		: !this$triggerMethod.equals(other$triggerMethod)) {
	  return false;
	}
	final Object this$currentStatus = this.getCurrentStatus();
	final Object other$currentStatus = other.getCurrentStatus();
	if (this$currentStatus == null ? other$currentStatus != null
		: !this$currentStatus.equals(other$currentStatus)) {
	  return false;
	}
	final Object this$lastSchdStatus = this.getLastSchdStatus();
	final Object other$lastSchdStatus = other.getLastSchdStatus();
	if (this$lastSchdStatus == null ? other$lastSchdStatus != null
		: !this$lastSchdStatus.equals(other$lastSchdStatus)) {
	  return false;
	}
	final Object this$grpId = this.getGrpId();
	final Object other$grpId = other.getGrpId();
	if (this$grpId == null ? other$grpId != null : !this$grpId.equals(other$grpId)) {
	  return false;
	}
	// lastSchdId and campId are compared numerically like sendId, so 0 from an unset field matches
	// an explicit 0.
	if (this.getLastSchdId() != other.getLastSchdId()) {
	  return false;
	}
	if (this.getSchdTotalCnt() != other.getSchdTotalCnt()) {
	  return false;
	}
	if (this.getSchd30Cnt() != other.getSchd30Cnt()) {
	  return false;
	}
	if (this.getSchd38Cnt() != other.getSchd38Cnt()) {
	  return false;
	}
	if (this.getSchd40Cnt() != other.getSchd40Cnt()) {
	  return false;
	}
	if (this.getSchd41Cnt() != other.getSchd41Cnt()) {
	  return false;
	}
	if (this.getSchd42Cnt() != other.getSchd42Cnt()) {
	  return false;
	}
	if (this.getSchd43Cnt() != other.getSchd43Cnt()) {
	  return false;
	}
	if (this.getCampId() != other.getCampId()) {
	  return false;
	}
	final Object this$campType = this.getCampType();
	final Object other$campType = other.getCampType();
	if (this$campType == null ? other$campType != null : !this$campType.equals(other$campType)) {
	  return false;
	}
	final Object this$updateDate = this.getUpdateDate();
	final Object other$updateDate = other.getUpdateDate();
	if (this$updateDate == null ? other$updateDate != null
		: !this$updateDate.equals(other$updateDate)) {
	  return false;
	}
	final Object this$campEndTime = this.getCampEndTime();
	final Object other$campEndTime = other.getCampEndTime();
	if (this$campEndTime == null ? other$campEndTime != null
		: !this$campEndTime.equals(other$campEndTime)) {
	  return false;
	}
	final Object this$channelType = this.getChannelType();
	final Object other$channelType = other.getChannelType();
	if (this$channelType == null ? other$channelType != null
		: !this$channelType.equals(other$channelType)) {
	  return false;
	}
	final Object this$regDate = this.getRegDate();
	final Object other$regDate = other.getRegDate();
	if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) {
	  return false;
	}
	final Object this$schd30MinRegDate = this.getSchd30MinRegDate();
	final Object other$schd30MinRegDate = other.getSchd30MinRegDate();
	if (this$schd30MinRegDate == null ? other$schd30MinRegDate != null
		: !this$schd30MinRegDate.equals(other$schd30MinRegDate)) {
	  return false;
	}
	final Object this$schd38MinRegDate = this.getSchd38MinRegDate();
	final Object other$schd38MinRegDate = other.getSchd38MinRegDate();
	if (this$schd38MinRegDate == null ? other$schd38MinRegDate != null
		: !this$schd38MinRegDate.equals(other$schd38MinRegDate)) {
	  return false;
	}
	final Object this$minRegDate = this.getMinRegDate();
	final Object other$minRegDate = other.getMinRegDate();
	if (this$minRegDate == null ? other$minRegDate != null
		: !this$minRegDate.equals(other$minRegDate)) {
	  return false;
	}
	return true;
  }

  /**
   * Returns true for this class and any subclass. Subclasses that add fields can override it to
   * keep equality symmetric.
   */
  protected boolean canEqual(final Object other) {
	return other instanceof ResultSendInfoModel;
  }

  @Override
  public int hashCode() {
	// Hash starts at 1 and, for each field in the same order as equals, multiplies by 59 and adds
	// the field's hash. Fields equal under equals therefore give the same result.
	final int PRIME = 59;
	int result = 1;
	final long $sendId = this.getSendId();
	// A long is folded to an int by XOR-ing its high 32 bits into its low 32 bits and truncating.
	// For sendId = 5 that is 0 ^ 5 = 5, so result = 1*59 + 5 = 64. For sendId = (1L<<32)|1 it is 1
	// ^ that value = 1L<<32, which truncates to 0.
	result = result * PRIME + (int) ($sendId >>> 32 ^ $sendId);
	final Object $triggerMethod = this.getTriggerMethod();
	// A null String contributes 0, matching equals, where two nulls are equal.
	result = result * PRIME + ($triggerMethod == null ? 0 : $triggerMethod.hashCode());
	final Object $currentStatus = this.getCurrentStatus();
	result = result * PRIME + ($currentStatus == null ? 0 : $currentStatus.hashCode());
	final Object $lastSchdStatus = this.getLastSchdStatus();
	result = result * PRIME + ($lastSchdStatus == null ? 0 : $lastSchdStatus.hashCode());
	final Object $grpId = this.getGrpId();
	result = result * PRIME + ($grpId == null ? 0 : $grpId.hashCode());
	final long $lastSchdId = this.getLastSchdId();
	result = result * PRIME + (int) ($lastSchdId >>> 32 ^ $lastSchdId);
	// Ints are added as-is. Overflow in the running product wraps silently, which is acceptable
	// for a hash and never throws.
	result = result * PRIME + this.getSchdTotalCnt();
	result = result * PRIME + this.getSchd30Cnt();
	result = result * PRIME + this.getSchd38Cnt();
	result = result * PRIME + this.getSchd40Cnt();
	result = result * PRIME + this.getSchd41Cnt();
	result = result * PRIME + this.getSchd42Cnt();
	result = result * PRIME + this.getSchd43Cnt();
	final long $campId = this.getCampId();
	result = result * PRIME + (int) ($campId >>> 32 ^ $campId);
	final Object $campType = this.getCampType();
	result = result * PRIME + ($campType == null ? 0 : $campType.hashCode());
	final Object $updateDate = this.getUpdateDate();
	result = result * PRIME + ($updateDate == null ? 0 : $updateDate.hashCode());
	final Object $campEndTime = this.getCampEndTime();
	result = result * PRIME + ($campEndTime == null ? 0 : $campEndTime.hashCode());
	final Object $channelType = this.getChannelType();
	result = result * PRIME + ($channelType == null ? 0 : $channelType.hashCode());
	final Object $regDate = this.getRegDate();
	result = result * PRIME + ($regDate == null ? 0 : $regDate.hashCode());
	final Object $schd30MinRegDate = this.getSchd30MinRegDate();
	result = result * PRIME + ($schd30MinRegDate == null ? 0 : $schd30MinRegDate.hashCode());
	final Object $schd38MinRegDate = this.getSchd38MinRegDate();
	result = result * PRIME + ($schd38MinRegDate == null ? 0 : $schd38MinRegDate.hashCode());
	final Object $minRegDate = this.getMinRegDate();
	result = result * PRIME + ($minRegDate == null ? 0 : $minRegDate.hashCode());
	// Depends on every mutable field, so changing any field after the object is placed in a
	// HashSet or used as a HashMap key leaves it in the wrong bucket.
	return result;
  }

  @Override
  public String toString() {
	// Lists every field by name in declaration order. Null Strings print as "null" through string
	// concatenation, so this never throws on unset fields.
	return "ResultSendInfoModel(sendId=" + this.getSendId() + ", triggerMethod="
		+ this.getTriggerMethod() + ", currentStatus=" + this.getCurrentStatus()
		+ ", lastSchdStatus=" + this.getLastSchdStatus() + ", grpId=" + this.getGrpId()
		+ ", lastSchdId=" + this.getLastSchdId() + ", schdTotalCnt=" + this.getSchdTotalCnt()
		+ ", schd30Cnt=" + this.getSchd30Cnt() + ", schd38Cnt=" + this.getSchd38Cnt()
		+ ", schd40Cnt=" + this.getSchd40Cnt() + ", schd41Cnt=" + this.getSchd41Cnt()
		+ ", schd42Cnt=" + this.getSchd42Cnt() + ", schd43Cnt=" + this.getSchd43Cnt()
		+ ", campId=" + this.getCampId() + ", campType=" + this.getCampType() + ", updateDate="
		+ this.getUpdateDate() + ", campEndTime=" + this.getCampEndTime() + ", channelType="
		+ this.getChannelType() + ", regDate=" + this.getRegDate() + ", schd30MinRegDate="
		+ this.getSchd30MinRegDate() + ", schd38MinRegDate=" + this.getSchd38MinRegDate()
		+ ", minRegDate=" + this.getMinRegDate() + ")";
  }

}
