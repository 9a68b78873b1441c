/*
 * A Schedule that also carries a count, named by the SCHD_CNT key, with chained accessors.
 */
package com.zaltelio.tms.batch.custom.domain;

import com.zaltelio.tms.batch.domain.Schedule;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class PushRecoverySchedule extends Schedule {
    public static final String SCHD_CNT = "SCHD_CNT";
    private long cnt;

}
