/*
 * Carries one campaign's identity, status, dates, per-channel data and delivery, open and click
 * counters and rates, alongside paging fields inherited from PaginationCommand.
 */
package com.zaltelio.tms.model.integration;

import com.zaltelio.tms.command.PaginationCommand;

import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Lombok generates getters and setters; chained setters return this, and equals/hashCode compare
 * only fields declared here, ignoring the inherited paging fields.
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@Accessors(chain = true)
public class IntegrationCampaign extends PaginationCommand {

    private String campId;
    private String campName;
    private String targetStatus;
    private String jobStatus;
    private String jobStatusName;
    private Date startDate;
    private Date endDate;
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
    private int deliverRate;
    private int openRate;
    private int clickRate;
    private int dupOpenCnt;
    private int dupClickCnt;
    private int dupOpenRate;
    private int dupClickRate;
    /**
     * channels and integrationCampaignChannels are independent fields; setting one does not fill
     * the other.
     */
    private String[] channels;
    private List<IntegrationCampaignChannel> integrationCampaignChannels;

    private String actType;

    @Override
    public String toString() {
        // Reflection lists every field, inherited paging fields included, one per line, so new
        // fields appear without editing this method.
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
        return tsb.toString();
    }

}
