/*
 * A mutable holder for one row of 29 values: 26 Strings and three longs (schdId, sendId,
 * sendListId). Callers fill it through chained setters and read it back through getters. equals,
 * hashCode and toString each walk all 29 values through the getters, in declaration order. So two
 * instances compare equal, and hash alike, exactly when every field matches. No call order is
 * required: any field left unset stays null for a String or 0 for a long.
 */
package com.zaltelio.tms.manager.custom.repository.model;

/**
 * With no constructor declared, only the implicit no-argument one exists, so every instance starts
 * with all Strings null and all longs 0 until a setter runs.
 */
public class ResultWebModel {

    /**
     * The fields have no access modifier, so code in the same package can read or assign them
     * directly without going through the setters; equals, hashCode and toString still see such
     * changes because they read the same fields through the getters.
     */
    String workday;
    String channelType;
    String memberId;
    String memberIdSeq;
    String memberName;
    String domain;
    /**
     * schdId, sendId and sendListId are primitives, so they can never be null and read as 0 when
     * unset; equals compares them with != and hashCode folds them instead of calling hashCode on
     * an object.
     */
    long schdId;
    long sendId;
    /**
     * The code and time values are kept as plain Strings with no parsing or format check, so
     * equals treats "09:00" and "9:00" as different and compares text case-sensitively.
     */
    String openCode;
    String openTime;
    String clickCode;
    String clickTime;
    String sendCode;
    String sendTime;
    String sendCodeDetail;
    String logDetail;
    String tmsMEmail;
    String tmsMPhone;
    String tmsMToken;
    /**
     * The five eventInfo slots are independent: each is compared and hashed on its own, so the
     * same text in eventInfo1 versus eventInfo2 makes two otherwise identical instances unequal.
     */
    String eventInfo1;
    String eventInfo2;
    String eventInfo3;
    String eventInfo4;
    String eventInfo5;
    String regDate;
    long sendListId;
    /**
     * The spelling sendListEvnetType is shared by the field, its getter, its setter and the label
     * in toString; renaming one without the others changes what callers bind to and what toString
     * prints.
     */
    String sendListEvnetType;
    String sendListFatigueYn;
    String siteId;

    /**
     * Each getter returns its field as stored; the Strings are immutable and the longs are
     * primitives, so callers cannot alter this object through a returned value. Because equals,
     * hashCode and toString go through these getters, a subclass that overrides a getter also
     * changes what those three methods see.
     */
    public String getWorkday() {
        return this.workday;
    }

    public String getChannelType() {
        return this.channelType;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public String getMemberIdSeq() {
        return this.memberIdSeq;
    }

    public String getMemberName() {
        return this.memberName;
    }

    public String getDomain() {
        return this.domain;
    }

    public long getSchdId() {
        return this.schdId;
    }

    public long getSendId() {
        return this.sendId;
    }

    public String getOpenCode() {
        return this.openCode;
    }

    public String getOpenTime() {
        return this.openTime;
    }

    public String getClickCode() {
        return this.clickCode;
    }

    public String getClickTime() {
        return this.clickTime;
    }

    public String getSendCode() {
        return this.sendCode;
    }

    public String getSendTime() {
        return this.sendTime;
    }

    public String getSendCodeDetail() {
        return this.sendCodeDetail;
    }

    public String getLogDetail() {
        return this.logDetail;
    }

    public String getTmsMEmail() {
        return this.tmsMEmail;
    }

    public String getTmsMPhone() {
        return this.tmsMPhone;
    }

    public String getTmsMToken() {
        return this.tmsMToken;
    }

    public String getEventInfo1() {
        return this.eventInfo1;
    }

    public String getEventInfo2() {
        return this.eventInfo2;
    }

    public String getEventInfo3() {
        return this.eventInfo3;
    }

    public String getEventInfo4() {
        return this.eventInfo4;
    }

    public String getEventInfo5() {
        return this.eventInfo5;
    }

    public String getRegDate() {
        return this.regDate;
    }

    public long getSendListId() {
        return this.sendListId;
    }

    public String getSendListEvnetType() {
        return this.sendListEvnetType;
    }

    public String getSendListFatigueYn() {
        return this.sendListFatigueYn;
    }

    public String getSiteId() {
        return this.siteId;
    }

    /**
     * Each setter assigns its field and returns this, so calls chain, for example new
     * ResultWebModel().setWorkday(w).setSendId(5L).setSiteId(s), with every step acting on the
     * same instance. No setter validates its argument: null, an empty String or a negative long is
     * stored unchanged.
     */
    public ResultWebModel setWorkday(String workday) {
        this.workday = workday;
        return this;
    }

    public ResultWebModel setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public ResultWebModel setMemberId(String memberId) {
        this.memberId = memberId;
        return this;
    }

    public ResultWebModel setMemberIdSeq(String memberIdSeq) {
        this.memberIdSeq = memberIdSeq;
        return this;
    }

    public ResultWebModel setMemberName(String memberName) {
        this.memberName = memberName;
        return this;
    }

    public ResultWebModel setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    /**
     * Any long is accepted here, including 0 and negative values, and 0 cannot be told apart from
     * a schdId that was never set.
     */
    public ResultWebModel setSchdId(long schdId) {
        this.schdId = schdId;
        return this;
    }

    public ResultWebModel setSendId(long sendId) {
        this.sendId = sendId;
        return this;
    }

    public ResultWebModel setOpenCode(String openCode) {
        this.openCode = openCode;
        return this;
    }

    public ResultWebModel setOpenTime(String openTime) {
        this.openTime = openTime;
        return this;
    }

    public ResultWebModel setClickCode(String clickCode) {
        this.clickCode = clickCode;
        return this;
    }

    public ResultWebModel setClickTime(String clickTime) {
        this.clickTime = clickTime;
        return this;
    }

    public ResultWebModel setSendCode(String sendCode) {
        this.sendCode = sendCode;
        return this;
    }

    public ResultWebModel setSendTime(String sendTime) {
        this.sendTime = sendTime;
        return this;
    }

    public ResultWebModel setSendCodeDetail(String sendCodeDetail) {
        this.sendCodeDetail = sendCodeDetail;
        return this;
    }

    public ResultWebModel setLogDetail(String logDetail) {
        this.logDetail = logDetail;
        return this;
    }

    public ResultWebModel setTmsMEmail(String tmsMEmail) {
        this.tmsMEmail = tmsMEmail;
        return this;
    }

    public ResultWebModel setTmsMPhone(String tmsMPhone) {
        this.tmsMPhone = tmsMPhone;
        return this;
    }

    public ResultWebModel setTmsMToken(String tmsMToken) {
        this.tmsMToken = tmsMToken;
        return this;
    }

    public ResultWebModel setEventInfo1(String eventInfo1) {
        this.eventInfo1 = eventInfo1;
        return this;
    }

    public ResultWebModel setEventInfo2(String eventInfo2) {
        this.eventInfo2 = eventInfo2;
        return this;
    }

    public ResultWebModel setEventInfo3(String eventInfo3) {
        this.eventInfo3 = eventInfo3;
        return this;
    }

    public ResultWebModel setEventInfo4(String eventInfo4) {
        this.eventInfo4 = eventInfo4;
        return this;
    }

    public ResultWebModel setEventInfo5(String eventInfo5) {
        this.eventInfo5 = eventInfo5;
        return this;
    }

    public ResultWebModel setRegDate(String regDate) {
        this.regDate = regDate;
        return this;
    }

    public ResultWebModel setSendListId(long sendListId) {
        this.sendListId = sendListId;
        return this;
    }

    public ResultWebModel setSendListEvnetType(String sendListEvnetType) {
        this.sendListEvnetType = sendListEvnetType;
        return this;
    }

    public ResultWebModel setSendListFatigueYn(String sendListFatigueYn) {
        this.sendListFatigueYn = sendListFatigueYn;
        return this;
    }

    public ResultWebModel setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }

    /**
     * Comparison stops at the first differing field and returns false, so cost grows with how many
     * leading fields match. A null argument fails the instanceof test and yields false rather than
     * throwing.
     */
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ResultWebModel))
            return false;
        ResultWebModel other = (ResultWebModel) o;
        // Asking the other object whether it accepts this one keeps equals symmetric: a subclass
        // that overrides canEqual to require its own type will reject a plain ResultWebModel in
        // both directions.
        if (!other.canEqual(this))
            return false;
        // The null-safe test makes two nulls equal, makes null unequal to any value, and calls
        // String.equals only when this side is non-null, so no field value can cause a
        // NullPointerException here.
        Object this$workday = getWorkday(), other$workday = other.getWorkday();
        if ((this$workday == null) ? (other$workday != null) : !this$workday.equals(other$workday))
            return false;
        Object this$channelType = getChannelType(), other$channelType = other.getChannelType();
        if ((this$channelType == null) ? (other$channelType != null) : !this$channelType.equals(other$channelType))
            return false;
        Object this$memberId = getMemberId(), other$memberId = other.getMemberId();
        if ((this$memberId == null) ? (other$memberId != null) : !this$memberId.equals(other$memberId))
            return false;
        Object this$memberIdSeq = getMemberIdSeq(), other$memberIdSeq = other.getMemberIdSeq();
        if ((this$memberIdSeq == null) ? (other$memberIdSeq != null) : !this$memberIdSeq.equals(other$memberIdSeq))
            return false;
        Object this$memberName = getMemberName(), other$memberName = other.getMemberName();
        if ((this$memberName == null) ? (other$memberName != null) : !this$memberName.equals(other$memberName))
            return false;
        Object this$domain = getDomain(), other$domain = other.getDomain();
        if ((this$domain == null) ? (other$domain != null) : !this$domain.equals(other$domain))
            return false;
        // The long fields are compared by value with != because primitives have no equals method;
        // 0 on both sides counts as a match.
        if (getSchdId() != other.getSchdId())
            return false;
        if (getSendId() != other.getSendId())
            return false;
        Object this$openCode = getOpenCode(), other$openCode = other.getOpenCode();
        if ((this$openCode == null) ? (other$openCode != null) : !this$openCode.equals(other$openCode))
            return false;
        Object this$openTime = getOpenTime(), other$openTime = other.getOpenTime();
        if ((this$openTime == null) ? (other$openTime != null) : !this$openTime.equals(other$openTime))
            return false;
        Object this$clickCode = getClickCode(), other$clickCode = other.getClickCode();
        if ((this$clickCode == null) ? (other$clickCode != null) : !this$clickCode.equals(other$clickCode))
            return false;
        Object this$clickTime = getClickTime(), other$clickTime = other.getClickTime();
        if ((this$clickTime == null) ? (other$clickTime != null) : !this$clickTime.equals(other$clickTime))
            return false;
        Object this$sendCode = getSendCode(), other$sendCode = other.getSendCode();
        if ((this$sendCode == null) ? (other$sendCode != null) : !this$sendCode.equals(other$sendCode))
            return false;
        Object this$sendTime = getSendTime(), other$sendTime = other.getSendTime();
        if ((this$sendTime == null) ? (other$sendTime != null) : !this$sendTime.equals(other$sendTime))
            return false;
        Object this$sendCodeDetail = getSendCodeDetail(), other$sendCodeDetail = other.getSendCodeDetail();
        if ((this$sendCodeDetail == null) ? (other$sendCodeDetail != null)
                : !this$sendCodeDetail.equals(other$sendCodeDetail))
            return false;
        Object this$logDetail = getLogDetail(), other$logDetail = other.getLogDetail();
        if ((this$logDetail == null) ? (other$logDetail != null) : !this$logDetail.equals(other$logDetail))
            return false;
        Object this$tmsMEmail = getTmsMEmail(), other$tmsMEmail = other.getTmsMEmail();
        if ((this$tmsMEmail == null) ? (other$tmsMEmail != null) : !this$tmsMEmail.equals(other$tmsMEmail))
            return false;
        Object this$tmsMPhone = getTmsMPhone(), other$tmsMPhone = other.getTmsMPhone();
        if ((this$tmsMPhone == null) ? (other$tmsMPhone != null) : !this$tmsMPhone.equals(other$tmsMPhone))
            return false;
        Object this$tmsMToken = getTmsMToken(), other$tmsMToken = other.getTmsMToken();
        if ((this$tmsMToken == null) ? (other$tmsMToken != null) : !this$tmsMToken.equals(other$tmsMToken))
            return false;
        Object this$eventInfo1 = getEventInfo1(), other$eventInfo1 = other.getEventInfo1();
        if ((this$eventInfo1 == null) ? (other$eventInfo1 != null) : !this$eventInfo1.equals(other$eventInfo1))
            return false;
        Object this$eventInfo2 = getEventInfo2(), other$eventInfo2 = other.getEventInfo2();
        if ((this$eventInfo2 == null) ? (other$eventInfo2 != null) : !this$eventInfo2.equals(other$eventInfo2))
            return false;
        Object this$eventInfo3 = getEventInfo3(), other$eventInfo3 = other.getEventInfo3();
        if ((this$eventInfo3 == null) ? (other$eventInfo3 != null) : !this$eventInfo3.equals(other$eventInfo3))
            return false;
        Object this$eventInfo4 = getEventInfo4(), other$eventInfo4 = other.getEventInfo4();
        if ((this$eventInfo4 == null) ? (other$eventInfo4 != null) : !this$eventInfo4.equals(other$eventInfo4))
            return false;
        Object this$eventInfo5 = getEventInfo5(), other$eventInfo5 = other.getEventInfo5();
        if ((this$eventInfo5 == null) ? (other$eventInfo5 != null) : !this$eventInfo5.equals(other$eventInfo5))
            return false;
        Object this$regDate = getRegDate(), other$regDate = other.getRegDate();
        if ((this$regDate == null) ? (other$regDate != null) : !this$regDate.equals(other$regDate))
            return false;
        if (getSendListId() != other.getSendListId())
            return false;
        Object this$sendListEvnetType = getSendListEvnetType(), other$sendListEvnetType = other.getSendListEvnetType();
        if ((this$sendListEvnetType == null) ? (other$sendListEvnetType != null)
                : !this$sendListEvnetType.equals(other$sendListEvnetType))
            return false;
        Object this$sendListFatigueYn = getSendListFatigueYn(), other$sendListFatigueYn = other.getSendListFatigueYn();
        if ((this$sendListFatigueYn == null) ? (other$sendListFatigueYn != null)
                : !this$sendListFatigueYn.equals(other$sendListFatigueYn))
            return false;
        // The last field's test is returned directly, negated, so reaching this line means all 28
        // earlier fields already matched.
        Object this$siteId = getSiteId(), other$siteId = other.getSiteId();
        return !((this$siteId == null) ? (other$siteId != null) : !this$siteId.equals(other$siteId));
    }

    /**
     * Returns true for any instance of this class or a subclass, and false for null, because
     * instanceof is false for null.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ResultWebModel;
    }

    /**
     * Starts from 1 and, for each field in declaration order, multiplies the running total by 59
     * and adds that field's hash. Int overflow wraps silently. The fields and null handling are
     * the same ones equals uses, so equal objects always get equal hashes. Changing any field
     * after the object is stored as a HashMap key or HashSet element changes its hash, so it must
     * stay unchanged while stored.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $workday = getWorkday();
        // A null String adds 0, so with workday null the total after this step is 1*59+0 = 59.
        result = result * 59 + (($workday == null) ? 0 : $workday.hashCode());
        Object $channelType = getChannelType();
        // Worked value: if channelType is "a", whose String hash is 97, the total becomes 59*59+97
        // = 3578.
        result = result * 59 + (($channelType == null) ? 0 : $channelType.hashCode());
        Object $memberId = getMemberId();
        result = result * 59 + (($memberId == null) ? 0 : $memberId.hashCode());
        Object $memberIdSeq = getMemberIdSeq();
        result = result * 59 + (($memberIdSeq == null) ? 0 : $memberIdSeq.hashCode());
        Object $memberName = getMemberName();
        result = result * 59 + (($memberName == null) ? 0 : $memberName.hashCode());
        Object $domain = getDomain();
        result = result * 59 + (($domain == null) ? 0 : $domain.hashCode());
        long $schdId = getSchdId();
        // A long is folded to an int by XOR-ing its high 32 bits into its low 32 bits, as
        // Long.hashCode does. For schdId 4294967297 (2^32+1), the shift gives 1 and the XOR gives
        // 4294967296; the int cast keeps the low 32 bits, which are 0. That value therefore adds
        // the same amount as a schdId of 0.
        result = result * 59 + (int) ($schdId >>> 32L ^ $schdId);
        long $sendId = getSendId();
        result = result * 59 + (int) ($sendId >>> 32L ^ $sendId);
        Object $openCode = getOpenCode();
        result = result * 59 + (($openCode == null) ? 0 : $openCode.hashCode());
        Object $openTime = getOpenTime();
        result = result * 59 + (($openTime == null) ? 0 : $openTime.hashCode());
        Object $clickCode = getClickCode();
        result = result * 59 + (($clickCode == null) ? 0 : $clickCode.hashCode());
        Object $clickTime = getClickTime();
        result = result * 59 + (($clickTime == null) ? 0 : $clickTime.hashCode());
        Object $sendCode = getSendCode();
        result = result * 59 + (($sendCode == null) ? 0 : $sendCode.hashCode());
        Object $sendTime = getSendTime();
        result = result * 59 + (($sendTime == null) ? 0 : $sendTime.hashCode());
        Object $sendCodeDetail = getSendCodeDetail();
        result = result * 59 + (($sendCodeDetail == null) ? 0 : $sendCodeDetail.hashCode());
        Object $logDetail = getLogDetail();
        result = result * 59 + (($logDetail == null) ? 0 : $logDetail.hashCode());
        Object $tmsMEmail = getTmsMEmail();
        result = result * 59 + (($tmsMEmail == null) ? 0 : $tmsMEmail.hashCode());
        Object $tmsMPhone = getTmsMPhone();
        result = result * 59 + (($tmsMPhone == null) ? 0 : $tmsMPhone.hashCode());
        Object $tmsMToken = getTmsMToken();
        result = result * 59 + (($tmsMToken == null) ? 0 : $tmsMToken.hashCode());
        Object $eventInfo1 = getEventInfo1();
        result = result * 59 + (($eventInfo1 == null) ? 0 : $eventInfo1.hashCode());
        Object $eventInfo2 = getEventInfo2();
        result = result * 59 + (($eventInfo2 == null) ? 0 : $eventInfo2.hashCode());
        Object $eventInfo3 = getEventInfo3();
        result = result * 59 + (($eventInfo3 == null) ? 0 : $eventInfo3.hashCode());
        Object $eventInfo4 = getEventInfo4();
        result = result * 59 + (($eventInfo4 == null) ? 0 : $eventInfo4.hashCode());
        Object $eventInfo5 = getEventInfo5();
        result = result * 59 + (($eventInfo5 == null) ? 0 : $eventInfo5.hashCode());
        Object $regDate = getRegDate();
        result = result * 59 + (($regDate == null) ? 0 : $regDate.hashCode());
        long $sendListId = getSendListId();
        // sendListId is folded the same way, so it too adds 0 whenever its high and low 32-bit
        // halves are equal.
        result = result * 59 + (int) ($sendListId >>> 32L ^ $sendListId);
        Object $sendListEvnetType = getSendListEvnetType();
        result = result * 59 + (($sendListEvnetType == null) ? 0 : $sendListEvnetType.hashCode());
        Object $sendListFatigueYn = getSendListFatigueYn();
        result = result * 59 + (($sendListFatigueYn == null) ? 0 : $sendListFatigueYn.hashCode());
        Object $siteId = getSiteId();
        // The last multiply-and-add is returned directly. Over 29 fields the leading 1 has been
        // multiplied by 59 twenty-nine times with wrap-around, so even an all-null, all-zero
        // instance produces a fixed non-trivial value.
        return result * 59 + (($siteId == null) ? 0 : $siteId.hashCode());
    }

    /**
     * Builds a single line listing every field as name=value in declaration order. Null Strings
     * print as the text null, and longs print in decimal.
     */
    public String toString() {
        // Every value is concatenated verbatim, tmsMEmail, tmsMPhone and tmsMToken included, so
        // the returned text carries those values wherever it is printed or logged. Field order
        // here matches declaration order, so a field added to the class must be added to this
        // string, to equals and to hashCode for all three to stay in step.
        return "ResultWebModel(workday=" + getWorkday() + ", channelType=" + getChannelType() + ", memberId="
                + getMemberId() + ", memberIdSeq=" + getMemberIdSeq() + ", memberName=" + getMemberName()
                + ", domain=" + getDomain() + ", schdId=" + getSchdId() + ", sendId=" + getSendId() + ", openCode="
                + getOpenCode() + ", openTime=" + getOpenTime() + ", clickCode=" + getClickCode() + ", clickTime="
                + getClickTime() + ", sendCode=" + getSendCode() + ", sendTime=" + getSendTime() + ", sendCodeDetail="
                + getSendCodeDetail() + ", logDetail=" + getLogDetail() + ", tmsMEmail=" + getTmsMEmail()
                + ", tmsMPhone=" + getTmsMPhone() + ", tmsMToken=" + getTmsMToken() + ", eventInfo1="
                + getEventInfo1() + ", eventInfo2=" + getEventInfo2() + ", eventInfo3=" + getEventInfo3()
                + ", eventInfo4=" + getEventInfo4() + ", eventInfo5=" + getEventInfo5() + ", regDate=" + getRegDate()
                + ", sendListId=" + getSendListId() + ", sendListEvnetType=" + getSendListEvnetType()
                + ", sendListFatigueYn=" + getSendListFatigueYn() + ", siteId=" + getSiteId() + ")";
    }
}
