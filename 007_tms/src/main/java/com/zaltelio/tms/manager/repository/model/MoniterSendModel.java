/*
 * Holds one send-monitoring record in mutable fields: two numeric ids and seven strings for a
 * target sequence, a daemon type and id, a processing state and three date values kept as text.
 * Callers fill it through setters that return the same instance, so calls can be chained, and read
 * it back through plain getters. Equality, hashing and toString all read through the getters and
 * cover all nine fields. Two instances are equal exactly when every field matches, and two null
 * strings count as matching.
 */
package com.zaltelio.tms.manager.repository.model;

public class MoniterSendModel {
    /**
     * Fields have package access, so classes in this package can read or write them directly and
     * skip the accessors.
     */
    long sendId;
    long schdId;
    String targetSeq;
    String daemonType;
    String daemonId;
    String procState;
    /**
     * The state and all three dates are stored as raw strings with no parsing or format check, so
     * any text, including null, is accepted as is.
     */
    String procDate;
    String regDate;
    String uptDate;

    /**
     * The constructor is package-private, so code outside this package cannot create instances
     * directly. Every field starts at 0 or null until a setter runs.
     */
    MoniterSendModel() {
    }

    public String toLogString() {
        final StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
    
    public long getSendId() {
        return this.sendId;
    }

    public long getSchdId() {
        return this.schdId;
    }

    public String getTargetSeq() {
        return this.targetSeq;
    }

    public String getDaemonType() {
        return this.daemonType;
    }

    public String getDaemonId() {
        return this.daemonId;
    }

    public String getProcState() {
        return this.procState;
    }

    public String getProcDate() {
        return this.procDate;
    }

    public String getRegDate() {
        return this.regDate;
    }

    public String getUptDate() {
        return this.uptDate;
    }

    /**
     * Each setter stores its argument unchanged, with no validation, and returns this, so a caller
     * can chain calls such as setSendId(1).setSchdId(2) on one object.
     */
    public MoniterSendModel setSendId(final long sendId) {
        this.sendId = sendId;
        return this;
    }

    public MoniterSendModel setSchdId(final long schdId) {
        this.schdId = schdId;
        return this;
    }

    public MoniterSendModel setTargetSeq(final String targetSeq) {
        this.targetSeq = targetSeq;
        return this;
    }

    public MoniterSendModel setDaemonType(final String daemonType) {
        this.daemonType = daemonType;
        return this;
    }

    public MoniterSendModel setDaemonId(final String daemonId) {
        this.daemonId = daemonId;
        return this;
    }

    public MoniterSendModel setProcState(final String procState) {
        this.procState = procState;
        return this;
    }

    public MoniterSendModel setProcDate(final String procDate) {
        this.procDate = procDate;
        return this;
    }

    public MoniterSendModel setRegDate(final String regDate) {
        this.regDate = regDate;
        return this;
    }

    public MoniterSendModel setUptDate(final String uptDate) {
        this.uptDate = uptDate;
        return this;
    }

    /**
     * Compares the two longs by value first, then each string with a null-safe equals, and returns
     * false at the first difference.
     */
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof MoniterSendModel)) return false;
        final MoniterSendModel other = (MoniterSendModel) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual
        // can then refuse equality in both directions, which keeps equals symmetric.
        if (!other.canEqual((Object) this)) return false;
        if (this.getSendId() != other.getSendId()) return false;
        if (this.getSchdId() != other.getSchdId()) return false;
        final Object this$targetSeq = this.getTargetSeq();
        final Object other$targetSeq = other.getTargetSeq();
        if (this$targetSeq == null ? other$targetSeq != null : !this$targetSeq.equals(other$targetSeq)) return false;
        final Object this$daemonType = this.getDaemonType();
        final Object other$daemonType = other.getDaemonType();
        if (this$daemonType == null ? other$daemonType != null : !this$daemonType.equals(other$daemonType))
            return false;
        final Object this$daemonId = this.getDaemonId();
        final Object other$daemonId = other.getDaemonId();
        if (this$daemonId == null ? other$daemonId != null : !this$daemonId.equals(other$daemonId)) return false;
        final Object this$procState = this.getProcState();
        final Object other$procState = other.getProcState();
        if (this$procState == null ? other$procState != null : !this$procState.equals(other$procState)) return false;
        final Object this$procDate = this.getProcDate();
        final Object other$procDate = other.getProcDate();
        if (this$procDate == null ? other$procDate != null : !this$procDate.equals(other$procDate)) return false;
        final Object this$regDate = this.getRegDate();
        final Object other$regDate = other.getRegDate();
        if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
        final Object this$uptDate = this.getUptDate();
        final Object other$uptDate = other.getUptDate();
        if (this$uptDate == null ? other$uptDate != null : !this$uptDate.equals(other$uptDate)) return false;
        return true;
    }

    /**
     * A subclass that adds its own fields would need to override this to accept only its own type;
     * otherwise a base instance and a subclass instance could compare equal.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof MoniterSendModel;
    }

    /**
     * Starts from 1 and, for each field in the same order as equals, multiplies by 59 and adds
     * that field's hash, so equal objects always get equal hashes. A null string adds 43.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $sendId = this.getSendId();
        // Folds the 64-bit id into 32 bits by xoring its high half into its low half. For example,
        // 4294967297 has high half 1 and low half 1, so it folds to 0, the same hash contribution
        // as an id of 0.
        result = result * PRIME + (int) ($sendId >>> 32 ^ $sendId);
        final long $schdId = this.getSchdId();
        result = result * PRIME + (int) ($schdId >>> 32 ^ $schdId);
        final Object $targetSeq = this.getTargetSeq();
        result = result * PRIME + ($targetSeq == null ? 43 : $targetSeq.hashCode());
        final Object $daemonType = this.getDaemonType();
        result = result * PRIME + ($daemonType == null ? 43 : $daemonType.hashCode());
        final Object $daemonId = this.getDaemonId();
        result = result * PRIME + ($daemonId == null ? 43 : $daemonId.hashCode());
        final Object $procState = this.getProcState();
        result = result * PRIME + ($procState == null ? 43 : $procState.hashCode());
        final Object $procDate = this.getProcDate();
        result = result * PRIME + ($procDate == null ? 43 : $procDate.hashCode());
        final Object $regDate = this.getRegDate();
        result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
        final Object $uptDate = this.getUptDate();
        result = result * PRIME + ($uptDate == null ? 43 : $uptDate.hashCode());
        return result;
    }

    /**
     * Lists every field by name through the getters; null strings print as the word null.
     */
    public String toString() {
        return "MoniterSendModel(sendId=" + this.getSendId() + ", schdId=" + this.getSchdId() + ", targetSeq=" + this.getTargetSeq() + ", daemonType=" + this.getDaemonType() + ", daemonId=" + this.getDaemonId() + ", procState=" + this.getProcState() + ", procDate=" + this.getProcDate() + ", regDate=" + this.getRegDate() + ", uptDate=" + this.getUptDate() + ")";
    }
}
