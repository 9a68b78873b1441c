package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * A member's fatigue counters per site and channel (TMS_USER_FATIGUE).
 */
@Data
@Accessors(chain = true)
public class UserFatigue {

    private int seq;
    private int siteId;
    private String memberId;
    private String channelType;
    /**
     * The day and month sent counts are held as strings, not numbers.
     */
    private String sentCntDay;
    private String sentCntMonth;
}
