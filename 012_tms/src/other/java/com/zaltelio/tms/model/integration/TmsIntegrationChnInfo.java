/*
 * Extends TmsChnInfo with message content in several forms (PC and mobile e-mail, rich content,
 * SMS), a content URL, a message name and type description, a use flag, a sender flag, and a
 * request date held both as text and as a Date. Setters return the same instance for chaining.
 * equals, canEqual and hashCode compare and hash the eleven properties listed here through their
 * getters, in one shared order. toString prints the fields by reflection, one per line.
 */
package com.zaltelio.tms.model.integration;

import com.zaltelio.tms.model.TmsChnInfo;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class TmsIntegrationChnInfo extends TmsChnInfo {
	/**
	 * These fields have package access, so code in the same package can read or write them
	 * directly without going through the setters.
	 */
	String pcEmailContent;
	String mobileEmailContent;
	String richContent;
	String mobileSenderFlag;
	String smsContent;
	String contentUrl;
	String msgTypeDesc;
	String useYn;
	String msgName;
	/**
	 * reqDateStr and reqDate are stored separately, and nothing in this class derives one from the
	 * other or keeps them in step.
	 */
	String reqDateStr;
	Date reqDate;

	@Override
	public String toString() {
		// ReflectionToStringBuilder reads the fields at call time, so the output shows current
		// values, including any written through package access.
		ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
		ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
		return tsb.toString();
	}

	public String getPcEmailContent() {
		return this.pcEmailContent;
	}

	public String getMobileEmailContent() {
		return this.mobileEmailContent;
	}

	public String getRichContent() {
		return this.richContent;
	}

	public String getMobileSenderFlag() {
		return this.mobileSenderFlag;
	}

	public String getSmsContent() {
		return this.smsContent;
	}

	public String getContentUrl() {
		return this.contentUrl;
	}

	public String getMsgTypeDesc() {
		return this.msgTypeDesc;
	}

	public String getUseYn() {
		return this.useYn;
	}

	public String getMsgName() {
		return this.msgName;
	}

	public String getReqDateStr() {
		return this.reqDateStr;
	}

	public Date getReqDate() {
		return this.reqDate;
	}

	/**
	 * Each setter assigns its field and returns this, so calls can be chained. None of them
	 * rejects null or validates content.
	 */
	public TmsIntegrationChnInfo setPcEmailContent(String pcEmailContent) {
		this.pcEmailContent = pcEmailContent;
		return this;
	}

	public TmsIntegrationChnInfo setMobileEmailContent(String mobileEmailContent) {
		this.mobileEmailContent = mobileEmailContent;
		return this;
	}

	public TmsIntegrationChnInfo setRichContent(String richContent) {
		this.richContent = richContent;
		return this;
	}

	public TmsIntegrationChnInfo setMobileSenderFlag(String mobileSenderFlag) {
		this.mobileSenderFlag = mobileSenderFlag;
		return this;
	}

	public TmsIntegrationChnInfo setSmsContent(String smsContent) {
		this.smsContent = smsContent;
		return this;
	}

	public TmsIntegrationChnInfo setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
		return this;
	}

	public TmsIntegrationChnInfo setMsgTypeDesc(String msgTypeDesc) {
		this.msgTypeDesc = msgTypeDesc;
		return this;
	}

	public TmsIntegrationChnInfo setUseYn(String useYn) {
		this.useYn = useYn;
		return this;
	}

	public TmsIntegrationChnInfo setMsgName(String msgName) {
		this.msgName = msgName;
		return this;
	}

	public TmsIntegrationChnInfo setReqDateStr(String reqDateStr) {
		this.reqDateStr = reqDateStr;
		return this;
	}

	public TmsIntegrationChnInfo setReqDate(Date reqDate) {
		this.reqDate = reqDate;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		// Checks run in order: identity, then type, then canEqual on the other object, then the
		// eleven properties, stopping at the first one that differs.
		if (o == this)
			return true;
		if (!(o instanceof TmsIntegrationChnInfo))
			return false;
		TmsIntegrationChnInfo other = (TmsIntegrationChnInfo) o;
		// Calling canEqual on the other operand lets a further subclass that narrows canEqual
		// decline equality with a plain TmsIntegrationChnInfo.
		if (!other.canEqual(this))
			return false;
		Object thisValue = getPcEmailContent();
		Object otherValue = other.getPcEmailContent();
		// A null here equals only a null there; otherwise the value's own equals decides. Each
		// later property repeats this test.
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getMobileEmailContent();
		otherValue = other.getMobileEmailContent();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getRichContent();
		otherValue = other.getRichContent();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getMobileSenderFlag();
		otherValue = other.getMobileSenderFlag();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getSmsContent();
		otherValue = other.getSmsContent();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getContentUrl();
		otherValue = other.getContentUrl();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getMsgTypeDesc();
		otherValue = other.getMsgTypeDesc();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getUseYn();
		otherValue = other.getUseYn();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getMsgName();
		otherValue = other.getMsgName();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getReqDateStr();
		otherValue = other.getReqDateStr();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		thisValue = getReqDate();
		otherValue = other.getReqDate();
		if (thisValue == null ? otherValue != null : !thisValue.equals(otherValue))
			return false;
		return true;
	}

	@Override
	protected boolean canEqual(Object other) {
		return other instanceof TmsIntegrationChnInfo;
	}

	/**
	 * Uses the same getters in the same order as equals, so objects that are equal produce the
	 * same hash.
	 */
	@Override
	public int hashCode() {
		// Each step computes result*59 plus the property's hash, or plus 43 for null. If
		// pcEmailContent is null, the first step gives 1*59+43=102. A non-null value adds its own
		// hashCode instead, and the reqDate step uses Date.hashCode.
		int result = 1;
		Object value = getPcEmailContent();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getMobileEmailContent();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getRichContent();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getMobileSenderFlag();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getSmsContent();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getContentUrl();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getMsgTypeDesc();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getUseYn();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getMsgName();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getReqDateStr();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		value = getReqDate();
		result = result * 59 + (value == null ? 43 : value.hashCode());
		return result;
	}
}
