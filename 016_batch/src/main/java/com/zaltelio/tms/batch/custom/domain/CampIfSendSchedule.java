/*
 * A Schedule that also carries a campaign interface info id, named by the CAMP_IF_INFO_ID key.
 */
package com.zaltelio.tms.batch.custom.domain;

import com.zaltelio.tms.batch.domain.Schedule;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class CampIfSendSchedule extends Schedule {
    public static final String CAMP_IF_INFO_ID = "CAMP_IF_INFO_ID";
    private String campIfInfoId;
}
