/*
 * Holds one row of channel and message settings as a mutable bean with 43 fields, a getter and a
 * setter for each, and value-based equals, hashCode and toString. None of the methods checks or
 * changes a value, so whatever a caller sets is exactly what later reads, comparisons and hashes
 * see. equals, hashCode and toString each visit all 43 fields in declaration order through the
 * getters. A new field therefore has to be added to all three at the matching place to keep them
 * in step. No constructor is declared, so the implicit no-argument one leaves Strings and Dates
 * null and ints 0 until setters run.
 */
package com.zaltelio.tms.model;

import java.util.Date;

public class TmsCampChnInfo {
    /**
     * Fields carry no access modifier, so code in the same package can read and write them
     * directly without going through the setters; equals, hashCode and toString below read them
     * through the getters instead.
     */
    String channelType;
    String postId;
    String pPostId;
    String msgId;
    /**
     * As a primitive int, appGrpId defaults to 0 and cannot hold null, so an unset value and an
     * explicit 0 look the same to the getter, to equals and to hashCode.
     */
    int appGrpId;
    String channelMsgName;
    String templateWidth;
    String contentHtml;
    String contentText;
    String contentType;
    String jobStatus;
    String subject;
    String pushType;
    String msgType;
    String pushTitle;
    String pushMsg;
    String pushKey;
    String pushValue;
    String pushImg;
    /**
     * pushTtl, like the other int fields, reads as 0 when it has never been set.
     */
    int pushTtl;
    String fromName;
    String fromEmail;
    String returnPath;
    String openCheck;
    String clickCheck;
    /**
     * queCloseDate is kept as a String, not a Date, so equals compares its text character by
     * character: two values naming the same moment in different formats count as different.
     */
    String queCloseDate;
    String trackingClose;
    String nlsLang;
    String smsType;
    String smartHtml;
    String filterUseYn;
    String redenyFlag;
    String mailKind;
    String autoUse;
    String safeMailYn;
    String smsFlag;
    String divideSendUseYn;
    /**
     * divideCnt and divideMinute are plain ints with no range check anywhere in this class;
     * negative or zero values are stored and compared exactly as given.
     */
    int divideCnt;
    int divideMinute;
    String regId;
    String delYn;
    /**
     * regDate and uptDate hold java.util.Date references, which are mutable; the getters hand out
     * the stored reference and the setters keep the one passed in, so changing that Date elsewhere
     * changes this object's equals and hashCode results.
     */
    Date regDate;
    Date uptDate;
    
    
    
    /**
     * Getters return the stored field directly with no defaulting, so an unset String reads as
     * null rather than as an empty string.
     */
    public String getChannelType() {
        return channelType;
    }
    public String getPostId() {
        return postId;
    }
    /**
     * The accessor pair for pPostId is named getPPostId and setPPostId; under the standard
     * java.beans naming rules a name whose first two letters are capitals keeps them, so
     * introspection reports this property as PPostId rather than pPostId.
     */
    public String getPPostId() {
        return pPostId;
    }
    public String getMsgId() {
        return msgId;
    }
    public int getAppGrpId() {
        return appGrpId;
    }
    public String getChannelMsgName() {
        return channelMsgName;
    }
    public String getTemplateWidth() {
        return templateWidth;
    }
    public String getContentHtml() {
        return contentHtml;
    }
    public String getContentText() {
        return contentText;
    }
    public String getContentType() {
        return contentType;
    }
    public String getJobStatus() {
        return jobStatus;
    }
    public String getSubject() {
        return subject;
    }
    public String getPushType() {
        return pushType;
    }
    public String getMsgType() {
        return msgType;
    }
    public String getPushTitle() {
        return pushTitle;
    }
    public String getPushMsg() {
        return pushMsg;
    }
    public String getPushKey() {
        return pushKey;
    }
    public String getPushValue() {
        return pushValue;
    }
    public String getPushImg() {
        return pushImg;
    }
    /**
     * getPushTtl returns the raw int; since nothing validates it, 0 may mean either never set or
     * deliberately set to 0.
     */
    public int getPushTtl() {
        return pushTtl;
    }
    public String getFromName() {
        return fromName;
    }
    public String getFromEmail() {
        return fromEmail;
    }
    public String getReturnPath() {
        return returnPath;
    }
    public String getOpenCheck() {
        return openCheck;
    }
    public String getClickCheck() {
        return clickCheck;
    }
    public String getQueCloseDate() {
        return queCloseDate;
    }
    public String getTrackingClose() {
        return trackingClose;
    }
    public String getNlsLang() {
        return nlsLang;
    }
    public String getSmsType() {
        return smsType;
    }
    public String getSmartHtml() {
        return smartHtml;
    }
    public String getFilterUseYn() {
        return filterUseYn;
    }
    public String getRedenyFlag() {
        return redenyFlag;
    }
    public String getMailKind() {
        return mailKind;
    }
    public String getAutoUse() {
        return autoUse;
    }
    public String getSafeMailYn() {
        return safeMailYn;
    }
    public String getSmsFlag() {
        return smsFlag;
    }
    public String getDivideSendUseYn() {
        return divideSendUseYn;
    }
    public int getDivideCnt() {
        return divideCnt;
    }
    public int getDivideMinute() {
        return divideMinute;
    }
    public String getRegId() {
        return regId;
    }
    public String getDelYn() {
        return delYn;
    }
    /**
     * getRegDate returns the stored Date object itself, so calling setTime on the result alters
     * this object's state and its hash.
     */
    public Date getRegDate() {
        return regDate;
    }
    public Date getUptDate() {
        return uptDate;
    }
    /**
     * Setters assign the argument unchanged: null, empty strings and any int are accepted, and
     * nothing is trimmed, copied or checked.
     */
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }
    public void setPostId(String postId) {
        this.postId = postId;
    }
    public void setPPostId(String pPostId) {
        this.pPostId = pPostId;
    }
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
    public void setAppGrpId(int appGrpId) {
        this.appGrpId = appGrpId;
    }
    public void setChannelMsgName(String channelMsgName) {
        this.channelMsgName = channelMsgName;
    }
    public void setTemplateWidth(String templateWidth) {
        this.templateWidth = templateWidth;
    }
    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }
    public void setContentText(String contentText) {
        this.contentText = contentText;
    }
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }
    public void setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
    }
    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }
    public void setPushValue(String pushValue) {
        this.pushValue = pushValue;
    }
    public void setPushImg(String pushImg) {
        this.pushImg = pushImg;
    }
    /**
     * setPushTtl accepts any int, including negative values, because no range is enforced here.
     */
    public void setPushTtl(int pushTtl) {
        this.pushTtl = pushTtl;
    }
    public void setFromName(String fromName) {
        this.fromName = fromName;
    }
    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }
    public void setReturnPath(String returnPath) {
        this.returnPath = returnPath;
    }
    public void setOpenCheck(String openCheck) {
        this.openCheck = openCheck;
    }
    public void setClickCheck(String clickCheck) {
        this.clickCheck = clickCheck;
    }
    public void setQueCloseDate(String queCloseDate) {
        this.queCloseDate = queCloseDate;
    }
    public void setTrackingClose(String trackingClose) {
        this.trackingClose = trackingClose;
    }
    public void setNlsLang(String nlsLang) {
        this.nlsLang = nlsLang;
    }
    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }
    public void setSmartHtml(String smartHtml) {
        this.smartHtml = smartHtml;
    }
    public void setFilterUseYn(String filterUseYn) {
        this.filterUseYn = filterUseYn;
    }
    public void setRedenyFlag(String redenyFlag) {
        this.redenyFlag = redenyFlag;
    }
    public void setMailKind(String mailKind) {
        this.mailKind = mailKind;
    }
    public void setAutoUse(String autoUse) {
        this.autoUse = autoUse;
    }
    public void setSafeMailYn(String safeMailYn) {
        this.safeMailYn = safeMailYn;
    }
    public void setSmsFlag(String smsFlag) {
        this.smsFlag = smsFlag;
    }
    public void setDivideSendUseYn(String divideSendUseYn) {
        this.divideSendUseYn = divideSendUseYn;
    }
    public void setDivideCnt(int divideCnt) {
        this.divideCnt = divideCnt;
    }
    public void setDivideMinute(int divideMinute) {
        this.divideMinute = divideMinute;
    }
    public void setRegId(String regId) {
        this.regId = regId;
    }
    public void setDelYn(String delYn) {
        this.delYn = delYn;
    }
    /**
     * setRegDate keeps the caller's Date object rather than a copy, so the caller still holds a
     * live handle on this field.
     */
    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }
    public void setUptDate(Date uptDate) {
        this.uptDate = uptDate;
    }
    /**
     * Two instances are equal when every one of the 43 fields matches: String and Date fields by
     * their own equals, with two nulls counting as a match, and int fields by value.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once, skipping all field checks.
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false here without any
        // dereference.
        if (!(o instanceof TmsCampChnInfo)) return false;
        final TmsCampChnInfo other = (TmsCampChnInfo) o;
        // Asking the other object whether it accepts this one keeps equals symmetric with
        // subclasses: if a subclass overrides canEqual to demand its own type, a.equals(b) and
        // b.equals(a) both return false, instead of only one of them.
        if (!other.canEqual((Object)this)) return false;
        // Values are read through the getters, not the fields, so a subclass that overrides a
        // getter changes what is compared.
        final Object this$channelType = this.getChannelType();
        final Object other$channelType = other.getChannelType();
        // This ternary is the null-safe comparison used for every reference field: null matches
        // only null, and otherwise the value's own equals decides; for Strings that comparison is
        // case-sensitive and whitespace counts.
        if (this$channelType == null ? other$channelType != null : !this$channelType.equals(other$channelType)) return false;
        final Object this$postId = this.getPostId();
        final Object other$postId = other.getPostId();
        if (this$postId == null ? other$postId != null : !this$postId.equals(other$postId)) return false;
        final Object this$pPostId = this.getPPostId();
        final Object other$pPostId = other.getPPostId();
        if (this$pPostId == null ? other$pPostId != null : !this$pPostId.equals(other$pPostId)) return false;
        final Object this$msgId = this.getMsgId();
        final Object other$msgId = other.getMsgId();
        if (this$msgId == null ? other$msgId != null : !this$msgId.equals(other$msgId)) return false;
        // Primitive int fields are compared with != because they cannot be null.
        if (this.getAppGrpId() != other.getAppGrpId()) return false;
        final Object this$channelMsgName = this.getChannelMsgName();
        final Object other$channelMsgName = other.getChannelMsgName();
        if (this$channelMsgName == null ? other$channelMsgName != null : !this$channelMsgName.equals(other$channelMsgName)) return false;
        final Object this$templateWidth = this.getTemplateWidth();
        final Object other$templateWidth = other.getTemplateWidth();
        if (this$templateWidth == null ? other$templateWidth != null : !this$templateWidth.equals(other$templateWidth)) return false;
        final Object this$contentHtml = this.getContentHtml();
        final Object other$contentHtml = other.getContentHtml();
        if (this$contentHtml == null ? other$contentHtml != null : !this$contentHtml.equals(other$contentHtml)) return false;
        final Object this$contentText = this.getContentText();
        final Object other$contentText = other.getContentText();
        if (this$contentText == null ? other$contentText != null : !this$contentText.equals(other$contentText)) return false;
        final Object this$contentType = this.getContentType();
        final Object other$contentType = other.getContentType();
        if (this$contentType == null ? other$contentType != null : !this$contentType.equals(other$contentType)) return false;
        final Object this$jobStatus = this.getJobStatus();
        final Object other$jobStatus = other.getJobStatus();
        if (this$jobStatus == null ? other$jobStatus != null : !this$jobStatus.equals(other$jobStatus)) return false;
        final Object this$subject = this.getSubject();
        final Object other$subject = other.getSubject();
        if (this$subject == null ? other$subject != null : !this$subject.equals(other$subject)) return false;
        final Object this$pushType = this.getPushType();
        final Object other$pushType = other.getPushType();
        if (this$pushType == null ? other$pushType != null : !this$pushType.equals(other$pushType)) return false;
        final Object this$msgType = this.getMsgType();
        final Object other$msgType = other.getMsgType();
        if (this$msgType == null ? other$msgType != null : !this$msgType.equals(other$msgType)) return false;
        final Object this$pushTitle = this.getPushTitle();
        final Object other$pushTitle = other.getPushTitle();
        if (this$pushTitle == null ? other$pushTitle != null : !this$pushTitle.equals(other$pushTitle)) return false;
        final Object this$pushMsg = this.getPushMsg();
        final Object other$pushMsg = other.getPushMsg();
        if (this$pushMsg == null ? other$pushMsg != null : !this$pushMsg.equals(other$pushMsg)) return false;
        final Object this$pushKey = this.getPushKey();
        final Object other$pushKey = other.getPushKey();
        if (this$pushKey == null ? other$pushKey != null : !this$pushKey.equals(other$pushKey)) return false;
        final Object this$pushValue = this.getPushValue();
        final Object other$pushValue = other.getPushValue();
        if (this$pushValue == null ? other$pushValue != null : !this$pushValue.equals(other$pushValue)) return false;
        final Object this$pushImg = this.getPushImg();
        final Object other$pushImg = other.getPushImg();
        if (this$pushImg == null ? other$pushImg != null : !this$pushImg.equals(other$pushImg)) return false;
        // pushTtl is compared by plain value in the same way as appGrpId.
        if (this.getPushTtl() != other.getPushTtl()) return false;
        final Object this$fromName = this.getFromName();
        final Object other$fromName = other.getFromName();
        if (this$fromName == null ? other$fromName != null : !this$fromName.equals(other$fromName)) return false;
        final Object this$fromEmail = this.getFromEmail();
        final Object other$fromEmail = other.getFromEmail();
        if (this$fromEmail == null ? other$fromEmail != null : !this$fromEmail.equals(other$fromEmail)) return false;
        final Object this$returnPath = this.getReturnPath();
        final Object other$returnPath = other.getReturnPath();
        if (this$returnPath == null ? other$returnPath != null : !this$returnPath.equals(other$returnPath)) return false;
        final Object this$openCheck = this.getOpenCheck();
        final Object other$openCheck = other.getOpenCheck();
        if (this$openCheck == null ? other$openCheck != null : !this$openCheck.equals(other$openCheck)) return false;
        final Object this$clickCheck = this.getClickCheck();
        final Object other$clickCheck = other.getClickCheck();
        if (this$clickCheck == null ? other$clickCheck != null : !this$clickCheck.equals(other$clickCheck)) return false;
        final Object this$queCloseDate = this.getQueCloseDate();
        final Object other$queCloseDate = other.getQueCloseDate();
        // queCloseDate is compared as text, so two strings written differently for the same date
        // fail at this check.
        if (this$queCloseDate == null ? other$queCloseDate != null : !this$queCloseDate.equals(other$queCloseDate)) return false;
        final Object this$trackingClose = this.getTrackingClose();
        final Object other$trackingClose = other.getTrackingClose();
        if (this$trackingClose == null ? other$trackingClose != null : !this$trackingClose.equals(other$trackingClose)) return false;
        final Object this$nlsLang = this.getNlsLang();
        final Object other$nlsLang = other.getNlsLang();
        if (this$nlsLang == null ? other$nlsLang != null : !this$nlsLang.equals(other$nlsLang)) return false;
        final Object this$smsType = this.getSmsType();
        final Object other$smsType = other.getSmsType();
        if (this$smsType == null ? other$smsType != null : !this$smsType.equals(other$smsType)) return false;
        final Object this$smartHtml = this.getSmartHtml();
        final Object other$smartHtml = other.getSmartHtml();
        if (this$smartHtml == null ? other$smartHtml != null : !this$smartHtml.equals(other$smartHtml)) return false;
        final Object this$filterUseYn = this.getFilterUseYn();
        final Object other$filterUseYn = other.getFilterUseYn();
        if (this$filterUseYn == null ? other$filterUseYn != null : !this$filterUseYn.equals(other$filterUseYn)) return false;
        final Object this$redenyFlag = this.getRedenyFlag();
        final Object other$redenyFlag = other.getRedenyFlag();
        if (this$redenyFlag == null ? other$redenyFlag != null : !this$redenyFlag.equals(other$redenyFlag)) return false;
        final Object this$mailKind = this.getMailKind();
        final Object other$mailKind = other.getMailKind();
        if (this$mailKind == null ? other$mailKind != null : !this$mailKind.equals(other$mailKind)) return false;
        final Object this$autoUse = this.getAutoUse();
        final Object other$autoUse = other.getAutoUse();
        if (this$autoUse == null ? other$autoUse != null : !this$autoUse.equals(other$autoUse)) return false;
        final Object this$safeMailYn = this.getSafeMailYn();
        final Object other$safeMailYn = other.getSafeMailYn();
        if (this$safeMailYn == null ? other$safeMailYn != null : !this$safeMailYn.equals(other$safeMailYn)) return false;
        final Object this$smsFlag = this.getSmsFlag();
        final Object other$smsFlag = other.getSmsFlag();
        if (this$smsFlag == null ? other$smsFlag != null : !this$smsFlag.equals(other$smsFlag)) return false;
        final Object this$divideSendUseYn = this.getDivideSendUseYn();
        final Object other$divideSendUseYn = other.getDivideSendUseYn();
        if (this$divideSendUseYn == null ? other$divideSendUseYn != null : !this$divideSendUseYn.equals(other$divideSendUseYn)) return false;
        // divideCnt and divideMinute are checked one after the other; if either differs, equals
        // returns false.
        if (this.getDivideCnt() != other.getDivideCnt()) return false;
        if (this.getDivideMinute() != other.getDivideMinute()) return false;
        final Object this$regId = this.getRegId();
        final Object other$regId = other.getRegId();
        if (this$regId == null ? other$regId != null : !this$regId.equals(other$regId)) return false;
        final Object this$delYn = this.getDelYn();
        final Object other$delYn = other.getDelYn();
        if (this$delYn == null ? other$delYn != null : !this$delYn.equals(other$delYn)) return false;
        final Object this$regDate = this.getRegDate();
        final Object other$regDate = other.getRegDate();
        // Date.equals compares the millisecond values from getTime, so two distinct Date objects
        // for the same instant are equal.
        if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate)) return false;
        final Object this$uptDate = this.getUptDate();
        final Object other$uptDate = other.getUptDate();
        if (this$uptDate == null ? other$uptDate != null : !this$uptDate.equals(other$uptDate)) return false;
        // Reached only after all 43 checks have passed; the first mismatch in declaration order
        // returns false earlier, so the cost depends on how far the two objects agree.
        return true;
    }
    /**
     * Protected so subclasses can override it; this version accepts any TmsCampChnInfo, including
     * subclass instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TmsCampChnInfo;
    }
    /**
     * Folds the same 43 fields in the same order as equals, so equal objects get equal hashes;
     * changing a field after the object is used as a HashMap key or HashSet element moves its
     * hash, and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        // Each step multiplies the running total by 59 and adds the next field's hash; int
        // overflow wraps around without error.
        final int PRIME = 59;
        // Starting at 1, a null channelType gives 1*59+0 = 59; with channelType "A" (hash 65) it
        // gives 124 instead, and a null postId then makes 124*59 = 7316.
        int result = 1;
        final Object $channelType = this.getChannelType();
        // A null reference contributes 0, the same as a non-null value whose own hash is 0.
        result = result * PRIME + ($channelType == null ? 0 : $channelType.hashCode());
        final Object $postId = this.getPostId();
        result = result * PRIME + ($postId == null ? 0 : $postId.hashCode());
        final Object $pPostId = this.getPPostId();
        result = result * PRIME + ($pPostId == null ? 0 : $pPostId.hashCode());
        final Object $msgId = this.getMsgId();
        result = result * PRIME + ($msgId == null ? 0 : $msgId.hashCode());
        // Int fields add their value directly, so an appGrpId of 3 adds 3 at this step.
        result = result * PRIME + this.getAppGrpId();
        final Object $channelMsgName = this.getChannelMsgName();
        result = result * PRIME + ($channelMsgName == null ? 0 : $channelMsgName.hashCode());
        final Object $templateWidth = this.getTemplateWidth();
        result = result * PRIME + ($templateWidth == null ? 0 : $templateWidth.hashCode());
        final Object $contentHtml = this.getContentHtml();
        result = result * PRIME + ($contentHtml == null ? 0 : $contentHtml.hashCode());
        final Object $contentText = this.getContentText();
        result = result * PRIME + ($contentText == null ? 0 : $contentText.hashCode());
        final Object $contentType = this.getContentType();
        result = result * PRIME + ($contentType == null ? 0 : $contentType.hashCode());
        final Object $jobStatus = this.getJobStatus();
        result = result * PRIME + ($jobStatus == null ? 0 : $jobStatus.hashCode());
        final Object $subject = this.getSubject();
        result = result * PRIME + ($subject == null ? 0 : $subject.hashCode());
        final Object $pushType = this.getPushType();
        result = result * PRIME + ($pushType == null ? 0 : $pushType.hashCode());
        final Object $msgType = this.getMsgType();
        result = result * PRIME + ($msgType == null ? 0 : $msgType.hashCode());
        final Object $pushTitle = this.getPushTitle();
        result = result * PRIME + ($pushTitle == null ? 0 : $pushTitle.hashCode());
        final Object $pushMsg = this.getPushMsg();
        result = result * PRIME + ($pushMsg == null ? 0 : $pushMsg.hashCode());
        final Object $pushKey = this.getPushKey();
        result = result * PRIME + ($pushKey == null ? 0 : $pushKey.hashCode());
        final Object $pushValue = this.getPushValue();
        result = result * PRIME + ($pushValue == null ? 0 : $pushValue.hashCode());
        final Object $pushImg = this.getPushImg();
        result = result * PRIME + ($pushImg == null ? 0 : $pushImg.hashCode());
        // pushTtl enters the hash as its raw int value.
        result = result * PRIME + this.getPushTtl();
        final Object $fromName = this.getFromName();
        result = result * PRIME + ($fromName == null ? 0 : $fromName.hashCode());
        final Object $fromEmail = this.getFromEmail();
        result = result * PRIME + ($fromEmail == null ? 0 : $fromEmail.hashCode());
        final Object $returnPath = this.getReturnPath();
        result = result * PRIME + ($returnPath == null ? 0 : $returnPath.hashCode());
        final Object $openCheck = this.getOpenCheck();
        result = result * PRIME + ($openCheck == null ? 0 : $openCheck.hashCode());
        final Object $clickCheck = this.getClickCheck();
        result = result * PRIME + ($clickCheck == null ? 0 : $clickCheck.hashCode());
        final Object $queCloseDate = this.getQueCloseDate();
        result = result * PRIME + ($queCloseDate == null ? 0 : $queCloseDate.hashCode());
        final Object $trackingClose = this.getTrackingClose();
        result = result * PRIME + ($trackingClose == null ? 0 : $trackingClose.hashCode());
        final Object $nlsLang = this.getNlsLang();
        result = result * PRIME + ($nlsLang == null ? 0 : $nlsLang.hashCode());
        final Object $smsType = this.getSmsType();
        result = result * PRIME + ($smsType == null ? 0 : $smsType.hashCode());
        final Object $smartHtml = this.getSmartHtml();
        result = result * PRIME + ($smartHtml == null ? 0 : $smartHtml.hashCode());
        final Object $filterUseYn = this.getFilterUseYn();
        result = result * PRIME + ($filterUseYn == null ? 0 : $filterUseYn.hashCode());
        final Object $redenyFlag = this.getRedenyFlag();
        result = result * PRIME + ($redenyFlag == null ? 0 : $redenyFlag.hashCode());
        final Object $mailKind = this.getMailKind();
        result = result * PRIME + ($mailKind == null ? 0 : $mailKind.hashCode());
        final Object $autoUse = this.getAutoUse();
        result = result * PRIME + ($autoUse == null ? 0 : $autoUse.hashCode());
        final Object $safeMailYn = this.getSafeMailYn();
        result = result * PRIME + ($safeMailYn == null ? 0 : $safeMailYn.hashCode());
        final Object $smsFlag = this.getSmsFlag();
        result = result * PRIME + ($smsFlag == null ? 0 : $smsFlag.hashCode());
        final Object $divideSendUseYn = this.getDivideSendUseYn();
        result = result * PRIME + ($divideSendUseYn == null ? 0 : $divideSendUseYn.hashCode());
        // divideCnt and then divideMinute enter in this order, so swapped values give different
        // hashes: the pair (2,5) adds 2*59+5 = 123 here, while (5,2) adds 5*59+2 = 297.
        result = result * PRIME + this.getDivideCnt();
        result = result * PRIME + this.getDivideMinute();
        final Object $regId = this.getRegId();
        result = result * PRIME + ($regId == null ? 0 : $regId.hashCode());
        final Object $delYn = this.getDelYn();
        result = result * PRIME + ($delYn == null ? 0 : $delYn.hashCode());
        final Object $regDate = this.getRegDate();
        // Date.hashCode is derived from the millisecond value, so it agrees with the Date.equals
        // used in equals.
        result = result * PRIME + ($regDate == null ? 0 : $regDate.hashCode());
        final Object $uptDate = this.getUptDate();
        result = result * PRIME + ($uptDate == null ? 0 : $uptDate.hashCode());
        // With every field null or 0, the result is 59 raised to the 43rd power, wrapped to 32
        // bits.
        return result;
    }
    /**
     * Lists every field as name=value in declaration order, in the form
     * TmsCampChnInfo(channelType=..., postId=..., ...).
     */
    @Override
    public String toString() {
        // String concatenation prints null fields as the text null and Dates through
        // Date.toString; contentHtml and contentText appear in full, so the output grows with the
        // length of those bodies.
        return "TmsCampChnInfo(channelType=" + this.getChannelType() + ", postId=" + this.getPostId() + ", pPostId=" + this.getPPostId() + ", msgId=" + this.getMsgId() + ", appGrpId=" + this.getAppGrpId() + ", channelMsgName=" + this.getChannelMsgName() + ", templateWidth=" + this.getTemplateWidth() + ", contentHtml=" + this.getContentHtml() + ", contentText=" + this.getContentText() + ", contentType=" + this.getContentType() + ", jobStatus=" + this.getJobStatus() + ", subject=" + this.getSubject() + ", pushType=" + this.getPushType() + ", msgType=" + this.getMsgType() + ", pushTitle=" + this.getPushTitle() + ", pushMsg=" + this.getPushMsg() + ", pushKey=" + this.getPushKey() + ", pushValue=" + this.getPushValue() + ", pushImg=" + this.getPushImg() + ", pushTtl=" + this.getPushTtl() + ", fromName=" + this.getFromName() + ", fromEmail=" + this.getFromEmail() + ", returnPath=" + this.getReturnPath() + ", openCheck=" + this.getOpenCheck() + ", clickCheck=" + this.getClickCheck() + ", queCloseDate=" + this.getQueCloseDate() + ", trackingClose=" + this.getTrackingClose() + ", nlsLang=" + this.getNlsLang() + ", smsType=" + this.getSmsType() + ", smartHtml=" + this.getSmartHtml() + ", filterUseYn=" + this.getFilterUseYn() + ", redenyFlag=" + this.getRedenyFlag() + ", mailKind=" + this.getMailKind() + ", autoUse=" + this.getAutoUse() + ", safeMailYn=" + this.getSafeMailYn() + ", smsFlag=" + this.getSmsFlag() + ", divideSendUseYn=" + this.getDivideSendUseYn() + ", divideCnt=" + this.getDivideCnt() + ", divideMinute=" + this.getDivideMinute() + ", regId=" + this.getRegId() + ", delYn=" + this.getDelYn() + ", regDate=" + this.getRegDate() + ", uptDate=" + this.getUptDate() + ")";
    }
    
}
