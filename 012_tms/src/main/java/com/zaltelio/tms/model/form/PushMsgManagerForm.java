/*
 * Holds one message record as 31 mutable fields, 29 Strings and two ints: identifiers, push title,
 * text, key, value and image, job and type settings, several upper-case-named fields and two
 * further text fields. Each setter stores its argument unchanged and returns the same instance, so
 * a form can be filled in one chained expression. Equality, hashing and the text form each read
 * all 31 fields through their getters in declaration order, so the three stay aligned with each
 * other and with the field list. No value is checked on the way in, and the class does nothing
 * beyond storing, comparing and printing these values.
 */
package com.zaltelio.tms.model.form;

import java.io.Serializable;

/**
 * Implements Serializable with no custom hooks, so default Java serialization writes all 31
 * instance fields. There is only the implicit no-argument constructor, so each instance starts
 * empty and is filled through the setters.
 */
public class PushMsgManagerForm implements Serializable {

    /**
     * Fixed at 1 so that a stream written before a field was added or removed still deserializes
     * while the number stays the same; a field missing from the stream comes back as null or 0
     * instead of the read failing.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Until a setter runs, every String field is null and both int fields are 0. equals and
     * hashCode treat these defaults as ordinary values, so an unset int cannot be told apart from
     * one explicitly set to 0.
     */
    private String campId;
    /**
     * Held as a primitive int, so it can never be null; equals compares it with != and hashCode
     * adds its raw value.
     */
    private int appGrpId;
    private String msgId;
    private String abTestYn;
    private String postId;
    private String content;
    private int siteId;
    private String channelType;
    private String pushContentHtml;
    private String channelMsgName;
    private String jobStatus;
    private String pushType;
    private String msgType;
    private String pushTitle;
    private String pushMsg;
    private String pushKey;
    private String pushValue;
    private String pushImg;
    /**
     * Kept as a String rather than a date type, so equals compares text only: the same moment
     * written in two formats makes two forms unequal, and nothing here parses or orders these
     * values.
     */
    private String regDate;
    private String uptDate;
    private String contentType;
    private String specialPushType;
    private String frameCycle;
    private String specialPushParam;
    private String switchYn;
    /**
     * These four fields keep their capitals in the getter and setter names. Under the standard
     * JavaBeans naming rule a name whose first two letters are capitals is not lower-cased, so
     * their property names are FROM_NUMBER, SUBJECT, TEMPLATE_CODE and SENDER_KEY exactly as
     * written.
     */
    private String FROM_NUMBER;
    private String smsText;
    private String SUBJECT;
    private String TEMPLATE_CODE;
    private String SENDER_KEY;
    private String alimtalkText;

    /**
     * Getters return the stored reference directly with no default, so a caller must handle null
     * for any String field that was never set.
     */
    public String getCampId() {
        return this.campId;
    }

    public int getAppGrpId() {
        return this.appGrpId;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public String getAbTestYn() {
        return this.abTestYn;
    }

    public String getPostId() {
        return this.postId;
    }

    public String getContent() {
        return this.content;
    }

    public int getSiteId() {
        return this.siteId;
    }

    public String getChannelType() {
        return this.channelType;
    }

    public String getPushContentHtml() {
        return this.pushContentHtml;
    }

    public String getChannelMsgName() {
        return this.channelMsgName;
    }

    public String getJobStatus() {
        return this.jobStatus;
    }

    public String getPushType() {
        return this.pushType;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public String getPushTitle() {
        return this.pushTitle;
    }

    public String getPushMsg() {
        return this.pushMsg;
    }

    public String getPushKey() {
        return this.pushKey;
    }

    public String getPushValue() {
        return this.pushValue;
    }

    public String getPushImg() {
        return this.pushImg;
    }

    public String getRegDate() {
        return this.regDate;
    }

    public String getUptDate() {
        return this.uptDate;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getSpecialPushType() {
        return this.specialPushType;
    }

    public String getFrameCycle() {
        return this.frameCycle;
    }

    public String getSpecialPushParam() {
        return this.specialPushParam;
    }

    public String getSwitchYn() {
        return this.switchYn;
    }

    /**
     * equals, hashCode and toString reach this field through this getter rather than the field
     * itself, so a subclass that overrides the getter changes all three.
     */
    public String getFROM_NUMBER() {
        return this.FROM_NUMBER;
    }

    public String getSmsText() {
        return this.smsText;
    }

    public String getSUBJECT() {
        return this.SUBJECT;
    }

    public String getTEMPLATE_CODE() {
        return this.TEMPLATE_CODE;
    }

    public String getSENDER_KEY() {
        return this.SENDER_KEY;
    }

    public String getAlimtalkText() {
        return this.alimtalkText;
    }

    /**
     * Setters return this instead of void, so new PushMsgManagerForm().setCampId(a).setMsgId(b)
     * yields that same object with both values set. Each call overwrites the previous value, and
     * null is accepted and stored.
     */
    public PushMsgManagerForm setCampId(String campId) {
        this.campId = campId;
        return this;
    }

    /**
     * Takes a primitive int, so null cannot reach the field; a caller passing a null Integer gets
     * a NullPointerException from unboxing before this method runs.
     */
    public PushMsgManagerForm setAppGrpId(int appGrpId) {
        this.appGrpId = appGrpId;
        return this;
    }

    public PushMsgManagerForm setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public PushMsgManagerForm setAbTestYn(String abTestYn) {
        this.abTestYn = abTestYn;
        return this;
    }

    public PushMsgManagerForm setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    public PushMsgManagerForm setContent(String content) {
        this.content = content;
        return this;
    }

    public PushMsgManagerForm setSiteId(int siteId) {
        this.siteId = siteId;
        return this;
    }

    public PushMsgManagerForm setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public PushMsgManagerForm setPushContentHtml(String pushContentHtml) {
        this.pushContentHtml = pushContentHtml;
        return this;
    }

    public PushMsgManagerForm setChannelMsgName(String channelMsgName) {
        this.channelMsgName = channelMsgName;
        return this;
    }

    public PushMsgManagerForm setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
        return this;
    }

    public PushMsgManagerForm setPushType(String pushType) {
        this.pushType = pushType;
        return this;
    }

    public PushMsgManagerForm setMsgType(String msgType) {
        this.msgType = msgType;
        return this;
    }

    public PushMsgManagerForm setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
        return this;
    }

    public PushMsgManagerForm setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
        return this;
    }

    public PushMsgManagerForm setPushKey(String pushKey) {
        this.pushKey = pushKey;
        return this;
    }

    public PushMsgManagerForm setPushValue(String pushValue) {
        this.pushValue = pushValue;
        return this;
    }

    public PushMsgManagerForm setPushImg(String pushImg) {
        this.pushImg = pushImg;
        return this;
    }

    /**
     * The text is stored as given with no format check, so whatever string arrives becomes part of
     * equality and hashing.
     */
    public PushMsgManagerForm setRegDate(String regDate) {
        this.regDate = regDate;
        return this;
    }

    public PushMsgManagerForm setUptDate(String uptDate) {
        this.uptDate = uptDate;
        return this;
    }

    public PushMsgManagerForm setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public PushMsgManagerForm setSpecialPushType(String specialPushType) {
        this.specialPushType = specialPushType;
        return this;
    }

    public PushMsgManagerForm setFrameCycle(String frameCycle) {
        this.frameCycle = frameCycle;
        return this;
    }

    public PushMsgManagerForm setSpecialPushParam(String specialPushParam) {
        this.specialPushParam = specialPushParam;
        return this;
    }

    public PushMsgManagerForm setSwitchYn(String switchYn) {
        this.switchYn = switchYn;
        return this;
    }

    /**
     * The parameter name differs from the field only in the case of its first letter. Java names
     * are case-sensitive, so these are two separate variables and the assignment copies the
     * argument into the field.
     */
    public PushMsgManagerForm setFROM_NUMBER(String fROM_NUMBER) {
        this.FROM_NUMBER = fROM_NUMBER;
        return this;
    }

    public PushMsgManagerForm setSmsText(String smsText) {
        this.smsText = smsText;
        return this;
    }

    public PushMsgManagerForm setSUBJECT(String sUBJECT) {
        this.SUBJECT = sUBJECT;
        return this;
    }

    public PushMsgManagerForm setTEMPLATE_CODE(String tEMPLATE_CODE) {
        this.TEMPLATE_CODE = tEMPLATE_CODE;
        return this;
    }

    public PushMsgManagerForm setSENDER_KEY(String sENDER_KEY) {
        this.SENDER_KEY = sENDER_KEY;
        return this;
    }

    /**
     * Last setter in field order. A field added after this one needs its own step at the end of
     * equals, hashCode and toString to keep those three in step with the field list.
     */
    public PushMsgManagerForm setAlimtalkText(String alimtalkText) {
        this.alimtalkText = alimtalkText;
        return this;
    }

    /**
     * Two forms are equal when each accepts the other's type through canEqual and all 31 fields
     * match. Fields are checked in declaration order and the method returns at the first
     * difference. A null argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(Object o) {
        // Identity shortcut: the same instance is equal to itself without any field being read.
        if (o == this)
            return true;
        if (!(o instanceof PushMsgManagerForm))
            return false;
        PushMsgManagerForm other = (PushMsgManagerForm) o;
        // The check is made on the other object, not this one. If a subclass overrides canEqual to
        // accept only its own type, then base.equals(sub) is false, just as sub.equals(base) is,
        // which keeps equality symmetric.
        if (!other.canEqual(this))
            return false;
        Object this$campId = this.getCampId();
        Object other$campId = other.getCampId();
        // This null-safe pattern repeats for every String field. Two nulls are equal; null against
        // any string, including the empty string, is unequal; otherwise String.equals compares the
        // characters.
        if (this$campId == null ? other$campId != null : !this$campId.equals(other$campId))
            return false;
        // Int fields are compared by value, so an appGrpId that was never set equals one
        // explicitly set to 0.
        if (this.getAppGrpId() != other.getAppGrpId())
            return false;
        Object this$msgId = this.getMsgId();
        Object other$msgId = other.getMsgId();
        if (this$msgId == null ? other$msgId != null : !this$msgId.equals(other$msgId))
            return false;
        Object this$abTestYn = this.getAbTestYn();
        Object other$abTestYn = other.getAbTestYn();
        if (this$abTestYn == null ? other$abTestYn != null : !this$abTestYn.equals(other$abTestYn))
            return false;
        Object this$postId = this.getPostId();
        Object other$postId = other.getPostId();
        if (this$postId == null ? other$postId != null : !this$postId.equals(other$postId))
            return false;
        Object this$content = this.getContent();
        Object other$content = other.getContent();
        if (this$content == null ? other$content != null : !this$content.equals(other$content))
            return false;
        if (this.getSiteId() != other.getSiteId())
            return false;
        Object this$channelType = this.getChannelType();
        Object other$channelType = other.getChannelType();
        if (this$channelType == null ? other$channelType != null : !this$channelType.equals(other$channelType))
            return false;
        Object this$pushContentHtml = this.getPushContentHtml();
        Object other$pushContentHtml = other.getPushContentHtml();
        if (this$pushContentHtml == null ? other$pushContentHtml != null : !this$pushContentHtml.equals(other$pushContentHtml))
            return false;
        Object this$channelMsgName = this.getChannelMsgName();
        Object other$channelMsgName = other.getChannelMsgName();
        if (this$channelMsgName == null ? other$channelMsgName != null : !this$channelMsgName.equals(other$channelMsgName))
            return false;
        Object this$jobStatus = this.getJobStatus();
        Object other$jobStatus = other.getJobStatus();
        if (this$jobStatus == null ? other$jobStatus != null : !this$jobStatus.equals(other$jobStatus))
            return false;
        Object this$pushType = this.getPushType();
        Object other$pushType = other.getPushType();
        if (this$pushType == null ? other$pushType != null : !this$pushType.equals(other$pushType))
            return false;
        Object this$msgType = this.getMsgType();
        Object other$msgType = other.getMsgType();
        if (this$msgType == null ? other$msgType != null : !this$msgType.equals(other$msgType))
            return false;
        Object this$pushTitle = this.getPushTitle();
        Object other$pushTitle = other.getPushTitle();
        if (this$pushTitle == null ? other$pushTitle != null : !this$pushTitle.equals(other$pushTitle))
            return false;
        Object this$pushMsg = this.getPushMsg();
        Object other$pushMsg = other.getPushMsg();
        if (this$pushMsg == null ? other$pushMsg != null : !this$pushMsg.equals(other$pushMsg))
            return false;
        Object this$pushKey = this.getPushKey();
        Object other$pushKey = other.getPushKey();
        if (this$pushKey == null ? other$pushKey != null : !this$pushKey.equals(other$pushKey))
            return false;
        Object this$pushValue = this.getPushValue();
        Object other$pushValue = other.getPushValue();
        if (this$pushValue == null ? other$pushValue != null : !this$pushValue.equals(other$pushValue))
            return false;
        Object this$pushImg = this.getPushImg();
        Object other$pushImg = other.getPushImg();
        if (this$pushImg == null ? other$pushImg != null : !this$pushImg.equals(other$pushImg))
            return false;
        Object this$regDate = this.getRegDate();
        Object other$regDate = other.getRegDate();
        if (this$regDate == null ? other$regDate != null : !this$regDate.equals(other$regDate))
            return false;
        Object this$uptDate = this.getUptDate();
        Object other$uptDate = other.getUptDate();
        if (this$uptDate == null ? other$uptDate != null : !this$uptDate.equals(other$uptDate))
            return false;
        Object this$contentType = this.getContentType();
        Object other$contentType = other.getContentType();
        if (this$contentType == null ? other$contentType != null : !this$contentType.equals(other$contentType))
            return false;
        Object this$specialPushType = this.getSpecialPushType();
        Object other$specialPushType = other.getSpecialPushType();
        if (this$specialPushType == null ? other$specialPushType != null : !this$specialPushType.equals(other$specialPushType))
            return false;
        Object this$frameCycle = this.getFrameCycle();
        Object other$frameCycle = other.getFrameCycle();
        if (this$frameCycle == null ? other$frameCycle != null : !this$frameCycle.equals(other$frameCycle))
            return false;
        Object this$specialPushParam = this.getSpecialPushParam();
        Object other$specialPushParam = other.getSpecialPushParam();
        if (this$specialPushParam == null ? other$specialPushParam != null : !this$specialPushParam.equals(other$specialPushParam))
            return false;
        Object this$switchYn = this.getSwitchYn();
        Object other$switchYn = other.getSwitchYn();
        if (this$switchYn == null ? other$switchYn != null : !this$switchYn.equals(other$switchYn))
            return false;
        Object this$FROM_NUMBER = this.getFROM_NUMBER();
        Object other$FROM_NUMBER = other.getFROM_NUMBER();
        if (this$FROM_NUMBER == null ? other$FROM_NUMBER != null : !this$FROM_NUMBER.equals(other$FROM_NUMBER))
            return false;
        Object this$smsText = this.getSmsText();
        Object other$smsText = other.getSmsText();
        if (this$smsText == null ? other$smsText != null : !this$smsText.equals(other$smsText))
            return false;
        Object this$SUBJECT = this.getSUBJECT();
        Object other$SUBJECT = other.getSUBJECT();
        if (this$SUBJECT == null ? other$SUBJECT != null : !this$SUBJECT.equals(other$SUBJECT))
            return false;
        Object this$TEMPLATE_CODE = this.getTEMPLATE_CODE();
        Object other$TEMPLATE_CODE = other.getTEMPLATE_CODE();
        if (this$TEMPLATE_CODE == null ? other$TEMPLATE_CODE != null : !this$TEMPLATE_CODE.equals(other$TEMPLATE_CODE))
            return false;
        Object this$SENDER_KEY = this.getSENDER_KEY();
        Object other$SENDER_KEY = other.getSENDER_KEY();
        if (this$SENDER_KEY == null ? other$SENDER_KEY != null : !this$SENDER_KEY.equals(other$SENDER_KEY))
            return false;
        Object this$alimtalkText = this.getAlimtalkText();
        Object other$alimtalkText = other.getAlimtalkText();
        if (this$alimtalkText == null ? other$alimtalkText != null : !this$alimtalkText.equals(other$alimtalkText))
            return false;
        // Reached only after all 31 fields have matched.
        return true;
    }

    /**
     * A subclass that adds state can override this to accept only its own type. equals calls it on
     * the other object, so both sides must accept each other before any field is compared.
     */
    protected boolean canEqual(Object other) {
        return other instanceof PushMsgManagerForm;
    }

    /**
     * Combines the same 31 fields that equals compares, so equal forms always produce equal
     * hashes. The fields are mutable, so changing one after the form is put into a HashSet or used
     * as a HashMap key changes its hash, and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        int PRIME = 59;
        // Starts at 1, then for each field in order multiplies the running value by PRIME and adds
        // that field's part. Overflow wraps silently in int arithmetic, which only changes how the
        // values spread and never throws.
        int result = 1;
        Object $campId = this.getCampId();
        // A null String adds 43 instead of 0, so null and the empty string (whose hash is 0) give
        // different sums. With campId null: result = 1 * 59 + 43 = 102.
        result = result * PRIME + ($campId == null ? 43 : $campId.hashCode());
        // The int is added directly, with no hashing of its own. Continuing the example, appGrpId
        // 5 gives 102 * 59 + 5 = 6023.
        result = result * PRIME + this.getAppGrpId();
        Object $msgId = this.getMsgId();
        result = result * PRIME + ($msgId == null ? 43 : $msgId.hashCode());
        Object $abTestYn = this.getAbTestYn();
        result = result * PRIME + ($abTestYn == null ? 43 : $abTestYn.hashCode());
        Object $postId = this.getPostId();
        result = result * PRIME + ($postId == null ? 43 : $postId.hashCode());
        Object $content = this.getContent();
        result = result * PRIME + ($content == null ? 43 : $content.hashCode());
        result = result * PRIME + this.getSiteId();
        Object $channelType = this.getChannelType();
        result = result * PRIME + ($channelType == null ? 43 : $channelType.hashCode());
        Object $pushContentHtml = this.getPushContentHtml();
        result = result * PRIME + ($pushContentHtml == null ? 43 : $pushContentHtml.hashCode());
        Object $channelMsgName = this.getChannelMsgName();
        result = result * PRIME + ($channelMsgName == null ? 43 : $channelMsgName.hashCode());
        Object $jobStatus = this.getJobStatus();
        result = result * PRIME + ($jobStatus == null ? 43 : $jobStatus.hashCode());
        Object $pushType = this.getPushType();
        result = result * PRIME + ($pushType == null ? 43 : $pushType.hashCode());
        Object $msgType = this.getMsgType();
        result = result * PRIME + ($msgType == null ? 43 : $msgType.hashCode());
        Object $pushTitle = this.getPushTitle();
        result = result * PRIME + ($pushTitle == null ? 43 : $pushTitle.hashCode());
        Object $pushMsg = this.getPushMsg();
        result = result * PRIME + ($pushMsg == null ? 43 : $pushMsg.hashCode());
        Object $pushKey = this.getPushKey();
        result = result * PRIME + ($pushKey == null ? 43 : $pushKey.hashCode());
        Object $pushValue = this.getPushValue();
        result = result * PRIME + ($pushValue == null ? 43 : $pushValue.hashCode());
        Object $pushImg = this.getPushImg();
        result = result * PRIME + ($pushImg == null ? 43 : $pushImg.hashCode());
        Object $regDate = this.getRegDate();
        result = result * PRIME + ($regDate == null ? 43 : $regDate.hashCode());
        Object $uptDate = this.getUptDate();
        result = result * PRIME + ($uptDate == null ? 43 : $uptDate.hashCode());
        Object $contentType = this.getContentType();
        result = result * PRIME + ($contentType == null ? 43 : $contentType.hashCode());
        Object $specialPushType = this.getSpecialPushType();
        result = result * PRIME + ($specialPushType == null ? 43 : $specialPushType.hashCode());
        Object $frameCycle = this.getFrameCycle();
        result = result * PRIME + ($frameCycle == null ? 43 : $frameCycle.hashCode());
        Object $specialPushParam = this.getSpecialPushParam();
        result = result * PRIME + ($specialPushParam == null ? 43 : $specialPushParam.hashCode());
        Object $switchYn = this.getSwitchYn();
        result = result * PRIME + ($switchYn == null ? 43 : $switchYn.hashCode());
        Object $FROM_NUMBER = this.getFROM_NUMBER();
        result = result * PRIME + ($FROM_NUMBER == null ? 43 : $FROM_NUMBER.hashCode());
        Object $smsText = this.getSmsText();
        result = result * PRIME + ($smsText == null ? 43 : $smsText.hashCode());
        Object $SUBJECT = this.getSUBJECT();
        result = result * PRIME + ($SUBJECT == null ? 43 : $SUBJECT.hashCode());
        Object $TEMPLATE_CODE = this.getTEMPLATE_CODE();
        result = result * PRIME + ($TEMPLATE_CODE == null ? 43 : $TEMPLATE_CODE.hashCode());
        Object $SENDER_KEY = this.getSENDER_KEY();
        result = result * PRIME + ($SENDER_KEY == null ? 43 : $SENDER_KEY.hashCode());
        Object $alimtalkText = this.getAlimtalkText();
        result = result * PRIME + ($alimtalkText == null ? 43 : $alimtalkText.hashCode());
        // The result depends on field order: swapping the values of two String fields generally
        // changes the hash even though the same values are present.
        return result;
    }

    /**
     * Prints the class name and then every field as name=value in declaration order; a null field
     * prints as the word null. Long fields such as the HTML content and the message texts appear
     * in full, so the string can be very long wherever it is logged.
     */
    @Override
    public String toString() {
        return "PushMsgManagerForm(campId=" + this.getCampId() + ", appGrpId=" + this.getAppGrpId() + ", msgId=" + this.getMsgId() + ", abTestYn="
                + this.getAbTestYn() + ", postId=" + this.getPostId() + ", content=" + this.getContent() + ", siteId=" + this.getSiteId()
                + ", channelType=" + this.getChannelType() + ", pushContentHtml=" + this.getPushContentHtml() + ", channelMsgName="
                + this.getChannelMsgName() + ", jobStatus=" + this.getJobStatus() + ", pushType=" + this.getPushType() + ", msgType="
                + this.getMsgType() + ", pushTitle=" + this.getPushTitle() + ", pushMsg=" + this.getPushMsg() + ", pushKey=" + this.getPushKey()
                + ", pushValue=" + this.getPushValue() + ", pushImg=" + this.getPushImg() + ", regDate=" + this.getRegDate() + ", uptDate="
                + this.getUptDate() + ", contentType=" + this.getContentType() + ", specialPushType=" + this.getSpecialPushType() + ", frameCycle="
                + this.getFrameCycle() + ", specialPushParam=" + this.getSpecialPushParam() + ", switchYn=" + this.getSwitchYn() + ", FROM_NUMBER="
                + this.getFROM_NUMBER() + ", smsText=" + this.getSmsText() + ", SUBJECT=" + this.getSUBJECT() + ", TEMPLATE_CODE="
                + this.getTEMPLATE_CODE() + ", SENDER_KEY=" + this.getSENDER_KEY() + ", alimtalkText=" + this.getAlimtalkText() + ")";
    }
}
