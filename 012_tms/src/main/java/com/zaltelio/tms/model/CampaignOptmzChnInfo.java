package com.zaltelio.tms.model;

import lombok.Data;

/**
 * One step of a multi-channel plan: the channel of a post, its parent post (the first post is its own
 * parent), the reaction it targets and the wait before it (type "D" days or hours; waitHour in hours).
 */
@Data
public class CampaignOptmzChnInfo {
    private String msgId;
    private String postId;
    /**
     * On the first step this equals postId rather than being null.
     */
    private String pPostId;
    private String channelType;
    private String targetType;
    private String waitType;
    /**
     * Always in hours, even when waitType is "D".
     */
    private int waitHour;
}
