/*
 * Mutable Lombok data holder for one channel step: status, run date and order, wait hours,
 * expected cost and count, fatigue, send rate and a follow-up type. Unset ints read as 0 and unset
 * references read as null.
 */
package com.zaltelio.tms.model.optmz;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Setters return this for chaining.
 */
@Accessors(chain = true)
@Data
public class TmsOptmzManualChannel {
    private String channel;
    private String jobStatus;
    /**
     * runDate is a String while regDate is a Date.
     */
    private String runDate;
    private int expectCnt;
    private int runOrder;
    private int expectCost;
    private Date regDate;
    private int waitHour;
    private int expectMaxCost;
    private int fatigue;
    private String pChannel;
    private String postId;
    private String nextType;
    private int sendRate;

    @Override
    public String toString() {
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);

        return tsb.toString();
    }
}
