/*
 * Mutable Lombok data holder for one record's status strings, dates, totals and per-channel
 * counters in three groups (em, sm, pu). Fields carry no validation. Unset int counters read as 0
 * and unset references read as null.
 */
package com.zaltelio.tms.model.optmz;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained accessors make each generated setter return this, so a record can be filled in one
 * expression, as in new TmsOptmz().setPostId(id).setTotalCnt(5).
 */
@Accessors(chain = true)
@Data
public class TmsOptmz {
    private String postId;
    private String actType;
    private String jobStatus;
    private int totalCnt;
    private int filterCnt;
    private int totalFatigue;
    /**
     * modDate is a String while regDate is a Date, so the two need different handling when
     * compared or formatted.
     */
    private String modDate;
    private Date regDate;
    private String regId;
    private String basicChannel;
    private String end;
    private String channelProcess;
    private int totalRate;
    private int totalCost;
    private int basicChannelCnt;
    private int emPreferCnt;
    private int smPreferCnt;
    private int puPreferCnt;
    private int emDeliveryCnt;
    private int smDeliveryCnt;
    private int puDeliveryCnt;
    private int emOpenCnt;
    private int smOpenCnt;
    private int puOpenCnt;
    private int emClickCnt;
    private int smClickCnt;
    private int puClickCnt;

    @Override
    public String toString() {
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);

        return tsb.toString();
    }
}
