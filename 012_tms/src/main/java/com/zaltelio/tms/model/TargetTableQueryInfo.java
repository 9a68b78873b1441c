/*
 * Holds one stored query entry as a mutable bean with plain getters and setters. The entry has an
 * id, a sequence number, the query text and its name, the registrant and registration time, plus
 * SELECT_ID and the checkbox and textbox strings. getJSONObject exports it as a new JSONObject,
 * while equals, hashCode and toString treat all nine fields as the value. The JSON export and
 * these three methods do not cover the same fields, as noted at getJSONObject.
 */
package com.zaltelio.tms.model;

import net.sf.json.JSONObject;

public class TargetTableQueryInfo {
    
	private int targetDBId;
	
	private int seq;
	
	/**
	 * The query text is kept as an unchecked String; nothing in this class parses or runs it.
	 */
	private String sqls;
	
	private String sqlName;
	
	private String regId; // 등록자 
	
	private String regDate; // 등록 시간
	
	/**
	 * The field name is upper-case and so are its accessors getSELECT_ID and setSELECT_ID.
	 * JavaBeans introspection keeps the property name SELECT_ID unchanged because its first two
	 * letters are capitals.
	 */
	private String SELECT_ID;
	
	private String checkboxInfo;
	
	private String textboxInfo;
	
	/**
	 * JSONObject 형태로 반환
	 */
	public JSONObject getJSONObject() {
		// Eight keys named after the fields are written, and SELECT_ID is not among them. A round
		// trip through this JSON therefore drops SELECT_ID, even though equals and hashCode
		// compare it.
		JSONObject obj=new JSONObject();
		
		// targetDBId and seq are stored as numbers.
		obj.put("targetDBId", targetDBId);
		obj.put("seq", seq);
		obj.put("sqls", sqls);
		obj.put("sqlName", sqlName);
		obj.put("regId", regId);
		obj.put("regDate", regDate);
		obj.put("checkboxInfo", checkboxInfo);
		obj.put("textboxInfo", textboxInfo);
		
		return obj;
	}

	public int getTargetDBId() {
		return targetDBId;
	}

	public int getSeq() {
		return seq;
	}

	public String getSqls() {
		return sqls;
	}

	public String getSqlName() {
		return sqlName;
	}

	public String getRegId() {
		return regId;
	}

	public String getRegDate() {
		return regDate;
	}

	public String getSELECT_ID() {
		return SELECT_ID;
	}

	public String getCheckboxInfo() {
		return checkboxInfo;
	}

	public String getTextboxInfo() {
		return textboxInfo;
	}

	public void setTargetDBId(int targetDBId) {
		this.targetDBId = targetDBId;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setSqls(String sqls) {
		this.sqls = sqls;
	}

	public void setSqlName(String sqlName) {
		this.sqlName = sqlName;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public void setSELECT_ID(String SELECT_ID) {
		this.SELECT_ID = SELECT_ID;
	}

	public void setCheckboxInfo(String checkboxInfo) {
		this.checkboxInfo = checkboxInfo;
	}

	public void setTextboxInfo(String textboxInfo) {
		this.textboxInfo = textboxInfo;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof TargetTableQueryInfo)) return false;
		TargetTableQueryInfo other = (TargetTableQueryInfo) o;
		// Two instances are equal only when all nine fields match: the two ints by != and each
		// String by a null-safe equals. Calling canEqual on the other object lets a subclass
		// refuse the match.
		if (!other.canEqual(this)) return false;
		if (this.getTargetDBId() != other.getTargetDBId()) return false;
		if (this.getSeq() != other.getSeq()) return false;
		Object this$sqls = this.getSqls();
		Object other$sqls = other.getSqls();
		if (this$sqls == null ? other$sqls != null : !this$sqls.equals(other$sqls)) return false;
		Object this$sqlName = this.getSqlName();
		Object other$sqlName = other.getSqlName();
		if (this$sqlName == null ? other$sqlName != null : !this$sqlName.equals(other$sqlName)) return false;
		Object this$regId = this.getRegId();
		Object other$regId = other.getRegId();
		if (this$regId == null ? other$regId != null : !this$regId.equals(other$regId)) return false;
		Object this$regDate = this.getRegDate();
		Object other$regDate = other.getRegDate();
		if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
		Object this$SELECT_ID = this.getSELECT_ID();
		Object other$SELECT_ID = other.getSELECT_ID();
		if (this$SELECT_ID == null ? other$SELECT_ID != null : !this$SELECT_ID.equals(other$SELECT_ID)) return false;
		Object this$checkboxInfo = this.getCheckboxInfo();
		Object other$checkboxInfo = other.getCheckboxInfo();
		if (this$checkboxInfo == null ? other$checkboxInfo != null : !this$checkboxInfo.equals(other$checkboxInfo))
			return false;
		Object this$textboxInfo = this.getTextboxInfo();
		Object other$textboxInfo = other.getTextboxInfo();
		if (this$textboxInfo == null ? other$textboxInfo != null : !this$textboxInfo.equals(other$textboxInfo))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof TargetTableQueryInfo;
	}

	@Override
	public int hashCode() {
		// Each field's hash is folded in as result = result * 59 + hash, with 43 for a null. For
		// example, targetDBId 2 and seq 5 give 1*59+2 = 61, then 61*59+5 = 3604, before the
		// Strings are folded in.
		final int PRIME = 59;
		int result = 1;
		result = result * PRIME + this.getTargetDBId();
		result = result * PRIME + this.getSeq();
		Object $sqls = this.getSqls();
		result = result * PRIME + ($sqls == null ? 43 : $sqls.hashCode());
		Object $sqlName = this.getSqlName();
		result = result * PRIME + ($sqlName == null ? 43 : $sqlName.hashCode());
		Object $regId = this.getRegId();
		result = result * PRIME + ($regId == null ? 43 : $regId.hashCode());
		Object $regDate = this.getRegDate();
		result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
		Object $SELECT_ID = this.getSELECT_ID();
		result = result * PRIME + ($SELECT_ID == null ? 43 : $SELECT_ID.hashCode());
		Object $checkboxInfo = this.getCheckboxInfo();
		result = result * PRIME + ($checkboxInfo == null ? 43 : $checkboxInfo.hashCode());
		Object $textboxInfo = this.getTextboxInfo();
		result = result * PRIME + ($textboxInfo == null ? 43 : $textboxInfo.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Unlike getJSONObject, the printed form includes SELECT_ID; a null prints as null.
		return "TargetTableQueryInfo(targetDBId=" + this.getTargetDBId() + ", seq=" + this.getSeq() + ", sqls="
				+ this.getSqls() + ", sqlName=" + this.getSqlName() + ", regId=" + this.getRegId() + ", regDate="
				+ this.getRegDate() + ", SELECT_ID=" + this.getSELECT_ID() + ", checkboxInfo=" + this.getCheckboxInfo()
				+ ", textboxInfo=" + this.getTextboxInfo() + ")";
	}

}
