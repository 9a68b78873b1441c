/*
 * Mutable Lombok bean with chained setters; toString reflects over all fields and prints each on
 * its own line.
 */
package com.zaltelio.tms.model.automation;

import java.util.Date;

import lombok.Data;
import lombok.experimental.Accessors;
import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class TmsAutoTest {
    private int seq;
    private String msgType;
    private String msgTypeSeq;
    private String channelType;
    private String sendList;
    private String samplingId;
    private String jobStatus;
    private String addSubject;
    /**
     * Lombok's generated accessors pass this Date reference through unchanged, so a caller
     * mutating it afterwards alters this object's value.
     */
    private Date flagDate;

    @Override
    public String toString() {
        ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
        ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
        return tsb.toString();
    }
}
