/*
 * Carries one flat record of 58 instance values, all String except the int fields channelDepth and
 * siteId. Upper-case constants name the columns, and package-private fields hold the values.
 * Callers fill an instance through chaining setters, then read it back through getters, flatten it
 * into a map keyed by field name with toMap, or print part of it with toString. No method checks,
 * trims or converts a value, so every String field accepts null or any text. The class holds no
 * logic that links a constant to a field.
 */
package com.zaltelio.tms.batch.custom.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class CampIfInfo {

    // ---------- COLUMN STR ----------
    // [COMMON]
    public static final String ID = "ID";
    /**
     * Each constant's value is its own name, an upper-case underscore key, and the matching field,
     * where there is one, uses the camelCase form: CAMP_NAME pairs with campName. Nothing enforces
     * the pairing, and some constants have no field, such as SEND_NAME and MT_SUBJECT.
     */
    public static final String CAMP_NAME = "CAMP_NAME";
    public static final String CAMP_DESC = "CAMP_DESC";
    public static final String CHANNEL_TYPE = "CHANNEL_TYPE";
    public static final String MSG_NAME = "MSG_NAME";

    public static final String MSG_DESC = "MSG_DESC";
    public static final String CONTENT_HTML = "CONTENT_HTML";
    public static final String SUBJECT = "SUBJECT";
    public static final String FROM_NAME = "FROM_NAME";
    public static final String FROM_EMAIL = "FROM_EMAIL";
    public static final String RETURN_PATH = "RETURN_PATH";
    public static final String DEPT_ID = "DEPT_ID";
    public static final String REG_ID = "REG_ID";
    public static final String REQ_DATE = "REQ_DATE";
    public static final String ATTACH_NAME = "ATTACH_NAME";
    public static final String ATTACH_PATH = "ATTACH_PATH";
    public static final String TARGET_FLAG = "TARGET_FLAG";

    // [APP PUSH]
    public static final String APP_GRP_ID = "APP_GRP_ID";

    public static final String PUSH_TYPE = "PUSH_TYPE";
    public static final String PUSH_TITLE = "PUSH_TITLE";
    public static final String PUSH_MSG = "PUSH_MSG";
    public static final String PUSH_KEY = "PUSH_KEY";
    public static final String PUSH_VALUE = "PUSH_VALUE";
    public static final String PUSH_IMG = "PUSH_IMG";
    public static final String PUSH_INAPP_MSG = "PUSH_INAPP_MSG";
    public static final String PUSH_POPUP_MSG = "PUSH_POPUP_MSG";

    // [SMS]
    public static final String SEND_PHONE = "SEND_PHONE";
    public static final String SEND_NAME = "SEND_NAME";
    public static final String MT_SUBJECT = "MT_SUBJECT";
    public static final String MSG_BODY = "MSG_BODY";
    public static final String SMS_TYPE = "SMS_TYPE";
    public static final String MT_ATTACH_NAME = "MT_ATTACH_NAME";
    public static final String MT_ATTACH_PATH = "MT_ATTACH_PATH";
    public static final String MT_BAR_MERGE_FILE = "MT_BAR_MERGE_FILE";

    // [KAKAO]
    public static final String SENDER_KEY = "SENDER_KEY";
    /**
     * ATTACHMENT_JSON has no field of that name, and kakaoButton below has no constant, so toMap
     * keys for this group do not line up one-to-one with these strings.
     */
    public static final String TEMPLATE_CODE = "TEMPLATE_CODE";
    public static final String KAKAO_MSG = "KAKAO_MSG";
    public static final String KAKAO_IMG = "KAKAO_IMG";
    public static final String KAKAO_WI_FLAG = "KAKAO_WI_FLAG";
    public static final String ATTACHMENT_JSON = "ATTACHMENT_JSON";

    // [PAYMENT]
    public static final String PAYMENT_TYPE = "PAYMENT_TYPE";
    public static final String PAYMENT_ID = "PAYMENT_ID";
    public static final String CJ_SUB_ID = "CJ_SUB_ID";

    // [공통]
    public static final String REG_DATE = "REG_DATE";
    public static final String UPT_DATE = "UPT_DATE";

    // ---------- COLUMN VALUE ----------
    String id;
    /**
     * The fields are package-private, so code in the same package can read or write them without
     * the accessors. String fields start as null until set.
     */
    String campName;
    String campDesc;
    String msgName;
    String msgDesc;
    String contentHtml;
    String subject;
    String fromName;
    String fromEmail;
    String returnPath;
    String deptId;
    String regId;
    String reqDate;
    String attachName;
    String attachPath;
    String targetFlag;

    String appGrpId;
    String pushType;
    String pushTitle;
    String pushMsg;
    String pushKey;
    String pushValue;
    String pushImg;
    String pushInappMsg;
    String pushPopupMsg;

    String sendPhone;
    String msgBody;
    String smsType;
    String mtAttachName;
    String mtAttachPath;
    String mtBarMergeFile;

    /**
     * contentType and kakaoType have no column constant. They exist only as fields and accessors.
     */
    String contentType;
    String kakaoType;
    String senderKey;
    String templateCode;
    String kakaoMsg;
    String kakaoImg;
    String kakaoWiFlag;
    String kakaoButton;

    String paymentType;
    String paymentId;
    String cjSubId;
    String regDate;
    String uptDate;
    String campId;
    String msgId;
    String postId;
    String pPostId;
    String channelType;

    String contentHtmlPath;
    String targetType;
    String channelList;
    /**
     * channelDepth and siteId are primitive int, so an instance that never had them set reports 0
     * rather than null, and 0 cannot be told apart from "not given".
     */
    int channelDepth;
    int siteId;
    String contentPath;
    String contentUrl;
    String  fileId;
    String  degree;

    // Maps every non-static field name to its current value
    public Map<String, Object> toMap() {
        // A fresh HashMap is built on every call, so callers can change the result without
        // touching this object. The iteration order of the keys is not defined.
        Map<String, Object> map = new HashMap<String, Object>();

        // super.getClass() yields the runtime class, the same as getClass(). getDeclaredFields
        // lists only the fields declared on that class, including the static constants, which the
        // check below drops. For a plain CampIfInfo the map gets one entry per instance field, 58
        // in all, unless a read fails.
        Field fields[] = super.getClass().getDeclaredFields();
        for (Field field : fields) {
            // Skipping statics keeps the column-name constants out. As a result, keys are
            // camelCase field names such as campName, never CAMP_NAME.
            if (Modifier.isStatic(field.getModifiers()))
                continue;

            // setAccessible lifts Java's reflective access checks so each package-private field
            // can be read through Field.get.
            field.setAccessible(true);
            try {
                // Field.get boxes the int fields, so an unset siteId is stored as Integer 0. A
                // null String is stored as a null value, which HashMap allows, so unset fields
                // still produce a key.
                map.put(field.getName(), field.get(this));
            } catch (IllegalArgumentException | IllegalAccessException e) {
                // A failed read only prints the stack trace. That field's key is left out, the
                // loop goes on, and the caller gets a smaller map with no exception.
                e.printStackTrace();
            }
        }

        return map;
    }

    @Override
    public String toString() {
        // The text names each field by hand in a fixed order that differs from the declaration
        // order, with smsType printed before msgBody. It covers only part of the fields; kakaoMsg,
        // senderKey, paymentId, pPostId and channelDepth are among those not printed. A new field
        // shows up in toMap by itself, but it appears here only if added to this concatenation.
        // Null values print as "null".
        return "CampIfInfo [id=" + id + ", campName=" + campName + ", campDesc=" + campDesc + ", msgName=" + msgName + ", msgDesc="
                + msgDesc + ", contentHtml=" + contentHtml + ", subject=" + subject + ", fromName=" + fromName + ", fromEmail="
                + fromEmail + ", returnPath=" + returnPath + ", deptId=" + deptId + ", regId=" + regId + ", reqDate=" + reqDate
                + ", attachName=" + attachName + ", attachPath=" + attachPath + ", targetFlag=" + targetFlag + ", appGrpId=" + appGrpId
                + ", pushType=" + pushType + ", pushTitle=" + pushTitle + ", pushMsg=" + pushMsg + ", pushKey=" + pushKey
                + ", pushValue=" + pushValue + ", pushImg=" + pushImg + ", pushInappMsg=" + pushInappMsg + ", pushPopupMsg="
                + pushPopupMsg + ", smsType=" + smsType + ", msgBody=" + msgBody + ", sendPhone=" + sendPhone + ", mtBarMergeFile="
                + mtBarMergeFile + ", contentType=" + contentType + ", paymentType=" + paymentType + ", regDate=" + regDate + ", uptDate="
                + uptDate + ", campId=" + campId + ", msgId=" + msgId + ", postId=" + postId + ", channelType=" + channelType + ", kakaoWiFlag="
                + kakaoWiFlag + ", contentHtmlPath=" + contentHtmlPath + ", siteId=" + siteId + ", contentPath=" + contentPath
                + ", contentUrl=" + contentUrl + ", fileId=" + fileId + ", degree=" + degree + "]";
    }

    /**
     * Each getter returns the stored reference unchanged, with no null-to-empty conversion, so a
     * field never set comes back as null. Because these are written out, Lombok generates no
     * getter of its own for them.
     */
    public String getId() {
        return id;
    }

    public String getCampName() {
        return campName;
    }

    public String getCampDesc() {
        return campDesc;
    }

    public String getMsgName() {
        return msgName;
    }

    public String getMsgDesc() {
        return msgDesc;
    }

    public String getContentHtml() {
        return contentHtml;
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

    public String getReturnPath() {
        return returnPath;
    }

    public String getDeptId() {
        return deptId;
    }

    public String getRegId() {
        return regId;
    }

    public String getReqDate() {
        return reqDate;
    }

    public String getAttachName() {
        return attachName;
    }

    public String getAttachPath() {
        return attachPath;
    }

    public String getTargetFlag() {
        return targetFlag;
    }

    public String getAppGrpId() {
        return appGrpId;
    }

    public String getPushType() {
        return pushType;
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

    public String getPushInappMsg() {
        return pushInappMsg;
    }

    public String getPushPopupMsg() {
        return pushPopupMsg;
    }

    public String getSendPhone() {
        return sendPhone;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public String getSmsType() {
        return smsType;
    }

    public String getMtAttachName() {
        return mtAttachName;
    }

    public String getMtAttachPath() {
        return mtAttachPath;
    }

    public String getMtBarMergeFile() {
        return mtBarMergeFile;
    }

    /**
     * contentType is returned as plain text. Nothing here restricts it to a set of known values.
     */
    public String getContentType() {
        return contentType;
    }

    public String getKakaoType() {
        return kakaoType;
    }

    public String getSenderKey() {
        return senderKey;
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public String getKakaoMsg() {
        return kakaoMsg;
    }

    public String getKakaoImg() {
        return kakaoImg;
    }

    public String getKakaoWiFlag() {
        return kakaoWiFlag;
    }

    public String getKakaoButton() {
        return kakaoButton;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getCjSubId() {
        return cjSubId;
    }

    public String getRegDate() {
        return regDate;
    }

    public String getUptDate() {
        return uptDate;
    }

    public String getCampId() {
        return campId;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPostId() {
        return postId;
    }

    /**
     * JavaBeans introspection keeps the capital when the first two letters after "get" are both
     * upper case. getPPostId and setPPostId therefore describe a property named PPostId, while
     * toMap keys the same value as pPostId. Code that matches by property name sees these two
     * spellings differently.
     */
    public String getPPostId() {
        return pPostId;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getContentHtmlPath() {return contentHtmlPath;}

    public String getTargetType() {return targetType;}

    public String getChannelList() {
        return channelList;
    }

    /**
     * Returns 0 when the value was never set (see the field note), so callers cannot use 0 to
     * detect a missing depth.
     */
    public int getChannelDepth() {
        return channelDepth;
    }

    /**
     * Like getChannelDepth, this never returns null. The default 0 comes back for an instance
     * whose siteId was never assigned.
     */
    public int getSiteId() {
        return siteId;
    }

    public String getContentPath() {
        return contentPath;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getDegree() {
        return degree;
    }

    /**
     * Each setter stores its argument unchanged, null included, and returns this so calls chain.
     * For example, new CampIfInfo().setCampId("C1").setMsgId("M1") returns one object with both
     * fields set. Calling a setter twice keeps only the last value.
     */
    public CampIfInfo setId(String id) {
        this.id = id;
        return this;
    }

    public CampIfInfo setCampName(String campName) {
        this.campName = campName;
        return this;
    }

    public CampIfInfo setCampDesc(String campDesc) {
        this.campDesc = campDesc;
        return this;
    }

    public CampIfInfo setMsgName(String msgName) {
        this.msgName = msgName;
        return this;
    }

    public CampIfInfo setMsgDesc(String msgDesc) {
        this.msgDesc = msgDesc;
        return this;
    }

    public CampIfInfo setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
        return this;
    }

    public CampIfInfo setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public CampIfInfo setFromName(String fromName) {
        this.fromName = fromName;
        return this;
    }

    public CampIfInfo setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
        return this;
    }

    public CampIfInfo setReturnPath(String returnPath) {
        this.returnPath = returnPath;
        return this;
    }

    public CampIfInfo setDeptId(String deptId) {
        this.deptId = deptId;
        return this;
    }

    public CampIfInfo setRegId(String regId) {
        this.regId = regId;
        return this;
    }

    public CampIfInfo setReqDate(String reqDate) {
        this.reqDate = reqDate;
        return this;
    }

    public CampIfInfo setAttachName(String attachName) {
        this.attachName = attachName;
        return this;
    }

    public CampIfInfo setAttachPath(String attachPath) {
        this.attachPath = attachPath;
        return this;
    }

    public CampIfInfo setTargetFlag(String targetFlag) {
        this.targetFlag = targetFlag;
        return this;
    }

    public CampIfInfo setAppGrpId(String appGrpId) {
        this.appGrpId = appGrpId;
        return this;
    }

    public CampIfInfo setPushType(String pushType) {
        this.pushType = pushType;
        return this;
    }

    public CampIfInfo setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
        return this;
    }

    public CampIfInfo setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
        return this;
    }

    public CampIfInfo setPushKey(String pushKey) {
        this.pushKey = pushKey;
        return this;
    }

    public CampIfInfo setPushValue(String pushValue) {
        this.pushValue = pushValue;
        return this;
    }

    public CampIfInfo setPushImg(String pushImg) {
        this.pushImg = pushImg;
        return this;
    }

    public CampIfInfo setPushInappMsg(String pushInappMsg) {
        this.pushInappMsg = pushInappMsg;
        return this;
    }

    public CampIfInfo setPushPopupMsg(String pushPopupMsg) {
        this.pushPopupMsg = pushPopupMsg;
        return this;
    }

    /**
     * The phone value is stored exactly as passed. No digits-only or length check happens here.
     */
    public CampIfInfo setSendPhone(String sendPhone)
    {
        this.sendPhone = sendPhone;
        return this;
    }

    public CampIfInfo setMsgBody(String msgBody) {
        this.msgBody = msgBody;
        return this;
    }

    public CampIfInfo setSmsType(String smsType) {
        this.smsType = smsType;
        return this;
    }

    public CampIfInfo setMtAttachName(String mtAttachName) {
        this.mtAttachName = mtAttachName;
        return this;
    }

    public CampIfInfo setMtAttachPath(String mtAttachPath) {
        this.mtAttachPath = mtAttachPath;
        return this;
    }

    public CampIfInfo setMtBarMergeFile(String mtBarMergeFile) {
        this.mtBarMergeFile = mtBarMergeFile;
        return this;
    }

    public CampIfInfo setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public CampIfInfo setKakaoType(String kakaoType) {
        this.kakaoType = kakaoType;
        return this;
    }

    public CampIfInfo setSenderKey(String senderKey) {
        this.senderKey = senderKey;
        return this;
    }

    public CampIfInfo setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
        return this;
    }

    public CampIfInfo setKakaoMsg(String kakaoMsg) {
        this.kakaoMsg = kakaoMsg;
        return this;
    }

    public CampIfInfo setKakaoImg(String kakaoImg) {
        this.kakaoImg = kakaoImg;
        return this;
    }

    public CampIfInfo setKakaoWiFlag(String kakaoWiFlag) {
        this.kakaoWiFlag = kakaoWiFlag;
        return this;
    }

    public CampIfInfo setKakaoButton(String kakaoButton) {
        this.kakaoButton = kakaoButton;
        return this;
    }

    public CampIfInfo setPaymentType(String paymentType) {
        this.paymentType = paymentType;
        return this;
    }

    public CampIfInfo setPaymentId(String paymentId) {
        this.paymentId = paymentId;
        return this;
    }

    public CampIfInfo setCjSubId(String cjSubId) {
        this.cjSubId = cjSubId;
        return this;
    }

    public CampIfInfo setRegDate(String regDate) {
        this.regDate = regDate;
        return this;
    }

    public CampIfInfo setUptDate(String uptDate) {
        this.uptDate = uptDate;
        return this;
    }

    public CampIfInfo setCampId(String campId) {
        this.campId = campId;
        return this;
    }

    public CampIfInfo setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public CampIfInfo setPostId(String postId) {
        this.postId = postId;
        return this;
    }

    /**
     * Stores into pPostId. Frameworks that bind by bean property see this setter under the name
     * PPostId, as described at the getter.
     */
    public CampIfInfo setPPostId(String pPostId) {
        this.pPostId = pPostId;
        return this;
    }

    public CampIfInfo setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    public CampIfInfo setContentHtmlPath(String contentHtmlPath) {
        this.contentHtmlPath = contentHtmlPath;
        return this;
    }

    public CampIfInfo setTargetType(String targetType) {
        this.targetType = targetType;
        return this;
    }

    public CampIfInfo setChannelList(String channelList) {
        this.channelList = channelList;
        return this;
    }

    /**
     * Accepts any int, including negatives and 0. There is no range check, and the value is kept
     * as given.
     */
    public CampIfInfo setChannelDepth(int channelDepth) {
        this.channelDepth = channelDepth;
        return this;
    }

    /**
     * Takes a primitive int, so a caller cannot pass null to mean "unknown". 0 is the only
     * default.
     */
    public CampIfInfo setSiteId(int siteId) {
        this.siteId = siteId;
        return this;
    }

    public CampIfInfo setContentPath(String contentPath) {
        this.contentPath = contentPath;
        return this;
    }

    public CampIfInfo setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    /**
     * fileId is kept as a string, so an identifier with leading zeros or letters is preserved
     * exactly.
     */
    public CampIfInfo setFileId(String fileId) {
        this.fileId = fileId;
        return this;
    }


    /**
     * degree is held as a string like the other setters' values. Any numeric comparison or
     * arithmetic on it needs a conversion outside this class.
     */
    public CampIfInfo setDegree(String degree) {
        this.degree = degree;
        return this;
    }
}
