/*
 * Holds one row of counts and labels as a plain mutable bean: Lombok generates getters, equals,
 * hashCode and setters that return this so calls can chain, and toString lists every field by
 * reflection.
 */
package com.zaltelio.tms.model.automation;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class TmsAutoSpotSendListInfo {
    private String msgType;
    private String channelType;
    private String msgTypeName;
    private String msgTypeSeq;
    private String msgName;
    private String listTable;
    private String workday;
    private String workDate;
    private String seqNo;
    /**
     * Counters are primitive ints, so an unset one reads as 0 rather than null.
     */
    private int targetCnt;
    private int pushedCnt;
    private int deliveredCnt;
    private int openCnt;
    private int clickCnt;
    private int failCnt;
    private String serverId;
    private String assignStatus;
    private String deptName;

    @Override
    public String toString() {
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
        return tsb.toString();
    }
}
