/*
 * Collects string keys and status codes shared across the manager: statistic field names, lock
 * names, and the CT, MP and TMS code values.
 */
package com.zaltelio.tms.manager.config;

public class MNConstants {
    /**
     * Unlike the lock names and codes below, these STAT names are not final. They can be
     * reassigned at run time, and every reader then sees the new value.
     */
    public static String REDIS_FIELD_TARGET_CHECKED = "MN_TARGET_COUNT_CHECKED";
    public static String STAT_FILTER_CNT = "STAT_FILTER_CNT";
    public static String STAT_EXCEPT_CNT = "STAT_EXCEPT_CNT";
    public static String STAT_SUCCESS_CNT = "STAT_SUCCESS_CNT";
    public static String STAT_FAIL_CNT = "STAT_FAIL_CNT";
    public static String STAT_OPEN_CNT = "STAT_OPEN_CNT";
    public static String STAT_CLICK_CNT = "STAT_CLICK_CNT";
    public static String STAT_RECEIVED_SUCCESS_CNT = "STAT_RECEIVED_SUCCESS_CNT";
    public static String STAT_RECEIVED_FAIL_CNT = "STAT_RECEIVED_FAIL_CNT";
    public static String STAT_SWITCH_CNT = "STAT_SWITCH_CNT";

    /**
     * These two names end with a dot, so text appended to them keeps the dot-separated form used
     * by the complete names that follow.
     */
    public static final String LOCK_MANAGER_CANCLED_SEND_INFO = "lock.manager.result.cancled.send.info.";
    public static final String LOCK_MANAGER_RESULT_STAT_INFO_SCHD = "lock.manager.result.stat.info.schd.";
    public static final String LOCK_MANAGER_SCHEDULED_JSTAT = "lock.manager.scheduled.jstat";
    public static final String LOCK_MANAGER_SCHEDULED_MONITE_SEND = "lock.manager.scheduled.monite.send";
    public static final String LOCK_MANAGER_SCHEDULED_RESULT_KA = "lock.manager.scheduled.result.ka";
    public static final String LOCK_MANAGER_SCHEDULED_CRSLT = "lock.manager.scheduled.crslt";
    public static final String LOCK_MANAGER_SCHEDULED_RESULT_SM = "lock.manager.scheduled.result.sm";
    public static final String LOCK_MANAGER_SCHEDULED_SPROC = "lock.manager.scheduled.sproc";
    public static final String LOCK_MANAGER_SCHEDULED_RESULT_SCHD_INFO = "lock.manager.scheduled.result.schd.info";

    public static final String LOCK_MANAGER_SCHEDULED_RESULT_SEND_LIST = "lock.manager.scheduled.result.send.list";
    /**
     * The only lock name here with an upper-case part ("Filter"), so any matching use must spell
     * it with the same case.
     */
    public static final String LOCK_MANAGER_SCHEDULED_DOMAIN_FILTER = "lock.manager.scheduled.result.domain.Filter";
    public static final String LOCK_MANAGER_SCHEDULED_RESULT_AB_TEST = "lock.manager.scheduled.result.ab.test";

    public static final String LOCK_MANAGER_SCHEDULED_RESULT_SEND_INFO = "lock.manager.scheduled.result.send.info";
    public static final String LOCK_MANAGER_SCHEDULED_RESULT_WEB_RESULT = "lock.manager.scheduled.result.web.result";
    public static final String LOCK_MANAGER_SCHEDULED_RESULT_OPEN_STAT = "lock.manager.scheduled.result.open.stat";
    public static final String LOCK_MANAGER_SCHEDULED_STAT_SENDLIST_YN = "lock.manager.scheduled.stat.has.sendlist.yn";



    /*
     * 결과 컬럼(CT..) 에 연동되는 코드값
     */
    public static final String CT_CODE_EXCEPT = "CT1";
    /**
     * CT and MP use the same digits for the same outcomes: 1 except, 5 filter, 6 cancel, 7 error.
     */
    public static final String CT_CODE_FILTER = "CT5";
    public static final String CT_CODE_CANCLE = "CT6";
    public static final String CT_CODE_ERROR = "CT7";

    /*
     * MEMBER STATUS Code 값
     */
    public static final String MP_CODE_SUCESS = "MP0";
    /**
     * MP has a success code, MP0, which the CT group lacks.
     */
    public static final String MP_CODE_EXCEPT = "MP1";
    public static final String MP_CODE_FILTER = "MP5";
    public static final String MP_CODE_CANCLE = "MP6";
    public static final String MP_CODE_ERROR = "MP7";

    /*
     * MSG 테이블의 STATUS CODE 값.
     */
    public static final String SD_CODE_SUCCESS = "TMS0";
    /**
     * The TMS digits do not follow CT and MP: here 7 is the filter code, whereas CT7 and MP7 are
     * the error codes, and failure is 9.
     */
    public static final String SD_CODE_CANCLE = "TMS6";
    public static final String SD_CODE_FILTER = "TMS7";

    public static final String SD_CODE_FAIL = "TMS9";

    /*
     * 재송신 실패 코드.
     */
    public static final String SD_CODE_RESEND_FAIL = "TMS4";
}
