/*
 * Lombok's chain accessors make every setter return this, so a condition row can be filled in one
 * expression.
 */
package com.zaltelio.tms.model.targeting;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Related-target condition row of a post.
 */
@Data
@Accessors(chain = true)
public class TmsCampTargetRel {
    private String msgId;
    private String postId;
    private String relChcnanelType;
    private String type;
    private String value;
}
