/*
 * Gives each system error a fixed numeric code and a message template, and builds log prefixes
 * from them. Each constant pairs a code string with a text whose "{}" markers are placeholders.
 * The enum never fills those markers; callers supply the values when they log. makeLogMsg joins
 * the code and template with LOG_DELIM, and its overload also inserts the simple class name of a
 * given object.
 */
package com.zaltelio.tms.manager.config;

/**
 * Codes run without gaps from 4001 to 4142, and each code string equals the digits in its
 * constant's name. Several texts recur under different codes (4016 and 4033, 4023 and 4025, 4036
 * and 4071), so only the code tells those log lines apart.
 */
public enum MNSystemErrorCode {
	/**
	 * The number of "{}" markers differs per constant, so a caller's argument list must match the
	 * template it uses. For example, ERR_4005 below needs three values (jstat key, daemon info,
	 * error), while ERR_4001 needs one.
	 */
	ERR_4001("4001", "cleanRdbJob BATCH running Fail Error:[{}]"),
	ERR_4002("4002", "checkStateOfMemory Error:{}"),
	ERR_4003("4003", "demon live checking Error:[{}]"),
	ERR_4004("4004", "jstat key[{}] continue... Error:[{}]"),
	ERR_4005("4005", "memory info processing error jstat key[{}] daemon info[{}] Error:[{}]"),
	ERR_4006("4006", "updateMonitorDaemon Error:[{}]"),
	ERR_4007("4007", "batchExecutor Error:[{}]"),
	ERR_4008("4008", "kakao result table:[{}] kakao info:[{}] job Error:[{}]"),
	ERR_4009("4009", "saveKaSentResultSchedule Error:[{}]"),
	ERR_4010("4010", "saveSentResultRedisToRdbSchedule Error:[{}]"),
	ERR_4011("4011", "sms result table:[{}] sms info:[{}] job Error:[{}]"),
	ERR_4012("4012", "sproc state schedule key:[{}] Error:[{}]"),
	ERR_4013("4013", "sendingStateSchedule sproc state Error:[{}]"),
	ERR_4014("4014", "saveProgressConditionOfDaemons sprocKey:[{}] process Error:[{}]"),
	ERR_4015("4015", "saveProgressConditionOfDaemons sprocKey:[{}] select Error:[{}]"),
	ERR_4016("4016", "sproc format error key:[{}] field:[{}] value:[{}] DELETE Error:[{}]"),
	ERR_4017("4017", "sendingStateSchedule select pinfo[{}] Error:[{}]"),
	ERR_4018("4018", "redis fail set this SendId:{} stop Error[{}]"),
	ERR_4019("4019", "sendId:[{}] Error:[{}]"),
	ERR_4020("4020", "schedule Error:[{}]"),
	ERR_4021("4021", "updateStatInfo sendId:[{}] schdId:[{}] Error:[{}]"),
	ERR_4022("4022", "doResultingSchdInfo Error:[{}]"),
	ERR_4023("4023", "query countSendList sendId:[{}] schdId:[{}] Error:[{}]"),
	ERR_4024("4024", "statSendListYn lock:[{}] Error:[{}]"),
	ERR_4025("4025", "query countSendList sendId:[{}] schdId:[{}] Error:[{}]"),
	ERR_4026("4026", "query updateStatInfoHasSendListYn sendId:[{}] schdId:[{}] Error:[{}]"),
	ERR_4027("4027", "MonitorDomainFilter Error:[{}]"),
	ERR_4028("4028", "MonitorDomainFilter parse Error:[{}]"),
	ERR_4029("4029", "DINFO value get Error:[{}]"),
	ERR_4030("4030", "PINFO value get Error:[{}]"),
	ERR_4031("4031", "monitorSendProcessScheduler Error:[{}]"),
	ERR_4032("4032", "monitorSendProcessScheduler lockController Error:[{}]"),
	ERR_4033("4033", "sproc format error key:[{}] field:[{}] value:[{}] DELETE Error:[{}]"),
	ERR_4034("4034", "resultABTestScheduler Error:[{}]"),
	ERR_4035("4035", "resultRdbSendInfoScheduler sendId:[{}] Error:[{}]"),
	ERR_4036("4036", "job start error. jobName:[{}], Error:[{}]"),
	ERR_4037("4037", "custom open click stat Error:[{}]"),
	ERR_4038("4038", "cleanRedisSendReq Delete Error:[{}]"),
	ERR_4039("4039", "statInfoBatchExecutor sendId:[{}] schdId:[{}] jobName:[{}] Error:[{}]"),
	/**
	 * From here to ERR_4070, codes come in pairs: the even "bulk" code has only the error
	 * placeholder, and the following "single" code also carries the failing record. This shape
	 * suits a batch delete that falls back to row-by-row deletes.
	 */
	ERR_4040("4040", "bulk delete StepExecutionContext Error:[{}]"),
	ERR_4041("4041", "single delete StepExecutionContext:[{}] Error:[{}]"),
	ERR_4042("4042", "bulk delete JobExecutionContext Error:[{}]"),
	ERR_4043("4043", "single delete JobExecutionContext:[{}] Error:[{}]"),
	ERR_4044("4044", "bulk delete StepExecution Error:[{}]"),
	ERR_4045("4045", "single delete StepExecution:[{}] Error:[{}]"),
	ERR_4046("4046", "bulk delete JobExecutionParam Error:[{}]"),
	ERR_4047("4047", "single delete JobExecutionParam:[{}] Error:[{}]"),
	ERR_4048("4048", "bulk delete JobExecution Error:[{}]"),
	ERR_4049("4049", "single delete JobExecution:[{}] Error:[{}]"),
	ERR_4050("4050", "bulk delete JobInstance Error:[{}]"),
	ERR_4051("4051", "single delete JobInstance:[{}] Error:[{}]"),
	ERR_4052("4052", "partition Drop send_list:[{}] Error:[{}]"),
	ERR_4053("4053", "partition Drop send_list_flag:[{}] Error:[{}]"),
	ERR_4054("4054", "partition Drop web_result:[{}] Error:[{}]"),
	ERR_4055("4055", "truncate target_temp Error:[{}]"),
	ERR_4056("4056", "partition Drop target_temp:[{}] Error:[{}]"),
	ERR_4057("4057", "bulk delete AppDeletedUser Error:[{}]"),
	ERR_4058("4058", "single delete AppDeletedUser:[{}] Error:[{}]"),
	ERR_4059("4059", "bulk delete AppDeletedDevice Error:[{}]"),
	ERR_4060("4060", "single delete AppDeletedDevice:[{}] Error:[{}]"),
	ERR_4061("4061", "bulk delete AppSessRaw Error:[{}]"),
	ERR_4062("4062", "single delete AppSessRaw:[{}] Error:[{}]"),
	ERR_4063("4063", "bulk delete RecordSendList Error:[{}]"),
	ERR_4064("4064", "single delete RecordSendList:[{}] Error:[{}]"),
	ERR_4065("4065", "bulk delete RecordSendListFlag Error:[{}]"),
	ERR_4066("4066", "single delete RecordSendListFlag:[{}] Error:[{}]"),
	ERR_4067("4067", "bulk delete RecordTargetTemp Error:[{}]"),
	ERR_4068("4068", "single delete RecordTargetTemp:[{}] Error:[{}]"),
	ERR_4069("4069", "bulk delete RecordWebResult Error:[{}]"),
	/**
	 * Unlike the other single-delete messages, this one identifies the record by three separate
	 * values (schdId, memberId, memberIdSeq), so the caller must pass four arguments.
	 */
	ERR_4070("4070", "single delete RecordWebResult schdId:[{}] memberId:[{}] memberIdSeq:[{}] Error:[{}]"),
	ERR_4071("4071", "job start error. jobName:[{}], Error:[{}]"),
	/**
	 * Bulk insert codes report a min/max pair, and the matching odd single code reports one data
	 * item. ERR_4072 therefore takes three arguments and ERR_4073 takes two.
	 */
	ERR_4072("4072", "bulk insert updateKaResultByKey min:[{}] max:[{}] Error:[{}]"),
	ERR_4073("4073", "single insert updateKaResultByKey data:[{}] Error:[{}]"),
	ERR_4074("4074", "bulk insert insertSendListBiz min:[{}] max:[{}] Error:[{}]"),
	ERR_4075("4075", "single insert insertSendListBiz data:[{}] Error:[{}]"),
	ERR_4076("4076", "bulk insert updateSmResultByKey min:[{}] max:[{}] Error:[{}]"),
	ERR_4077("4077", "single insert updateSmResultByKey data:[{}] Error:[{}]"),
	ERR_4078("4078", "bulk insert insertSendListSms min:[{}] max:[{}] Error:[{}]"),
	ERR_4079("4079", "single insert insertSendListSms data:[{}] Error:[{}]"),
	ERR_4080("4080", "bulk insert infobank updateSmResultByKey min:[{}] max:[{}] Error:[{}]"),
	ERR_4081("4081", "single insert infobank updateSmResultByKey data:[{}] Error:[{}]"),
	ERR_4082("4082", "bulk insert infobank insertSendListSms min:[{}] max:[{}] Error:[{}]"),
	ERR_4083("4083", "single insert infobank insertSendListSms data:[{}] Error:[{}]"),
	ERR_4084("4084", "insertWebResult resultList size:[{}] Error:[{}]"),
	ERR_4085("4085", "updateSendListFlagCheck size:[{}] data:[{}] Error:[{}]"),
	ERR_4086("4086", "make webResult model process Error:[{}]"),
	ERR_4087("4087", "bulk insert updateUniqOpenClickStat Error:[{}]"),
	ERR_4088("4088", "single insert updateUniqOpenClickStat data:[{}] Error:[{}]"),
	ERR_4089("4089", "saveSprocToRepository SPROC INSERT FAIL sproc:[{}] Error:[{}]"),
	ERR_4090("4090", "file rename error so dest file:[{}] creating and org file delete. org file:[{}], Error:[{}]"),
	ERR_4091("4091", "dest file:[{}] creating Error:[{}]"),
	ERR_4092("4092", "next file:[{}] parser error so is not next file, Error:[{}]"),
	ERR_4093("4093", "failed create backup file:[{}] writer, Error:[{}]"),
	ERR_4094("4094", "error write file:[{}] postion:[{}] so init(), Error:[{}]"),
	ERR_4095("4095", "file stream close Error:[{}]"),
	/**
	 * ERR_4096 to ERR_4099 describe the four refusal cases that java.util.Queue.add can raise.
	 * ERR_4100 covers any other failure to enqueue, and each of the five takes only the
	 * FileEventer value.
	 */
	ERR_4096("4096", "if the element cannot be added at this time due to capacity restrictions FileEventer:[{}]"),
	ERR_4097("4097", "if the class of the specified element prevents it from being added to this queue FileEventer:[{}]"),
	ERR_4098("4098", "if the specified element is null and this queue does not permit null elements FileEventer:[{}]"),
	ERR_4099("4099", "if some property of this element prevents it from being added to this queue FileEventer:[{}]"),
	ERR_4100("4100", "failed log file add in queue FileEventer:[{}]"),
	ERR_4101("4101", "don't create backup directory:[{}]"),
	ERR_4102("4102", "insertErrorInfo batch update error, so single update, Error:[{}]"),
	ERR_4103("4103", "don't create backup directory:[{}]"),
	ERR_4104("4104", "don't give permission workDirectory:[{}], Error:[{}]"),
	ERR_4105("4105", "don't give permission backupDirectory:[{}], Error:[{}]"),
	ERR_4106("4106", "this file:[{}] not found"),
	ERR_4107("4107", "error working job control file:[{}] position:[{}] line:[{}] next continue.., Error:[{}]"),
	ERR_4108("4108", "file:[{}] read line Error:[{}]"),
	ERR_4109("4109", "thread intrupted Error:[{}]"),
	ERR_4110("4110", "error search file:[{}] last position, Error:[{}]"),
	ERR_4111("4111", "don't create backup file init:[{}], Error:[{}]"),
	ERR_4112("4112", "write backup position error(10) backupfile:[{}], Error:[{}]"),
	ERR_4113("4113", "read file:[{}] line error. continue..,Error:[{}]"),
	ERR_4114("4114", "insertErrorInfo batch update error, so single update, Error:[{}]"),
	ERR_4115("4115", "regist to directory files listener error. directory:[{}], Error:[{}]"),
	/**
	 * ERR_4120 and ERR_4121 have no placeholders, so the no-argument makeLogMsg() already gives a
	 * complete line for them.
	 */
	ERR_4116("4116", "finish file:[{}] job Error:[{}]"),
	ERR_4117("4117", "fail real time watch directory:[{}], Error:[{}]"),
	ERR_4118("4118", "real time direcotry [watcher] close Error:[{}]"),
	ERR_4119("4119", "fail directory monitor file system retry.., Error:[{}]"),
	ERR_4120("4120", "directory monitor file system. don't watch real time directorys continue.."),
	ERR_4121("4121", "Please contact the manager"),
	ERR_4122("4122", "fileEventListener loop error. so failed file:[{}] event adding, Error:[{}]"),
	ERR_4123("4123", "close watch service retry watching, Error:[{}]"),
	ERR_4124("4124", "watcher take interrupted Error:[{}]"),
	ERR_4125("4125", "watch eventing Interruted Error:[{}]"),
	ERR_4126("4126", "watch eventing Interruted Error:[{}]"),
	ERR_4127("4127", "Error:[{}]"),
	ERR_4128("4128", "watching directory loop Error:[{}]"),
	ERR_4129("4129", "watching re initial Error:[{}]"),
	ERR_4130("4130", "failed input tailer istener queue. skip.. file:[{}] Error:[{}]"),
	ERR_4131("4131", "regist to directory files listener error. directory:[{}], Error:[{}]"),
	ERR_4132("4132", "not found registed directory FileEventListener. so skip.. directory:[{}]"),
	ERR_4133("4133", "finish file:[{}] job Error:[{}]"),
	/**
	 * ERR_4134 to ERR_4139 repeat the texts of ERR_4096 to ERR_4101 under new codes, so code
	 * searches must cover both ranges.
	 */
	ERR_4134("4134", "if the element cannot be added at this time due to capacity restrictions FileEventer:[{}]"),
	ERR_4135("4135", "if the class of the specified element prevents it from being added to this queue FileEventer:[{}]"),
	ERR_4136("4136", "if the specified element is null and this queue does not permit null elements FileEventer:[{}]"),
	ERR_4137("4137", "if some property of this element prevents it from being added to this queue FileEventer:[{}]"),
	ERR_4138("4138", "failed log file add in queue FileEventer:[{}]"),
	ERR_4139("4139", "don't create backup directory:[{}]"),
	ERR_4140("4140", "Bulk insert SendListTracking Error:[{}]"),
	ERR_4141("4141", "Target List Up Error : writeLock & add target, Error:[{}]"),
	ERR_4142("4142", "Single SendListTracking insert Error:[{}]");
	
	/**
	 * Numeric code kept as a String such as "4001", not an int, so it can be joined straight into
	 * log text.
	 */
	private String code;
	/**
	 * Template text holding "{}" placeholders, returned and joined unchanged.
	 */
	private String msg;
	
	/**
	 * Runs once per constant when the enum class is initialised. No other shown code assigns
	 * either field, so code and msg stay fixed after that.
	 */
	private MNSystemErrorCode(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}
	
	/**
	 * Returns the code string without the delimiter or message, for example "4020" for ERR_4020.
	 */
	public  String getCode() {
		return this.code;
	}
	
	/**
	 * Returns the raw template with its "{}" markers unfilled.
	 */
	public String getMsg() {
		return this.msg;
	}
	
	/**
	 * A compile-time constant, so the instance methods below can read it even though it is
	 * declared after the enum constants.
	 */
	public static final String LOG_DELIM = "|";
	/**
	 * Result is code + "|" + template. For example, ERR_4020 gives "4020|schedule Error:[{}]", and
	 * its placeholder is still left for the caller to fill.
	 */
	public String makeLogMsg() {
		return this.code + LOG_DELIM + this.msg;
	}
	
	/**
	 * Only the class of obj is used, not its value. Passing a String to ERR_4020 gives
	 * "4020|[String]schedule Error:[{}]", with no delimiter between the bracketed name and the
	 * message. A null obj throws NullPointerException at getClass(), and an anonymous class has an
	 * empty simple name, giving "[]".
	 */
	public String makeLogMsg(Object obj) {
		return this.code + LOG_DELIM + "[" + obj.getClass().getSimpleName() + "]" + this.msg;
	}
	
}
