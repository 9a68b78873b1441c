/*
 * Per-member counters keyed by site, channel type and workday, holding day and month sent counts
 * plus a sequence number, as a chainable Lombok data class.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.Getter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
@Data
public class FatigueInfo {
    /**
     * Each KEY_ constant is a string key for one field; KEY_SEQ_NO's value is SEQNO, without an
     * underscore.
     */
    public static final String KEY_MEMBER_ID = "MEMBER_ID";
    public static final String KEY_SITE_ID = "SITE_ID";
    public static final String KEY_CHANNEL_TYPE = "CHANNEL_TYPE";
    public static final String KEY_WORKDAY = "WORKDAY";
    public static final String KEY_DAY_SENT_CNT = "DAY_SENT_CNT";
    public static final String KEY_MONTH_SENT_CNT = "MONTH_SENT_CNT";
    public static final String KEY_SEQ_NO = "SEQNO";


    /**
     * siteId is a String here, while FatigueRaw and FatigueAccumSchedule hold it as an int.
     */
    @Getter String siteId;
    @Getter String channelType;
    @Getter String memberId;
    @Getter String workday;
    @Getter int daySentCnt;
    @Getter int monthSentCnt;
    @Getter int seqno;


}
