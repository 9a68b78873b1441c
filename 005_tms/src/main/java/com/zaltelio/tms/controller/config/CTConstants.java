/*
 * Shared string keys, status codes and an email pattern used across the controller. The counter
 * keys name the execution-context entries that stepMergeToPINFO copies, and the TARGET_SUCCESS and
 * TARGET_FAIL values match the literal keys of the map that removeErrorTarget returns.
 */
package com.zaltelio.tms.controller.config;

import java.util.regex.Pattern;

public class CTConstants{

    /**
     * Each counter key is used both as the execution-context key and as the parameter-map key.
     */
    public static final String INIT_CNT = "INIT_TARGET";
    public static final String PROCESS_CNT = "COUNT_TARGET";
    public static final String TFAIL_CNT = "FAILED_TARGET";

    public static final String JSON_PARAM = "JSON_PARAM";

    /**
     * Unlike the surrounding constants, these four are not final.
     */
    public static String FATIGUE_HOUR_LIMIT = "FATIGUE_HOUR_LIMIT";
    public static String FATIGUE_DAY_LIMIT = "FATIGUE_DAY_LIMIT";
    public static String FATIGUE_WEEK_LIMIT = "FATIGUE_WEEK_LIMIT";
    public static String FATIGUE_MON_LIMIT = "FATIGUE_MON_LIMIT";

    public static final String KEY_CRSLT = "KEY_CRSLT";
    public static final String KEY_TLIST = "KEY_TLIST";
    public static final String KEY_TFAIL = "KEY_TFAIL";

    public static final String FIELD_CRSLT = "FIELD_CRSLT";
    public static final String FIELD_TLIST = "FIELD_TLIST";

    /**
     * These must stay equal to the literal keys that TmsWriter.removeErrorTarget puts in its
     * result map.
     */
    public static final String KEY_TARGET_SUCCESS = "TARGET_SUCCESS";
    public static final String KEY_TARGET_FAIL = "TARGET_FAIL";
    public static final String KEY_TARGET_TFAIL = "TFAIL";

    public static final String NO_DOMAIN = "NO_DOMAIN";
    public static final String NO_TMS_M_ID = "NO_TMS_M_ID";
    public static final String INVALID_ID = "INVALID_ID";

    // CT_JOB_STATUS codes
    public static final String CT_JOB_STATUS_10 = "10";
    public static final String CT_JOB_STATUS_15 = "15";
    public static final String CT_JOB_STATUS_20 = "20";
    public static final String CT_JOB_STATUS_25 = "25";
    public static final String CT_JOB_STATUS_29 = "29";
    public static final String CT_JOB_STATUS_30 = "30";
    public static final String CT_JOB_STATUS_41 = "41";
    public static final String CT_JOB_STATUS_43 = "43";

    public static final String CT_MEMBER_ID = "CT_MEMBER_ID";
    public static final String CT_MEMBER_ID_SEQ = "CT_MEMBER_ID_SEQ";
    public static final String CT_CODE_DETAIL = "CT_CODE_DETAIL";
    public static final String CT_MEMBER_NAME = "CT_MEMBER_NAME";
    public static final String CT_EVENT_TIME = "CT_EVENT_TIME";
    public static final String CT_EVENT_TYPE = "CT_EVENT_TYPE";
    public static final String CT_CONTENT_DATA = "CT_CONTENT_DATA";

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
        Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);

}
