/*
 * Describes an automation plan with its identifiers, flags, dates and flowchart text; Lombok
 * supplies accessors with chaining setters, and toString prints every field by reflection on
 * separate lines.
 */
package com.zaltelio.tms.model.automation;

import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
@NoArgsConstructor
public class TmsAutoPlanInfo {

    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.MULTI_LINE_STYLE);
    }

    /**
     * As a primitive int, planId reads as 0 until set, never null.
     */
    private int planId;
    private String planName;
    private String regId;
    private Date regDate;
    private Date updateDate;
    private String planYn;
    private String useYn;
    private String flowchartInfo;
    private List<String> distinctChannelTypes;
}
