/*
 * Carries one schedule's row of the automation report: its channel, message and schedule keys,
 * plus the counts and rates for target, delivered, failed, opened, clicked and switched sends, all
 * held as strings.
 */
package com.zaltelio.tms.model.analytics;

import lombok.Data;

/**
 * Per-schedule figures of the automation report and its export.
 */
@Data
public class AnalyticsAutoSchdlInfo {
    private String channelType;
    private String clickCnt;
    private String clickRate;
    private String deliveredCnt;
    private String deliveredRate;
    private String failCnt;
    private String failRate;
    private String kakaoType;
    private String msgName;
    private String openCnt;
    private String openRate;
    private String seqNo;
    private String switchedDeliveredCnt;
    private String switchedDeliveredRate;
    private String switchedFailCnt;
    private String switchedFailRate;
    private String targetCnt;
    private String workDay;
}
