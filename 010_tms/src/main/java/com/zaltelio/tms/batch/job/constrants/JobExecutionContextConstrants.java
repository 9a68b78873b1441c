/*
 * Holds the string keys that batch components use to look up job parameters and execution context
 * values. They are grouped by purpose: SQL and send-list settings, connection settings for an
 * external data source, file and targeting parameters, fatigue filtering and added conditions.
 * Only constant strings are declared, and each key must match, character for character, the name
 * the job is launched or populated with.
 */
package com.zaltelio.tms.batch.job.constrants;

/**
 * Declared final so it cannot be extended; it has no state or behavior.
 */
public final class JobExecutionContextConstrants {
    
    //SQL
    public static final String KEY_SQL = "sql";
    /**
     * Keys for the SQL text, post, channel and send-list table used to build queries.
     */
    public static final String KEY_POST_ID = "post.id";
    public static final String KEY_CHN_TYPE = "chn.type";
    public static final String KEY_CHN_SEQ = "chn.seq";
    public static final String KEY_SEND_LIST_TABLE = "send.list.table";

    //연동대상자
    public static final String KEY_JDBC_TYPE = "jdbc.type";
    /**
     * Keys for the JDBC settings of a separate source of target users.
     */
    public static final String KEY_JDBC_DRIVER = "jdbc.driver";
    public static final String KEY_JDBC_URL = "jdbc.url";
    public static final String KEY_JDBC_USER = "jdbc.user";
    public static final String KEY_JDBC_PASSWORD = "jdbc.password";
    
    
    //주요 Job 파라미터
    public static final String KEY_FILE_NAME = "file.name";
    public static final String KEY_FILE_IDX = "target.file.idx";
    public static final String KEY_DELIMITER = "delimiter";
    public static final String KEY_HEADER = "header";
    public static final String KEY_LINES_TO_SKIP = "lines.to.skip";
    public static final String KEY_CHARSET = "charSet";
    public static final String KEY_FILE_PATH = "tmp.file.path";
    public static final String KEY_ID_TARGET_YN = "id.target.yn";
    public static final String KEY_ADD_SITE_USER_YN = "add.site.user.yn";
    public static final String KEY_AB_TEST_YN = "ab.test.yn";
    public static final String KEY_SITE_ID = "site.id";
    /**
     * This is the same name PrivateFeedbackRedisItemReader reads in beforeStep, so the two must
     * stay in step.
     */
    public static final String KEY_APP_GRP_ID = "app.grp.id";
    public static final String KEY_ANDROID_ID = "android.id";
    public static final String KEY_IOS_ID = "ios.id";
    public static final String KEY_SESSION_START_DATE = "s.date";
    public static final String KEY_SESSION_END_DATE = "e.date";
    public static final String KEY_UQ_SESS = "usr.uq_sess";
    public static final String KEY_RT_SESS = "usr.rt_sess";
    public static final String KEY_NEW_SESS = "usr.new_sess";
    /**
     * Pieces of a query split into select, from and where parts, plus a sort key.
     */
    public static final String KEY_SELECT_CLAUSE = "s.clause";
    public static final String KEY_FROM_CLAUSE = "f.clause";
    public static final String KEY_WHERE_CLAUSE = "w.clause";
    public static final String KEY_SORT_KEY = "s.key";
    
    public static final String KEY_TOT_COUNT = "tot.cnt";
    
    public static final String KEY_FIRST_CHANNEL_TYPE = "1st.chn.type";
    public static final String KEY_APP_GRP_KEY = "app.grp.key";
    public static final String KEY_MAX_ID = "max.id";
    public static final String KEY_MIN_ID = "min.id";
    
    public static final String KEY_ENCRYPT_YN = "encrypt.yn";
    
    public static final String KEY_MKT_YN = "mkt.yn";
    
    public static final String KEY_FATIGUE_FILTER_CNT = "fatigue.filter.cnt";
    public static final String KEY_FATIGUE_SEND_LIST_SQL = "fatigue.send.list.sql";
    public static final String KEY_FATIGUE_SEND_LIST_PARAMETERS = "fatigue.send.list.parameters";
    
    /**
     * Spelled "taget" in both the field names and the values; renaming either side changes the
     * lookup key.
     */
    public static final String TAGET_USER_TYPE = "taget.user.type";
    public static final String TAGET_ALL_DEVICE_STEP1 = "taget.all.device.step1";
    public static final String TAGET_ALL_DEVICE_STEP2 = "taget.all.device.step2";

    /**
     * Read by DuplicatedTempDataDeleteDecider from the job parameters to choose the flow branch.
     */
    public static final String KEY_DEDUPLICATION_YN = "deduplication.yn";
    
    //추가조건 설정
    public static final String KEY_SEQNO = "seq.no";
    public static final String ADD_COND_TYPE = "add.cond.type";
    public static final String ADD_COND_OS = "add.cond.os";
    public static final String ADD_COND_POST_ID = "add.cond.post.id";
    public static final String REL_LIST_TABLE = "rel.list.table";
}
