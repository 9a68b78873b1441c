/*
 * Schedule subtype holding the parameters of a fatigue filter job, with Lombok getters and setters
 * that return this for chaining.
 */
package com.zaltelio.tms.batch.domain;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Setter
@Accessors(chain = true)
@ToString
@EqualsAndHashCode(callSuper = false)
public class FatigueFilterSchedule extends Schedule {
    /**
     * Key-name constants exist for only four of the seven fields.
     */
    public static final String SERVER_ID = "SERVER_ID";
    public static final String WORKDAY = "WORKDAY";
    public static final String FILTER_CNT_ID = "FILTER_CNT_ID";
    public static final String LIST_TABLE = "LIST_TABLE";


    @Getter
    String serverId;
    @Getter
    String workday;
    @Getter
    String jobStatus;
    @Getter
    int filterCnt;
    @Getter
    int seqno;
    @Getter
    String listTable;
    @Getter
    String chnType;

}
