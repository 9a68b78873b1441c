/*
 * Holds one campaign's row of delivery statistics as plain text: an identifier and name, per-stage
 * counts (pushed, delivered, opened, clicked, failed, test), per-channel totals, switched-delivery
 * counts and three date strings. Callers build an instance with chained setters and read it back
 * with getters. Equality, hashing and the text form all read the same 19 fields through the
 * getters, so two instances with identical strings are interchangeable as map keys or set members.
 */
package com.zaltelio.tms.model;

/**
 * Mutable value object with no constructor other than the implicit no-argument one, so every field
 * starts as null until a setter or same-package code assigns it.
 */
public class SingleCampListInfo {
    /**
     * Fields are package-private rather than private, so classes in the same package can assign
     * them directly and skip the setters; such writes still count in equals and hashCode.
     */
    String campId;
    String campName;
    /**
     * Counts are kept as String, not numbers, so nothing here parses or validates them. Equality
     * is textual, so "5" and "05" count as different values, and any arithmetic must parse them
     * first.
     */
    String pushedCnt;
    String deliveredCnt;
    String openCnt;
    String clickCnt;
    /**
     * The per-channel totals are independent strings; nothing here checks that they add up to any
     * of the stage counts above.
     */
    String mailTotal;
    String smsTotal;
    String kakaoTotal;
    String alimTalkTotal;
    String friendTalkTotal;
    String pushTotal;
    /**
     * Dates are stored as raw strings with no parsing or format check, so comparing two instances
     * compares the exact characters, not the instants they may denote.
     */
    String startDate;
    String endDate;
    String regDate;
    /**
     * The switched counters sit beside the plain delivered and fail counters; nothing here ties
     * them together or checks that one fits inside another.
     */
    String switchedDeliveredCnt;
    String switchedFailCnt;
    String failCnt;
    String testCnt;

    /**
     * Getters return the stored reference unchanged, null included; equals, hashCode and toString
     * all go through them rather than the fields.
     */
    public String getCampId() {
        return campId;
    }

    public String getCampName() {
        return campName;
    }

    public String getPushedCnt() {
        return pushedCnt;
    }

    public String getDeliveredCnt() {
        return deliveredCnt;
    }

    public String getOpenCnt() {
        return openCnt;
    }

    public String getClickCnt() {
        return clickCnt;
    }

    public String getMailTotal() {
        return mailTotal;
    }

    public String getSmsTotal() {
        return smsTotal;
    }

    public String getKakaoTotal() {
        return kakaoTotal;
    }

    public String getAlimTalkTotal() {
        return alimTalkTotal;
    }

    public String getFriendTalkTotal() {
        return friendTalkTotal;
    }

    public String getPushTotal() {
        return pushTotal;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getSwitchedDeliveredCnt() {
        return switchedDeliveredCnt;
    }

    public String getSwitchedFailCnt() {
        return switchedFailCnt;
    }

    public String getFailCnt() {
        return failCnt;
    }

    public String getTestCnt() {
        return testCnt;
    }

    /**
     * Each setter assigns the field and returns this, so a caller can build a row in one
     * expression, e.g. new SingleCampListInfo().setCampId(id).setCampName(name). Setters accept
     * null and perform no checks.
     */
    public SingleCampListInfo setCampId(String campId) {
        this.campId = campId;
        return this;
    }

    public SingleCampListInfo setCampName(String campName) {
        this.campName = campName;
        return this;
    }

    public SingleCampListInfo setPushedCnt(String pushedCnt) {
        this.pushedCnt = pushedCnt;
        return this;
    }

    public SingleCampListInfo setDeliveredCnt(String deliveredCnt) {
        this.deliveredCnt = deliveredCnt;
        return this;
    }

    public SingleCampListInfo setOpenCnt(String openCnt) {
        this.openCnt = openCnt;
        return this;
    }

    public SingleCampListInfo setClickCnt(String clickCnt) {
        this.clickCnt = clickCnt;
        return this;
    }

    public SingleCampListInfo setMailTotal(String mailTotal) {
        this.mailTotal = mailTotal;
        return this;
    }

    public SingleCampListInfo setSmsTotal(String smsTotal) {
        this.smsTotal = smsTotal;
        return this;
    }

    public SingleCampListInfo setKakaoTotal(String kakaoTotal) {
        this.kakaoTotal = kakaoTotal;
        return this;
    }

    public SingleCampListInfo setAlimTalkTotal(String alimTalkTotal) {
        this.alimTalkTotal = alimTalkTotal;
        return this;
    }

    public SingleCampListInfo setFriendTalkTotal(String friendTalkTotal) {
        this.friendTalkTotal = friendTalkTotal;
        return this;
    }

    public SingleCampListInfo setPushTotal(String pushTotal) {
        this.pushTotal = pushTotal;
        return this;
    }

    public SingleCampListInfo setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public SingleCampListInfo setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public SingleCampListInfo setRegDate(String regDate) {
        this.regDate = regDate;
        return this;
    }

    public SingleCampListInfo setSwitchedDeliveredCnt(String switchedDeliveredCnt) {
        this.switchedDeliveredCnt = switchedDeliveredCnt;
        return this;
    }

    public SingleCampListInfo setSwitchedFailCnt(String switchedFailCnt) {
        this.switchedFailCnt = switchedFailCnt;
        return this;
    }

    public SingleCampListInfo setFailCnt(String failCnt) {
        this.failCnt = failCnt;
        return this;
    }

    public SingleCampListInfo setTestCnt(String testCnt) {
        this.testCnt = testCnt;
        return this;
    }




    /**
     * Compares all 19 fields in declaration order and returns false at the first mismatch, so the
     * result depends on every field and not only on campId.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The instanceof test also rejects null, so equals(null) returns false without throwing.
        if (!(o instanceof SingleCampListInfo)) return false;
        final SingleCampListInfo other = (SingleCampListInfo) o;
        // Asking the other object's canEqual keeps equals symmetric when a subclass overrides
        // canEqual to refuse plain instances; with this class alone it always passes, because the
        // instanceof check above already held.
        if (!other.canEqual(this)) return false;
        final Object this$campId = this.getCampId();
        final Object other$campId = other.getCampId();
        // Null-safe comparison: two nulls match, null against a non-null value fails, and
        // otherwise String.equals decides. The same pattern repeats for each field below.
        if (this$campId == null ? other$campId != null : !this$campId.equals(other$campId)) return false;
        final Object this$campName = this.getCampName();
        final Object other$campName = other.getCampName();
        if (this$campName == null ? other$campName != null : !this$campName.equals(other$campName)) return false;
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
        final Object this$mailTotal = this.getMailTotal();
        final Object other$mailTotal = other.getMailTotal();
        if (this$mailTotal == null ? other$mailTotal != null : !this$mailTotal.equals(other$mailTotal)) return false;
        final Object this$smsTotal = this.getSmsTotal();
        final Object other$smsTotal = other.getSmsTotal();
        if (this$smsTotal == null ? other$smsTotal != null : !this$smsTotal.equals(other$smsTotal)) return false;
        final Object this$kakaoTotal = this.getKakaoTotal();
        final Object other$kakaoTotal = other.getKakaoTotal();
        if (this$kakaoTotal == null ? other$kakaoTotal != null : !this$kakaoTotal.equals(other$kakaoTotal))
            return false;
        final Object this$alimTalkTotal = this.getAlimTalkTotal();
        final Object other$alimTalkTotal = other.getAlimTalkTotal();
        if (this$alimTalkTotal == null ? other$alimTalkTotal != null : !this$alimTalkTotal.equals(other$alimTalkTotal))
            return false;
        final Object this$friendTalkTotal = this.getFriendTalkTotal();
        final Object other$friendTalkTotal = other.getFriendTalkTotal();
        if (this$friendTalkTotal == null ? other$friendTalkTotal != null : !this$friendTalkTotal.equals(other$friendTalkTotal))
            return false;
        final Object this$pushTotal = this.getPushTotal();
        final Object other$pushTotal = other.getPushTotal();
        if (this$pushTotal == null ? other$pushTotal != null : !this$pushTotal.equals(other$pushTotal)) return false;
        final Object this$startDate = this.getStartDate();
        final Object other$startDate = other.getStartDate();
        if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) return false;
        final Object this$endDate = this.getEndDate();
        final Object other$endDate = other.getEndDate();
        if (this$endDate == null ? other$endDate != null : !this$endDate.equals(other$endDate)) return false;
        final Object this$regDate = this.getRegDate();
        final Object other$regDate = other.getRegDate();
        if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
        final Object this$switchedDeliveredCnt = this.getSwitchedDeliveredCnt();
        final Object other$switchedDeliveredCnt = other.getSwitchedDeliveredCnt();
        if (this$switchedDeliveredCnt == null ? other$switchedDeliveredCnt != null : !this$switchedDeliveredCnt.equals(other$switchedDeliveredCnt))
            return false;
        final Object this$switchedFailCnt = this.getSwitchedFailCnt();
        final Object other$switchedFailCnt = other.getSwitchedFailCnt();
        if (this$switchedFailCnt == null ? other$switchedFailCnt != null : !this$switchedFailCnt.equals(other$switchedFailCnt))
            return false;
        final Object this$failCnt = this.getFailCnt();
        final Object other$failCnt = other.getFailCnt();
        if (this$failCnt == null ? other$failCnt != null : !this$failCnt.equals(other$failCnt)) return false;
        final Object this$testCnt = this.getTestCnt();
        final Object other$testCnt = other.getTestCnt();
        if (this$testCnt == null ? other$testCnt != null : !this$testCnt.equals(other$testCnt)) return false;
        // Reached only when all 19 pairs matched.
        return true;
    }

    /**
     * Hook paired with equals; a subclass that adds state can override it to return true only for
     * its own type, so a base instance and a subclass instance never compare equal.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof SingleCampListInfo;
    }

    /**
     * Folds the same 19 fields that equals compares into one int, so equal objects always hash
     * alike. Because the fields are mutable, changing any of them after the object is put in a
     * hash-based collection changes its hash and leaves it filed under the old bucket.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the next field's hash, so field
        // order matters. Swapping the values of two fields normally changes the result.
        final int PRIME = 59;
        int result = 1;
        final Object $campId = this.getCampId();
        // A null field adds 43 instead of a hash. For example, with campId and campName both null,
        // result goes 1*59+43 = 102, then 102*59+43 = 6061.
        result = result * PRIME + ($campId == null ? 43 : $campId.hashCode());
        final Object $campName = this.getCampName();
        result = result * PRIME + ($campName == null ? 43 : $campName.hashCode());
        final Object $pushedCnt = this.getPushedCnt();
        result = result * PRIME + ($pushedCnt == null ? 43 : $pushedCnt.hashCode());
        final Object $deliveredCnt = this.getDeliveredCnt();
        result = result * PRIME + ($deliveredCnt == null ? 43 : $deliveredCnt.hashCode());
        final Object $openCnt = this.getOpenCnt();
        result = result * PRIME + ($openCnt == null ? 43 : $openCnt.hashCode());
        final Object $clickCnt = this.getClickCnt();
        result = result * PRIME + ($clickCnt == null ? 43 : $clickCnt.hashCode());
        final Object $mailTotal = this.getMailTotal();
        result = result * PRIME + ($mailTotal == null ? 43 : $mailTotal.hashCode());
        final Object $smsTotal = this.getSmsTotal();
        result = result * PRIME + ($smsTotal == null ? 43 : $smsTotal.hashCode());
        final Object $kakaoTotal = this.getKakaoTotal();
        result = result * PRIME + ($kakaoTotal == null ? 43 : $kakaoTotal.hashCode());
        final Object $alimTalkTotal = this.getAlimTalkTotal();
        result = result * PRIME + ($alimTalkTotal == null ? 43 : $alimTalkTotal.hashCode());
        final Object $friendTalkTotal = this.getFriendTalkTotal();
        result = result * PRIME + ($friendTalkTotal == null ? 43 : $friendTalkTotal.hashCode());
        final Object $pushTotal = this.getPushTotal();
        result = result * PRIME + ($pushTotal == null ? 43 : $pushTotal.hashCode());
        final Object $startDate = this.getStartDate();
        result = result * PRIME + ($startDate == null ? 43 : $startDate.hashCode());
        final Object $endDate = this.getEndDate();
        result = result * PRIME + ($endDate == null ? 43 : $endDate.hashCode());
        final Object $regDate = this.getRegDate();
        result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
        final Object $switchedDeliveredCnt = this.getSwitchedDeliveredCnt();
        result = result * PRIME + ($switchedDeliveredCnt == null ? 43 : $switchedDeliveredCnt.hashCode());
        final Object $switchedFailCnt = this.getSwitchedFailCnt();
        result = result * PRIME + ($switchedFailCnt == null ? 43 : $switchedFailCnt.hashCode());
        final Object $failCnt = this.getFailCnt();
        result = result * PRIME + ($failCnt == null ? 43 : $failCnt.hashCode());
        final Object $testCnt = this.getTestCnt();
        result = result * PRIME + ($testCnt == null ? 43 : $testCnt.hashCode());
        // Intermediate products exceed the int range after a few fields and wrap around silently,
        // so the result may be negative. That is harmless, since only its consistency with equals
        // matters.
        return result;
    }

    /**
     * Lists all 19 fields by name in declaration order through the getters; null fields appear as
     * the text "null", and the output is meant for logs rather than for parsing.
     */
    public String toString() {
        return "SingleCampListInfo(campId=" + this.getCampId() + ", campName=" + this.getCampName() + ", pushedCnt=" + this.getPushedCnt() + ", deliveredCnt=" + this.getDeliveredCnt() + ", openCnt=" + this.getOpenCnt() + ", clickCnt=" + this.getClickCnt() + ", mailTotal=" + this.getMailTotal() + ", smsTotal=" + this.getSmsTotal() + ", kakaoTotal=" + this.getKakaoTotal() + ", alimTalkTotal=" + this.getAlimTalkTotal() + ", friendTalkTotal=" + this.getFriendTalkTotal() + ", pushTotal=" + this.getPushTotal() + ", startDate=" + this.getStartDate() + ", endDate=" + this.getEndDate() + ", regDate=" + this.getRegDate() + ", switchedDeliveredCnt=" + this.getSwitchedDeliveredCnt() + ", switchedFailCnt=" + this.getSwitchedFailCnt() + ", failCnt=" + this.getFailCnt() + ", testCnt=" + this.getTestCnt() + ")";
    }
}
