package com.zaltelio.tms.config;

import org.springframework.stereotype.Component;

/**
 * @Class Name : Column.java
 * @Description : 각종 DB 컬럼에 대한 상수화
 * <pre>
 * 컬럼 구분은 테이블별로 구분한다.
 * 중복된 컬럼명은 통일을 위해 ''공통''코너에 기록한다.
 * </pre>
 */
@Component
public class Column {

    /** ------------- 공통 ------------- */

    /** TMS_M_ID */
    public final static String TMS_M_ID = "TMS_M_ID";
    /** TMS_M_TARGET */
    public final static String TMS_M_TARGET = "TMS_M_TARGET";
    /** TMS_M_EMAIL */
    public final static String TMS_M_EMAIL = "TMS_M_EMAIL";
    /** TMS_M_PHONE */
    public final static String TMS_M_PHONE = "TMS_M_PHONE";
    /** TMS_M_TOKEN */
    public final static String TMS_M_TOKEN = "TMS_M_TOKEN";
    /** TMS_M_NAME */
    public final static String TMS_M_NAME = "TMS_M_NAME";
    /** TMS_P_IMG */
    public final static String TMS_P_IMG = "TMS_P_IMG";
    /** ENC_MEMBER_ID */
    public final static String ENC_MEMBER_ID = "ENC_MEMBER_ID";
    /** TMA_REQ_UID */
    public final static String TMA_REQ_UID = "TMA_REQ_UID";
    /** DOMAIN */
    public final static String DOMAIN = "DOMAIN";
    /** CONTENT */
    public final static String CONTENT = "CONTENT";
    /** FULL_CONTENT_PATH */
    public final static String FULL_CONTENT_PATH = "FULL_CONTENT_PATH";
    /** FULL_CONTENT_URL */
    public final static String FULL_CONTENT_URL = "FULL_CONTENT_URL";
    /** FULL_CONTENT_COMPRESS_YN */
    public final static String FULL_CONTENT_COMPRESS_YN = "FULL_CONTENT_COMPRESS_YN";
    /** STATUS */
    public final static String STATUS = "STATUS";
    /** TMS_STATUS */
    public final static String TMS_STATUS = "TMS_STATUS";
    /** START_TIME */
    public final static String START_TIME = "START_TIME";
    /** END_TIME */
    public final static String END_TIME = "END_TIME";
    /** DEVICE_ID */
    public final static String DEVICE_ID = "DEVICE_ID";
    /** CUST_ID */
    public final static String CUST_ID = "CUST_ID";
    /** REQ_UID */
    public final static String REQ_UID = "REQ_UID";
    /** MSG_UID */
    public final static String MSG_UID = "MSG_UID";
    /** PUSH_TYPE */
    public final static String PUSH_TYPE = "PUSH_TYPE";
    /** PUSH_TITLE */
    public final static String PUSH_TITLE = "PUSH_TITLE";
    /** PUSH_MSG */
    public final static String PUSH_MSG = "PUSH_MSG";
    /** PUSH_VALUE */
    public final static String PUSH_VALUE = "PUSH_VALUE";
    /** PUSH_KEY */
    public final static String PUSH_KEY = "PUSH_KEY";
    /** INAPP_CONTENT */
    public final static String INAPP_CONTENT = "INAPP_CONTENT";
    /** PUSH_IMG */
    public final static String PUSH_IMG = "PUSH_IMG";
    /** ETC1 */
    public final static String ETC1 = "ETC1";
    /** ETC2 */
    public final static String ETC2 = "ETC2";
    /** ETC3 */
    public final static String ETC3 = "ETC3";
    /** ETC4 */
    public final static String ETC4 = "ETC4";
    /** ETC5 */
    public final static String ETC5 = "ETC5";
    /** ETC6 */
    public final static String ETC6 = "ETC6";
    /** ETC */
    public final static String ETC = "ETC";
    /** NOTI_FLAG */
    public final static String NOTI_FLAG = "NOTI_FLAG";
    /** FIELD_MEMBER_ID */
    public final static String FIELD_MEMBER_ID = "FIELD_MEMBER_ID";
    /** TARGET_TEMP_ID */
    public final static String TARGET_TEMP_ID = "TARGET_TEMP_ID";
    /** TEST_ID */
    public final static String TEST_ID = "TEST_ID";
    /** ATTACH_1 */
    public final static String ATTACH_1 = "ATTACH_1";
    /** ATTACH_1_NAME */
    public final static String ATTACH_1_NAME = "ATTACH_1_NAME";
    /** QUEUE_TIMES */
    public final static String QUEUE_TIMES = "QUEUE_TIMES";
    /** RETRY_COUNT */
    public final static String RETRY_COUNT = "RETRY_COUNT";
    /** RETRY */
    public final static String RETRY = "RETRY";
    /** MAP_FILE_SAVE_YN */
    public final static String MAP_FILE_SAVE_YN = "MAP_FILE_SAVE_YN";
    /** MAP_FILE_PATH */
    public final static String MAP_FILE_PATH = "MAP_FILE_PATH";
    /** MAP_FILE_IP */
    public final static String MAP_FILE_IP = "MAP_FILE_IP";
    /** MQ_PRIORITY */
    public final static String MQ_PRIORITY = "MQ_PRIORITY";
    /** CHANNEL_TYPE */
    public final static String CHANNEL_TYPE = "CHANNEL_TYPE";
    /** CHANNEL_TYPE_SUB */
    public final static String CHANNEL_TYPE_SUB = "CHANNEL_TYPE_SUB";
    /** SUBJECT */
    public final static String SUBJECT = "SUBJECT";
    /** FROM_NAME */
    public final static String FROM_NAME = "FROM_NAME";
    /** FROM_EMAIL */
    public final static String FROM_EMAIL = "FROM_EMAIL";
    /** FROM_NUMBER */
    public final static String FROM_NUMBER = "FROM_NUMBER";
    /** RETURN_PATH */
    public final static String RETURN_PATH = "RETURN_PATH";
    /** CONTENT_PATH */
    public final static String CONTENT_PATH = "CONTENT_PATH";
    /** TARGET_SEQ */
    public final static String TARGET_SEQ = "TARGET_SEQ";
    /** TEMPLATE_WIDTH */
    public final static String TEMPLATE_WIDTH = "TEMPLATE_WIDTH";
    /** NLS_LANG */
    public final static String NLS_LANG = "NLS_LANG";
    /** CONTENT_URL */
    public final static String CONTENT_URL = "CONTENT_URL";
    /** SAFEMAIL_YN */
    public final static String SAFEMAIL_YN = "SAFEMAIL_YN";
    /** TRACKING_YN */
    public final static String TRACKING_YN = "TRACKING_YN";
    /** TRACKING_CLOSE */
    public final static String TRACKING_CLOSE = "TRACKING_CLOSE";
    /** CONTENT_TYPE */
    public final static String CONTENT_TYPE = "CONTENT_TYPE";
    /** CLICK_YN */
    public final static String CLICK_YN = "CLICK_YN";
    /** ATTACH_YN */
    public final static String ATTACH_YN = "ATTACH_YN";
    /** SITE_ID */
    public final static String SITE_ID = "SITE_ID";
    /** SECURE_YN */
    public final static String SECURE_YN = "SECURE_YN";
    /** SECURE_ATTACH_NAME */
    public final static String SECURE_ATTACH_NAME = "SECURE_ATTACH_NAME";
    /** SECURE_INTRO_TEMPLATE */
    public final static String SECURE_INTRO_TEMPLATE = "SECURE_INTRO_TEMPLATE";
    /** SECURE_BASE_TEMPLATE */
    public final static String SECURE_BASE_TEMPLATE = "SECURE_BASE_TEMPLATE";
    /** SECURE_PWD */
    public final static String SECURE_PWD = "SECURE_PWD";
    /** REQ_DATE */
    public final static String REQ_DATE = "REQ_DATE";
    /** SAFEMAIL_STATE */
    public final static String SAFEMAIL_STATE = "SAFEMAIL_STATE";
    /** RESEND_MT_TITLE */
    public final static String RESEND_MT_TITLE = "RESEND_MT_TITLE";
    /** RESEND_MT_MESSAGE */
    public final static String RESEND_MT_MESSAGE = "RESEND_MT_MESSAGE";
    /** ATTACHMENT_JSON */
    public final static String ATTACHMENT_JSON = "ATTACHMENT_JSON";
    /** COMPANY */
    public final static String COMPANY = "COMPANY";
    /** SWITCH_FLAG */
    public final static String SWITCH_FLAG = "SWITCH_FLAG";
    /** RESULT */
    public final static String RESULT = "RESULT";
    /** SUCCESS */
    public final static String SUCCESS = "SUCCESS";
    /** FAIL */
    public final static String FAIL = "FAIL";
    /** ERROR */
    public final static String ERROR = "ERROR";
    /** CAMP_TYPE */
    public final static String CAMP_TYPE = "CAMP_TYPE";
    /** BMKT_FLAG */
    public final static String BMKT_FLAG = "BMKT_FLAG";
    /** MKT_EMAIL_YN */
    public final static String MKT_EMAIL_YN = "MKT_EMAIL_YN";
    /** MKT_PUSH_YN */
    public final static String MKT_PUSH_YN = "MKT_PUSH_YN";
    /** MKT_SMS_YN */
    public final static String MKT_SMS_YN = "MKT_SMS_YN";
    /** WORKDAY */
    public final static String WORKDAY = "WORKDAY";
    /** MSG_ID */
    public final static String MSG_ID = "MSG_ID";
    /** MEMBER_ID */
    public final static String MEMBER_ID = "MEMBER_ID";
    /** SEQ */
    public final static String SEQ = "SEQ";
    /** ID */
    public final static String ID = "ID";
    /** MEMBER_NAME */
    public final static String MEMBER_NAME = "MEMBER_NAME";
    /** SCHD_ID */
    public final static String SCHD_ID = "SCHD_ID";
    /** LOG_DETAIL */
    public final static String LOG_DETAIL = "LOG_DETAIL";
    /** TODAY */
    public final static String TODAY = "TODAY";
    /** EVENT_CODE */
    public final static String EVENT_CODE = "EVENT_CODE";
    /** EVENT_INFO1 */
    public final static String EVENT_INFO1 = "EVENT_INFO1";
    /** EVENT_INFO2 */
    public final static String EVENT_INFO2 = "EVENT_INFO2";
    /** EVENT_INFO3 */
    public final static String EVENT_INFO3 = "EVENT_INFO3";
    /** EVENT_INFO4 */
    public final static String EVENT_INFO4 = "EVENT_INFO4";
    /** EVENT_INFO5 */
    public final static String EVENT_INFO5 = "EVENT_INFO5";
    /** DATA01 */
    public final static String DATA01 = "DATA01";
    /** DATA02 */
    public final static String DATA02 = "DATA02";
    /** DATA03 */
    public final static String DATA03 = "DATA03";
    /** TARGET_FLAG */
    public final static String TARGET_FLAG = "TARGET_FLAG";
    /** CONTENT_DATA */
    public final static String CONTENT_DATA = "CONTENT_DATA";
    /** CONTENT_ID */
    public final static String CONTENT_ID = "CONTENT_ID";
    /** CAMP_ID */
    public final static String CAMP_ID = "CAMP_ID";
    /** CHANNEL_ID */
    public final static String CHANNEL_ID = "CHANNEL_ID";
    /** SEND_ID */
    public final static String SEND_ID = "SEND_ID";
    /** TARGET_ID */
    public final static String TARGET_ID = "TARGET_ID";
    /** APP_GRP_ID */
    public final static String APP_GRP_ID = "APP_GRP_ID";
    /** SEND_ADD_ID */
    public final static String SEND_ADD_ID = "SEND_ADD_ID";
    /** SCHD_TARGET_ID */
    public final static String SCHD_TARGET_ID = "SCHD_TARGET_ID";
    /** TARGET_LINK_ID */
    public final static String TARGET_LINK_ID = "TARGET_LINK_ID";
    /** RESEND_ID */
    public final static String RESEND_ID = "RESEND_ID";
    /** MAPPING_HEADER */
    public final static String MAPPING_HEADER = "MAPPING_HEADER";
    /** MAPPING_HEADER_DELIMITER */
    public final static String MAPPING_HEADER_DELIMITER = "MAPPING_HEADER_DELIMITER";
    /** TARGET_TYPE */
    public final static String TARGET_TYPE = "TARGET_TYPE";
    /** QUERY_ID */
    public final static String QUERY_ID = "QUERY_ID";
    /** TARGET_DB_ID */
    public final static String TARGET_DB_ID = "TARGET_DB_ID";
    /** TARGET_QUERY_S */
    public final static String TARGET_QUERY_S = "TARGET_QUERY_S";
    /** TARGET_QUERY_U */
    public final static String TARGET_QUERY_U = "TARGET_QUERY_U";
    /** TARGET_FILE_ID */
    public final static String TARGET_FILE_ID = "TARGET_FILE_ID";
    /** TARGET_FILE */
    public final static String TARGET_FILE = "TARGET_FILE";
    /** TRANSFER_YN */
    public final static String TRANSFER_YN = "TRANSFER_YN";
    /** GRP_SEQ */
    public final static String GRP_SEQ = "GRP_SEQ";
    /** FILE_ID */
    public final static String FILE_ID = "FILE_ID";
    /** TARGET_FILE_HEAD_FLAG */
    public final static String TARGET_FILE_HEAD_FLAG = "TARGET_FILE_HEAD_FLAG";
    /** TARGET_FILE_ENCODING */
    public final static String TARGET_FILE_ENCODING = "TARGET_FILE_ENCODING";
    /** TARGET_FILE_DELIM */
    public final static String TARGET_FILE_DELIM = "TARGET_FILE_DELIM";
    /** TARGET_FILE_IDX */
    public final static String TARGET_FILE_IDX = "TARGET_FILE_IDX";
    /** TARGET_FILE_NAME */
    public final static String TARGET_FILE_NAME = "TARGET_FILE_NAME";
    /** ENCRYPT_YN */
    public final static String ENCRYPT_YN = "ENCRYPT_YN";
    /** OS */
    public final static String OS = "OS";
    /** UNIQUE_SEQ */
    public final static String UNIQUE_SEQ = "UNIQUE_SEQ";
    /** REG_ID */
    public final static String REG_ID = "REG_ID";
    /** JOB_STATUS */
    public final static String JOB_STATUS = "JOB_STATUS";
    /** WORKING_YN */
    public final static String WORKING_YN = "WORKING_YN";
    /** DUPLICATION_YN */
    public final static String DUPLICATION_YN = "DUPLICATION_YN";
    /** FILTER_USE_YN */
    public final static String FILTER_USE_YN = "FILTER_USE_YN";
    /** FATIGUE_YN */
    public final static String FATIGUE_YN = "FATIGUE_YN";
    /** FATIGUE_DAY_LIMIT */
    public final static String FATIGUE_DAY_LIMIT = "DAY_LIMIT";
    /** FATIGUE_MON_LIMIT */
    public final static String FATIGUE_MON_LIMIT = "MON_LIMIT";
    /** FATIGUE_MAX_MON */
    public final static String FATIGUE_MAX_MON = "FATIGUE_MAX_MON";
    /** MKT_YN */
    public final static String MKT_YN = "MKT_YN";
    /** REDENY_FLAG */
    public final static String REDENY_FLAG = "REDENY_FLAG";
    /** UUID */
    public final static String UUID = "UUID";
    /** MULTI_DEVICE_YN */
    public final static String MULTI_DEVICE_YN = "MULTI_DEVICE_YN";
    /** NO_TOKEN */
    public final static String NO_TOKEN = "noToken";
    /** TARGET_TYPE_DB */
    public final static String TARGET_TYPE_DB = "DB";
    /** TARGET_TYPE_FILE */
    public final static String TARGET_TYPE_FILE = "FILE";
    /** AUTH_KEY */
    public final static String AUTH_KEY = "AUTH_KEY";
    /** TRIGGER_METHOD */
    public final static String TRIGGER_METHOD = "TRIGGER_METHOD";
    /** EXPIRE_HOUR */
    public final static String EXPIRE_HOUR = "EXPIRE_HOUR";
    /** DB_URL */
    public final static String DB_URL = "DB_URL";
    /** DB_DRV */
    public final static String DB_DRV = "DB_DRV";
    /** DB_USR */
    public final static String DB_USR = "DB_USR";
    /** DB_PWD */
    public final static String DB_PWD = "DB_PWD";
    /** DB_TYPE */
    public final static String DB_TYPE = "DB_TYPE";
    /** DB_CHARSET_BASE */
    public final static String DB_CHARSET_BASE = "DB_CHARSET_BASE";
    /** QUERY */
    public final static String QUERY = "QUERY";
    /** IOS */
    public final static String IOS = "IOS";
    /** ANDROID */
    public final static String ANDROID = "ANDROID";
    /** XMPP */
    public final static String XMPP = "XMPP";
    /** HTTP */
    public final static String HTTP = "HTTP";
    /** APNS */
    public final static String APNS = "APNS";
    /** IDENTIFY_KEY */
    public final static String IDENTIFY_KEY = "IDENTIFY_KEY";
    /** JOB_NAME */
    public final static String JOB_NAME = "JOB_NAME";
    /** STEP_NAME */
    public final static String STEP_NAME = "STEP_NAME";
    /** DO_FILTERING */
    public final static String DO_FILTERING = "DO_FILTERING";
    /** LOCAL_MQ */
    public final static String LOCAL_MQ = "LOCAL_MQ";
    /** ENCRYPT_KEY */
    public final static String ENCRYPT_KEY = "ENCRYPT_KEY";
    /** FAILED_TAGET_COUNT */
    public final static String FAILED_TAGET_COUNT = "FAILED_TAGET_COUNT";
    /** CT_TLIST_UNIT */
    public final static String CT_TLIST_UNIT = "CT_TLIST_UNIT";
    /** SCHD_TARGETED_COUNT */
    public final static String SCHD_TARGETED_COUNT = "SCHD_TARGETED_COUNT";
    /** MULTI_TARGET_JSON_LIST */
    public final static String MULTI_TARGET_JSON_LIST = "MULTI_TARGET_JSON_LIST";
    /** DESCRIPTION */
    public final static String DESCRIPTION = "DESCRIPTION";


    /* ------------- 나.TMS_CHANNEL_ATTACH ------------- */
    /** IS_BLOCKED */
    public final static String IS_BLOCKED = "IS_BLOCKED";
    /** ATTACH_PATH */
    public final static String ATTACH_PATH = "ATTACH_PATH";
    /** ATTACH_NAME */
    public final static String ATTACH_NAME = "ATTACH_NAME";
    /** ATTACH_CHARSET */
    public final static String ATTACH_CHARSET = "ATTACH_CHARSET";
    /** ATTACH_TYPE */
    public final static String ATTACH_TYPE = "ATTACH_TYPE";
    /** ATTACH_URL */
    public final static String ATTACH_URL = "ATTACH_URL";


    /* ------------- 라.TMS_CHANNEL_SCHD ------------- */
    /** TARGET_CNT */
    public final static String TARGET_CNT = "TARGET_CNT";
    /** PUSHED_CNT */
    public final static String PUSHED_CNT = "PUSHED_CNT";
    /** FILTER_CNT */
    public final static String FILTER_CNT = "FILTER_CNT";
    /** FAIL_CNT */
    public final static String FAIL_CNT = "FAIL_CNT";
    /** OPEN_CNT */
    public final static String OPEN_CNT = "OPEN_CNT";
    /** CLICK_CNT */
    public final static String CLICK_CNT = "CLICK_CNT";
    /** UNIQ_OPEN_CNT */
    public final static String UNIQ_OPEN_CNT = "UNIQ_OPEN_CNT";
    /** UNIQ_CLICK_CNT */
    public final static String UNIQ_CLICK_CNT = "UNIQ_CLICK_CNT";
    /** SWITCHED_CNT */
    public final static String SWITCHED_CNT = "SWITCHED_CNT";
    /** EXCEPT_CNT */
    public final static String EXCEPT_CNT = "EXCEPT_CNT";
    /** SUCCESS_CNT */
    public final static String SUCCESS_CNT = "SUCCESS_CNT";
    /** RECEIVED_SUCCESS_CNT */
    public final static String RECEIVED_SUCCESS_CNT = "RECEIVED_SUCCESS_CNT";
    /** RECEIVED_FAIL_CNT */
    public final static String RECEIVED_FAIL_CNT = "RECEIVED_FAIL_CNT";
    /** CLICK_WORKDAY */
    public final static String CLICK_WORKDAY = "CLICK_WORKDAY";
    /** CLICK_HOUR */
    public final static String CLICK_HOUR = "CLICK_HOUR";
    /** OPEN_WORKDAY */
    public final static String OPEN_WORKDAY = "OPEN_WORKDAY";
    /** OPEN_HOUR */
    public final static String OPEN_HOUR = "OPEN_HOUR";
    /** TARGET_BATCH_START_JOB_STATUS */
    public final static String TARGET_BATCH_START_JOB_STATUS = "16";
    /** TARGET_BATCH_FAIL_JOB_STATUS */
    public final static String TARGET_BATCH_FAIL_JOB_STATUS = "41";
    /** JOB_STATUS_00 */
    public final static String JOB_STATUS_00 = "00";
    /** JOB_STATUS_05 */
    public final static String JOB_STATUS_05 = "05";
    /** JOB_STATUS_10 */
    public final static String JOB_STATUS_10 = "10";
    /** JOB_STATUS_15 */
    public final static String JOB_STATUS_15 = "15";
    /** JOB_STATUS_20 */
    public final static String JOB_STATUS_20 = "20";
    /** JOB_STATUS_21 */
    public final static String JOB_STATUS_21 = "21";
    /** JOB_STATUS_22 */
    public final static String JOB_STATUS_22 = "22";
    /** JOB_STATUS_25 */
    public final static String JOB_STATUS_25 = "25";
    /** JOB_STATUS_30 */
    public final static String JOB_STATUS_30 = "30";
    /** JOB_STATUS_31 */
    public final static String JOB_STATUS_31 = "31";
    /** JOB_STATUS_32 */
    public final static String JOB_STATUS_32 = "32";
    /** JOB_STATUS_40 */
    public final static String JOB_STATUS_40 = "40";
    /** JOB_STATUS_41 */
    public final static String JOB_STATUS_41 = "41";
    /** JOB_STATUS_42 */
    public final static String JOB_STATUS_42 = "42";
    /** JOB_STATUS_43 */
    public final static String JOB_STATUS_43 = "43";
    /** TRIGGER_METHOD_O8 */
    public final static String TRIGGER_METHOD_O8 = "O8";


    /* ------------- 바.TMS_MEMBER_TERMINAL ------------- */
    /** DEL_Y */
    public final static String DEL_Y = "Y";
    /** DEL_N */
    public final static String DEL_N = "N";
    /** WORKING_N */
    public final static String WORKING_N = "N";
    /** WORKING_Y */
    public final static String WORKING_Y = "Y";


    /** CT_STATE */
    public final static String CT_STATE = "CT_STATE";
    /** MP_STATE */
    public final static String MP_STATE = "MP_STATE";
    /** SD_STATE */
    public final static String SD_STATE = "SD_STATE";
    /** MN_STATE */
    public final static String MN_STATE = "MN_STATE";
    /** CT_DATE */
    public final static String CT_DATE = "CT_DATE";
    /** MP_DATE */
    public final static String MP_DATE = "MP_DATE";
    /** SD_DATE */
    public final static String SD_DATE = "SD_DATE";
    /** MN_DATE */
    public final static String MN_DATE = "MN_DATE";


    /* ------------- 자.A_APP ------------- */
    /** A_APP_ID */
    public final static String A_APP_ID = "A_APP_ID";
    /** GCM_PROJECT_NUM */
    public final static String GCM_PROJECT_NUM = "A_PROJECT_NUM";
    /** GCM_API_KEY */
    public final static String GCM_API_KEY = "A_API_KEY";


    /* ------------- 차.I_APP ------------- */
    /** APNS_PWD */
    public final static String APNS_PWD = "I_PUSH_PWD";
    /** APNS_PATH */
    public final static String APNS_PATH = "I_PUSH_CERT";
    /** I_APP_ID */
    public final static String I_APP_ID = "I_APP_ID";
    /** I_BADGE_FLAG */
    public final static String I_BADGE_FLAG = "I_BADGE_FLAG";


    /* ------------- 카.CT_BLOCK ------------- */
    /** BLOCK_START */
    public final static String BLOCK_START = "BLOCK_START";
    /** BLOCK_END */
    public final static String BLOCK_END = "BLOCK_END";
    /** AUTO_BLOCK_START */
    public final static String AUTO_BLOCK_START = "AUTO_BLOCK_START";
    /** AUTO_BLOCK_END */
    public final static String AUTO_BLOCK_END = "AUTO_BLOCK_END";


    /* ------------- 너.TMS_BULK ------------- */
    /** UPT_DATE */
    public final static String UPT_DATE = "UPT_DATE";
    /** TMS_BULK */
    public final static String TMS_BULK = "TMS_BULK";


    /* ------------- 공통.SPROC ------------- */
    /** DB_ID */
    public final static String DB_ID = "DB_ID";

    /** DB_NAME */
    public final static String DB_NAME = "DB_NAME";

    /** CONNECT_DRIVER */
    public final static String CONNECT_DRIVER = "CONNECT_DRIVER";

    /** CONNECT_IP */
    public final static String CONNECT_IP = "CONNECT_IP";

    /** CONNECT_ID */
    public final static String CONNECT_ID = "CONNECT_ID";

    /** CONNECT_PWD */
    public final static String CONNECT_PWD = "CONNECT_PWD";

    /** BASE_CHARSET */
    public final static String BASE_CHARSET = "BASE_CHARSET";

    /** IN_CHARSET */
    public final static String IN_CHARSET = "IN_CHARSET";

    /** OUT_CHARSET */
    public final static String OUT_CHARSET = "OUT_CHARSET";

    /** QUERY_SEQ */
    public final static String QUERY_SEQ = "QUERY_SEQ";

    /** QUERY_TYPE */
    public final static String QUERY_TYPE = "QUERY_TYPE";

    /** QUERY_SELECT */
    public final static String QUERY_SELECT = "QUERY_SELECT";

    /** APPEND_NULL */
    public final static String APPEND_NULL = "APPEND_NULL";

    /** ERROR_DETAIL */
    public final static String ERROR_DETAIL = "ERROR_DETAIL";

    /** ERROR_CODE */
    public final static String ERROR_CODE = "ERROR_CODE";

    /** SERVER_ID */
    public final static String SERVER_ID = "SERVER_ID";

    /** RESULT_TYPE */
    public final static String RESULT_TYPE = "RESULT_TYPE";

    /** START_DATE */
    public final static String START_DATE = "START_DATE";

    /** END_DATE */
    public final static String END_DATE = "END_DATE";

    /** SEND_REQ_DATE */
    public final static String SEND_REQ_DATE = "SEND_REQ_DATE";

    /** KEY */
    public final static String KEY = "KEY";

    /** FIELD */
    public final static String FIELD = "FIELD";

    /** CONTENT_REUSE */
    public final static String CONTENT_REUSE = "CONTENT_REUSE";

    /** TEMPLATE_CODE */
    public final static String TEMPLATE_CODE = "TEMPLATE_CODE";

    /** SENDER_KEY */
    public final static String SENDER_KEY = "SENDER_KEY";

    /** SCHD_STATUS */
    public final static String SCHD_STATUS = "SCHD_STATUS";

    /** DIVIDE_SEND_USE_YN */
    public final static String DIVIDE_SEND_USE_YN = "DIVIDE_SEND_USE_YN";

    /** DIVIDE_CNT */
    public final static String DIVIDE_CNT = "DIVIDE_CNT";

    /** DIVIDE_MINUTE */
    public final static String DIVIDE_MINUTE = "DIVIDE_MINUTE";

    /** CHUNK_UNIT */
    public final static String CHUNK_UNIT = "CHUNK_UNIT";

    /** TARGET_QUERY_LOCAL_S */
    public final static String TARGET_QUERY_LOCAL_S = "TARGET_QUERY_LOCAL_S";

    /** TARGET_QUERY_LOCAL_U */
    public final static String TARGET_QUERY_LOCAL_U = "TARGET_QUERY_LOCAL_U";

    /** TRIGGER_ID */
    public final static String TRIGGER_ID = "TRIGGER_ID";

    /** DEPT_ID */
    public final static String DEPT_ID = "DEPT_ID";

    /** TARGET_COUNT_INIT */
    public final static String SPROC_TARGET_COUNT_INIT = "TARGET_COUNT_INIT";
    /** TARGET_COUNT_DONE */
    public final static String SPROC_TARGET_COUNT_DONE = "TARGET_COUNT_DONE";
    /** TARGET_COUNT_FAILED */
    public final static String SPROC_TARGET_COUNT_FAILED = "TARGET_COUNT_FAILED";
    /** INIT_TARGET */
    public final static String INIT_TARGET = "INIT_TARGET";
    /** COUNT_TARGET */
    public final static String COUNT_TARGET = "COUNT_TARGET";
    /** PINFO_INIT_TARGET */
    public final static String PINFO_INIT_TARGET = "INIT_TARGET";
    /** PINFO_COUNT_TARGET */
    public final static String PINFO_COUNT_TARGET = "COUNT_TARGET";
    /** PINFO_FAILED_TARGET */
    public final static String PINFO_FAILED_TARGET = "FAILED_TARGET";
    /** PINFO_TARGET_SEQ_MAX */
    public final static String PINFO_TARGET_SEQ_MAX = "TARGET_SEQ_MAX";

    /** TARGET_WEB_COUNT */
    public final static String TARGET_WEB_COUNT = "TARGET_WEB_COUNT";
    /** TARGET_DS_COUNT */
    public final static String TARGET_DS_COUNT = "TARGET_DS_COUNT";

    /** CT_TARGET_TYPE */
    public final static String CT_TARGET_TYPE = "CT_TARGET_TYPE";
    /** USE_YN */
    public final static String USE_YN = "USE_YN";
    /** MSG_NAME */
    public final static String MSG_NAME = "MSG_NAME";
    /** CYCLE_TYPE */
    public final static String CYCLE_TYPE = "CYCLE_TYPE";
    /** CHANNEL_MSG_NAME */
    public final static String CHANNEL_MSG_NAME = "CHANNEL_MSG_NAME";

    /** CAMP_NAME */
    public final static String CAMP_NAME = "CAMP_NAME";

    /** CURRENT_USE_YN */
    public final static String CURRENT_USE_YN = "CURRENT_USE_YN";

    /** REQ_USE_YN */
    public final static String REQ_USE_YN = "REQ_USE_YN";

    /** SELECT_QUERY_COUNT */
    public final static String SELECT_QUERY_COUNT = "SELECT_QUERY_COUNT";

    /** UPDATE_QUERY_COUNT */
    public final static String UPDATE_QUERY_COUNT = "UPDATE_QUERY_COUNT";

    /** SITE_KEY */
    public final static String SITE_KEY = "SITE_KEY";

    /** TYPE */
    public final static String TYPE = "TYPE";

    /** TARGET */
    public final static String TARGET = "TARGET";

    /** TMA_APP_KEY */
    public final static String TMA_APP_KEY = "TMA_APP_KEY";
}
