/*
 * Identifies an APNs feedback job by app group key, send type and server id. The hand-written
 * setters return this so calls can be chained, and Lombok generates no setter where one is
 * written.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class ApnsFeedbackSchedule extends Schedule {

    public final static String APP_GRP_KEY = "APP_GRP_KEY";

    private String appGrpKey;

    private String sendType;

    private String serverId;

    /**
     * Joins the three fields with hyphens, so "G1", "A" and "S2" give "G1-A-S2". A null field
     * appears as the text "null".
     */
    public String getKey() {
        return appGrpKey + "-" + sendType + "-" + serverId;
    }

    public ApnsFeedbackSchedule setAppGrpKey(String appGrpKey) {
        this.appGrpKey = appGrpKey;
        return this;
    }

    public ApnsFeedbackSchedule setSendType(String sendType) {
        this.sendType = sendType;
        return this;
    }

    public ApnsFeedbackSchedule setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }
}
