/*
 * Collects the constants shared by the API layer: result map keys, result codes and messages,
 * names of required request data, paging defaults, URL path segments and request parameter names.
 * Fields of an interface are implicitly public, static and final, so a class can read them through
 * the interface name or inherit them by implementing it. Nothing here holds state or runs code.
 * Each value is a compile-time constant and is inlined at the place it is used.
 */
package com.zaltelio.tms.model;

public interface BaseApiDefiner {
	/*
	 * Base Result
	 */
	public static final String API_RESULT_CODE 				= "code";
	/**
	 * These strings are map keys, while the API_RESULTCODE and API_RESULTMSG constants below are
	 * values, so a key constant and a value constant are not interchangeable even though all of
	 * them are plain strings.
	 */
	public static final String API_RESULT_MSG 					= "msg";
	public static final String API_RESULT 						= "result";
	public static final String API_DATA						= "data";
	public static final String API_PAGE_INFO  					= "pageInfo";
	/**
	 * Result codes are three-digit strings rather than numbers, so the leading zeros of "000"
	 * survive. The 10x codes separate a null parameter, a wrong size and wrong data, and 110 and
	 * 120 are kept apart from them.
	 */
	public static final String API_RESULTCODE_SUCCESS 			= "000";
	public static final String API_RESULTCODE_PARAM_NULL 		= "100";
	public static final String API_RESULTCODE_PARAM_WRONG_SIZE 	= "101";
	public static final String API_RESULTCODE_PARAM_WRONG_DATA 	= "102";
	public static final String API_RESULTCODE_ERROR_INNER 		= "110";
	public static final String API_RESULTCODE_ERROR_EXTRA 		= "120";
	public static final String API_RESULTMSG_SUCCESS	 		= "SUCCESS";
	public static final String API_RESULTMSG_ERROR_INSERT_FAIL 		= "INSERT FAILED..";
	/**
	 * The text names userIds, the same word as API_PARAM_USER_IDS, so renaming that parameter
	 * would leave this message pointing at a name that no longer exists.
	 */
	public static final String API_RESULTMSG_ERROR_INSERT_FAIL_WRONG_PARAM	= "INSERT FAILED.. check userIds..";
	public static final String API_RESULTMSG_NOT_EXIST_APP_KEY 		= "APP KEY IS NOT EXIST";
	public static final String API_RESULTMSG_NOT_EXIST_USER_LOGIN 	= "USER LOGIN IS NOT EXIST";
	public static final String API_RESULTMSG_NOT_EXIST_BIZ_ID 		= "BIZ ID IS NOT EXIST";

	// Common Message
	public static final String API_RESULTMSG_ERROR_INSERT_SEND_BASE		= "FAILED TO INSERT SEND BASE..";
	public static final String API_RESULTMSG_ERROR_INSERT_SEND_SCHEDULE	= "FAILED TO INSERT SEND SCHEDULE..";
	public static final String API_RESULTMSG_ERROR_INSERT_MSG			= "FAILED TO INSERT MSG..";
	public static final String API_RESULTMSG_ERROR_INSERT_TARGET_SCHEDULE	= "FAILED TO INSERT TARGET SCHEDULE..";
	public static final String API_RESULTMSG_ERROR_UPDATE_SEND_BASE		= "FAILED TO UPDATE SEND BASE..";
	public static final String API_RESULTMSG_ERROR_UPDATE_SEND_SCHEDULE	= "FAILED TO UPDATE SEND SCHEDULE..";
	public static final String API_RESULTMSG_ERROR_UPDATE_MSG			= "FAILED TO UPDATE MSG..";
	public static final String API_RESULTMSG_ERROR_UPDATE_TARGET_SCHEDULE	= "FAILED TO UPDATE TARGET SCHEDULE..";
	/**
	 * Unlike the messages above it, which each name one table-like target, this one reports that a
	 * send changed nothing at all.
	 */
	public static final String API_RESULTMSG_ERROR_UPDATE_NOTHING	= "FAILED TO SEND.. NOTHING HAS BEEN UPDATED";

	/*
	 * Required Data
	 */
	public static final String API_REQUIRED_DATA_APP_KEY 		= "appKey";
	/**
	 * The value "msgId" equals API_PARAM_MSG_ID further down, so the required-data name and the
	 * parameter name resolve to the same request key.
	 */
	public static final String API_REQUIRED_DATA_BIZ_ID  		= "bizId";
	public static final String API_REQUIRED_DATA_MSG_MAPPING 	= "msgMapping";
	public static final String API_REQUIRED_DATA_CUST_ID		= "custId";
	public static final String API_REQUIRED_DATA_MSG_ID		= "msgId";
	public static final String API_REQUIRED_DATA_SEND_TYPE		= "sendType";
	

	/*
	 * Parameter Default
	 */
	public static final int		API_PARAM_DEFAULT_MAX_RESULT = 2;
	/**
	 * Paging defaults pair with the maxResults and pageToken parameter names below: 2 items per
	 * page, with the page token counting from 1 rather than 0.
	 */
	public static final int		API_PARAM_DEFAULT_PAGE_TOKEN = 1;
	/**
	 * Message mapping is off by default, matching a false msgMappingFlag in a request object.
	 */
	public static final boolean API_PARAM_DEFAULT_MSG_MAPPING = false;



	/*
	 * API URL
	 */
	public static final String  API_URL_API 			= "api";
	/**
	 * Path segments are bare words without slashes, so a separator has to be added where they are
	 * joined into a route. Singular and plural forms such as channel and channels are distinct
	 * segments.
	 */
	public static final String  API_URL_APP 			= "apps";
	public static final String  API_URL_CHANNEL		  	= "channel";
	public static final String  API_URL_CHANNELS		= "channels";
	public static final String  API_URL_SITE		  	= "site";
	public static final String  API_URL_SITES			= "sites";
	public static final String  API_URL_USER			= "user";
	public static final String  API_URL_USERS			= "users";
	public static final String  API_URL_MSG_TYPE     	= "msgTypes";
	public static final String  API_URL_MSG	        	= "msgs";
	public static final String  API_URL_REALTIME        = "realTimes";
	public static final String  API_URL_PUSH_USER 		= "pushUser";
	public static final String  API_URL_CAMPAIGN  		= "campaigns";
	public static final String  API_URL_MERGE_IDS 		= "mergeIds";
	public static final String  API_URL_MERGE  			= "merge";
	public static final String  API_URL_SEND    		= "send";
	public static final String  API_URL_RESULT    		= "results";
	public static final String  API_URL_REPORT    		= "report";
	public static final String  API_URL_REPORT_PUSH		= "push";
	public static final String  API_URL_ANALYTICS 		= "analytics";
	

	/*
	 * API URL - analytics
	 */
	public static final String  API_URL_ANALYTICS_USER	  	= "user";
	/**
	 * API_URL_ANALYTICS_USER above holds "user", the same value as API_URL_USER, so the two can
	 * only be told apart by their place in the path, after the analytics segment.
	 */
	public static final String  API_URL_ANALYTICS_DEVICE	= "device";
	public static final String  API_URL_ANALYTICS_PLATFORM  = "platform";
	public static final String  API_URL_ANALYTICS_APPVER	= "appver";
	public static final String  API_URL_ANALYTICS_GENDER 	= "gender";
	public static final String  API_URL_ANALYTICS_LOCATION = "location";
	public static final String  API_URL_ANALYTICS_AGE 		= "age";
	public static final String  API_URL_TOTAL				= "total";
	
	/*
	 * API URL
	 */
	public static final String  API_URL_LIST 		= "list";
	public static final String  API_URL_HISTORY 	= "history";
	
	/*
	 * API URL - param
	 */
	public static final String  API_PARAM_MAX_RESULT	= "maxResults";
	/**
	 * Parameter names are matched as exact, case-sensitive strings. "reqUId", for example, has
	 * capital U and I, and a request spelling it differently would not match.
	 */
	public static final String  API_PARAM_PAGE_TOKEN	= "pageToken";
	public static final String  API_PARAM_PUSH_TITLE	= "pushTitle";
	public static final String  API_PARAM_PUSH_MSG	  	= "pushMsg"; 
	public static final String  API_PARAM_REQ_UID	 	= "reqUId";
	public static final String  API_PARAM_USER_IDS		= "userIds";
	public static final String  API_PARAM_BASE_ID		= "baseId";
	public static final String  API_PARAM_SCHDL_ID		= "schdlId";
	public static final String  API_PARAM_MSG_ID		= "msgId";
	public static final String  API_PARAM_TARGET_ID		= "targetId";
	public static final String  API_PARAM_APP_GRP_ID	= "appGrpId";
	public static final String  API_PARAM_SUBJECT		= "subject";
	public static final String  API_PARAM_REQ_DATE		= "reqDate";
	public static final String  API_PARAM_MSG_TEXT		= "msgText";
	public static final String  API_PARAM_MSG_TITLE		= "msgTitle";
	public static final String  API_PARAM_MSG_SUB_TITLE	= "msgSubTitle";
	public static final String  API_PARAM_RICH_MSG		= "richMsg";
	public static final String  API_PARAM_MSG_TYPE		= "msgType";
	public static final String  API_PARAM_PUSH_TYPE		= "pushType";
	public static final String  API_PARAM_TODAY_FILTER	= "todayFilter";
	public static final String  API_PARAM_DEPT_ID		= "deptId";
	public static final String  API_PARAM_INFO_CP		= "infoCp";
	public static final String  API_PARAM_INFO_NA		= "infoNa";
	public static final String  API_PARAM_REG_ID		= "regId";
	public static final String  API_PARAM_DIVIDE_SEND	= "divideSend";
	public static final String  API_PARAM_DIVIDE_CNT	= "divideCnt";
	public static final String  API_PARAM_DIVIDE_CYCLE	= "divideCycle";
	public static final String  API_PARAM_MSG_GRP_ID	= "msgGrpId";
	public static final String  API_PARAM_PUSH_IMG		= "pushImg";
	public static final String  API_PARAM_PUSH_KEY		= "pushKey";
	public static final String  API_PARAM_PUSH_VAL		= "pushVal";
	
	public static final String  API_PARAM_EXPIRE_DATE	= "expireDate";
	public static final String  API_PARAM_USE_PLATFORM	= "usePlatform";
	
	/**
	 * startDate and endDate bound a date range, and searchCond with searchWord pair a condition
	 * with its search text.
	 */
	public static final String  API_PARAM_START_DATE	= "startDate";
	public static final String  API_PARAM_END_DATE		= "endDate";
	public static final String  API_PARAM_SEARCH_COND	= "searchCond";
	public static final String  API_PARAM_SEARCH_WORD	= "searchWord";
	
	public static final String  API_PARAM_SEARCH_KEY	= "searchKey";
	public static final String  API_PARAM_DATA_TYPE		= "dataType";
	
	

	
}
