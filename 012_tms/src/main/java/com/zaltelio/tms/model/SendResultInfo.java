/*
 * A mutable holder of 28 String fields that describe one message, one member and that member's
 * delivery, open, click and error results, along with the channel, mode, search and list-table
 * values carried alongside them. Callers fill it through the setters and read it back through the
 * getters, and no method here checks, converts or derives any value. equals, hashCode and toString
 * all read the fields through the getters in the same declaration order. Because every field takes
 * part, changing any setter's value changes equality and the hash.
 */
package com.zaltelio.tms.model;

import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.convert.bind.Encrypt;
import com.zaltelio.tms.convert.bind.Masking;
import com.zaltelio.tms.convert.constant.MaskingType;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until its
 * setter runs.
 */
public class SendResultInfo {
	/**
	 * msgId, postId and memberId are the first three fields compared in equals and hashed in
	 * hashCode; their order there affects the hash value, not the equality result.
	 */
	private String msgId;
	private String postId;
	private String memberId;

	@Masking(type = MaskingType.NAME)
	private String memberName;

	@Encrypt
	@DecryptAndMasking
	private String memberEmail;

	/**
	 * It is marked the same way as memberEmail and treated the same here: no conversion happens
	 * inside this class.
	 */
	@Encrypt
	@DecryptAndMasking
	private String memberPhone;

	/**
	 * memberToken has no annotation, unlike the email and phone fields, yet it is still part of
	 * equals, hashCode and the toString text.
	 */
	private String memberToken;

	/**
	 * The time fields are plain Strings, so no format or ordering between send, deliver, open and
	 * click times is enforced.
	 */
	private String sendTime;
	private String deliverTime;
	/**
	 * Counts are held as text, not numbers, so "1" and "01" are unequal in equals and nothing here
	 * adds or parses them.
	 */
	private String openCnt;
	private String openTime;
	private String clickCnt;
	private String clickTime;
	private String device;
	private String mobileType;

	/**
	 * channelType, mode, searchType and searchWord sit on the same object as the result data, so
	 * two objects with identical results but different search words compare unequal.
	 */
	private String channelType;
	private String mode;
	private String searchType;
	private String searchWord;

	/**
	 * errorCode, oldErrorCode, codeName and switchedErrorCode are independent Strings; no method
	 * here links or maps one to another.
	 */
	private String errorCode;
	private String oldErrorCode;
	private String codeName;
	private String switchedErrorCode;

	/**
	 * listTable is a plain String like the rest and is included in equality and hashing.
	 */
	private String listTable;

	/**
	 * The four YN flags are Strings with no restriction on their value; null, an empty string and
	 * any other text are all stored as given.
	 */
	private String deliverYN;
	private String openYN;
	private String clickYN;
	private String failYN;

	/**
	 * Each getter returns the stored reference directly, including null when the field was never
	 * set.
	 */
	public String getMsgId() {
		return msgId;
	}

	public String getPostId() {
		return postId;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMemberEmail() {
		return memberEmail;
	}

	public String getMemberPhone() {
		return memberPhone;
	}

	public String getMemberToken() {
		return memberToken;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getDeliverTime() {
		return deliverTime;
	}

	public String getOpenCnt() {
		return openCnt;
	}

	public String getOpenTime() {
		return openTime;
	}

	public String getClickCnt() {
		return clickCnt;
	}

	public String getClickTime() {
		return clickTime;
	}

	public String getDevice() {
		return device;
	}

	public String getMobileType() {
		return mobileType;
	}

	public String getChannelType() {
		return channelType;
	}

	public String getMode() {
		return mode;
	}

	public String getSearchType() {
		return searchType;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getOldErrorCode() {
		return oldErrorCode;
	}

	public String getCodeName() {
		return codeName;
	}

	public String getSwitchedErrorCode() {
		return switchedErrorCode;
	}

	public String getListTable() {
		return listTable;
	}

	public String getDeliverYN() {
		return deliverYN;
	}

	public String getOpenYN() {
		return openYN;
	}

	public String getClickYN() {
		return clickYN;
	}

	public String getFailYN() {
		return failYN;
	}

	/**
	 * Each setter overwrites its field with no null, empty or format check, so a later call
	 * replaces an earlier value.
	 */
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	public void setPostId(String postId) {
		this.postId = postId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	/**
	 * The value is stored as passed; any encryption suggested by the field's annotations is not
	 * performed by this setter.
	 */
	public void setMemberEmail(String memberEmail) {
		this.memberEmail = memberEmail;
	}

	public void setMemberPhone(String memberPhone) {
		this.memberPhone = memberPhone;
	}

	public void setMemberToken(String memberToken) {
		this.memberToken = memberToken;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public void setDeliverTime(String deliverTime) {
		this.deliverTime = deliverTime;
	}

	public void setOpenCnt(String openCnt) {
		this.openCnt = openCnt;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setClickCnt(String clickCnt) {
		this.clickCnt = clickCnt;
	}

	public void setClickTime(String clickTime) {
		this.clickTime = clickTime;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setOldErrorCode(String oldErrorCode) {
		this.oldErrorCode = oldErrorCode;
	}

	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}

	public void setSwitchedErrorCode(String switchedErrorCode) {
		this.switchedErrorCode = switchedErrorCode;
	}

	public void setListTable(String listTable) {
		this.listTable = listTable;
	}

	public void setDeliverYN(String deliverYN) {
		this.deliverYN = deliverYN;
	}

	public void setOpenYN(String openYN) {
		this.openYN = openYN;
	}

	public void setClickYN(String clickYN) {
		this.clickYN = clickYN;
	}

	/**
	 * failYN is the last field in declaration order and so the last one compared in equals and
	 * mixed into hashCode.
	 */
	public void setFailYN(String failYN) {
		this.failYN = failYN;
	}

	/**
	 * Two objects are equal only when all 28 fields match, where two nulls count as matching and
	 * null never equals a non-null String.
	 */
	@Override
	public boolean equals(Object o) {
		// The identity check returns early, so comparing an object with itself skips all 28 field
		// checks.
		if (o == this)
			return true;
		// A null argument fails this instanceof test, so equals(null) returns false without
		// dereferencing anything.
		if (!(o instanceof SendResultInfo))
			return false;
		final SendResultInfo other = (SendResultInfo) o;
		// canEqual is asked of the other object, not of this one, so a subclass that overrides
		// canEqual to accept only its own type makes equals return false in both directions,
		// keeping equals symmetric.
		if (!other.canEqual(this))
			return false;
		// Fields are read through getters rather than directly, so a subclass overriding a getter
		// changes what is compared.
		final Object this$msgId = this.getMsgId();
		final Object other$msgId = other.getMsgId();
		// If this value is null, the fields differ exactly when the other is non-null; otherwise
		// String.equals decides, which is case-sensitive.
		if (this$msgId == null ? other$msgId != null : !this$msgId.equals(other$msgId))
			return false;
		final Object this$postId = this.getPostId();
		final Object other$postId = other.getPostId();
		if (this$postId == null ? other$postId != null : !this$postId.equals(other$postId))
			return false;
		final Object this$memberId = this.getMemberId();
		final Object other$memberId = other.getMemberId();
		if (this$memberId == null ? other$memberId != null : !this$memberId.equals(other$memberId))
			return false;
		final Object this$memberName = this.getMemberName();
		final Object other$memberName = other.getMemberName();
		if (this$memberName == null ? other$memberName != null : !this$memberName.equals(other$memberName))
			return false;
		final Object this$memberEmail = this.getMemberEmail();
		final Object other$memberEmail = other.getMemberEmail();
		if (this$memberEmail == null ? other$memberEmail != null : !this$memberEmail.equals(other$memberEmail))
			return false;
		final Object this$memberPhone = this.getMemberPhone();
		final Object other$memberPhone = other.getMemberPhone();
		if (this$memberPhone == null ? other$memberPhone != null : !this$memberPhone.equals(other$memberPhone))
			return false;
		final Object this$memberToken = this.getMemberToken();
		final Object other$memberToken = other.getMemberToken();
		if (this$memberToken == null ? other$memberToken != null : !this$memberToken.equals(other$memberToken))
			return false;
		final Object this$sendTime = this.getSendTime();
		final Object other$sendTime = other.getSendTime();
		if (this$sendTime == null ? other$sendTime != null : !this$sendTime.equals(other$sendTime))
			return false;
		final Object this$deliverTime = this.getDeliverTime();
		final Object other$deliverTime = other.getDeliverTime();
		if (this$deliverTime == null ? other$deliverTime != null : !this$deliverTime.equals(other$deliverTime))
			return false;
		final Object this$openCnt = this.getOpenCnt();
		final Object other$openCnt = other.getOpenCnt();
		if (this$openCnt == null ? other$openCnt != null : !this$openCnt.equals(other$openCnt))
			return false;
		final Object this$openTime = this.getOpenTime();
		final Object other$openTime = other.getOpenTime();
		if (this$openTime == null ? other$openTime != null : !this$openTime.equals(other$openTime))
			return false;
		final Object this$clickCnt = this.getClickCnt();
		final Object other$clickCnt = other.getClickCnt();
		if (this$clickCnt == null ? other$clickCnt != null : !this$clickCnt.equals(other$clickCnt))
			return false;
		final Object this$clickTime = this.getClickTime();
		final Object other$clickTime = other.getClickTime();
		if (this$clickTime == null ? other$clickTime != null : !this$clickTime.equals(other$clickTime))
			return false;
		final Object this$device = this.getDevice();
		final Object other$device = other.getDevice();
		if (this$device == null ? other$device != null : !this$device.equals(other$device))
			return false;
		final Object this$mobileType = this.getMobileType();
		final Object other$mobileType = other.getMobileType();
		if (this$mobileType == null ? other$mobileType != null : !this$mobileType.equals(other$mobileType))
			return false;
		final Object this$channelType = this.getChannelType();
		final Object other$channelType = other.getChannelType();
		if (this$channelType == null ? other$channelType != null : !this$channelType.equals(other$channelType))
			return false;
		final Object this$mode = this.getMode();
		final Object other$mode = other.getMode();
		if (this$mode == null ? other$mode != null : !this$mode.equals(other$mode))
			return false;
		final Object this$searchType = this.getSearchType();
		final Object other$searchType = other.getSearchType();
		if (this$searchType == null ? other$searchType != null : !this$searchType.equals(other$searchType))
			return false;
		final Object this$searchWord = this.getSearchWord();
		final Object other$searchWord = other.getSearchWord();
		if (this$searchWord == null ? other$searchWord != null : !this$searchWord.equals(other$searchWord))
			return false;
		final Object this$errorCode = this.getErrorCode();
		final Object other$errorCode = other.getErrorCode();
		if (this$errorCode == null ? other$errorCode != null : !this$errorCode.equals(other$errorCode))
			return false;
		final Object this$oldErrorCode = this.getOldErrorCode();
		final Object other$oldErrorCode = other.getOldErrorCode();
		if (this$oldErrorCode == null ? other$oldErrorCode != null : !this$oldErrorCode.equals(other$oldErrorCode))
			return false;
		final Object this$codeName = this.getCodeName();
		final Object other$codeName = other.getCodeName();
		if (this$codeName == null ? other$codeName != null : !this$codeName.equals(other$codeName))
			return false;
		final Object this$switchedErrorCode = this.getSwitchedErrorCode();
		final Object other$switchedErrorCode = other.getSwitchedErrorCode();
		// This is the same null-aware test as the other fields, only wrapped across two lines.
		if (this$switchedErrorCode == null ? other$switchedErrorCode != null
				: !this$switchedErrorCode.equals(other$switchedErrorCode))
			return false;
		final Object this$listTable = this.getListTable();
		final Object other$listTable = other.getListTable();
		if (this$listTable == null ? other$listTable != null : !this$listTable.equals(other$listTable))
			return false;
		final Object this$deliverYN = this.getDeliverYN();
		final Object other$deliverYN = other.getDeliverYN();
		if (this$deliverYN == null ? other$deliverYN != null : !this$deliverYN.equals(other$deliverYN))
			return false;
		final Object this$openYN = this.getOpenYN();
		final Object other$openYN = other.getOpenYN();
		if (this$openYN == null ? other$openYN != null : !this$openYN.equals(other$openYN))
			return false;
		final Object this$clickYN = this.getClickYN();
		final Object other$clickYN = other.getClickYN();
		if (this$clickYN == null ? other$clickYN != null : !this$clickYN.equals(other$clickYN))
			return false;
		final Object this$failYN = this.getFailYN();
		final Object other$failYN = other.getFailYN();
		if (this$failYN == null ? other$failYN != null : !this$failYN.equals(other$failYN))
			return false;
		// This is reached only after every one of the 28 fields matched.
		return true;
	}

	/**
	 * equals calls this on the other object; it returns true for this type and any subclass unless
	 * the subclass overrides it.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof SendResultInfo;
	}

	/**
	 * It combines the same 28 fields as equals, so equal objects always get the same hash, as
	 * hash-based collections require.
	 */
	@Override
	public int hashCode() {
		// Each step multiplies the running result by 59 and adds the next field's hash, so field
		// order matters: swapping two different values between fields usually changes the hash.
		final int PRIME = 59;
		// For example, with every field null, the first step gives 1*59+43 = 102 and the second
		// gives 102*59+43 = 6061; later steps overflow and wrap silently, as int arithmetic does
		// in Java.
		int result = 1;
		final Object $msgId = this.getMsgId();
		// A null field adds the constant 43 instead of calling hashCode, which avoids a
		// NullPointerException.
		result = result * PRIME + ($msgId == null ? 43 : $msgId.hashCode());
		final Object $postId = this.getPostId();
		result = result * PRIME + ($postId == null ? 43 : $postId.hashCode());
		final Object $memberId = this.getMemberId();
		result = result * PRIME + ($memberId == null ? 43 : $memberId.hashCode());
		final Object $memberName = this.getMemberName();
		result = result * PRIME + ($memberName == null ? 43 : $memberName.hashCode());
		final Object $memberEmail = this.getMemberEmail();
		result = result * PRIME + ($memberEmail == null ? 43 : $memberEmail.hashCode());
		final Object $memberPhone = this.getMemberPhone();
		result = result * PRIME + ($memberPhone == null ? 43 : $memberPhone.hashCode());
		final Object $memberToken = this.getMemberToken();
		result = result * PRIME + ($memberToken == null ? 43 : $memberToken.hashCode());
		final Object $sendTime = this.getSendTime();
		result = result * PRIME + ($sendTime == null ? 43 : $sendTime.hashCode());
		final Object $deliverTime = this.getDeliverTime();
		result = result * PRIME + ($deliverTime == null ? 43 : $deliverTime.hashCode());
		final Object $openCnt = this.getOpenCnt();
		result = result * PRIME + ($openCnt == null ? 43 : $openCnt.hashCode());
		final Object $openTime = this.getOpenTime();
		result = result * PRIME + ($openTime == null ? 43 : $openTime.hashCode());
		final Object $clickCnt = this.getClickCnt();
		result = result * PRIME + ($clickCnt == null ? 43 : $clickCnt.hashCode());
		final Object $clickTime = this.getClickTime();
		result = result * PRIME + ($clickTime == null ? 43 : $clickTime.hashCode());
		final Object $device = this.getDevice();
		result = result * PRIME + ($device == null ? 43 : $device.hashCode());
		final Object $mobileType = this.getMobileType();
		result = result * PRIME + ($mobileType == null ? 43 : $mobileType.hashCode());
		final Object $channelType = this.getChannelType();
		result = result * PRIME + ($channelType == null ? 43 : $channelType.hashCode());
		final Object $mode = this.getMode();
		result = result * PRIME + ($mode == null ? 43 : $mode.hashCode());
		final Object $searchType = this.getSearchType();
		result = result * PRIME + ($searchType == null ? 43 : $searchType.hashCode());
		final Object $searchWord = this.getSearchWord();
		result = result * PRIME + ($searchWord == null ? 43 : $searchWord.hashCode());
		final Object $errorCode = this.getErrorCode();
		result = result * PRIME + ($errorCode == null ? 43 : $errorCode.hashCode());
		final Object $oldErrorCode = this.getOldErrorCode();
		result = result * PRIME + ($oldErrorCode == null ? 43 : $oldErrorCode.hashCode());
		final Object $codeName = this.getCodeName();
		result = result * PRIME + ($codeName == null ? 43 : $codeName.hashCode());
		final Object $switchedErrorCode = this.getSwitchedErrorCode();
		result = result * PRIME + ($switchedErrorCode == null ? 43 : $switchedErrorCode.hashCode());
		final Object $listTable = this.getListTable();
		result = result * PRIME + ($listTable == null ? 43 : $listTable.hashCode());
		final Object $deliverYN = this.getDeliverYN();
		result = result * PRIME + ($deliverYN == null ? 43 : $deliverYN.hashCode());
		final Object $openYN = this.getOpenYN();
		result = result * PRIME + ($openYN == null ? 43 : $openYN.hashCode());
		final Object $clickYN = this.getClickYN();
		result = result * PRIME + ($clickYN == null ? 43 : $clickYN.hashCode());
		final Object $failYN = this.getFailYN();
		result = result * PRIME + ($failYN == null ? 43 : $failYN.hashCode());
		// The result can be negative after wrapping, and callers must not assume a positive value.
		return result;
	}

	/**
	 * The text lists every field's current value in declaration order, as name=value pairs inside
	 * SendResultInfo(...).
	 */
	@Override
	public String toString() {
		// String concatenation prints a null field as the text null, and the email, phone, name
		// and token appear in whatever form they are stored.
		return "SendResultInfo(msgId=" + this.getMsgId() + ", postId=" + this.getPostId() + ", memberId=" + this.getMemberId()
				+ ", memberName=" + this.getMemberName() + ", memberEmail=" + this.getMemberEmail() + ", memberPhone="
				+ this.getMemberPhone() + ", memberToken=" + this.getMemberToken() + ", sendTime=" + this.getSendTime()
				+ ", deliverTime=" + this.getDeliverTime() + ", openCnt=" + this.getOpenCnt() + ", openTime="
				+ this.getOpenTime() + ", clickCnt=" + this.getClickCnt() + ", clickTime=" + this.getClickTime()
				+ ", device=" + this.getDevice() + ", mobileType=" + this.getMobileType() + ", channelType="
				+ this.getChannelType() + ", mode=" + this.getMode() + ", searchType=" + this.getSearchType()
				+ ", searchWord=" + this.getSearchWord() + ", errorCode=" + this.getErrorCode() + ", oldErrorCode="
				+ this.getOldErrorCode() + ", codeName=" + this.getCodeName() + ", switchedErrorCode="
				+ this.getSwitchedErrorCode() + ", listTable=" + this.getListTable() + ", deliverYN="
				+ this.getDeliverYN() + ", openYN=" + this.getOpenYN() + ", clickYN=" + this.getClickYN() + ", failYN="
				+ this.getFailYN() + ")";
	}
}
