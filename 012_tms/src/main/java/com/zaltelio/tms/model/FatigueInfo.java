package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Fatigue limit row of a site and channel (day and month limits).
 */
@Data
public class FatigueInfo {
    private int siteId;
    private String channelType;
    /**
     * Primitive ints, so a null limit in the row reads as 0.
     */
    private int dayLimitCnt;
    private int monthLimitCnt;
    private String regId;
}
