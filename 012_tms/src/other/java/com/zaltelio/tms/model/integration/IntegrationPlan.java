/*
 * Carries one integration plan's id, name, use flag, status, work date and delivery counters, with
 * opens and clicks also split by PC and mobile, plus its channels, per-channel campaigns and an
 * action type. Because it extends PaginationCommand, the same object also carries paging input;
 * Lombok makes chained setters.
 */
package com.zaltelio.tms.model.integration;

import com.zaltelio.tms.command.PaginationCommand;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class IntegrationPlan extends PaginationCommand {
    private String planId;
    private String planName;
    private String useYn;
    private String jobStatus;
    private Date workDate;
    private int targetCnt;
    private int pushedCnt;
    private int failCnt;
    private int deliverCnt;
    private int openCnt;
    private int clickCnt;
    private int openCntPc;
    private int openCntMobile;
    private int clickCntPc;
    private int clickCntMobile;
    /**
     * The rates here are int, so only whole values fit, unlike the double rates in the common
     * stats class.
     */
    private int deliverRate;  // pushCnt 대비 delivery 율
    private int failRate;  // pushCnt 대비 fail 율
    private int openRate;  // deliver 대비 open 율
    private int clickRate;  // deliver 대비 click 율

    /**
     * The channels are kept both as a raw string array and as a typed list below.
     */
    private String[] channels;

    private List<IntegrationCampaignChannel> integrationCampaignChannels;

    private String actType;

    @Override
    public String toString() {
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;

        // Reflection walks up the class chain, so paging fields appear in the output too.
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);

        return tsb.toString();
    }
}
