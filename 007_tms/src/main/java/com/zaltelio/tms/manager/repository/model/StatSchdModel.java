/*
 * Mutable record of one send's delivery counts and status strings, with Lombok accessors whose
 * setters return this.
 */
package com.zaltelio.tms.manager.repository.model;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class StatSchdModel {
    long sendId;
    long targetCnt;
    long pushedCnt;
    long successCnt;
    long failCnt;
    long openCnt;
    long clickCnt;
    /**
     * Dates and flags are kept as plain strings, so no format is checked.
     */
    String uptDate;
    String trackingYn;
    String trackingClose;
    String channelType;
    String channelTypeSub;
    String jobStatus;
}
