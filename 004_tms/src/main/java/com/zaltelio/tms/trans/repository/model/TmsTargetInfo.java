/*
 * Carries one target's fields as a plain Lombok data object.
 */
package com.zaltelio.tms.trans.repository.model;

import lombok.Data;

/**
 * Lombok builds accessors from the field names exactly as written, such as getTARGET_ID.
 */
@Data
public class TmsTargetInfo {
    private int TARGET_ID;
    private String TARGET_TYPE;
    private String TARGET_STATUS;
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
    /**
     * Primitive counts default to zero, never null, when unset.
     */
    private long   TARGET_WEB_COUNT;
    private long   TARGET_DS_COUNT;

    private int SEND_ID;
}
