/*
 * Mutable Lombok data holder for one channel's status, expected cost and count, fatigue and send
 * rate. It has no validation, so unset ints read as 0.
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
public class TmsOptmzAutoChannel {
    private String channel;
    private String jobStatus;
    private int expectCost;
    private int expectMaxCost;
    private int expectCnt;
    private Date regDate;
    private int fatigue;
    /**
     * Unlike the String modDate in TmsOptmz, this modDate is a Date.
     */
    private Date modDate;
    private String postId;
    private int sendRate;

    @Override
    public String toString() {
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);

        return tsb.toString();
    }
}
