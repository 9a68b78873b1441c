/*
 * Holds one request record that is serialized to JSON under upper-case keys such as TYPE and
 * TMS_M_ID. Code outside this package creates instances through the Lombok builder, because the
 * all-args constructor it calls is package-private. The setters below can then change single
 * fields. Fields marked NON_NULL are left out of the JSON when null; the others are always
 * written, as null if unset.
 */
package com.zaltelio.tms.watcher.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * Package access stops outside code from calling this constructor directly, but the generated
 * builder still uses it, so builder() is the public way to create an instance.
 */
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class MapperRequestModel {

    /**
     * This field has no NON_NULL, so a null type is written as "TYPE": null instead of being left
     * out.
     */
    @JsonProperty("TYPE")
    String type;

    @JsonProperty("TMS_M_ID")
    String memberId;

    @JsonProperty("TMS_M_NAME")
    String targetName;

    /**
     * When a request sets only a phone, the JSON contains TMS_M_PHONE and no TMS_M_EMAIL key.
     */
    @JsonProperty("TMS_M_EMAIL")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String targetEmail;

    @JsonProperty("TMS_M_PHONE")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String targetPhone;

    @JsonProperty("SEND_ID")
    String sendId;

    @JsonProperty("ENCRYPT_YN")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String encryptYn;

    @JsonProperty("CHANNEL_TYPE")
    String channelType;

    @JsonProperty("CHANNEL_TYPE_SUB")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String channelTypeSub;

    @JsonProperty("CONTENT")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String content;

    @JsonProperty("SUBJECT")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String subject;

    @JsonProperty("SWITCH_FLAG")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String switchFlag;

    @JsonProperty("PUSH_VALUE")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String pushValue;

    @JsonProperty("PUSH_IMG")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String pushImg;

    @JsonProperty("PUSH_MSG")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String pushMsg;

    @JsonProperty("PUSH_TYPE")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String pushType;

    @JsonProperty("INAPP_MSG")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String inappMsg;

    @JsonProperty("MAPPING")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String mapping;

    /**
     * The Java field is contentpath while its key is CONTENT_PATH, so the accessors are
     * getContentpath and setContentpath.
     */
    @JsonProperty("CONTENT_PATH")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String contentpath;

    @JsonProperty("CONTENT_URL")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    String contentUrl;

    /**
     * TARGET_ID and TARGET_TYPE are always serialized, even when null.
     */
    @JsonProperty("TARGET_ID")
    String targetId;

    @JsonProperty("TARGET_TYPE")
    String targetType;

    public void setType(String type) {
        this.type = type;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTargetEmail(String targetEmail) {
        this.targetEmail = targetEmail;
    }

    public void setTargetPhone(String targetPhone) {
        this.targetPhone = targetPhone;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public void setEncryptYn(String encryptYn) {
        this.encryptYn = encryptYn;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setChannelTypeSub(String channelTypeSub) {
        this.channelTypeSub = channelTypeSub;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSwitchFlag(String switchFlag) {
        this.switchFlag = switchFlag;
    }

    public void setPushValue(String pushValue) {
        this.pushValue = pushValue;
    }

    public void setPushImg(String pushImg) {
        this.pushImg = pushImg;
    }

    public void setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setInappMsg(String inappMsg) {
        this.inappMsg = inappMsg;
    }

    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

    public void setContentpath(String contentpath) {
        this.contentpath = contentpath;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }
}
