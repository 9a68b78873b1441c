/*
 * Mutable bean holding one int and fourteen String fields, for which Lombok's @Data generates
 * getters, setters, equals, hashCode and toString.
 */
package com.zaltelio.tms.trans.repository.model;

import lombok.Data;

@Data
public class TmsAdditionInfo {

    /**
     * A primitive int, so an unset value reads as 0 rather than null, unlike the String fields.
     */
    private int APP_GRP_ID;
    private String DUPLICATION_YN;
    private String FATIGUE_YN;
    private String REDENY_FLAG;
    private String MKT_YN;
    private String MULTI_DEVICE_YN;
    private String ATTACH_YN;
    private String SECURE_YN;
    private String SAFEMAIL_YN;
    private String EXPIRE_HOUR;
    private String AB_YN;
    private String STEP_APPROVAL_YN;
    private String TRACKING_YN;
    private String OPEN_YN;
    private String CLICK_YN;
}
