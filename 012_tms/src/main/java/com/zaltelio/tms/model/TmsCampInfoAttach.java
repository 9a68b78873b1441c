/*
 * Pairs an uploaded file with string metadata describing where it is stored and what it belongs
 * to.
 */
package com.zaltelio.tms.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;
import lombok.experimental.Accessors;

import org.springframework.web.multipart.MultipartFile;

@Data
@Accessors(chain = true)
public class TmsCampInfoAttach {
    /**
     * Excluded from JSON so only the metadata strings are serialized, never the multipart upload
     * itself.
     */
    @JsonIgnore
    private MultipartFile attachFile;
    private String postId;
    private String contentName;
    private String contentUrl;
    private String contentPath;
    private String contentRoot;
    private String contentType;
    private String fileId;
    private String attachType;
    private String channelType;

}
