/*
 * Describes an APNs feedback job for one app group, send type and server.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class ApnsFeedbackSchedule extends Schedule {

    public static final String APP_GRP_KEY = "APP_GRP_KEY";
    private String appGrpKey;
    private String sendType;
    private String serverId;

    /**
     * Joins the three parts with hyphens, so group G1, type A and server S2 give G1-A-S2; an unset
     * part prints as null.
     */
    public String getKey() {
        return appGrpKey + "-" + sendType + "-" + serverId;
    }


}
