package com.zaltelio.tms.model;

import lombok.Data;

/**
 * Auto-send target row shown in an automation preview (member, channel, schedule keys).
 */
@Data
public class AutoSendListInfo {
    private String channelType;
    private String mapping;
    private String memberId;
    private String memberIdSeq;
    private String memberName;
    private String seqNo;
    private String serverId;
    /**
     * These upper-case names match the columns as they stand, so Lombok makes getTMS_M_EMAIL and
     * the like.
     */
    private String TMS_M_EMAIL;
    private String TMS_M_PHONE;
    private String TMS_M_TOKEN;
    private String workDay;
}
