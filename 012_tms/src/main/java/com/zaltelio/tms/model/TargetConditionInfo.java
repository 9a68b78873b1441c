/*
 * Holds one target-condition record as a mutable bean. A caller either uses the no-argument
 * constructor and fills fields through the setters, or uses the two-argument constructor to seed
 * only condId and value, then reads everything back through the getters. The fields are grouped
 * into a settings block and the condition-data block marked below, but equals, hashCode and
 * toString treat them all as one flat value. No accessor validates anything and the calls can come
 * in any order, so an unset int stays 0 and an unset String stays null.
 */
package com.zaltelio.tms.model;

/**
 * 타겟 조건 정보를 담는 Model
 */
public class TargetConditionInfo {
	
/**
 * Unlike targetConFavId further down, which is a String, this id is an int, so the two cannot be
 * compared without a conversion; like every other field it takes part in equals and hashCode.
 */
private int targetFavId;
	
	private String name; // 이름
	
	private int grpId; // 그룹 아이디
	
	private String useYn; // 사용여부
	
	private int registerId; // 등록자 아이디
	
	private String msgId; // 메세지 아이디
	
	private String useAllTarget; // 전체 대상자 여부
	
	private String usePlatform; // 사용 플랫폼
	
	/**
	 * The dates are plain Strings that are never parsed, so whatever format the caller supplies is
	 * stored, compared and hashed as text; two records that differ only in regDate or uptDate are
	 * therefore not equal.
	 */
	private String regDate; //등록 날짜
	
	private String uptDate; //변경날짜
	
	private String targetCompleteFlag; //타켓 완료 여부
	
	private String targetType; //타켓 타입
	
	private int targetCnt; //타켓 갯수
	
	/**
	 * The fields from here to infoCode are unvalidated Strings; condValue is separate from the
	 * value field further down, and equals compares each of them on its own.
	 */
	private String infoClass; 
	
	private String infoClassKor; 	
	
	private String dataId; 
	
	private String condValue; 
	
	private String infoName; 
	
	private String infoData; 
	
	private String infoCode; 
	
	// --------------------------------------------------------- //
	// ------ 조건 데이터 ------ //
	// --------------------------------------------------------- //
	
	private int condId;   // 조건 아이디
	
	/**
	 * Stored as a String, while targetFavId above is an int.
	 */
	private String targetConFavId;
	
	private String infoId;
	
	private String operator; 
	
	private String dataValue; 
	
	private String value; // 값
	
	/**
	 * Every int is left at 0 and every String at null, so the fields are then filled only through
	 * the setters.
	 */
	public TargetConditionInfo() {
		
	}
	
	/**
	 * Only condId and value are set. For example, new TargetConditionInfo(3, "A") has condId 3 and
	 * value "A" with targetFavId 0 and name null. It equals another instance only if all the other
	 * fields of that instance are also at their defaults.
	 */
	public TargetConditionInfo(int condId, String value) {
		this.condId = condId;
		this.value = value;
	}

	public int getTargetFavId() {
		return targetFavId;
	}

	public String getName() {
		return name;
	}

	public int getGrpId() {
		return grpId;
	}

	public String getUseYn() {
		return useYn;
	}

	public int getRegisterId() {
		return registerId;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getUseAllTarget() {
		return useAllTarget;
	}

	public String getUsePlatform() {
		return usePlatform;
	}

	public String getRegDate() {
		return regDate;
	}

	public String getUptDate() {
		return uptDate;
	}

	public String getTargetCompleteFlag() {
		return targetCompleteFlag;
	}

	public String getTargetType() {
		return targetType;
	}

	public int getTargetCnt() {
		return targetCnt;
	}

	public String getInfoClass() {
		return infoClass;
	}

	public String getInfoClassKor() {
		return infoClassKor;
	}

	public String getDataId() {
		return dataId;
	}

	public String getCondValue() {
		return condValue;
	}

	public String getInfoName() {
		return infoName;
	}

	public String getInfoData() {
		return infoData;
	}

	public String getInfoCode() {
		return infoCode;
	}

	public int getCondId() {
		return condId;
	}

	public String getTargetConFavId() {
		return targetConFavId;
	}

	public String getInfoId() {
		return infoId;
	}

	public String getOperator() {
		return operator;
	}

	public String getDataValue() {
		return dataValue;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Each setter stores its argument as given, null included, with no checks. Changing any field
	 * changes hashCode, so an instance must not be mutated while it is held as a key in a
	 * hash-based collection.
	 */
	public void setTargetFavId(int targetFavId) {
		this.targetFavId = targetFavId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGrpId(int grpId) {
		this.grpId = grpId;
	}

	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}

	public void setRegisterId(int registerId) {
		this.registerId = registerId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setUseAllTarget(String useAllTarget) {
		this.useAllTarget = useAllTarget;
	}

	public void setUsePlatform(String usePlatform) {
		this.usePlatform = usePlatform;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public void setUptDate(String uptDate) {
		this.uptDate = uptDate;
	}

	public void setTargetCompleteFlag(String targetCompleteFlag) {
		this.targetCompleteFlag = targetCompleteFlag;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public void setTargetCnt(int targetCnt) {
		this.targetCnt = targetCnt;
	}

	public void setInfoClass(String infoClass) {
		this.infoClass = infoClass;
	}

	public void setInfoClassKor(String infoClassKor) {
		this.infoClassKor = infoClassKor;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public void setCondValue(String condValue) {
		this.condValue = condValue;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public void setInfoData(String infoData) {
		this.infoData = infoData;
	}

	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}

	public void setCondId(int condId) {
		this.condId = condId;
	}

	public void setTargetConFavId(String targetConFavId) {
		this.targetConFavId = targetConFavId;
	}

	public void setInfoId(String infoId) {
		this.infoId = infoId;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setDataValue(String dataValue) {
		this.dataValue = dataValue;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		// A same-reference comparison returns true before any field is read.
		if (o == this) return true;
		if (!(o instanceof TargetConditionInfo)) return false;
		TargetConditionInfo other = (TargetConditionInfo) o;
		// The check calls canEqual on the other object, not on this one. A subclass that overrides
		// canEqual can then refuse equality with a plain TargetConditionInfo, which keeps equals
		// symmetric across the hierarchy.
		if (!other.canEqual(this)) return false;
		// Fields are checked in declaration order, through their getters, and the first mismatch
		// returns false. Ints are compared with !=, and each String goes through a null-safe test
		// in which two nulls count as equal.
		if (this.getTargetFavId() != other.getTargetFavId()) return false;
		Object this$name = this.getName();
		Object other$name = other.getName();
		// For example, name null on both sides passes, null against "A" fails, and "A" against "A"
		// passes through String.equals; every later String field follows the same pattern.
		if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false;
		if (this.getGrpId() != other.getGrpId()) return false;
		Object this$useYn = this.getUseYn();
		Object other$useYn = other.getUseYn();
		if (this$useYn == null ? other$useYn != null : !this$useYn.equals(other$useYn)) return false;
		if (this.getRegisterId() != other.getRegisterId()) return false;
		Object this$msgId = this.getMsgId();
		Object other$msgId = other.getMsgId();
		if (this$msgId == null ? other$msgId != null : !this$msgId.equals(other$msgId)) return false;
		Object this$useAllTarget = this.getUseAllTarget();
		Object other$useAllTarget = other.getUseAllTarget();
		if (this$useAllTarget == null ? other$useAllTarget != null : !this$useAllTarget.equals(other$useAllTarget))
			return false;
		Object this$usePlatform = this.getUsePlatform();
		Object other$usePlatform = other.getUsePlatform();
		if (this$usePlatform == null ? other$usePlatform != null : !this$usePlatform.equals(other$usePlatform))
			return false;
		Object this$regDate = this.getRegDate();
		Object other$regDate = other.getRegDate();
		if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
		Object this$uptDate = this.getUptDate();
		Object other$uptDate = other.getUptDate();
		if (this$uptDate == null ? other$uptDate != null : !this$uptDate.equals(other$uptDate)) return false;
		Object this$targetCompleteFlag = this.getTargetCompleteFlag();
		Object other$targetCompleteFlag = other.getTargetCompleteFlag();
		if (this$targetCompleteFlag == null ? other$targetCompleteFlag != null : !this$targetCompleteFlag.equals(other$targetCompleteFlag))
			return false;
		Object this$targetType = this.getTargetType();
		Object other$targetType = other.getTargetType();
		if (this$targetType == null ? other$targetType != null : !this$targetType.equals(other$targetType))
			return false;
		if (this.getTargetCnt() != other.getTargetCnt()) return false;
		Object this$infoClass = this.getInfoClass();
		Object other$infoClass = other.getInfoClass();
		if (this$infoClass == null ? other$infoClass != null : !this$infoClass.equals(other$infoClass)) return false;
		Object this$infoClassKor = this.getInfoClassKor();
		Object other$infoClassKor = other.getInfoClassKor();
		if (this$infoClassKor == null ? other$infoClassKor != null : !this$infoClassKor.equals(other$infoClassKor))
			return false;
		Object this$dataId = this.getDataId();
		Object other$dataId = other.getDataId();
		if (this$dataId == null ? other$dataId != null : !this$dataId.equals(other$dataId)) return false;
		Object this$condValue = this.getCondValue();
		Object other$condValue = other.getCondValue();
		if (this$condValue == null ? other$condValue != null : !this$condValue.equals(other$condValue)) return false;
		Object this$infoName = this.getInfoName();
		Object other$infoName = other.getInfoName();
		if (this$infoName == null ? other$infoName != null : !this$infoName.equals(other$infoName)) return false;
		Object this$infoData = this.getInfoData();
		Object other$infoData = other.getInfoData();
		if (this$infoData == null ? other$infoData != null : !this$infoData.equals(other$infoData)) return false;
		Object this$infoCode = this.getInfoCode();
		Object other$infoCode = other.getInfoCode();
		if (this$infoCode == null ? other$infoCode != null : !this$infoCode.equals(other$infoCode)) return false;
		if (this.getCondId() != other.getCondId()) return false;
		Object this$targetConFavId = this.getTargetConFavId();
		Object other$targetConFavId = other.getTargetConFavId();
		if (this$targetConFavId == null ? other$targetConFavId != null : !this$targetConFavId.equals(other$targetConFavId))
			return false;
		Object this$infoId = this.getInfoId();
		Object other$infoId = other.getInfoId();
		if (this$infoId == null ? other$infoId != null : !this$infoId.equals(other$infoId)) return false;
		Object this$operator = this.getOperator();
		Object other$operator = other.getOperator();
		if (this$operator == null ? other$operator != null : !this$operator.equals(other$operator)) return false;
		Object this$dataValue = this.getDataValue();
		Object other$dataValue = other.getDataValue();
		if (this$dataValue == null ? other$dataValue != null : !this$dataValue.equals(other$dataValue)) return false;
		Object this$value = this.getValue();
		Object other$value = other.getValue();
		if (this$value == null ? other$value != null : !this$value.equals(other$value)) return false;
		return true;
	}

	/**
	 * Returns true for any TargetConditionInfo, subclasses included; because equals calls it on
	 * the other object, both sides must accept each other.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof TargetConditionInfo;
	}

	@Override
	public int hashCode() {
		// Every field that equals compares is folded in as result = result * 59 + fieldHash, so
		// equal objects always get equal hashes. A null String contributes 43 and an int
		// contributes its own value.
		final int PRIME = 59;
		int result = 1;
		// With every field unset, the trace runs 1*59+0 = 59, then 59*59+43 = 3524 for the null
		// name, then 3524*59+0 = 207916 for grpId 0, and so on. Int overflow on later steps simply
		// wraps, and the result stays consistent.
		result = result * PRIME + this.getTargetFavId();
		Object $name = this.getName();
		result = result * PRIME + ($name == null ? 43 : $name.hashCode());
		result = result * PRIME + this.getGrpId();
		Object $useYn = this.getUseYn();
		result = result * PRIME + ($useYn == null ? 43 : $useYn.hashCode());
		result = result * PRIME + this.getRegisterId();
		Object $msgId = this.getMsgId();
		result = result * PRIME + ($msgId == null ? 43 : $msgId.hashCode());
		Object $useAllTarget = this.getUseAllTarget();
		result = result * PRIME + ($useAllTarget == null ? 43 : $useAllTarget.hashCode());
		Object $usePlatform = this.getUsePlatform();
		result = result * PRIME + ($usePlatform == null ? 43 : $usePlatform.hashCode());
		Object $regDate = this.getRegDate();
		result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
		Object $uptDate = this.getUptDate();
		result = result * PRIME + ($uptDate == null ? 43 : $uptDate.hashCode());
		Object $targetCompleteFlag = this.getTargetCompleteFlag();
		result = result * PRIME + ($targetCompleteFlag == null ? 43 : $targetCompleteFlag.hashCode());
		Object $targetType = this.getTargetType();
		result = result * PRIME + ($targetType == null ? 43 : $targetType.hashCode());
		result = result * PRIME + this.getTargetCnt();
		Object $infoClass = this.getInfoClass();
		result = result * PRIME + ($infoClass == null ? 43 : $infoClass.hashCode());
		Object $infoClassKor = this.getInfoClassKor();
		result = result * PRIME + ($infoClassKor == null ? 43 : $infoClassKor.hashCode());
		Object $dataId = this.getDataId();
		result = result * PRIME + ($dataId == null ? 43 : $dataId.hashCode());
		Object $condValue = this.getCondValue();
		result = result * PRIME + ($condValue == null ? 43 : $condValue.hashCode());
		Object $infoName = this.getInfoName();
		result = result * PRIME + ($infoName == null ? 43 : $infoName.hashCode());
		Object $infoData = this.getInfoData();
		result = result * PRIME + ($infoData == null ? 43 : $infoData.hashCode());
		Object $infoCode = this.getInfoCode();
		result = result * PRIME + ($infoCode == null ? 43 : $infoCode.hashCode());
		result = result * PRIME + this.getCondId();
		Object $targetConFavId = this.getTargetConFavId();
		result = result * PRIME + ($targetConFavId == null ? 43 : $targetConFavId.hashCode());
		Object $infoId = this.getInfoId();
		result = result * PRIME + ($infoId == null ? 43 : $infoId.hashCode());
		Object $operator = this.getOperator();
		result = result * PRIME + ($operator == null ? 43 : $operator.hashCode());
		Object $dataValue = this.getDataValue();
		result = result * PRIME + ($dataValue == null ? 43 : $dataValue.hashCode());
		Object $value = this.getValue();
		result = result * PRIME + ($value == null ? 43 : $value.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Lists every field as name=value in declaration order. A null String prints as null, so
		// this text cannot tell a null field apart from the word null.
		return "TargetConditionInfo(targetFavId=" + this.getTargetFavId() + ", name=" + this.getName() + ", grpId="
				+ this.getGrpId() + ", useYn=" + this.getUseYn() + ", registerId=" + this.getRegisterId() + ", msgId="
				+ this.getMsgId() + ", useAllTarget=" + this.getUseAllTarget() + ", usePlatform=" + this.getUsePlatform()
				+ ", regDate=" + this.getRegDate() + ", uptDate=" + this.getUptDate() + ", targetCompleteFlag="
				+ this.getTargetCompleteFlag() + ", targetType=" + this.getTargetType() + ", targetCnt="
				+ this.getTargetCnt() + ", infoClass=" + this.getInfoClass() + ", infoClassKor="
				+ this.getInfoClassKor() + ", dataId=" + this.getDataId() + ", condValue=" + this.getCondValue()
				+ ", infoName=" + this.getInfoName() + ", infoData=" + this.getInfoData() + ", infoCode="
				+ this.getInfoCode() + ", condId=" + this.getCondId() + ", targetConFavId=" + this.getTargetConFavId()
				+ ", infoId=" + this.getInfoId() + ", operator=" + this.getOperator() + ", dataValue="
				+ this.getDataValue() + ", value=" + this.getValue() + ")";
	}
	
}
