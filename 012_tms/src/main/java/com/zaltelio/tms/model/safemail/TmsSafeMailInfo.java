/*
 * Holds one campaign message's delivery counts, rates, job status and safemail settings, all as
 * strings. Lombok generates getters, setters, equals and hashCode, and chained accessors make each
 * setter return this.
 */
package com.zaltelio.tms.model.safemail;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class TmsSafeMailInfo {

    /**
     * Fields start as empty strings, so getters return "" rather than null until set.
     */
    private String msgId = "";
    private String postId = "";
    private String campId = "";
    private String workday = "";
    private String seqno = "";
    private String msgType = "";
    private String msgTypeSeq = "";
    private String msgTypeName = "";
    private String channelType = "";
    private String msgName =  "";
    private String campName =  "";
    private String jobStatus =  "";
    private String jobStatusName =  "";
    /**
     * Counts and rates are strings, so arithmetic needs parsing first.
     */
    private String pushedCnt =  "";
    private String deliveredCnt =  "";
    private String openCnt =  "";
    private String clickCnt = "";
    private String failCnt =  "";
    private String deliveredRate =  "";
    private String openRate =  "";
    private String clickRate =  "";
    private String failRate =  "";
    private String regDate =  "";
    /**
     * Unlike the other fields, start_date and end_date have no initializer and stay null until
     * set.
     */
    private String start_date;
    private String end_date;
    private String safemailYn =  "";
    private String safemailState =  "";
    private String safemailRegisterD =  "";
    private String templateWidth = "";

    /**
     * Lombok generates no toString because this one is declared.
     */
    @Override
    public String toString() {
        // Multi-line style prints every field by reflection, one per line.
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
        return tsb.toString();
    }


}
