package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.constrants.ChannelType;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 스케줄 모듈 Job에서 조회되는 스케줄 Object
 */
@Data
@Accessors(chain = true)
public class Schedule {
    /**
     * Keys naming this schedule's fields; each value is the same as its own constant name.
     */
    public static final String SEND_TYPE    = "SEND_TYPE";
    public static final String POST_ID      = "POST_ID";
    public static final String MSG_ID       = "MSG_ID";
    public static final String CHN_TYPE     = "CHN_TYPE";
    public static final String APP_GRP_ID   = "APP_GRP_ID";
    /**
     * Kept in the same text form as the other keys so they can be looked up side by side.
     */
    public static final String SITE_ID      = "SITE_ID";

    // 발송 타입
    private String sendType;
    // 사이트 ID
    protected int siteId;
    // App Group ID
    protected int appGrpId;
    // 메시지 ID
    private String msgId;
    // post ID
    private String postId;
    // channel type
    private ChannelType channelType;
}
