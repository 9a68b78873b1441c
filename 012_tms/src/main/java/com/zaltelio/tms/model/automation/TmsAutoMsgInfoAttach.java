/*
 * Holds one attachment of an automated message: the uploaded file plus descriptive fields, with
 * Lombok generating getters, setters that return this for chaining, equals and hashCode.
 */
package com.zaltelio.tms.model.automation;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.web.multipart.MultipartFile;

@Data
@Accessors(chain = true)
@NoArgsConstructor
public class TmsAutoMsgInfoAttach {

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * Jackson skips the uploaded file when reading or writing JSON, so it only arrives through its
     * setter.
     */
    @JsonIgnore
    private MultipartFile attachFile;
    private String msgType;
    private String msgTypeSeq;
    private String channelType;
    private String fileId;
    private String attachType;
    private String contentPath;
    private String attachCharset;
    private String contentName;
    private String contentUrl;
}
