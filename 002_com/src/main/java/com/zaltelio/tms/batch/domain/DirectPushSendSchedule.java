/*
 * A schedule entry that carries an app group key, a send type and a server id, and combines them
 * into one key.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = false)
@ToString
public class DirectPushSendSchedule extends Schedule {
    public static final String APP_GRP_KEY = "APP_GRP_KEY";

    private String appGrpKey;
    private String sendType;
    private String serverId;

    /**
     * Joins the three fields with hyphens. For example, "G1", "P" and "01" give "G1-P-01", and a
     * null field appears as "null".
     */
    public String getKey() {
        return appGrpKey + "-" + sendType + "-" + serverId;
    }
}
