/*
 * Holds a campaign record from TmsCampInfo, extended with integration data: post id, work date,
 * target counts, channel types and a nested stats object; Lombok generates accessors whose setters
 * return this for chaining.
 */
package com.zaltelio.tms.model.integration;

import com.zaltelio.tms.model.TmsCampInfo;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class TmsIntegrationCampaignInfo extends TmsCampInfo {
    private String postId;
    private Date workDate;
    private int targetCnt;
    private int targetTotalCnt;
    private List<String> channelTypeList;
    private TmsIntegrationCampaignCommonStats tmsIntegrationCampaignCommonStats;

    @Override
    public String toString() {
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;

        // With no stop class given, reflection also appends the fields inherited from TmsCampInfo,
        // one per line.
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);

        return tsb.toString();
    }

}
