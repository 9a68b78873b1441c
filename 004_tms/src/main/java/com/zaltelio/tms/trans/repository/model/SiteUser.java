/*
 * Holds one customer's consent flags for a site (email, push, SMS and a separate premium flag)
 * plus device, registration and delete markers. The accessors, equals, hashCode and toString are
 * written out in full, and Lombok's @Data does not add a member that is already present. equals
 * and hashCode read the same nine fields, so two objects that are equal always give the same hash.
 */
package com.zaltelio.tms.trans.repository.model;

import lombok.Data;

@Data
public class SiteUser {


    public long getSiteId() {
        return this.siteId;
    }

    public String getCustId() {
        return this.custId;
    }

    public String getMktEm() {
        return this.mktEm;
    }

    public String getMktPu() {
        return this.mktPu;
    }

    public String getMktSm() {
        return this.mktSm;
    }

    public String getRegDate() {
        return this.regDate;
    }

    public String getBmktFlag() {
        return this.bmktFlag;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getDelYn() {
        return this.delYn;
    }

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
     * Every field starts at its default (siteId 0, strings null) until the setters fill it.
     */
    public SiteUser() {
    }

    /**
     * 사이트id
     */
    long siteId;
    /**
     * 고객id
     */
    String custId;
    /**
     * email 수신동의 여부
     */
    String mktEm;
    /**
     * push 수신동의 여부
     */
    String mktPu;
    /**
     * sms 수신동의 여부
     */
    String mktSm;
    /**
     * 등록일시
     */
    String regDate;
    /**
     * 프리미엄앱 고객 수신동의 여부
     */
    String bmktFlag;
    /**
     * 단말id
     */
    String deviceId;
    /**
     * 삭제여부
     */
    String delYn;

    /**
     * Two objects are equal only when siteId matches and each of the eight String fields is either
     * null in both or equal by String.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SiteUser))
            return false;
        SiteUser other = (SiteUser) o;
        // Calling canEqual on the other object keeps equality symmetric: a subclass that overrides
        // canEqual to reject plain SiteUser objects makes both directions return false.
        if (!other.canEqual(this))
            return false;
        if (getSiteId() != other.getSiteId())
            return false;
        Object this$custId = getCustId(), other$custId = other.getCustId();
        if (this$custId == null ? other$custId != null : !this$custId.equals(other$custId))
            return false;
        Object this$mktEm = getMktEm(), other$mktEm = other.getMktEm();
        if (this$mktEm == null ? other$mktEm != null : !this$mktEm.equals(other$mktEm))
            return false;
        Object this$mktPu = getMktPu(), other$mktPu = other.getMktPu();
        if (this$mktPu == null ? other$mktPu != null : !this$mktPu.equals(other$mktPu))
            return false;
        Object this$mktSm = getMktSm(), other$mktSm = other.getMktSm();
        if (this$mktSm == null ? other$mktSm != null : !this$mktSm.equals(other$mktSm))
            return false;
        Object this$regDate = getRegDate(), other$regDate = other.getRegDate();
        if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate))
            return false;
        Object this$bmktFlag = getBmktFlag(), other$bmktFlag = other.getBmktFlag();
        if (this$bmktFlag == null ? other$bmktFlag != null : !this$bmktFlag.equals(other$bmktFlag))
            return false;
        Object this$deviceId = getDeviceId(), other$deviceId = other.getDeviceId();
        if (this$deviceId == null ? other$deviceId != null : !this$deviceId.equals(other$deviceId))
            return false;
        Object this$delYn = getDelYn(), other$delYn = other.getDelYn();
        // The last field is returned directly rather than tested with an early return, so reaching
        // this line means every earlier field already matched.
        return this$delYn == null ? other$delYn == null : this$delYn.equals(other$delYn);
    }

    /**
     * Subclasses that add state to equality should override this to accept only their own type.
     */
    protected boolean canEqual(Object other) {
        return other instanceof SiteUser;
    }

    @Override
    public int hashCode() {
        // Each field multiplies the running result by 59 and adds its own hash; PRIME itself is
        // never read, and the literal 59 is used instead.
        final int PRIME = 59;
        int result = 1;
        long $siteId = getSiteId();
        // The long is folded to an int by XOR of its high and low 32 bits; siteId 1 gives 0 ^ 1 =
        // 1, so result = 1 * 59 + 1 = 60.
        result = result * 59 + (int) ($siteId >>> 32 ^ $siteId);
        Object $custId = getCustId();
        // A null field adds 43 instead of a hash; after siteId 1, a null custId makes the result
        // 60 * 59 + 43 = 3583.
        result = result * 59 + ($custId == null ? 43 : $custId.hashCode());
        Object $mktEm = getMktEm();
        result = result * 59 + ($mktEm == null ? 43 : $mktEm.hashCode());
        Object $mktPu = getMktPu();
        result = result * 59 + ($mktPu == null ? 43 : $mktPu.hashCode());
        Object $mktSm = getMktSm();
        result = result * 59 + ($mktSm == null ? 43 : $mktSm.hashCode());
        Object $regDate = getRegDate();
        result = result * 59 + ($regDate == null ? 43 : $regDate.hashCode());
        Object $bmktFlag = getBmktFlag();
        result = result * 59 + ($bmktFlag == null ? 43 : $bmktFlag.hashCode());
        Object $deviceId = getDeviceId();
        result = result * 59 + ($deviceId == null ? 43 : $deviceId.hashCode());
        Object $delYn = getDelYn();
        return result * 59 + ($delYn == null ? 43 : $delYn.hashCode());
    }

    @Override
    public String toString() {
        // Null fields appear as the text "null", because string concatenation converts a null
        // reference that way.
        return "SiteUser(siteId=" + getSiteId() + ", custId=" + getCustId() + ", mktEm=" + getMktEm() + ", mktPu=" + getMktPu() + ", mktSm=" + getMktSm() + ", regDate=" + getRegDate() + ", bmktFlag=" + getBmktFlag() + ", deviceId=" + getDeviceId() + ", delYn=" + getDelYn() + ")";
    }
}
