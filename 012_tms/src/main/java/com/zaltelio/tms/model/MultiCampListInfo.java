package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Row of per-campaign figures of the multi-channel campaign list and its export.
 */
@Data
public class MultiCampListInfo {
    private String campName;
    /**
     * Counts are kept as text, as the list and its export print them.
     */
    private String clickCnt;
    private String deliveredCnt;
    private String msgCnt;
    private String openCnt;
    private String pushedCnt;
    private String regDate;
}
