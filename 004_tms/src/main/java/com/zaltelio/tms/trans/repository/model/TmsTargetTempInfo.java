/*
 * Lombok @Data holder for group, send and target identifiers, the workday, an application group
 * and a string-to-string mapper map.
 */
package com.zaltelio.tms.trans.repository.model;

import java.util.Map;

import lombok.Data;

/**
 * 타겟 수신 테이블 정보
 *
 *
 */
@Data
public class TmsTargetTempInfo {

    private static final String TMS_M_ID = "TMS_M_ID";

    private long GRP_SEQ;

    private long SEND_ID;

    private long TARGET_ID;

    private String WORKDAY;

    /**
     * A new instance starts with the flag "N" until a setter changes it.
     */
    private String TARGET_FLAG = "N";

    private int APP_GRP_ID;

    private Map<String, String> MAPPERS;

}
