/*
 * Lombok's @Data generates getters, setters, equals, hashCode and toString for this holder of one
 * target's column values, so no logic lives here.
 */
package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;

/**
 * 타겟정보를 포함한 모델
 */
@Data
public class TmsTargetInfo {
    private int TARGET_ID;
    private String TARGET_TYPE;
    private String TARGET_STATUS;
    /**
     * The YN flags and dates are kept as raw strings, and nothing here parses or checks them.
     */
    private String NEXT_TARGET_YN;
    private String REG_DATE;
    private String UPT_DATE;
    private String ADD_SITE_USER_YN;
    private String APP_SESS_START;
    private String APP_SESS_END;
    private String USE_CONDITION;
    private String USE_LOGIN;
    private String USE_PLATFORM;
    private String WHERE_INFO;
    private long TARGET_WEB_COUNT;
    private long TARGET_DS_COUNT;
    private int SEND_ID;
}
