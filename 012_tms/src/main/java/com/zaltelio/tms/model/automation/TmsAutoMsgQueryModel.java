/*
 * Carries a query definition tied to a message type, sequence and channel, with a reflective
 * multi-line toString. Each field marked NotEmpty fails Bean Validation when null or empty.
 */
package com.zaltelio.tms.model.automation;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.hibernate.validator.constraints.NotEmpty;

@Data
@Accessors(chain = true)
@NoArgsConstructor
public class TmsAutoMsgQueryModel {
    @Override
    public String toString() {
        return ReflectionToStringBuilder.toString(this, ToStringStyle.MULTI_LINE_STYLE);
    }
    
    @NotEmpty
    private String msgType;
    @NotEmpty
    private String msgTypeSeq;
    @NotEmpty
    private String channelType;
    /**
     * The sequence is the only field with no constraint, so it may be left null.
     */
    private String querySeq;
    @NotEmpty
    private String queryType;
    @NotEmpty
    private String queryDbType;
    @NotEmpty
    private String querySelect;
    @NotEmpty
    private String appendId;
}
