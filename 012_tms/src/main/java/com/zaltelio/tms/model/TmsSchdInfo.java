/*
 * Holds one scheduling record as a mutable set of strings, dates and int counters, with no logic
 * beyond storing and reading values. Callers fill it through setters that each return the same
 * instance, so a record can be built in one chained expression, and read it back through plain
 * getters. Two instances are equal only when every field matches, compared null-safe for
 * references and by value for ints. hashCode mixes the same fields in the same order, so equal
 * instances hash alike. toString lists every field by reflection, one per line.
 */
package com.zaltelio.tms.model;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Only the implicit no-argument constructor exists, so every reference field starts as null and
 * every counter as 0 until a setter runs. The setters write fields without any locking, so an
 * instance shared between threads needs coordination from outside.
 */
public class TmsSchdInfo {

    /**
     * Reference fields like this one start as null. equals treats two nulls as a match, and
     * hashCode folds a null in as 43, so an unset value still takes part in both.
     */
    private String postId;

    private String channelType;

    private String channelSeq;

    private String serverId;

    /**
     * Stored independently of jobStatusName, so setting one never changes the other. equals
     * compares both, so two records with the same status but different names are unequal.
     */
    private String jobStatus;

    /**
     * Kept separate from contentText, and nothing in this class keeps the two in step. Both enter
     * equals, hashCode and toString, so a long body is compared character by character and printed
     * in full.
     */
    private String contentHtml;

    private String contentText;

    private String subject;

    private String fromName;

    private String fromEmail;

    private String fromNumber;

    private String returnPath;

    private String contentConf;

    private String spoolConf;

    private String openCheck;

    private String clickCheck;

    /**
     * Date fields hold the caller's own instance, because the setter assigns the reference. equals
     * compares them with Date.equals, which matches when both carry the same millisecond value.
     */
    private Date queCloseDate;

    private Date trackingClose;

    private String appYn;

    private Date startDate;

    private Date endDate;

    private Date stopDate;

    private Date restartDate;

    private Date restartEndDate;

    private Date errStartDate;

    private Date errEndDate;

    /**
     * Counts are primitive ints, so an unset count reads as 0 and can't be told apart from a
     * stored zero.
     */
    private int msgTargetCnt;

    /**
     * No relation between msgTargetCnt, pushedCnt and failCnt is enforced here. Each setter
     * accepts any int, negatives included.
     */
    private int pushedCnt;

    private int failCnt;

    /**
     * Each typeNNError counter is its own field, not an entry in an array or map. Adding a new
     * counter therefore needs a field, a getter, a setter, a line in equals and a line in
     * hashCode.
     */
    private int type10Error;

    private int type20Error;

    private int type30Error;

    private int type50Error;

    private int type60Error;

    private int type70Error;

    private int type80Error;

    private int type90Error;

    private int type95Error;

    private int type99Error;

    private int openCnt;

    private int clickCnt;

    private Date modyDate;

    private Date regDate;

    private String regId;

    /**
     * Stored as given, with no check on its content.
     */
    private String listTable;
    
    /**
     * reqDate and reqDateStr are kept apart. setReqDate never fills reqDateStr, so a caller that
     * needs both must set both.
     */
    private Date reqDate;

    /**
     * Declared after the older counters, and equals and hashCode visit fields in this declaration
     * order too. Moving a field therefore changes every computed hash value, though not which
     * records are equal.
     */
    private int type05Error;

    private int type15Error;

    private int type25Error;

    private int type35Error;

    private int type45Error;

    private int type55Error;

    private int type65Error;

    private int type75Error;

    private int type85Error;
    
    /**
     * Breakdown counts are plain fields. openCnt is never computed from openCntMobile and
     * openCntPc, nor are those computed from the Android, Ios and Etc splits, so the sums disagree
     * whenever callers store values that don't add up.
     */
    private int openCntMobile;
    
    private int clickCntMobile;
    
    private int openCntPc;
    
    private int clickCntPc;

    private int openCntMobileAndroid;
    
    private int openCntMobileIos;

    private int openCntMobileEtc;

    /**
     * Stored apart from clickCnt and clickCntMobile, with no derivation in either direction.
     */
    private int clickCntMobileAndroid;
    
    private int clickCntMobileIos;

    private int clickCntMobileEtc;

    /**
     * Declared out of numeric order after type97Error's neighbours. equals and hashCode follow
     * this declared order, not the number in the name.
     */
    private int type98Error;

    private int type97Error;

    /**
     * Holds the caller's Date reference like the other date fields. It is compared and hashed with
     * them.
     */
    private Date safemailRegisterD;

    private String safemailYn;

    private String safemailState;

    /**
     * An ordinary int counter, defaulting to 0. It is compared in equals and mixed into hashCode.
     */
    private int filterCnt;
    
    /**
     * Holds text alongside jobStatus. No mapping from status to name happens in this class.
     */
    private String jobStatusName;

    /**
     * Text kept next to reqDate. No date format is applied or checked here.
     */
    private String reqDateStr;

    /**
     * Builds text by reflection over this instance's fields rather than through the getters, so a
     * newly added field appears without editing this method. MULTI_LINE_STYLE starts with the
     * class name and identity hash, then puts each field as name=value on its own line, and a null
     * prints as <null>. Every field is included, the content bodies too, so the output can be
     * long.
     */
    @Override
    public String toString() {
        // The shared style constant carries no per-call state. A new builder is created on each
        // call, so nothing is kept between calls.
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        // ReflectionToStringBuilder skips static and transient fields by default. Every field
        // declared here is a plain instance field, so all of them are printed.
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);

        return tsb.toString();
    }

    /**
     * Getters return the stored value directly. For Date fields that is the same mutable instance
     * held here, so changing it through the returned reference also changes what equals and
     * hashCode see.
     */
    public String getPostId() {
        return postId;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getChannelSeq() {
        return channelSeq;
    }

    public String getServerId() {
        return serverId;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public String getContentText() {
        return contentText;
    }

    public String getSubject() {
        return subject;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public String getReturnPath() {
        return returnPath;
    }

    public String getContentConf() {
        return contentConf;
    }

    public String getSpoolConf() {
        return spoolConf;
    }

    public String getOpenCheck() {
        return openCheck;
    }

    public String getClickCheck() {
        return clickCheck;
    }

    /**
     * Returns the held Date itself, not a copy. Code that calls setTime on the result changes this
     * record.
     */
    public Date getQueCloseDate() {
        return queCloseDate;
    }

    public Date getTrackingClose() {
        return trackingClose;
    }

    public String getAppYn() {
        return appYn;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStopDate() {
        return stopDate;
    }

    public Date getRestartDate() {
        return restartDate;
    }

    public Date getRestartEndDate() {
        return restartEndDate;
    }

    public Date getErrStartDate() {
        return errStartDate;
    }

    public Date getErrEndDate() {
        return errEndDate;
    }

    /**
     * Returns 0 when no value was ever set, the same result as an explicit zero.
     */
    public int getMsgTargetCnt() {
        return msgTargetCnt;
    }

    public int getPushedCnt() {
        return pushedCnt;
    }

    public int getFailCnt() {
        return failCnt;
    }

    public int getType10Error() {
        return type10Error;
    }

    public int getType20Error() {
        return type20Error;
    }

    public int getType30Error() {
        return type30Error;
    }

    public int getType50Error() {
        return type50Error;
    }

    public int getType60Error() {
        return type60Error;
    }

    public int getType70Error() {
        return type70Error;
    }

    public int getType80Error() {
        return type80Error;
    }

    public int getType90Error() {
        return type90Error;
    }

    public int getType95Error() {
        return type95Error;
    }

    public int getType99Error() {
        return type99Error;
    }

    public int getOpenCnt() {
        return openCnt;
    }

    public int getClickCnt() {
        return clickCnt;
    }

    public Date getModyDate() {
        return modyDate;
    }

    public Date getRegDate() {
        return regDate;
    }

    public String getRegId() {
        return regId;
    }

    /**
     * Returns exactly what setListTable stored, null included.
     */
    public String getListTable() {
        return listTable;
    }

    public Date getReqDate() {
        return reqDate;
    }

    public int getType05Error() {
        return type05Error;
    }

    public int getType15Error() {
        return type15Error;
    }

    public int getType25Error() {
        return type25Error;
    }

    public int getType35Error() {
        return type35Error;
    }

    public int getType45Error() {
        return type45Error;
    }

    public int getType55Error() {
        return type55Error;
    }

    public int getType65Error() {
        return type65Error;
    }

    public int getType75Error() {
        return type75Error;
    }

    public int getType85Error() {
        return type85Error;
    }

    public int getOpenCntMobile() {
        return openCntMobile;
    }

    public int getClickCntMobile() {
        return clickCntMobile;
    }

    public int getOpenCntPc() {
        return openCntPc;
    }

    public int getClickCntPc() {
        return clickCntPc;
    }

    public int getOpenCntMobileAndroid() {
        return openCntMobileAndroid;
    }

    public int getOpenCntMobileIos() {
        return openCntMobileIos;
    }

    public int getOpenCntMobileEtc() {
        return openCntMobileEtc;
    }

    public int getClickCntMobileAndroid() {
        return clickCntMobileAndroid;
    }

    public int getClickCntMobileIos() {
        return clickCntMobileIos;
    }

    public int getClickCntMobileEtc() {
        return clickCntMobileEtc;
    }

    public int getType98Error() {
        return type98Error;
    }

    public int getType97Error() {
        return type97Error;
    }
    
    public Date getSafemailRegisterD() {
        return safemailRegisterD;
    }

    public String getSafemailYn() {
        return safemailYn;
    }

    public String getSafemailState() {
        return safemailState;
    }
    
    public int getFilterCnt() {
        return filterCnt;
    }

    /**
     * Returns only what setJobStatusName stored. It isn't derived from getJobStatus.
     */
    public String getJobStatusName() {
		return jobStatusName;
	}

	/**
	 * Returns only what setReqDateStr stored. It isn't formatted from getReqDate.
	 */
	public String getReqDateStr() {
		return reqDateStr;
	}

	/**
	 * Every setter assigns its argument and returns this, so calls chain, for example new
	 * TmsSchdInfo().setPostId(p).setJobStatus(s). No setter validates or copies its argument, so
	 * null and any int are accepted as given.
	 */
	public TmsSchdInfo setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public TmsSchdInfo setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public TmsSchdInfo setChannelSeq(String channelSeq) {
        this.channelSeq = channelSeq;
        return this;
    }

    public TmsSchdInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    /**
     * Leaves jobStatusName untouched. Callers updating the status keep the name in step
     * themselves.
     */
    public TmsSchdInfo setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
        return this;
    }

    public TmsSchdInfo setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
        return this;
    }

    public TmsSchdInfo setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public TmsSchdInfo setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public TmsSchdInfo setFromName(String fromName) {
        this.fromName = fromName;
        return this;
    }

    public TmsSchdInfo setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
        return this;
    }

    public TmsSchdInfo setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
        return this;
    }

    public TmsSchdInfo setReturnPath(String returnPath) {
        this.returnPath = returnPath;
        return this;
    }

    public TmsSchdInfo setContentConf(String contentConf) {
        this.contentConf = contentConf;
        return this;
    }

    public TmsSchdInfo setSpoolConf(String spoolConf) {
        this.spoolConf = spoolConf;
        return this;
    }

    public TmsSchdInfo setOpenCheck(String openCheck) {
        this.openCheck = openCheck;
        return this;
    }

    public TmsSchdInfo setClickCheck(String clickCheck) {
        this.clickCheck = clickCheck;
        return this;
    }

    /**
     * Keeps the passed Date itself. If the record sits in a HashSet or serves as a HashMap key, a
     * later setTime on that Date changes its hash and the collection may no longer find it.
     */
    public TmsSchdInfo setQueCloseDate(Date queCloseDate) {
        this.queCloseDate = queCloseDate;
        return this;
    }

    public TmsSchdInfo setTrackingClose(Date trackingClose) {
        this.trackingClose = trackingClose;
        return this;
    }

    public TmsSchdInfo setAppYn(String appYn) {
        this.appYn = appYn;
        return this;
    }

    public TmsSchdInfo setStartDate(Date startDate) {
        this.startDate = startDate;
        return this;
    }

    public TmsSchdInfo setEndDate(Date endDate) {
        this.endDate = endDate;
        return this;
    }

    public TmsSchdInfo setStopDate(Date stopDate) {
        this.stopDate = stopDate;
        return this;
    }

    public TmsSchdInfo setRestartDate(Date restartDate) {
        this.restartDate = restartDate;
        return this;
    }

    public TmsSchdInfo setRestartEndDate(Date restartEndDate) {
        this.restartEndDate = restartEndDate;
        return this;
    }

    public TmsSchdInfo setErrStartDate(Date errStartDate) {
        this.errStartDate = errStartDate;
        return this;
    }

    public TmsSchdInfo setErrEndDate(Date errEndDate) {
        this.errEndDate = errEndDate;
        return this;
    }

    /**
     * Accepts negative values and any int without bounds checks.
     */
    public TmsSchdInfo setMsgTargetCnt(int msgTargetCnt) {
        this.msgTargetCnt = msgTargetCnt;
        return this;
    }

    public TmsSchdInfo setPushedCnt(int pushedCnt) {
        this.pushedCnt = pushedCnt;
        return this;
    }

    public TmsSchdInfo setFailCnt(int failCnt) {
        this.failCnt = failCnt;
        return this;
    }

    /**
     * Like every counter setter, this overwrites the stored value rather than adding to it.
     * Callers that count up must read, add and set, which two threads doing at once can lose
     * updates.
     */
    public TmsSchdInfo setType10Error(int type10Error) {
        this.type10Error = type10Error;
        return this;
    }

    public TmsSchdInfo setType20Error(int type20Error) {
        this.type20Error = type20Error;
        return this;
    }

    public TmsSchdInfo setType30Error(int type30Error) {
        this.type30Error = type30Error;
        return this;
    }

    public TmsSchdInfo setType50Error(int type50Error) {
        this.type50Error = type50Error;
        return this;
    }

    public TmsSchdInfo setType60Error(int type60Error) {
        this.type60Error = type60Error;
        return this;
    }

    public TmsSchdInfo setType70Error(int type70Error) {
        this.type70Error = type70Error;
        return this;
    }

    public TmsSchdInfo setType80Error(int type80Error) {
        this.type80Error = type80Error;
        return this;
    }

    public TmsSchdInfo setType90Error(int type90Error) {
        this.type90Error = type90Error;
        return this;
    }

    public TmsSchdInfo setType95Error(int type95Error) {
        this.type95Error = type95Error;
        return this;
    }

    public TmsSchdInfo setType99Error(int type99Error) {
        this.type99Error = type99Error;
        return this;
    }

    public TmsSchdInfo setOpenCnt(int openCnt) {
        this.openCnt = openCnt;
        return this;
    }

    public TmsSchdInfo setClickCnt(int clickCnt) {
        this.clickCnt = clickCnt;
        return this;
    }

    public TmsSchdInfo setModyDate(Date modyDate) {
        this.modyDate = modyDate;
        return this;
    }

    public TmsSchdInfo setRegDate(Date regDate) {
        this.regDate = regDate;
        return this;
    }

    public TmsSchdInfo setRegId(String regId) {
        this.regId = regId;
        return this;
    }

    public TmsSchdInfo setListTable(String listTable) {
        this.listTable = listTable;
        return this;
    }

    /**
     * Does not update reqDateStr, so the two can describe different moments until both are set.
     */
    public TmsSchdInfo setReqDate(Date reqDate) {
        this.reqDate = reqDate;
        return this;
    }

    public TmsSchdInfo setType05Error(int type05Error) {
        this.type05Error = type05Error;
        return this;
    }

    public TmsSchdInfo setType15Error(int type15Error) {
        this.type15Error = type15Error;
        return this;
    }

    public TmsSchdInfo setType25Error(int type25Error) {
        this.type25Error = type25Error;
        return this;
    }

    public TmsSchdInfo setType35Error(int type35Error) {
        this.type35Error = type35Error;
        return this;
    }

    public TmsSchdInfo setType45Error(int type45Error) {
        this.type45Error = type45Error;
        return this;
    }

    public TmsSchdInfo setType55Error(int type55Error) {
        this.type55Error = type55Error;
        return this;
    }

    public TmsSchdInfo setType65Error(int type65Error) {
        this.type65Error = type65Error;
        return this;
    }

    public TmsSchdInfo setType75Error(int type75Error) {
        this.type75Error = type75Error;
        return this;
    }

    public TmsSchdInfo setType85Error(int type85Error) {
        this.type85Error = type85Error;
        return this;
    }

    /**
     * Does not touch openCnt or openCntPc, so totals are not adjusted automatically.
     */
    public TmsSchdInfo setOpenCntMobile(int openCntMobile) {
        this.openCntMobile = openCntMobile;
        return this;
    }

    public TmsSchdInfo setClickCntMobile(int clickCntMobile) {
        this.clickCntMobile = clickCntMobile;
        return this;
    }

    public TmsSchdInfo setOpenCntPc(int openCntPc) {
        this.openCntPc = openCntPc;
        return this;
    }

    public TmsSchdInfo setClickCntPc(int clickCntPc) {
        this.clickCntPc = clickCntPc;
        return this;
    }

    public TmsSchdInfo setOpenCntMobileAndroid(int openCntMobileAndroid) {
        this.openCntMobileAndroid = openCntMobileAndroid;
        return this;
    }

    public TmsSchdInfo setOpenCntMobileIos(int openCntMobileIos) {
        this.openCntMobileIos = openCntMobileIos;
        return this;
    }

    public TmsSchdInfo setOpenCntMobileEtc(int openCntMobileEtc) {
        this.openCntMobileEtc = openCntMobileEtc;
        return this;
    }

    public TmsSchdInfo setClickCntMobileAndroid(int clickCntMobileAndroid) {
        this.clickCntMobileAndroid = clickCntMobileAndroid;
        return this;
    }

    public TmsSchdInfo setClickCntMobileIos(int clickCntMobileIos) {
        this.clickCntMobileIos = clickCntMobileIos;
        return this;
    }

    public TmsSchdInfo setClickCntMobileEtc(int clickCntMobileEtc) {
        this.clickCntMobileEtc = clickCntMobileEtc;
        return this;
    }

    public TmsSchdInfo setType98Error(int type98Error) {
        this.type98Error = type98Error;
        return this;
    }

    public TmsSchdInfo setType97Error(int type97Error) {
        this.type97Error = type97Error;
        return this;
    }
    
    /**
     * Stores the reference, like setQueCloseDate. The same rule about mutating a Date after
     * storing it applies.
     */
    public TmsSchdInfo setSafemailRegisterD(Date safemailRegisterD) {
        this.safemailRegisterD = safemailRegisterD;
        return this;
    }

    public TmsSchdInfo setSafemailYn(String safemailYn) {
        this.safemailYn = safemailYn;
        return this;
    }

    public TmsSchdInfo setSafemailState(String safemailState) {
        this.safemailState = safemailState;
        return this;
    }

    public TmsSchdInfo setFilterCnt(int filterCnt) {
        this.filterCnt = filterCnt;
        return this;
    }

    /**
     * Independent of setJobStatus. equals will report a difference if only one of the pair is
     * changed.
     */
    public TmsSchdInfo setJobStatusName(String jobStatusName) {
		this.jobStatusName = jobStatusName;
		return this;
	}

	/**
	 * Stores the text unchanged. Nothing parses it back into reqDate.
	 */
	public TmsSchdInfo setReqDateStr(String reqDateStr) {
		this.reqDateStr = reqDateStr;
		return this;
	}

    /**
     * Compares field by field in declaration order and returns false at the first mismatch, so the
     * cost grows with how much two records share. References match when both are null or their
     * equals agrees, and ints match by ==. Any field added to the class must also be added here
     * and to hashCode in step, or equal records may hash differently.
     */
    @Override
    public boolean equals(final Object o) {
        // Comparing a record with itself returns at once, without visiting any field.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false without a separate null
        // check.
        if (!(o instanceof TmsSchdInfo)) return false;
        final TmsSchdInfo other = (TmsSchdInfo) o;
        // Asks the other object whether it accepts this one. A subclass that overrides canEqual to
        // require its own type will refuse a plain TmsSchdInfo, so both directions of equals give
        // the same answer.
        if (!other.canEqual(this)) return false;
        final Object this$postId = this.getPostId();
        final Object other$postId = other.getPostId();
        // If this postId is null and the other's is "A", the left branch runs, other$postId !=
        // null is true, and false is returned. If both are null, the check passes and comparison
        // continues with channelType.
        if (this$postId == null ? other$postId != null : !this$postId.equals(other$postId)) return false;
        final Object this$channelType = this.getChannelType();
        final Object other$channelType = other.getChannelType();
        if (this$channelType == null ? other$channelType != null : !this$channelType.equals(other$channelType)) return false;
        final Object this$channelSeq = this.getChannelSeq();
        final Object other$channelSeq = other.getChannelSeq();
        if (this$channelSeq == null ? other$channelSeq != null : !this$channelSeq.equals(other$channelSeq)) return false;
        final Object this$serverId = this.getServerId();
        final Object other$serverId = other.getServerId();
        if (this$serverId == null ? other$serverId != null : !this$serverId.equals(other$serverId)) return false;
        final Object this$jobStatus = this.getJobStatus();
        final Object other$jobStatus = other.getJobStatus();
        if (this$jobStatus == null ? other$jobStatus != null : !this$jobStatus.equals(other$jobStatus)) return false;
        final Object this$contentHtml = this.getContentHtml();
        final Object other$contentHtml = other.getContentHtml();
        // String.equals compares full content, so two records whose HTML differs in a single
        // character are unequal.
        if (this$contentHtml == null ? other$contentHtml != null : !this$contentHtml.equals(other$contentHtml)) return false;
        final Object this$contentText = this.getContentText();
        final Object other$contentText = other.getContentText();
        if (this$contentText == null ? other$contentText != null : !this$contentText.equals(other$contentText)) return false;
        final Object this$subject = this.getSubject();
        final Object other$subject = other.getSubject();
        if (this$subject == null ? other$subject != null : !this$subject.equals(other$subject)) return false;
        final Object this$fromName = this.getFromName();
        final Object other$fromName = other.getFromName();
        if (this$fromName == null ? other$fromName != null : !this$fromName.equals(other$fromName)) return false;
        final Object this$fromEmail = this.getFromEmail();
        final Object other$fromEmail = other.getFromEmail();
        if (this$fromEmail == null ? other$fromEmail != null : !this$fromEmail.equals(other$fromEmail)) return false;
        final Object this$fromNumber = this.getFromNumber();
        final Object other$fromNumber = other.getFromNumber();
        if (this$fromNumber == null ? other$fromNumber != null : !this$fromNumber.equals(other$fromNumber)) return false;
        final Object this$returnPath = this.getReturnPath();
        final Object other$returnPath = other.getReturnPath();
        if (this$returnPath == null ? other$returnPath != null : !this$returnPath.equals(other$returnPath)) return false;
        final Object this$contentConf = this.getContentConf();
        final Object other$contentConf = other.getContentConf();
        if (this$contentConf == null ? other$contentConf != null : !this$contentConf.equals(other$contentConf)) return false;
        final Object this$spoolConf = this.getSpoolConf();
        final Object other$spoolConf = other.getSpoolConf();
        if (this$spoolConf == null ? other$spoolConf != null : !this$spoolConf.equals(other$spoolConf)) return false;
        final Object this$openCheck = this.getOpenCheck();
        final Object other$openCheck = other.getOpenCheck();
        if (this$openCheck == null ? other$openCheck != null : !this$openCheck.equals(other$openCheck)) return false;
        final Object this$clickCheck = this.getClickCheck();
        final Object other$clickCheck = other.getClickCheck();
        if (this$clickCheck == null ? other$clickCheck != null : !this$clickCheck.equals(other$clickCheck)) return false;
        final Object this$queCloseDate = this.getQueCloseDate();
        final Object other$queCloseDate = other.getQueCloseDate();
        // Date.equals compares millisecond values, so two separate Date objects for the same
        // instant count as equal here.
        if (this$queCloseDate == null ? other$queCloseDate != null : !this$queCloseDate.equals(other$queCloseDate)) return false;
        final Object this$trackingClose = this.getTrackingClose();
        final Object other$trackingClose = other.getTrackingClose();
        if (this$trackingClose == null ? other$trackingClose != null : !this$trackingClose.equals(other$trackingClose)) return false;
        final Object this$appYn = this.getAppYn();
        final Object other$appYn = other.getAppYn();
        if (this$appYn == null ? other$appYn != null : !this$appYn.equals(other$appYn)) return false;
        final Object this$startDate = this.getStartDate();
        final Object other$startDate = other.getStartDate();
        if (this$startDate == null ? other$startDate != null : !this$startDate.equals(other$startDate)) return false;
        final Object this$endDate = this.getEndDate();
        final Object other$endDate = other.getEndDate();
        if (this$endDate == null ? other$endDate != null : !this$endDate.equals(other$endDate)) return false;
        final Object this$stopDate = this.getStopDate();
        final Object other$stopDate = other.getStopDate();
        if (this$stopDate == null ? other$stopDate != null : !this$stopDate.equals(other$stopDate)) return false;
        final Object this$restartDate = this.getRestartDate();
        final Object other$restartDate = other.getRestartDate();
        if (this$restartDate == null ? other$restartDate != null : !this$restartDate.equals(other$restartDate)) return false;
        final Object this$restartEndDate = this.getRestartEndDate();
        final Object other$restartEndDate = other.getRestartEndDate();
        if (this$restartEndDate == null ? other$restartEndDate != null : !this$restartEndDate.equals(other$restartEndDate)) return false;
        final Object this$errStartDate = this.getErrStartDate();
        final Object other$errStartDate = other.getErrStartDate();
        if (this$errStartDate == null ? other$errStartDate != null : !this$errStartDate.equals(other$errStartDate)) return false;
        final Object this$errEndDate = this.getErrEndDate();
        final Object other$errEndDate = other.getErrEndDate();
        if (this$errEndDate == null ? other$errEndDate != null : !this$errEndDate.equals(other$errEndDate)) return false;
        // From here the counters are compared as ints with !=. There is no null case, because an
        // unset count is simply 0.
        if (this.getMsgTargetCnt() != other.getMsgTargetCnt()) return false;
        if (this.getPushedCnt() != other.getPushedCnt()) return false;
        if (this.getFailCnt() != other.getFailCnt()) return false;
        if (this.getType10Error() != other.getType10Error()) return false;
        if (this.getType20Error() != other.getType20Error()) return false;
        if (this.getType30Error() != other.getType30Error()) return false;
        if (this.getType50Error() != other.getType50Error()) return false;
        if (this.getType60Error() != other.getType60Error()) return false;
        if (this.getType70Error() != other.getType70Error()) return false;
        if (this.getType80Error() != other.getType80Error()) return false;
        if (this.getType90Error() != other.getType90Error()) return false;
        if (this.getType95Error() != other.getType95Error()) return false;
        if (this.getType99Error() != other.getType99Error()) return false;
        if (this.getOpenCnt() != other.getOpenCnt()) return false;
        if (this.getClickCnt() != other.getClickCnt()) return false;
        final Object this$modyDate = this.getModyDate();
        final Object other$modyDate = other.getModyDate();
        // Reference comparison resumes for the date and string fields that follow the first
        // counter block.
        if (this$modyDate == null ? other$modyDate != null : !this$modyDate.equals(other$modyDate)) return false;
        final Object this$regDate = this.getRegDate();
        final Object other$regDate = other.getRegDate();
        if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
        final Object this$regId = this.getRegId();
        final Object other$regId = other.getRegId();
        if (this$regId == null ? other$regId != null : !this$regId.equals(other$regId)) return false;
        final Object this$listTable = this.getListTable();
        final Object other$listTable = other.getListTable();
        if (this$listTable == null ? other$listTable != null : !this$listTable.equals(other$listTable)) return false;
        final Object this$reqDate = this.getReqDate();
        final Object other$reqDate = other.getReqDate();
        if (this$reqDate == null ? other$reqDate != null : !this$reqDate.equals(other$reqDate)) return false;
        // The second counter block is compared in declaration order, the same order hashCode uses.
        if (this.getType05Error() != other.getType05Error()) return false;
        if (this.getType15Error() != other.getType15Error()) return false;
        if (this.getType25Error() != other.getType25Error()) return false;
        if (this.getType35Error() != other.getType35Error()) return false;
        if (this.getType45Error() != other.getType45Error()) return false;
        if (this.getType55Error() != other.getType55Error()) return false;
        if (this.getType65Error() != other.getType65Error()) return false;
        if (this.getType75Error() != other.getType75Error()) return false;
        if (this.getType85Error() != other.getType85Error()) return false;
        if (this.getOpenCntMobile() != other.getOpenCntMobile()) return false;
        if (this.getClickCntMobile() != other.getClickCntMobile()) return false;
        if (this.getOpenCntPc() != other.getOpenCntPc()) return false;
        if (this.getClickCntPc() != other.getClickCntPc()) return false;
        if (this.getOpenCntMobileAndroid() != other.getOpenCntMobileAndroid()) return false;
        if (this.getOpenCntMobileIos() != other.getOpenCntMobileIos()) return false;
        if (this.getOpenCntMobileEtc() != other.getOpenCntMobileEtc()) return false;
        if (this.getClickCntMobileAndroid() != other.getClickCntMobileAndroid()) return false;
        if (this.getClickCntMobileIos() != other.getClickCntMobileIos()) return false;
        if (this.getClickCntMobileEtc() != other.getClickCntMobileEtc()) return false;
        // type98Error comes before type97Error here because that is their declared order. hashCode
        // follows the same order.
        if (this.getType98Error() != other.getType98Error()) return false;
        if (this.getType97Error() != other.getType97Error()) return false;
        final Object this$safemailRegisterD = this.getSafemailRegisterD();
        final Object other$safemailRegisterD = other.getSafemailRegisterD();
        // The safemail fields use the same null-safe pattern as the other references.
        if (this$safemailRegisterD == null ? other$safemailRegisterD != null : !this$safemailRegisterD.equals(other$safemailRegisterD)) return false;
        final Object this$safemailYn = this.getSafemailYn();
        final Object other$safemailYn = other.getSafemailYn();
        if (this$safemailYn == null ? other$safemailYn != null : !this$safemailYn.equals(other$safemailYn)) return false;
        final Object this$safemailState = this.getSafemailState();
        final Object other$safemailState = other.getSafemailState();
        if (this$safemailState == null ? other$safemailState != null : !this$safemailState.equals(other$safemailState)) return false;
        // A primitive comparison placed between the safemail references and jobStatusName,
        // matching its place in the declarations.
        if (this.getFilterCnt() != other.getFilterCnt()) return false;
        final Object this$jobStatusName = this.getJobStatusName();
        final Object other$jobStatusName = other.getJobStatusName();
        if (this$jobStatusName == null ? other$jobStatusName != null : !this$jobStatusName.equals(other$jobStatusName)) return false;
        final Object this$reqDateStr = this.getReqDateStr();
        final Object other$reqDateStr = other.getReqDateStr();
        // reqDateStr is compared even when reqDate already matched, so two records with the same
        // date but different text are unequal.
        if (this$reqDateStr == null ? other$reqDateStr != null : !this$reqDateStr.equals(other$reqDateStr)) return false;
        // Reached only when every field matched.
        return true;
    }

    /**
     * Returns true for any TmsSchdInfo, subclasses included. A subclass that adds fields should
     * override this to test for its own type, so that equals stays symmetric between base and
     * subclass instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TmsSchdInfo;
    }

    /**
     * Folds every field into result in the same order equals uses. It starts at 1, and for each
     * field multiplies by 59 and adds that field's hash: 43 for a null reference, the reference's
     * own hashCode otherwise, or the int value itself. For a fresh instance the first step gives
     * 1*59+43 = 102, and the second 102*59+43 = 6061.
     */
    @Override
    public int hashCode() {
        // 59 is the multiplier applied once per field, so a field's position in the sequence
        // affects the final value.
        final int PRIME = 59;
        // The seed of 1 makes an all-null, all-zero record hash to a fixed value that still
        // depends on the number of fields.
        int result = 1;
        final Object $postId = this.getPostId();
        // A null postId contributes 43 rather than 0, so null and a value whose hash is 0 usually
        // give different results.
        result = result * PRIME + ($postId == null ? 43 : $postId.hashCode());
        final Object $channelType = this.getChannelType();
        result = result * PRIME + ($channelType == null ? 43 : $channelType.hashCode());
        final Object $channelSeq = this.getChannelSeq();
        result = result * PRIME + ($channelSeq == null ? 43 : $channelSeq.hashCode());
        final Object $serverId = this.getServerId();
        result = result * PRIME + ($serverId == null ? 43 : $serverId.hashCode());
        final Object $jobStatus = this.getJobStatus();
        result = result * PRIME + ($jobStatus == null ? 43 : $jobStatus.hashCode());
        final Object $contentHtml = this.getContentHtml();
        result = result * PRIME + ($contentHtml == null ? 43 : $contentHtml.hashCode());
        final Object $contentText = this.getContentText();
        result = result * PRIME + ($contentText == null ? 43 : $contentText.hashCode());
        final Object $subject = this.getSubject();
        result = result * PRIME + ($subject == null ? 43 : $subject.hashCode());
        final Object $fromName = this.getFromName();
        result = result * PRIME + ($fromName == null ? 43 : $fromName.hashCode());
        final Object $fromEmail = this.getFromEmail();
        result = result * PRIME + ($fromEmail == null ? 43 : $fromEmail.hashCode());
        final Object $fromNumber = this.getFromNumber();
        result = result * PRIME + ($fromNumber == null ? 43 : $fromNumber.hashCode());
        final Object $returnPath = this.getReturnPath();
        result = result * PRIME + ($returnPath == null ? 43 : $returnPath.hashCode());
        final Object $contentConf = this.getContentConf();
        result = result * PRIME + ($contentConf == null ? 43 : $contentConf.hashCode());
        final Object $spoolConf = this.getSpoolConf();
        result = result * PRIME + ($spoolConf == null ? 43 : $spoolConf.hashCode());
        final Object $openCheck = this.getOpenCheck();
        result = result * PRIME + ($openCheck == null ? 43 : $openCheck.hashCode());
        final Object $clickCheck = this.getClickCheck();
        result = result * PRIME + ($clickCheck == null ? 43 : $clickCheck.hashCode());
        final Object $queCloseDate = this.getQueCloseDate();
        // Date.hashCode depends on the stored millisecond value, so mutating a held Date changes
        // this result.
        result = result * PRIME + ($queCloseDate == null ? 43 : $queCloseDate.hashCode());
        final Object $trackingClose = this.getTrackingClose();
        result = result * PRIME + ($trackingClose == null ? 43 : $trackingClose.hashCode());
        final Object $appYn = this.getAppYn();
        result = result * PRIME + ($appYn == null ? 43 : $appYn.hashCode());
        final Object $startDate = this.getStartDate();
        result = result * PRIME + ($startDate == null ? 43 : $startDate.hashCode());
        final Object $endDate = this.getEndDate();
        result = result * PRIME + ($endDate == null ? 43 : $endDate.hashCode());
        final Object $stopDate = this.getStopDate();
        result = result * PRIME + ($stopDate == null ? 43 : $stopDate.hashCode());
        final Object $restartDate = this.getRestartDate();
        result = result * PRIME + ($restartDate == null ? 43 : $restartDate.hashCode());
        final Object $restartEndDate = this.getRestartEndDate();
        result = result * PRIME + ($restartEndDate == null ? 43 : $restartEndDate.hashCode());
        final Object $errStartDate = this.getErrStartDate();
        result = result * PRIME + ($errStartDate == null ? 43 : $errStartDate.hashCode());
        final Object $errEndDate = this.getErrEndDate();
        result = result * PRIME + ($errEndDate == null ? 43 : $errEndDate.hashCode());
        // Int counters are added as they are, with no hashing step. A counter of 0 adds nothing
        // beyond the multiply, and a negative counter lowers the result.
        result = result * PRIME + this.getMsgTargetCnt();
        result = result * PRIME + this.getPushedCnt();
        result = result * PRIME + this.getFailCnt();
        result = result * PRIME + this.getType10Error();
        result = result * PRIME + this.getType20Error();
        result = result * PRIME + this.getType30Error();
        result = result * PRIME + this.getType50Error();
        result = result * PRIME + this.getType60Error();
        result = result * PRIME + this.getType70Error();
        result = result * PRIME + this.getType80Error();
        result = result * PRIME + this.getType90Error();
        result = result * PRIME + this.getType95Error();
        result = result * PRIME + this.getType99Error();
        // Once result grows past the int range, the multiply and add wrap around silently under
        // Java int arithmetic. Only consistency between equal records matters, so wrapping is
        // harmless.
        result = result * PRIME + this.getOpenCnt();
        result = result * PRIME + this.getClickCnt();
        final Object $modyDate = this.getModyDate();
        result = result * PRIME + ($modyDate == null ? 43 : $modyDate.hashCode());
        final Object $regDate = this.getRegDate();
        result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
        final Object $regId = this.getRegId();
        result = result * PRIME + ($regId == null ? 43 : $regId.hashCode());
        final Object $listTable = this.getListTable();
        result = result * PRIME + ($listTable == null ? 43 : $listTable.hashCode());
        final Object $reqDate = this.getReqDate();
        result = result * PRIME + ($reqDate == null ? 43 : $reqDate.hashCode());
        // Follows the same order as the second counter block in equals, keeping the two methods
        // consistent.
        result = result * PRIME + this.getType05Error();
        result = result * PRIME + this.getType15Error();
        result = result * PRIME + this.getType25Error();
        result = result * PRIME + this.getType35Error();
        result = result * PRIME + this.getType45Error();
        result = result * PRIME + this.getType55Error();
        result = result * PRIME + this.getType65Error();
        result = result * PRIME + this.getType75Error();
        result = result * PRIME + this.getType85Error();
        result = result * PRIME + this.getOpenCntMobile();
        result = result * PRIME + this.getClickCntMobile();
        result = result * PRIME + this.getOpenCntPc();
        result = result * PRIME + this.getClickCntPc();
        result = result * PRIME + this.getOpenCntMobileAndroid();
        result = result * PRIME + this.getOpenCntMobileIos();
        result = result * PRIME + this.getOpenCntMobileEtc();
        result = result * PRIME + this.getClickCntMobileAndroid();
        result = result * PRIME + this.getClickCntMobileIos();
        result = result * PRIME + this.getClickCntMobileEtc();
        // type98Error before type97Error, matching both the declarations and equals.
        result = result * PRIME + this.getType98Error();
        result = result * PRIME + this.getType97Error();
        final Object $safemailRegisterD = this.getSafemailRegisterD();
        result = result * PRIME + ($safemailRegisterD == null ? 43 : $safemailRegisterD.hashCode());
        final Object $safemailYn = this.getSafemailYn();
        result = result * PRIME + ($safemailYn == null ? 43 : $safemailYn.hashCode());
        final Object $safemailState = this.getSafemailState();
        result = result * PRIME + ($safemailState == null ? 43 : $safemailState.hashCode());
        // filterCnt sits between the safemail references and jobStatusName, as in equals.
        result = result * PRIME + this.getFilterCnt();
        final Object $jobStatusName = this.getJobStatusName();
        result = result * PRIME + ($jobStatusName == null ? 43 : $jobStatusName.hashCode());
        final Object $reqDateStr = this.getReqDateStr();
        result = result * PRIME + ($reqDateStr == null ? 43 : $reqDateStr.hashCode());
        // Equal records yield the same value, because both methods read the same fields. Different
        // records may still collide, as with any int hash.
        return result;
    }

}
