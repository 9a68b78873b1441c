/*
 * Plain data holder for one target row; Lombok @Data generates accessors, equals, hashCode and
 * toString for the upper-case fields.
 */
package com.zaltelio.tms.test.schedule;

import java.util.Map;

import lombok.Data;

@Data
public class TmsTargetTemp {

    private long    TARGET_TEMP_ID;
    private int     GRP_SEQ;
    private long    SEND_ID;
    private long    TARGET_ID;
    private String  WORKDAY;
    private String  TMS_M_ID;
    private String  TMS_M_NAME;
    private String  TMS_M_EMAIL;
    private String  TMS_M_PHONE;
    private String  TMS_M_TOKEN;
    private String  DEVICE_ID;

    private String DATA01;
    private String DATA02;
    private String DATA03;

    private String TMS_ETC;
    private String TARGET_FLAG;

    /**
     * It has no initial value, so it is null until set.
     */
    private Map<String,String > MAPPERS;


}
