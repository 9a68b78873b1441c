/*
 * Mutable data holder for one target row: numeric ids, contact fields, free data slots and a
 * string map. Lombok @Data generates accessors such as getGRP_SEQ, plus equals, hashCode and
 * toString.
 */
package com.zaltelio.tms.dataschd.repository.model;

import java.util.Map;

import lombok.Data;

@Data
public class TmsTargetTempList {

    private long GRP_SEQ;
    private long SEND_ID;
    private long TARGET_ID;
    private String TMS_M_ID;
    private String TMS_M_NAME;
    private String TMS_M_EMAIL;
    private String TMS_M_PHONE;
    private String TMS_M_TOKEN;
    private String DATA01;
    private String DATA02;
    private String DATA03;
    private String ETC;
    private String TARGET_FLAG;
    /**
     * Nothing initializes this map, so it is null until set.
     */
    private Map<String, String> MAPPERS;
    private String DEVICE_ID;
    private String NOTI_FLAG;
    private String OS;
    private String APP_GRP_ID;
}
