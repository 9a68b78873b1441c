/*
 * Plain data holder for open/click statistics, with lowercase fields for request selectors such as
 * the stat, date, process and event type, and uppercase fields for schedule or send keys and
 * counters; Lombok generates accessors whose setters return the instance for chaining.
 */
package com.zaltelio.tms.manager.custom.stat.openclick;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class StatOpenClickInfo {

    public String statType;
    public String dateType;
    public String procType;
    public String eventType;
    public String dateValue;

    public String CHANNEL_TYPE;
    public long SCHD_ID;
    public long SEND_ID;
    public String WORKDAY;

    public long LAST_SEND_LIST_ID;
    public long UNIQ_OPEN_CNT;
    public long UNIQ_CLICK_CNT;
    public long OPEN_CNT;
    public long CLICK_CNT;
    public long TARGET_CNT;
    public long PUSHED_CNT;
    public String OPEN_WORKDAY;
    public String OPEN_HOUR;
}
