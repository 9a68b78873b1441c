/*
 * Holds one site user record as a plain mutable bean, with nine fields and their getters and
 * setters, plus equals, hashCode and toString built from all nine. No constructor is declared, so
 * a new instance has siteId 0 and every String field null until setters fill them. Equality and
 * hashing read the fields through the getters in the same order, which keeps equal objects on
 * equal hashes.
 */
package com.zaltelio.tms.dataschd.repository.model;

public class SiteUser {
	/**
	 * Package access lets code in the same package set these fields directly without going through
	 * the setters.
	 */
	long siteId; 
	String custId; 
	String mktEm; 
	String mktPu; 
	String mktSm; 
	String regDate; 
	String bmktFlag; 
	String deviceId; 
	String delYn; 
	
	public long getSiteId() {
		return siteId;
	}
	public String getCustId() {
		return custId;
	}
	public String getMktEm() {
		return mktEm;
	}
	public String getMktPu() {
		return mktPu;
	}
	public String getMktSm() {
		return mktSm;
	}
	public String getRegDate() {
		return regDate;
	}
	public String getBmktFlag() {
		return bmktFlag;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getDelYn() {
		return delYn;
	}
	/**
	 * Setters store values as given, with no format or null checks.
	 */
	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}
	public void setMktEm(String mktEm) {
		this.mktEm = mktEm;
	}
	public void setMktPu(String mktPu) {
		this.mktPu = mktPu;
	}
	public void setMktSm(String mktSm) {
		this.mktSm = mktSm;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public void setBmktFlag(String bmktFlag) {
		this.bmktFlag = bmktFlag;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setDelYn(String delYn) {
		this.delYn = delYn;
	}
	
	
	/**
	 * Two users are equal only when each accepts the other through canEqual, their siteId values
	 * match, and each String field is equal or null on both sides. A subclass that overrides
	 * canEqual can therefore refuse equality with a plain SiteUser in either direction.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SiteUser))
			return false;
		SiteUser other = (SiteUser) o;
		if (!other.canEqual(this))
			return false;
		if (this.getSiteId() != other.getSiteId())
			return false;
		Object this$custId = this.getCustId();
		Object other$custId = other.getCustId();
		if (this$custId == null ? other$custId != null : !this$custId.equals(other$custId))
			return false;
		Object this$mktEm = this.getMktEm();
		Object other$mktEm = other.getMktEm();
		if (this$mktEm == null ? other$mktEm != null : !this$mktEm.equals(other$mktEm))
			return false;
		Object this$mktPu = this.getMktPu();
		Object other$mktPu = other.getMktPu();
		if (this$mktPu == null ? other$mktPu != null : !this$mktPu.equals(other$mktPu))
			return false;
		Object this$mktSm = this.getMktSm();
		Object other$mktSm = other.getMktSm();
		if (this$mktSm == null ? other$mktSm != null : !this$mktSm.equals(other$mktSm))
			return false;
		Object this$regDate = this.getRegDate();
		Object other$regDate = other.getRegDate();
		if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate))
			return false;
		Object this$bmktFlag = this.getBmktFlag();
		Object other$bmktFlag = other.getBmktFlag();
		if (this$bmktFlag == null ? other$bmktFlag != null : !this$bmktFlag.equals(other$bmktFlag))
			return false;
		Object this$deviceId = this.getDeviceId();
		Object other$deviceId = other.getDeviceId();
		if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId))
			return false;
		Object this$delYn = this.getDelYn();
		Object other$delYn = other.getDelYn();
		if (this$delYn == null ? other$delYn != null : !this$delYn.equals(other$delYn))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof SiteUser;
	}

	/**
	 * Starts at 1, then for each field multiplies by 59 and adds that field's hash, with a null
	 * String counting as 0.
	 */
	@Override
	public int hashCode() {
		int PRIME = 59;
		int result = 1;
		long $siteId = this.getSiteId();
		// The shift binds before the XOR, so the high 32 bits of siteId are XOR-ed onto the low 32
		// and the cast keeps the low half. For siteId (1L<<32)+5, 1 XOR that value is (1L<<32)+4,
		// and the cast gives 4.
		result = result * PRIME + (int) ($siteId >>> 32 ^ $siteId);
		Object $custId = this.getCustId();
		result = result * PRIME + ($custId == null ? 0 : $custId.hashCode());
		Object $mktEm = this.getMktEm();
		result = result * PRIME + ($mktEm == null ? 0 : $mktEm.hashCode());
		Object $mktPu = this.getMktPu();
		result = result * PRIME + ($mktPu == null ? 0 : $mktPu.hashCode());
		Object $mktSm = this.getMktSm();
		result = result * PRIME + ($mktSm == null ? 0 : $mktSm.hashCode());
		Object $regDate = this.getRegDate();
		result = result * PRIME + ($regDate == null ? 0 : $regDate.hashCode());
		Object $bmktFlag = this.getBmktFlag();
		result = result * PRIME + ($bmktFlag == null ? 0 : $bmktFlag.hashCode());
		Object $deviceId = this.getDeviceId();
		result = result * PRIME + ($deviceId == null ? 0 : $deviceId.hashCode());
		Object $delYn = this.getDelYn();
		result = result * PRIME + ($delYn == null ? 0 : $delYn.hashCode());
		return result;
	}

	/**
	 * Prints all nine fields by name in declaration order; null Strings appear as null.
	 */
	@Override
	public String toString() {
		return "SiteUser(siteId=" + this.getSiteId() + ", custId=" + this.getCustId() + ", mktEm=" + this.getMktEm()
				+ ", mktPu=" + this.getMktPu() + ", mktSm=" + this.getMktSm() + ", regDate=" + this.getRegDate()
				+ ", bmktFlag=" + this.getBmktFlag() + ", deviceId=" + this.getDeviceId() + ", delYn=" + this.getDelYn()
				+ ")";
	}
}
