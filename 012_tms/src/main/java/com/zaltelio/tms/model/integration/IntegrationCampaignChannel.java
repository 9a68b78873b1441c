/*
 * Holds one campaign channel's send results as a mutable bean: post and channel identifiers,
 * subject, start and end dates, job status, delivery, open and click counts with PC, mobile and
 * duplicate splits, hard, soft and twelve numbered error counters, rate figures, and one auto and
 * one manual optimization channel object. Setters store the value and return the same instance, so
 * calls can be chained; getters hand back the stored value or reference unchanged. Equality and
 * hashing walk every field through the getters in one fixed order, with canEqual letting a
 * subclass opt out of equality. No method derives one field from another, so counts and rates hold
 * whatever callers set.
 */
package com.zaltelio.tms.model.integration;

import com.zaltelio.tms.model.optmz.TmsOptmzAutoChannel;
import com.zaltelio.tms.model.optmz.TmsOptmzManualChannel;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * No constructor is declared, so only the implicit no-argument one exists: every int field starts
 * at 0 and every reference field at null until a setter is called.
 */
public class IntegrationCampaignChannel {

    /**
     * Identity is not limited to this id: equals compares all fields, so two instances with the
     * same postId but any differing count are unequal.
     */
    private String postId;
    private String channelType;
    private String subject;
    /**
     * Both dates are kept by reference, not copied: mutating a Date after passing it to a setter,
     * or after reading it from a getter, changes this object's state and its hash code.
     */
    private Date startDate;
    private Date endDate;
    private String jobStatus;
    /**
     * Counts are primitive ints defaulting to 0, so a count that was never set cannot be told
     * apart from a real zero, and nothing here rejects negative values or checks that the parts
     * add up to a total.
     */
    private int pushedCnt;
    private int deliverCnt;
    private int failCnt;
    private int openCnt;
    private int clickCnt;
    /**
     * The PC and mobile splits are stored independently of openCnt and clickCnt; no code here
     * keeps openCntPc plus openCntMobile equal to openCnt.
     */
    private int openCntPc;
    private int openCntMobile;
    private int clickCntPc;
    private int clickCntMobile;
    private int dupOpenCnt;
    private int dupClickCnt;
    private int hardErrorCnt;
    private int softErrorCnt;
    /**
     * The numbered error counters are independent ints; none of them is summed into hardErrorCnt,
     * softErrorCnt or failCnt by this class.
     */
    private int type05ErrorCnt;
    private int type10ErrorCnt;
    private int type20ErrorCnt;
    private int type30ErrorCnt;
    private int type40ErrorCnt;
    private int type50ErrorCnt;
    private int type60ErrorCnt;
    private int type70ErrorCnt;
    private int type80ErrorCnt;
    private int type90ErrorCnt;
    private int type95ErrorCnt;
    private int type99ErrorCnt;
    /**
     * Rates are ints supplied by the caller, never computed from the counts here, so any
     * fractional part must be rounded or scaled before setting, and a rate may disagree with the
     * counts it sits beside.
     */
    private int deliverRate;
    private int failRate;
    private int openRate;
    private int clickRate;
    private int hardErrorRate;
    private int softErrorRate;
    private int dupOpenRate;
    private int dupClickRate;

    /**
     * Despite the plural names, each of these fields holds a single object reference, null by
     * default; equals and hashCode delegate to that object's own methods.
     */
    private TmsOptmzAutoChannel tmsOptmzAutoChannels;
    private TmsOptmzManualChannel tmsOptmzManualChannels;

    @Override
    public String toString() {
        // Multi-line style prints each field on its own line between brackets, which keeps this
        // wide object readable in logs.
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        // Reflection reads the fields at call time, so a field added later shows up in the output
        // without editing this method; nested objects and dates print through their own toString.
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
        return tsb.toString();
    }

    public String getPostId() {
        return this.postId;
    }

    public String getChannelType() {
        return this.channelType;
    }

    public String getSubject() {
        return this.subject;
    }

    public Date getStartDate() {
        return this.startDate;
    }

    public Date getEndDate() {
        return this.endDate;
    }

    public String getJobStatus() {
        return this.jobStatus;
    }

    public int getPushedCnt() {
        return this.pushedCnt;
    }

    public int getDeliverCnt() {
        return this.deliverCnt;
    }

    public int getFailCnt() {
        return this.failCnt;
    }

    public int getOpenCnt() {
        return this.openCnt;
    }

    public int getClickCnt() {
        return this.clickCnt;
    }

    public int getOpenCntPc() {
        return this.openCntPc;
    }

    public int getOpenCntMobile() {
        return this.openCntMobile;
    }

    public int getClickCntPc() {
        return this.clickCntPc;
    }

    public int getClickCntMobile() {
        return this.clickCntMobile;
    }

    public int getDupOpenCnt() {
        return this.dupOpenCnt;
    }

    public int getDupClickCnt() {
        return this.dupClickCnt;
    }

    public int getHardErrorCnt() {
        return this.hardErrorCnt;
    }

    public int getSoftErrorCnt() {
        return this.softErrorCnt;
    }

    public int getType05ErrorCnt() {
        return this.type05ErrorCnt;
    }

    public int getType10ErrorCnt() {
        return this.type10ErrorCnt;
    }

    public int getType20ErrorCnt() {
        return this.type20ErrorCnt;
    }

    public int getType30ErrorCnt() {
        return this.type30ErrorCnt;
    }

    public int getType40ErrorCnt() {
        return this.type40ErrorCnt;
    }

    public int getType50ErrorCnt() {
        return this.type50ErrorCnt;
    }

    public int getType60ErrorCnt() {
        return this.type60ErrorCnt;
    }

    public int getType70ErrorCnt() {
        return this.type70ErrorCnt;
    }

    public int getType80ErrorCnt() {
        return this.type80ErrorCnt;
    }

    public int getType90ErrorCnt() {
        return this.type90ErrorCnt;
    }

    public int getType95ErrorCnt() {
        return this.type95ErrorCnt;
    }

    public int getType99ErrorCnt() {
        return this.type99ErrorCnt;
    }

    public int getDeliverRate() {
        return this.deliverRate;
    }

    public int getFailRate() {
        return this.failRate;
    }

    public int getOpenRate() {
        return this.openRate;
    }

    public int getClickRate() {
        return this.clickRate;
    }

    public int getHardErrorRate() {
        return this.hardErrorRate;
    }

    public int getSoftErrorRate() {
        return this.softErrorRate;
    }

    public int getDupOpenRate() {
        return this.dupOpenRate;
    }

    public int getDupClickRate() {
        return this.dupClickRate;
    }

    public TmsOptmzAutoChannel getTmsOptmzAutoChannels() {
        return this.tmsOptmzAutoChannels;
    }

    public TmsOptmzManualChannel getTmsOptmzManualChannels() {
        return this.tmsOptmzManualChannels;
    }

    /**
     * All setters follow this pattern: assign without validation, accept null for reference types,
     * and return this so a caller can write new
     * IntegrationCampaignChannel().setPostId(id).setChannelType(type) in one expression.
     */
    public IntegrationCampaignChannel setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public IntegrationCampaignChannel setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public IntegrationCampaignChannel setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public IntegrationCampaignChannel setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public IntegrationCampaignChannel setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    public IntegrationCampaignChannel setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
        return this;
    }

    /**
     * Any int is accepted, including negatives; overwriting a count never adjusts the related rate
     * field.
     */
    public IntegrationCampaignChannel setPushedCnt(int pushedCnt) {
        this.pushedCnt = pushedCnt;
        return this;
    }

    public IntegrationCampaignChannel setDeliverCnt(int deliverCnt) {
        this.deliverCnt = deliverCnt;
        return this;
    }

    public IntegrationCampaignChannel setFailCnt(int failCnt) {
        this.failCnt = failCnt;
        return this;
    }

    public IntegrationCampaignChannel setOpenCnt(int openCnt) {
        this.openCnt = openCnt;
        return this;
    }

    public IntegrationCampaignChannel setClickCnt(int clickCnt) {
        this.clickCnt = clickCnt;
        return this;
    }

    public IntegrationCampaignChannel setOpenCntPc(int openCntPc) {
        this.openCntPc = openCntPc;
        return this;
    }

    public IntegrationCampaignChannel setOpenCntMobile(int openCntMobile) {
        this.openCntMobile = openCntMobile;
        return this;
    }

    public IntegrationCampaignChannel setClickCntPc(int clickCntPc) {
        this.clickCntPc = clickCntPc;
        return this;
    }

    public IntegrationCampaignChannel setClickCntMobile(int clickCntMobile) {
        this.clickCntMobile = clickCntMobile;
        return this;
    }

    public IntegrationCampaignChannel setDupOpenCnt(int dupOpenCnt) {
        this.dupOpenCnt = dupOpenCnt;
        return this;
    }

    public IntegrationCampaignChannel setDupClickCnt(int dupClickCnt) {
        this.dupClickCnt = dupClickCnt;
        return this;
    }

    public IntegrationCampaignChannel setHardErrorCnt(int hardErrorCnt) {
        this.hardErrorCnt = hardErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setSoftErrorCnt(int softErrorCnt) {
        this.softErrorCnt = softErrorCnt;
        return this;
    }

    /**
     * The numbered error setters each touch only their own counter, so totals such as hardErrorCnt
     * must be set separately by the caller.
     */
    public IntegrationCampaignChannel setType05ErrorCnt(int type05ErrorCnt) {
        this.type05ErrorCnt = type05ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType10ErrorCnt(int type10ErrorCnt) {
        this.type10ErrorCnt = type10ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType20ErrorCnt(int type20ErrorCnt) {
        this.type20ErrorCnt = type20ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType30ErrorCnt(int type30ErrorCnt) {
        this.type30ErrorCnt = type30ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType40ErrorCnt(int type40ErrorCnt) {
        this.type40ErrorCnt = type40ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType50ErrorCnt(int type50ErrorCnt) {
        this.type50ErrorCnt = type50ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType60ErrorCnt(int type60ErrorCnt) {
        this.type60ErrorCnt = type60ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType70ErrorCnt(int type70ErrorCnt) {
        this.type70ErrorCnt = type70ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType80ErrorCnt(int type80ErrorCnt) {
        this.type80ErrorCnt = type80ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType90ErrorCnt(int type90ErrorCnt) {
        this.type90ErrorCnt = type90ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType95ErrorCnt(int type95ErrorCnt) {
        this.type95ErrorCnt = type95ErrorCnt;
        return this;
    }

    public IntegrationCampaignChannel setType99ErrorCnt(int type99ErrorCnt) {
        this.type99ErrorCnt = type99ErrorCnt;
        return this;
    }

    /**
     * Rate setters store the value as given; the class does not tie a rate to any count.
     */
    public IntegrationCampaignChannel setDeliverRate(int deliverRate) {
        this.deliverRate = deliverRate;
        return this;
    }

    public IntegrationCampaignChannel setFailRate(int failRate) {
        this.failRate = failRate;
        return this;
    }

    public IntegrationCampaignChannel setOpenRate(int openRate) {
        this.openRate = openRate;
        return this;
    }

    public IntegrationCampaignChannel setClickRate(int clickRate) {
        this.clickRate = clickRate;
        return this;
    }

    public IntegrationCampaignChannel setHardErrorRate(int hardErrorRate) {
        this.hardErrorRate = hardErrorRate;
        return this;
    }

    public IntegrationCampaignChannel setSoftErrorRate(int softErrorRate) {
        this.softErrorRate = softErrorRate;
        return this;
    }

    public IntegrationCampaignChannel setDupOpenRate(int dupOpenRate) {
        this.dupOpenRate = dupOpenRate;
        return this;
    }

    public IntegrationCampaignChannel setDupClickRate(int dupClickRate) {
        this.dupClickRate = dupClickRate;
        return this;
    }

    /**
     * Passing null clears the link; equals and hashCode treat a null here as a distinct,
     * comparable value rather than failing.
     */
    public IntegrationCampaignChannel setTmsOptmzAutoChannels(TmsOptmzAutoChannel tmsOptmzAutoChannels) {
        this.tmsOptmzAutoChannels = tmsOptmzAutoChannels;
        return this;
    }

    public IntegrationCampaignChannel setTmsOptmzManualChannels(TmsOptmzManualChannel tmsOptmzManualChannels) {
        this.tmsOptmzManualChannels = tmsOptmzManualChannels;
        return this;
    }

    /**
     * Field-by-field value equality over all forty-three fields, in the same order hashCode uses,
     * so equal objects always produce equal hash codes.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference is equal at once, skipping every field comparison.
        if(o == this) return true;
        // instanceof is false for null, so a null argument returns false here; it is true for
        // subclasses, which is why canEqual is consulted next.
        if(!(o instanceof IntegrationCampaignChannel)) return false;
        IntegrationCampaignChannel other = (IntegrationCampaignChannel) o;
        // The check is made on the other object: a subclass that overrides canEqual to require its
        // own type makes both a.equals(b) and b.equals(a) false, keeping equality symmetric.
        if(!other.canEqual(this)) return false;
        Object this$postId = this.getPostId();
        Object other$postId = other.getPostId();
        // Null-safe comparison: two nulls count as equal, one null against a value is unequal,
        // otherwise String.equals decides; the other reference fields below use the same pattern.
        if(this$postId == null ? other$postId != null : !this$postId.equals(other$postId)) return false;
        Object this$channelType = this.getChannelType();
        Object other$channelType = other.getChannelType();
        if(this$channelType == null ? other$channelType != null : !this$channelType.equals(other$channelType))
            return false;
        Object this$subject = this.getSubject();
        Object other$subject = other.getSubject();
        if(this$subject == null ? other$subject != null : !this$subject.equals(other$subject)) return false;
        Object this$startDate = this.getStartDate();
        Object other$startDate = other.getStartDate();
        // Date.equals compares the millisecond instant, so two separate Date objects for the same
        // moment match.
        if(this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) return false;
        Object this$endDate = this.getEndDate();
        Object other$endDate = other.getEndDate();
        if(this$endDate == null ? other$endDate != null : !this$endDate.equals(other$endDate)) return false;
        Object this$jobStatus = this.getJobStatus();
        Object other$jobStatus = other.getJobStatus();
        if(this$jobStatus == null ? other$jobStatus != null : !this$jobStatus.equals(other$jobStatus)) return false;
        // Primitive counts and rates are compared with != and the first mismatch returns false, so
        // later fields are not read.
        if(this.getPushedCnt() != other.getPushedCnt()) return false;
        if(this.getDeliverCnt() != other.getDeliverCnt()) return false;
        if(this.getFailCnt() != other.getFailCnt()) return false;
        if(this.getOpenCnt() != other.getOpenCnt()) return false;
        if(this.getClickCnt() != other.getClickCnt()) return false;
        if(this.getOpenCntPc() != other.getOpenCntPc()) return false;
        if(this.getOpenCntMobile() != other.getOpenCntMobile()) return false;
        if(this.getClickCntPc() != other.getClickCntPc()) return false;
        if(this.getClickCntMobile() != other.getClickCntMobile()) return false;
        if(this.getDupOpenCnt() != other.getDupOpenCnt()) return false;
        if(this.getDupClickCnt() != other.getDupClickCnt()) return false;
        if(this.getHardErrorCnt() != other.getHardErrorCnt()) return false;
        if(this.getSoftErrorCnt() != other.getSoftErrorCnt()) return false;
        if(this.getType05ErrorCnt() != other.getType05ErrorCnt()) return false;
        if(this.getType10ErrorCnt() != other.getType10ErrorCnt()) return false;
        if(this.getType20ErrorCnt() != other.getType20ErrorCnt()) return false;
        if(this.getType30ErrorCnt() != other.getType30ErrorCnt()) return false;
        if(this.getType40ErrorCnt() != other.getType40ErrorCnt()) return false;
        if(this.getType50ErrorCnt() != other.getType50ErrorCnt()) return false;
        if(this.getType60ErrorCnt() != other.getType60ErrorCnt()) return false;
        if(this.getType70ErrorCnt() != other.getType70ErrorCnt()) return false;
        if(this.getType80ErrorCnt() != other.getType80ErrorCnt()) return false;
        if(this.getType90ErrorCnt() != other.getType90ErrorCnt()) return false;
        if(this.getType95ErrorCnt() != other.getType95ErrorCnt()) return false;
        if(this.getType99ErrorCnt() != other.getType99ErrorCnt()) return false;
        if(this.getDeliverRate() != other.getDeliverRate()) return false;
        if(this.getFailRate() != other.getFailRate()) return false;
        if(this.getOpenRate() != other.getOpenRate()) return false;
        if(this.getClickRate() != other.getClickRate()) return false;
        if(this.getHardErrorRate() != other.getHardErrorRate()) return false;
        if(this.getSoftErrorRate() != other.getSoftErrorRate()) return false;
        if(this.getDupOpenRate() != other.getDupOpenRate()) return false;
        if(this.getDupClickRate() != other.getDupClickRate()) return false;
        // Whether two optimization links match depends entirely on the equals of those types; this
        // class adds only the null handling.
        Object this$tmsOptmzAutoChannels = this.getTmsOptmzAutoChannels();
        Object other$tmsOptmzAutoChannels = other.getTmsOptmzAutoChannels();
        if(this$tmsOptmzAutoChannels == null ? other$tmsOptmzAutoChannels != null : !this$tmsOptmzAutoChannels.equals(other$tmsOptmzAutoChannels))
            return false;
        Object this$tmsOptmzManualChannels = this.getTmsOptmzManualChannels();
        Object other$tmsOptmzManualChannels = other.getTmsOptmzManualChannels();
        if(this$tmsOptmzManualChannels == null ? other$tmsOptmzManualChannels != null :
                !this$tmsOptmzManualChannels.equals(other$tmsOptmzManualChannels))
            return false;
        // Reached only when every one of the forty-three fields matched.
        return true;
    }

    /**
     * Returns true for any instance of this class or a subclass; a subclass adding fields should
     * override it so that plain instances cannot equal the subclass.
     */
    protected boolean canEqual(Object other) {
        return other instanceof IntegrationCampaignChannel;
    }

    @Override
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $postId = this.getPostId();
        // Worked start: with postId null, result becomes 1 * 59 + 43 = 102; if channelType is also
        // null the next step gives 102 * 59 + 43 = 6061.
        result = result * 59 + ($postId == null ? 43 : $postId.hashCode());
        Object $channelType = this.getChannelType();
        result = result * 59 + ($channelType == null ? 43 : $channelType.hashCode());
        Object $subject = this.getSubject();
        result = result * 59 + ($subject == null ? 43 : $subject.hashCode());
        Object $startDate = this.getStartDate();
        result = result * 59 + ($startDate == null ? 43 : $startDate.hashCode());
        Object $endDate = this.getEndDate();
        result = result * 59 + ($endDate == null ? 43 : $endDate.hashCode());
        Object $jobStatus = this.getJobStatus();
        result = result * 59 + ($jobStatus == null ? 43 : $jobStatus.hashCode());
        // Int fields are added directly, so a zero count contributes nothing beyond the multiply;
        // int overflow wraps silently, which is harmless for hashing.
        result = result * 59 + this.getPushedCnt();
        result = result * 59 + this.getDeliverCnt();
        result = result * 59 + this.getFailCnt();
        result = result * 59 + this.getOpenCnt();
        result = result * 59 + this.getClickCnt();
        result = result * 59 + this.getOpenCntPc();
        result = result * 59 + this.getOpenCntMobile();
        result = result * 59 + this.getClickCntPc();
        result = result * 59 + this.getClickCntMobile();
        result = result * 59 + this.getDupOpenCnt();
        result = result * 59 + this.getDupClickCnt();
        result = result * 59 + this.getHardErrorCnt();
        result = result * 59 + this.getSoftErrorCnt();
        result = result * 59 + this.getType05ErrorCnt();
        result = result * 59 + this.getType10ErrorCnt();
        result = result * 59 + this.getType20ErrorCnt();
        result = result * 59 + this.getType30ErrorCnt();
        result = result * 59 + this.getType40ErrorCnt();
        result = result * 59 + this.getType50ErrorCnt();
        result = result * 59 + this.getType60ErrorCnt();
        result = result * 59 + this.getType70ErrorCnt();
        result = result * 59 + this.getType80ErrorCnt();
        result = result * 59 + this.getType90ErrorCnt();
        result = result * 59 + this.getType95ErrorCnt();
        result = result * 59 + this.getType99ErrorCnt();
        result = result * 59 + this.getDeliverRate();
        result = result * 59 + this.getFailRate();
        result = result * 59 + this.getOpenRate();
        result = result * 59 + this.getClickRate();
        result = result * 59 + this.getHardErrorRate();
        result = result * 59 + this.getSoftErrorRate();
        result = result * 59 + this.getDupOpenRate();
        result = result * 59 + this.getDupClickRate();
        Object $tmsOptmzAutoChannels = this.getTmsOptmzAutoChannels();
        // Consistency with equals holds only if the optimization types keep their own hashCode
        // consistent with their equals.
        result = result * 59 + ($tmsOptmzAutoChannels == null ? 43 : $tmsOptmzAutoChannels.hashCode());
        Object $tmsOptmzManualChannels = this.getTmsOptmzManualChannels();
        result = result * 59 + ($tmsOptmzManualChannels == null ? 43 : $tmsOptmzManualChannels.hashCode());
        // Every field is mutable, so changing any of them after storing the object in a hash-based
        // set or map leaves it filed under a stale hash and lookups for it fail.
        return result;
    }
}
