/*
 * Holds a flat, mutable record of string and integer fields with no hand-written logic; Lombok's
 * @Data generates its getters, setters, equals, hashCode and toString.
 */
package com.zaltelio.tms.model;

import lombok.Data;

@Data
public class CampSchdInfo {
    private String postId;
    private String serverId;
    private String abTestYn;
    private String channelType;
    private String msgId;
    private String jobStatus;
    private String contentConf;
    private String spoolConf;
    private String openCheck;
    private String clickCheck;
    private String safeMailYn;
    private String queCloseDate;
    private String trackingClose;
    private String jobStatusName;
    /**
     * Dates are plain strings, so nothing here checks their format or ordering.
     */
    private String startDate;
    private String endDate;
    private String stopDate;
    private String restartDate;
    private String restartEndDate;
    private String errStartDate;
    private String errEndDate;
    /**
     * Counts are primitive int, so an unset count reads as zero, not null.
     */
    private int targetCnt;
    private int msgTargetCnt;
    private int pushedCnt;
    private int filterCnt;
    private int failCnt;
    private int openCnt;
    private int clickCnt;
    private String safeMailState;
    private String divideSendUseYn;
    private int divideCnt;
    private int divideMinute;
    private String regId;
    private String safeMailRegisterD;
    private String reqDate;
    private String regDate;
    private String uptDate;
    private String approvalReqYn;
    private String approvalReqId;
}
