/*
 * Holds the shared string codes and enums the program compares and builds keys with: delimiters,
 * date patterns, Redis key prefixes, RabbitMQ queue names, lock names, schedule and job status
 * codes, batch job and step names, and error and filter codes. Every member is static and final,
 * so callers read them directly through the class without injecting the @Component bean. Many
 * constants share a value with another constant (":" and "|" delimiters, status codes, short
 * daemon codes), so changing one value alone can leave formats that are built with one name and
 * parsed with another out of step.
 */
package com.zaltelio.tms.config;

import org.springframework.stereotype.Component;

@Component
public class Constants {

	// OS 정보
	public static final String OS_NAME = System.getProperty("os.name")
			.toLowerCase();
	/**
	 * Evaluated once when the class initialises, from the lower-cased os.name; for example
	 * "Windows Server" becomes "windows server", which contains "win", so IS_WIN is true, while
	 * "Linux" gives false.
	 */
	public static final boolean IS_WIN = OS_NAME.indexOf("win") >= 0;

	/**
	 * DELIMITER_KEY, DELIMITER_COLON and COLON all hold ":", so text joined with one of them can
	 * be split with another.
	 */
	public static final String DELIMITER_KEY = ":";
	public static final String DELIMITER_COLON = ":";
	public static final String COLON = ":";
	/**
	 * DELIMITER_VALUE, DELIMITER_PIPE and MAPPING_HEADER_DELIMITER all hold "|"; because "|" is a
	 * regex metacharacter, String.split needs it quoted (for example "\\|" or Pattern.quote), or
	 * the string is split between every character.
	 */
	public static final String DELIMITER_VALUE = "|";
	public static final String DELIMITER_PIPE = "|";
	public static final String DELIMITER_YML = "-";
	/**
	 * "." matches any character in a regex, so splitting on it with String.split requires quoting,
	 * just as with the pipe.
	 */
	public static final String DELIMITER_DAT = ".";
	public static final String EMPTY = "";
	/**
	 * These markers contain "*", which is also a regex metacharacter, so they must be quoted when
	 * used with regex-based splitting.
	 */
	public static final String DELIMITER_KA_SMS = "/**KAKAO_DELIM**/";
	public static final String DELIMITER_KA_BTN = "/**KAKAO_BUTTON**/";
	public static final String DELIMITER_COMMA = ",";

	public static final String MAPPING_HEADER_DELIMITER = "|";

	/**
	 * With SimpleDateFormat, S is milliseconds padded to at least the pattern width, so 7 ms
	 * prints "07" and 123 ms prints "123".
	 */
	public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SS";
	/**
	 * Two-digit year, month and day with no separators, always six characters.
	 */
	public static final String WORKDAY_FORMAT = "yyMMdd";
	/**
	 * A parameter is written as "@{name}"; PARAM_START_STRING and PARAM_END_STRING hold the same
	 * pair, so either name finds the same markers.
	 */
	public static final String QUERY_PARAM_OPEN = "@{";
	public static final String QUERY_PARAM_CLOSE = "}";

	public static final String MESSAGE_ID_DELIMITER = "-";

//	Redis Key value
	public static final String REDIS_PINFO = "PINFO";
	public static final String REDIS_TLIST = "TLIST";
	public static final String REDIS_DLIST = "DLIST";
	public static final String REDIS_QLIST = "QLIST";
	public static final String REDIS_TFAIL = "TFAIL";
	public static final String REDIS_TDUPT = "TDUPT";
	public static final String REDIS_JSTAT = "JSTAT";
	/**
	 * The sub-keys are built by concatenation, so REDIS_JSTAT + ":CT" gives "JSTAT:CT"; the
	 * suffixes equal the DAEMON_TYPE_S_* short codes CT, MP, SD, MN and DS.
	 */
	public static final String REDIS_JSTAT_CT = REDIS_JSTAT + ":CT";
	public static final String REDIS_JSTAT_MP = REDIS_JSTAT + ":MP";
	public static final String REDIS_JSTAT_SD = REDIS_JSTAT + ":SD";
	public static final String REDIS_JSTAT_MN = REDIS_JSTAT + ":MN";
	public static final String REDIS_JSTAT_DS = REDIS_JSTAT + ":DS";
	public static final String REDIS_SAPP = "SAPP";
	public static final String REDIS_SPROC = "SPROC";
	public static final String REDIS_PCNCL = "PCNCL";
	public static final String REDIS_ACNCL = "ACNCL";
	public static final String REDIS_AINFO = "AINFO";
	public static final String REDIS_DINDI = "DINDI";
	public static final String REDIS_CRSLT = "CRSLT";
	public static final String REDIS_DINFO = "DINFO";
	public static final String REDIS_BMKT = "BMKT";
	public static final String REDIS_AFEED = "AFEED";

	// EMAIL
	public static final String REDUS_EMAIL_QUEUE = "QUEUE";

	public static final String REDIS_MFATI = "MFATI";
	public static final String REDIS_MMKT = "MMKT";
	public static final String REDIS_MHARD = "MHARD";
	public static final String REDIS_MFAST = "MFAST";
	public static final String REDIS_DHEAD = "DHEAD";

	/**
	 * The values EM, SM, PU and KA equal the ChannelType enum names, so ChannelType.SM.name()
	 * produces the same string as REDIS_SM.
	 */
	public static final String REDIS_EM = "EM";
	public static final String REDIS_SM = "SM";
	public static final String REDIS_PU = "PU";
	public static final String REDIS_KA = "KA";
	public static final String REDIS_CNT = "CNT";
	public static final String REDIS_ALL = "ALL";

	// RabbitMQ Key value
	public static final String MQ_CONTROLLER = "controller.queue";
	/**
	 * The values are queue names with dotted suffixes, unlike the bare Redis keys above them.
	 */
	public static final String MQ_MAPPER = "mapper.queue";
	public static final String MQ_SENDEER = "sender.queue";
	public static final String MQ_MANAGER = "manager.queue";

	// RDB Lock값
	public static final String CM_LOCK_SEQ = "CM_LOCK_SEQ";
	public static final String TF_LOCK_TARGET_SEQ = "TF_LOCK_TARGET_SEQ";
	public static final String LOCK_MANAGER_RESULT = "lock.manager.result";
	public static final String LOCK_MANAGER_SCHD_RESULT = "lock.manager.schd.result";
	/**
	 * Lock names that end with "." act as prefixes: a further segment is appended, so for example
	 * LOCK_MANAGER_RESULT_HANDLER + "x" gives "lock.manager.result.handler.x".
	 */
	public static final String LOCK_MANAGER_SCHD_RESULT_HANDLER = "lock.manager.schd.result.handler.";
	public static final String LOCK_MANAGER_RESULT_HANDLER = "lock.manager.result.handler.";
	public static final String LOCK_MANAGER_STAT = "lock.manager.stat";
	public static final String LOCK_MANAGER_OC_STAT = "lock.manager.openClick.stat";
	public static final String LOCK_MANAGER_SEND = "lock.manager.schd";
	public static final String LOCK_MANAGER_ABTEST = "lock.manager.abTest";
	public static final String LOCK_MANAGER_STAT_HANDLER = "lock.manager.stat.handler.";
	public static final String LOCK_MANAGER_SEND_HANDLER = "lock.manager.send.handler.";
	public static final String LOCK_MANAGER_RESULT_SM = "lock.manager.result.sm";
	public static final String LOCK_MANAGER_RESULT_KA = "lock.manager.result.ka";
	public static final String LOCK_SENDER_RESULT_SM = "lock.sender.result.sm";
	public static final String LOCK_SENDER_RESULT_KA = "lock.manager.result.ka";
	public static final String LOCK_MANAGER_RESULT_SEND_LIST = "lock.manager.result.sendList";
	public static final String LOCK_MANAGER_RESULT_DOMAIN_FILTER = "lock.manager.result.domainFilter";
	public static final String LOCK_MANAGER_RESULT_SEND_INFO = "lock.manager.result.sendInfo";
	public static final String LOCK_MANAGER_RESULT_AB_TEST = "lock.manager.result.abTest";
	public static final String LOCK_MANAGER_MONITOR_DAEMON = "lock.manager.monitor.daemon";
	public static final String LOCK_MANAGER_MONITOR_THRESHOLD = "lock.manager.monitor.threshold";
	public static final String LOCK_MANAGER_MONITOR_SEND = "lock.manager.monitor.send";
	public static final String LOCK_MANAGER_CLEAN_REDIS = "lock.manager.clean.redis";
	public static final String LOCK_MANAGER_CLEAN_RDB = "lock.manager.clean.rdb";
	public static final String LOCK_MANAGER_CLEAN_FILE = "lock.manager.clean.file";

	/**
	 * This is a prefix too; its trailing dot means the suffix is appended without an extra
	 * separator.
	 */
	public static final String LOCK_MANAGER_LOGGING_FAIL = "lock.manager.logging.fail.";

	public static final String LOCK_DATASCHEDULER_UPLOAD_APP = "lock.data.scheduler.upload.app";
	public static final String LOCK_DATASCHEDULER_UPLOAD_FILTER = "lock.data.scheduler.upload.filter";

	/**
	 * This value equals LOCK_MAPPER_STOP_DAEMON + "all", so a daemon segment of "all" would
	 * produce the same lock name as the stop-all lock; the manager and tracking pairs below follow
	 * the same pattern.
	 */
	public static final String LOCK_MAPPER_STOP_ALL = "lock.mapper.stop.all";
	public static final String LOCK_MAPPER_STOP_DAEMON = "lock.mapper.stop.";

	public static final String LOCK_MANAGER_STOP_DAEMON = "lock.manager.stop.";
	public static final String LOCK_MANAGER_STOP_ALL = "lock.manager.stop.all";

	public static final String LOCK_TRACKING_STOP_ALL = "lock.tracking.stop.all";
	public static final String LOCK_TRACKING_STOP_DAEMON = "lock.tracking.stop.";

	// DAEMON TYPE
	public static final String DAEMON_TYPE_CT = "CONTROLLER";
	public static final String DAEMON_TYPE_MP = "MAPPER";
	public static final String DAEMON_TYPE_SD = "SENDER";
	public static final String DAEMON_TYPE_MN = "MANAGER";

	/**
	 * DS has a short code but no long DAEMON_TYPE_* name.
	 */
	public static final String DAEMON_TYPE_S_DS = "DS";

	/**
	 * These short codes match the suffixes of the REDIS_JSTAT_* keys.
	 */
	public static final String DAEMON_TYPE_S_CT = "CT";
	public static final String DAEMON_TYPE_S_MP = "MP";
	public static final String DAEMON_TYPE_S_SD = "SD";
	public static final String DAEMON_TYPE_S_MN = "MN";

	// QUERY TYPE
	public static final String QUERY_TYPE_SELECT = "10";
	public static final String QUERY_TYPE_UPDATE = "40"; // Receive X
	/**
	 * The query type codes reuse the strings of MAPPING_QUERY_10 through MAPPING_QUERY_50, so a
	 * query type value can be compared directly with those constants.
	 */
	public static final String QUERY_TYPE_MAPPING_BASIC = "20";
	public static final String QUERY_TYPE_MAPPING_LONG = "25";
	public static final String QUERY_TYPE_MAPPING_LIST = "30";
	public static final String QUERY_TYPE_MAPPING_QUERY = "50";

	public static final String PROCESS_TYPE_DEFAULT = "default";
	public static final String PROCESS_TYPE_CUSTOM = "custom";

	public static final String TARGET_SEQ_0 = "0"; // controller
																	// target_seq
																	// default
																	// value

	public static final String PARAM_START_STRING = "@{";
	/**
	 * Same values as QUERY_PARAM_OPEN and QUERY_PARAM_CLOSE.
	 */
	public static final String PARAM_END_STRING = "}";

	/*****************************************************
	 * 코드정보
	 ******************************************************/

	// RESULT PROC STATE
	public static final String RESULT_PROC_STATE_WAIT = "wait";
	/**
	 * Result processing states are lower-case words, not numeric codes, so they cannot be mixed
	 * with the SCHD_STATE values.
	 */
	public static final String RESULT_PROC_STATE_SEND = "send";
	public static final String RESULT_PROC_STATE_TIMEOUT = "timeout";
	public static final String RESULT_PROC_STATE_ERROR = "error";

	// SCHEDULE STATE
	public static final String SCHD_STATE_DEFAULT = "--";
	/**
	 * Schedule states are two-digit strings, so sorting them as strings gives the same order as
	 * their numbers ("30" comes before "40"); "--" is the only non-numeric value.
	 */
	public static final String SCHD_STATE_READY = "10";
	public static final String SCHD_STATE_SUSI_SEND = "11";
	public static final String SCHD_STATE_DS_TRANSFERED = "15";
	public static final String SCHD_STATE_WORKING = "20";
	public static final String SCHD_STATE_TRANSFER = "21";
	public static final String SCHD_STATE_TRANSFER_START = "22";
	public static final String SCHD_STATE_MQ_SENDING = "25";
	public static final String SCHD_STATE_PINFO_SENDED = "25"; // MP -> SD 전달 완료 (PINFO)
	public static final String SCHD_STATE_SENDING = "30";
	public static final String SCHD_STATE_SEND_CANCEL_REQ = "31"; // 발송 취소 요청 (SD : Result에서 발송취소 확인시
																// ERROR로 변경으로 TF : Launch 및 Selete에서 CANCEL
																// 기록)
	public static final String SCHD_STATE_SEND_CANCEL_DONE = "32"; // 발송 취소 되었음 (SD :
																	// ProcessTracker.sendStop[1st할당
																	// Ch에서 모두 성공적으로 발송취소가
																	// 되었을때])
	public static final String SCHD_STATE_RESULTING = "38"; // 결과 수집 중임 (SD :
														// ProcessTracker.send[모든할당
														// Ch에서 결과를 받았을때])
	public static final String SCHD_STATE_END = "40";
	/**
	 * "40", "41" and "42" are also the values of SPROC_STATE_END, SPROC_STATE_ERROR and
	 * SPROC_STATE_CANCEL, so a schedule state and a process state can be compared as equal
	 * strings.
	 */
	public static final String SCHD_STATE_ERROR = "41";
	public static final String SCHD_STATE_CANCEL_END = "42"; // 취소 성공 (SD :
													// ProcessTracker.sendStop
													// or 결과 수집시 오류)
	public static final String SCHD_STATE_TRACK_END = "43"; // 수신처리 관련 Trackking
			// ProcessTracker.send [timeout발생 &&
			// 모든할당 Ch에서 ACK 검증 처리 중]
	// SPROC STATE
	public static final String SPROC_STATE_START = "10";
	/**
	 * SPROC_STATE_TIMEOUT "90" has no SCHD_STATE counterpart.
	 */
	public static final String SPROC_STATE_END = "40";
	public static final String SPROC_STATE_ERROR = "41";
	public static final String SPROC_STATE_CANCEL = "42";
	public static final String SPROC_STATE_TIMEOUT = "90";

	// TLIST
	public static final String TLIST_SUCCESS = "01";
	/**
	 * The codes are declared out of numeric order; "01" keeps its leading zero, so it must be
	 * matched as the two-character string.
	 */
	public static final String TLIST_REQ_SEND = "30";
	public static final String TLIST_ERR_FORMAT = "10";
	public static final String TLIST_ERR_FORMAT_CONTENTS = "11";
	public static final String TLIST_ERR_FORMAT_TARGET = "12";
	public static final String TLIST_ERR_INAPP_INSERT_FAIL = "13";
	public static final String TLIST_ERR_ACCESS_INFO = "20";
	public static final String TLIST_ERR_DENY_RECEIVE = "50";
	public static final String TLIST_FILTER_DENY_RECEIVE = "51";
	public static final String TLIST_FILTER_FATIGUE = "52";
	public static final String TLIST_ERR_UNKNOWN_TARGET = "40"; // not user
	public static final String TLIST_FILTER_DUPLICATION = "53";
	public static final String TLIST_FILTER_HARDBOUNCE = "54";
	public static final String TLIST_FILTER_DOMAIN = "55";
	public static final String TLIST_ERR_BOX_FULL = "60";
	public static final String TLIST_ERR_CONNECTION_FAIL = "70";
	public static final String TLIST_ERR_CONNECTION = "80"; // TCP ERROR
	public static final String TLIST_ERR_TIMEOUT = "90";
	public static final String TLIST_ERR_MISS_ACK = "95"; // miss ack
	public static final String TLIST_ERR_UNKNOWN = "99";
	public static final String TLIST_SEND_STOP = "61"; // 발송 중지 사유 코드

	/**
	 * CRSLT codes fall into two forms: the single "TMS0" and the "MP" prefix followed by three
	 * digits.
	 */
	public static final String CRSLT_STATE_SUCCESS = "TMS0";
	public static final String CRSLT_STATE_SUCCESS_MP = "MP001";
	public static final String CRSLT_STATE_MAPPING_DATA_ERROR = "MP101";
	public static final String CRSLT_STATE_INVALID_ERROR = "MP102";
	public static final String CRSLT_STATE_MAPPING_ERROR = "MP103";
	public static final String CRSLT_STATE_CONTENT_INVALID_ERROR = "MP104";
	public static final String CRSLT_STATE_CONTENT_SAVE_ERROR = "MP105";
	public static final String CRSLT_STATE_API_CALL_ERROR = "MP106";
	public static final String CRSLT_STATE_MMS_ATTACH_ERROR = "MP107";
	public static final String CRSLT_STATE_MIME_CREATE_ERROR = "MP108";

	// OP-TA 코드
	public static final String CRSLT_STATE_INAPP_MSG_INSERT_ERROR = "MP701";

	/**
	 * MP601 and MP701 follow the same "MP" plus three-digit form as the codes above.
	 */
	public static final String CRSLT_STATE_SEND_STOP_ERROR = "MP601";

	/*****************************************************
	 * 기타 정보
	 ******************************************************/

	public static final String PUSH_TYPE_MP = "MP"; // Mobile Push
	/**
	 * PUSH_TYPE_MP has the same value as DAEMON_TYPE_S_MP, so a bare "MP" string cannot tell a
	 * push type from a daemon code.
	 */
	public static final String PUSH_TYPE_OP = "OP";
	public static final String PUSH_TYPE_OM = "OM";

	// Schedule process
	public static final String JOB_NAME_STAT = "statJob";
	/**
	 * Job and step names are plain identifiers; the step names end in "Tasklet" or "Step".
	 */
	public static final String STEP_NAME_STAT_FILTER = "statFilterTasklet";
	public static final String STEP_NAME_STAT_ROW = "statRowStep";

	public static final String JOB_NAME_RESULT_SM = "resultSmJob";
	public static final String STEP_NAME_RESULT_SM = "resultSmStep";

	public static final String JOB_NAME_RESULT_KA = "resultKaJobN";
	public static final String STEP_NAME_RESULT_KA = "resultKaStep";

	public static final String JOB_NAME_RESULT_SEND_LIST = "resultSendListJob";
	public static final String JOB_NAME_RESULT_SEND_INFO = "resultSendInfoJob";
	public static final String STEP_NAME_RESULT_SEND_LIST = "resultSendListStep";
	public static final String STEP_NAME_RESULT_SEND_INFO = "resultSendInfoStep";

	public static final String LOGGING_TRACKING = "trackingTraceLog";

	public static final String JOB_NAME_CLEAN_RDB = "cleanRdbJob";
	public static final String STEP_NAME_CLEAN_BATCH = "cleanBatchTasklet";

	public static final String STEP_NAME_CLEAN_APP_SESS = "cleanAppSessStep";
	public static final String STEP_NAME_CLEAN_APP_DELETED = "cleanAppDeletedStep";

	public static final String STEP_NAME_CLEAN_RECORD_DDL = "cleanRecordTasklet";
	public static final String STEP_NAME_CLEAN_RECORD_SEND = "cleanRecordSendStep";
	public static final String STEP_NAME_CLEAN_RECORD_WEB = "cleanRecordWebStep";
	public static final String STEP_NAME_CLEAN_RECORD_TEMP = "cleanRecordTempStep";

	/**
	 * These strings are field names in the memory section of the Redis INFO command output, which
	 * reports values as "field:value" lines.
	 */
	public static final String REDIS_MEM_TOTAL = "total_system_memory";
	public static final String REDIS_MEM_MAX = "maxmemory";
	public static final String REDIS_MEM_USED = "used_memory";

	// Logging
	public static final String LOGGING_RESULT = "resultTraceLog";
	/**
	 * Logging names, like LOGGING_TRACKING above, are plain identifiers ending in "TraceLog".
	 */
	public static final String LOGGING_LIVE = "liveTraceLog";
	public static final String LOGGING_API = "apiTraceLog";

	public static final String LOGGING_SYSTEM = "systemTraceLog";

	// Data schedule process
	public static final String STEP_NAME_INDI_HARD = "UploadHardbounce";
	/**
	 * Upload step names use PascalCase, unlike the camelCase job and step names above.
	 */
	public static final String STEP_NAME_INDI_SITE = "UploadSiteUser";
	public static final String STEP_NAME_INDI_BMKT = "UploadPushBMKT";

	/**
	 * MAPPING_QUERY_70 is the only value here without a QUERY_TYPE twin.
	 */
	public static final String MAPPING_QUERY_10 = "10";
	public static final String MAPPING_QUERY_20 = "20";
	public static final String MAPPING_QUERY_25 = "25";
	public static final String MAPPING_QUERY_30 = "30";
	public static final String MAPPING_QUERY_40 = "40";
	public static final String MAPPING_QUERY_50 = "50";
	public static final String MAPPING_QUERY_70 = "70";

	/**
	 * Field names; MQ_ALL holds "ALL", the same as REDIS_ALL.
	 */
	public static final String MQ_DOMAIN = "domain";
	public static final String MQ_COMPANY = "company";
	public static final String MQ_MEMBER_ID = "memberId";
	public static final String MQ_TARGET_KEY = "key";
	public static final String MQ_SEND_TYPE = "sendType";
	public static final String MQ_CHANNEL_TYPE = "channelType";
	public static final String MQ_ALL = "ALL";
	
	/**
	 * CRSLT_DATE_TYPE yields 14 characters and CRSLT_COMMON_DATE_TYPE 12; the second is the first
	 * without seconds, so the first 12 characters of a 14-character value fit the shorter pattern.
	 */
	public static final String CRSLT_DATE_TYPE = "yyyyMMddHHmmss";
	public static final String CRSLT_COMMON_DATE_TYPE = "yyyyMMddHHmm";
	
	
	/**
	 * The trigger keys O, C and F are the first letters of the TriggerMethod constants, so
	 * TriggerMethod.C3.name().substring(0, 1) equals TRIGGER_TYPE_KEY_CYCLE.
	 */
	public static final String TRIGGER_TYPE_KEY_ONCE = "O";
	public static final String TRIGGER_TYPE_KEY_CYCLE = "C";
	public static final String TRIGGER_TYPE_KEY_FAST = "F";
	
	/**
	 * Send type letters; valueOf on any other string throws IllegalArgumentException.
	 */
	public enum SendType {
		Q,S
	}
	
	/**
	 * Database kinds; name() returns upper-case text such as "MARIA".
	 */
	public enum DbType {
		MYSQL,ORACLE,MARIA,MSSQL
	}
	
	/**
	 * Target kinds; name() returns the upper-case text, such as "FILE".
	 */
	public enum TargetType {
		FILE, DB, REL, COND
	}
	
	/**
	 * The enum names equal the REDIS_EM, REDIS_SM, REDIS_KA and REDIS_PU values.
	 */
	public enum ChannelType {
		EM, SM, KA, PU
	}
	
	/**
	 * Each name begins with one of the trigger key letters O, C or F, followed by one digit.
	 */
	public enum TriggerMethod {
		O1, O7, O8, O9, C1, C2, C3, C4, C5, F1;
	}

	/**
	 * MSI 상태가 이 범위 일때 작업을 해야 한다.
	 */
	public enum SchdStatus {
		SCHD_NEED_CREATE, SCHD_NEED_RENEWAL;
	}
	
	/**
	 * Campaign type letters; valueOf is case-sensitive, so "m" throws IllegalArgumentException.
	 */
	public enum CampType {
		M, A, T;
	}
	
	/**
	 * Two view kinds; name() yields "PREVIEW" or "REALVIEW".
	 */
	public enum Type {
        PREVIEW,REALVIEW;
	}
	
	/**
	 * NOTHING is the first constant, so its ordinal() is 0.
	 */
	public enum JobName{
	    NOTHING,LIVE,C14,C5,O_TYPE,O_MASS,PUSH_APP,EM_BOUND,TARGETING,MAPPING,SENDDING;
	}
	
	/**
	 * Single-letter event kinds; valueOf needs the exact upper-case letter.
	 */
	public enum EventType{
        S, O, C, R, Q, T;
	}

	/**
	 * name() gives "Y" or "N"; valueOf on any other string, including lower case, throws
	 * IllegalArgumentException.
	 */
	public enum YesNo {
		Y, N;
	}

	/**
	 * Redis deletion modes are lower-case words.
	 */
	public static final String DEL_REDIS_BULK = "bulk";
	public static final String DEL_REDIS_SINGLE = "single";

	/**
	 * Upper-case authorisation kinds, distinct from the deletion modes above.
	 */
	public static final String CLEAN_RDB_AUTH_QRY = "QRY";
	public static final String CLEAN_RDB_AUTH_DDL = "DDL";

	/**
	 * Error codes are a two-letter prefix plus four digits, for example "CT0501"; they differ from
	 * the five-character CT_FILTER_* codes such as "CT501", so the two sets never compare equal.
	 */
	public static final String ERROR_CT_0501 = "CT0501";
	public static final String ERROR_CT_0502 = "CT0502";
	public static final String ERROR_CT_0503 = "CT0503";
	public static final String ERROR_CT_0504 = "CT0504";
	public static final String ERROR_CT_0505 = "CT0505";
	public static final String ERROR_CT_0601 = "CT0601";
	public static final String ERROR_CT_0602 = "CT0602";
	public static final String ERROR_CT_0603 = "CT0603";
	public static final String ERROR_CT_0604 = "CT0604";

	/**
	 * Same form with the DS prefix.
	 */
	public static final String ERROR_DS_0401 = "DS0401";
	public static final String ERROR_DS_0411 = "DS0411";
	public static final String ERROR_DS_0501 = "DS0501";
	public static final String ERROR_DS_0502 = "DS0502";
	public static final String ERROR_DS_0503 = "DS0503";
	public static final String ERROR_DS_0504 = "DS0504";
	public static final String ERROR_DS_0505 = "DS0505";
	public static final String ERROR_DS_0506 = "DS0506";
	public static final String ERROR_DS_0507 = "DS0507";
	public static final String ERROR_DS_0508 = "DS0508";
	public static final String ERROR_DS_0509 = "DS0509";
	public static final String ERROR_DS_0510 = "DS0510";
	public static final String ERROR_DS_0511 = "DS0511";
	public static final String ERROR_DS_0512 = "DS0512";
	public static final String ERROR_DS_0513 = "DS0513";
	public static final String ERROR_DS_0514 = "DS0514";
	public static final String ERROR_DS_0601 = "DS0601";
	public static final String ERROR_DS_0701 = "DS0701";

	/**
	 * Same form with the CM prefix.
	 */
	public static final String ERROR_CM_0201 = "CM0201";
	public static final String ERROR_CM_0302 = "CM0302";

	/**
	 * The pattern matches an optional 19xx or 20xx year, an optional separator from "- /.", a
	 * month 01-12, an optional separator, a day 01-31, an underscore and one digit; for example
	 * "0131_7" matches with no year. The day is not checked against the month, so "0231_1" also
	 * matches.
	 */
	public static final String YYYYMMDD_D = "((19|20)\\d\\d)?([- /.])?(0[1-9]|1[012])([- /.])?(0[1-9]|[12][0-9]|3[01])\\_\\d";
	/**
	 * 취소 Exception 명
	 */
	public static final String UserCancleException = "UserCancleException";

	// LOCK RELATED
	public static final String REALTIME_LOCK_NAME = "REALTIME_LOCK_NAME";
	public static final String BATCH_FOR_DB_LOCK_NAME = "REALTIME_LOCK_NAME";


	/*****************************************************
	 * 필터 코드 정보
	 ******************************************************/
	public static final String CT_FILTER_DENY = "CT501";
	/**
	 * Filter codes are "CT" plus three digits.
	 */
	public static final String CT_FILTER_FATIGUE = "CT502";
	public static final String CT_FILTER_DUPLICATION = "CT503";
	public static final String CT_FILTER_HARDBOUNCE = "CT504";
	public static final String CT_FILTER_NO_USER = "CT505";
	public static final String CT_FILTER_REQUEST_CANCEL = "CT601";

	/**
	 * These codes use the same five-character form as the filter codes above.
	 */
	public static final String CT_ERROR_FORMAT = "CT102";
	public static final String CT_ERROR_EXCEPTION = "CT103";
	public static final String CT_ERROR_DB_QUERY = "CT701";

	/**
	 * 캠페인 현재 상태 - Run Status 공통코드: G004 참고
	 */
	public static final String JOB_STATUS_MAKE = "00";
	/**
	 * These job statuses share values with the schedule states: "10", "20", "25", "30", "41", "42"
	 * and "43" match the corresponding SCHD_STATE values, and "15" matches
	 * SCHD_STATE_DS_TRANSFERED; "00" and "99" have no schedule counterpart.
	 */
	public static final String JOB_STATUS_TRACK_CANCEL = "42";
	public static final String JOB_STATUS_SENDING = "30";

	public static final String JOB_STATUS_READY = "10";
	public static final String JOB_STATUS_DS_READY = "15";
	public static final String JOB_STATUS_WORKING = "20";
	public static final String JOB_STATUS_MQ_SENDING = "25";
	public static final String JOB_STATUS_ERROR = "41";

	public static final String JOB_STATUS_TRACK_END = "43";

	/**
	 * "99" is the only job status here without a matching SCHD_STATE value.
	 */
	public static final String JOB_STATUS_DELETE = "99";
    
}
