/*
 * Holds one campaign message's settings as a mutable record, with Lombok's @Data generating
 * getters, setters, equals, hashCode and toString.
 */
package com.zaltelio.tms.model;

import lombok.Data;

@Data
public class CampaignMsgInfo {
    private String msgId;
    private String campName;
    private String campTypeName;
    private String startDate;
    private String endDate;
    private String campId;
    private int siteId;
    private int appGrpId;
    private String appGrpName;
    private String channelType;
    private String msgName;
    private String msgType;
    private String budget;
    /**
     * A/B testing defaults to off ("N") with zero count, interval and rate until a caller sets
     * them.
     */
    private String abTestYn = "N";
    private int abTestCount = 0 ;
    private int abTestInterval = 0 ;
    private float abTestRate = 0f;
    private String abTestPriority = "N";
    /**
     * Unlike the A/B flags, the marketing flag defaults to "Y".
     */
    private String mktYn = "Y";
    private String stepApprovalUseYn;
    private String divideSendUseYn;
    private String regId;
    private String regDate;
    private String uptDate;
    private String delYN;
    private String channelList;
    private String contentHtml;
    private String kakaoType;

}
