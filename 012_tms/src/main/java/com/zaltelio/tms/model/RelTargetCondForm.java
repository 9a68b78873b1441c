package com.zaltelio.tms.model;

import lombok.Data;

/**
 * One condition of a related-target extraction (the post, the condition type and value, the channel).
 */
@Data
public class RelTargetCondForm {
    private String postId;
    private String relChannelType;
    private String type;
    /**
     * The value is kept as text whatever the condition type.
     */
    private String value;
}
