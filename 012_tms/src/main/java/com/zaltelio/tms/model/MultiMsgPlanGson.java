package com.zaltelio.tms.model;

import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Plan of a multi-channel message as the screen sends and reads it (JSON through Gson): the first
 * post, and per post the channel, the reaction it targets and the wait (unit "D" days or hours, and
 * value) after its parent; children are keyed by post id.
 */
@Data
@Accessors(chain = true)
public class MultiMsgPlanGson {
    private String msgId;
    private String postId;
    private String pPostId;
    private String channel;
    private String target;
    private String timeUnit;
    private String timeValue;
    /**
     * Keyed by child post id. Gson leaves it null when the JSON omits it, so check before walking
     * the tree.
     */
    private Map<String, MultiMsgPlanGson> children;
}
