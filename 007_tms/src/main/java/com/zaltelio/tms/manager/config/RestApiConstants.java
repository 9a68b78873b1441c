/*
 * Holds the result codes and key names for REST responses, plus database type names.
 */
package com.zaltelio.tms.manager.config;

public class RestApiConstants {

    /**
     * Codes are three-digit strings: 000 for success, 100 to 106 for parameter, parsing, session
     * and crypto errors, then 109, 110 and 120.
     */
    public static final String SUCCESS = "000";
    public static final String ERR_NULL_PARAM       = "100";
    public static final String ERR_WRONG_SIZE_PARAM = "101";
    public static final String ERR_WRONG_PARAM      = "102";
    public static final String ERR_DECRYPT_FAIL     = "103";
    public static final String ERR_PARSING_JSON     = "104";
    public static final String ERR_WRONG_SESSION    = "105";
    public static final String ERR_ENCRYPT_FAIL     = "106";

    public static final String ERR_API_INVALID      = "109";
    public static final String ERR_INNER_ERROR      = "110";
    public static final String ERR_EXTRA_ERROR      = "120";

    /**
     * These two are key names, not code values; "code" is the key under which one of the codes
     * above would be placed.
     */
    public static final String RESULT_CODE = "code";
    public static final String RESULT_MSG  = "msg";


    // data
    public static final String UNKNOWN_DATA = "Unknown";

    // database
    public static final String MYSQL  = "MYSQL";
    public static final String ORACLE = "ORACLE";
    public static final String DB2    = "DB2";
    public static final String MSSQL  = "MSSQL";

}
