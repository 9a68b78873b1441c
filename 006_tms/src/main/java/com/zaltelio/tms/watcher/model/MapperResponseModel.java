/*
 * Holds one response record as plain strings, each bound by Jackson to the upper-case JSON key
 * named in its annotation. Lombok generates the accessors, both constructors and a builder, so a
 * record can be deserialized or assembled in code.
 */
package com.zaltelio.tms.watcher.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * Jackson can create the object through the no-argument constructor, while the all-argument
 * constructor backs the builder.
 */
@ToString
@Getter
@Setter
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class MapperResponseModel {

    @JsonProperty("RESULT_CODE")
    String resultCode ;

    @JsonProperty("RESULT_MSG")
    String resultMsg;

    @JsonProperty("RESULT_TIME")
    String resultTime ;

    @JsonProperty("TYPE")
    String type ;

    @JsonProperty("SUBJECT")
    String subject ;

    @JsonProperty("SWITCH_FLAG")
    String switchFlag ;

    @JsonProperty("PUSH_VALUE")
    String pushValue;

    @JsonProperty("PUSH_MSG")
    String pushMsg ;

    @JsonProperty("PUSH_TYPE")
    String pushType ;

    @JsonProperty("PUSH_IMG")
    String pushImg;

    @JsonProperty("TARGET_ID")
    String targetId ;

    @JsonProperty("TARGET_TYPE")
    String targetType ;

    /**
     * The JSON key and the field name differ here, so code reads this value as memberId.
     */
    @JsonProperty("TMS_M_ID")
    String memberId;

    @JsonProperty("TMS_M_NAME")
    String targetName ;

    @JsonProperty("CONTENT_PATH")
    String contentPath;

    @JsonProperty("CONTENT_URL")
    String contentUrl;

    /**
     * Jackson binds this field only to a key spelled exactly as in the annotation.
     */
    @JsonProperty("TMS_M_EMIAL")
    String targetEmail ;

    @JsonProperty("TMS_M_TARGET")
    String tmsMTarget;

    @JsonProperty("SEND_ID")
    String sendId;

    @JsonProperty("ENCRYPT_YN")
    String encryptYn ;

    @JsonProperty("CHANNEL_TYPE")
    String channelType ;

    @JsonProperty("CHANNEL_TYPE_SUB")
    String channelTypeSub;

    @JsonProperty("CONTENT")
    String content;

    @JsonProperty("MAPPING")
    String mapping ;

}
