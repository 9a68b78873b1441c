/*
 * Shared string keys and values for auto-API result maps: key names for code, message and time,
 * status codes, messages, and keys for counts, the current id and the trace logger name.
 */
package com.zaltelio.tms.watcher.auto.api;

public interface ApiConstants {
	public static final String RESULT_CODE = "RESULT_CODE";
	public static final String RESULT_MSG = "RESULT_MSG";
	public static final String RESULT_TIME = "RESULT_TIME";
	
	/**
	 * Codes are strings, not ints, so compare them with equals.
	 */
	public static final String RESULT_CODE_SUCCESS = "200";
	public static final String RESULT_CODE_FAIL = "400";
	public static final String RESULT_CODE_INVALID = "401";
	public static final String RESULT_CODE_EXCEPTION = "500";
	
	public static final String RESULT_MSG_SUCCESS = "SUCCESS";
	public static final String RESULT_MSG_INVALID = "Parameter InValid Error";
	/**
	 * Catch-all message for errors that the other codes do not cover.
	 */
	public static final String RESULT_MSG_ETC = "기타 에러";


	public static final String TOTAL_CNT = "totalCnt";
	public static final String CURRENT_ID = "currentId";
	public static final String LOGGING_AUTO_API = "autoApiTraceLog";
}
