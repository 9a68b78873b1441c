package com.zaltelio.tms.model.integration;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class TmsIntegrationCampaignCommonStats {
    private String jobStatus;  // 실행 상태
    private int pushedCnt;  // 발송 건

    private int deliverCnt;  // 성공
    /**
     * Kept as a double so fractional percentages survive; nothing here computes it or guards a
     * zero push count.
     */
    private double deliverRate;  // pushCnt 대비 delivery 율

    private int failCnt;  // 실패
    private double failRate;  // pushCnt 대비 fail 율

    private int openCnt;  // 오픈
    private double openRate;  // deliver 대비 open 율

    private int clickCnt;  // 클릭
    private double clickRate;  // deliver 대비 click 율

    private int targetCnt;  // 대상 건
    private int targetTotalCnt;  // 생성대상 건
    /**
     * An int, unlike the other rates, so this ratio carries no fractional part.
     */
    private int targetRate;  // 생성대상 대비 대상 율

    private List<String> channelType;

    /**
     * Reflection output lists every field, one per line.
     */
    @Override
    public String toString() {
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;

        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);

        return tsb.toString();
    }

}
