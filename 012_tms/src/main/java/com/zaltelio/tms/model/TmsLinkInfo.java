package com.zaltelio.tms.model;

import lombok.Data;

/**
 * SNS link page row (its HTML page and thumbnail, their paths and URLs), a MyBatis result bean.
 */
@Data
public class TmsLinkInfo {
    private int linkId;
    private int siteId;
    private String linkName;
    private String linkFilePath;
    private String linkUrl;
    private String linkThumbNailFilePath;
    private String linkThumbNailUrl;
    private String regId;
    /**
     * Dates are held as text, in the form the statement returns them.
     */
    private String regDate;
    private String uptDate;
}
