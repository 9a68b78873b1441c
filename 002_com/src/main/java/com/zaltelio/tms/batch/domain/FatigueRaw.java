/*
 * One raw send record per member, with seq, site id, channel type, member id, regType, check flag
 * and send date, as a chainable Lombok data class.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.Getter;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;

@Accessors(chain = true)
@Data
@Slf4j
public class FatigueRaw {
    /**
     * One upper-snake-case key constant per field, seven in all.
     */
    public static final String SEQ = "SEQ";
    public static final String SITE_ID = "SITE_ID";
    public static final String CHANNEL_TYPE = "CHANNEL_TYPE";
    public static final String MEMBER_ID = "MEMBER_ID";
    public static final String REG_TYPE = "REG_TYPE";
    public static final String CHECK_FLAG = "CHECK_FLAG";
    public static final String SEND_DATE = "SEND_DATE";

    @Getter private int seq;
    @Getter private int siteId;
    @Getter private String channelType;
    @Getter private String memberId;
    @Getter private String regType;
    /**
     * check_flag and send_date keep underscores, so Lombok generates getCheck_flag and
     * setSend_date instead of camel-case accessor names.
     */
    @Getter private String check_flag;
    /**
     * The send date is a plain String, so no format is checked here.
     */
    @Getter private String send_date;




}
