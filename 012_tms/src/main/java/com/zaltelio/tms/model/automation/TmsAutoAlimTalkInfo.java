/*
 * A data holder for one automated message schedule: a period range string, cycle settings (day,
 * week, hour, minute), channel and message identifiers, and delivery counters. calculateDate
 * derives startDate and endDate from periodDate, so it should run after setPeriodDate and before
 * the two dates are read. getJson turns the whole object into JSON with Gson. Every setter returns
 * this, so calls can be chained. Lombok builds toString, equals and hashCode from the fields.
 */
package com.zaltelio.tms.model.automation;

import com.google.gson.Gson;
import com.zaltelio.tms.common.util.StringUtils;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public class TmsAutoAlimTalkInfo {
	/**
	 * A combined range that calculateDate splits into its start part and its end part; it starts
	 * out null.
	 */
	public String periodDate;
	public String startDate;
	public String endDate;
	/**
	 * These fields start as the empty string rather than null. The fields that have no
	 * initializer, such as regId and msgType, start as null.
	 */
	public String useYn = "";
	public String cycleType = "";
	public String mailType = "";
	public String cycleDayValue = "";
	public String cycleWeekValue = "";
	public String cycleHourValue = "";
	public String cycleMinValue = "";
	public String channelType = "";
	public String codeName = "";
	public String regId;
	public String deptId;
	public String msgName;
	public String msgTypeSeq = "";
	public String msgType;
	public String listTable;
	/**
	 * Counters that default to 0. Nothing in this class computes or checks them.
	 */
	public int schCnt;
	public int cnt;
	public int pushedCnt;
	public int openCnt;
	public int successCnt;
	public String kakaoType;
	public String chnUseYn = "";

	/**
	 * A new Gson instance is made on each call and serializes every field of this object. By
	 * default Gson leaves out fields that are null, such as regId when it was never set.
	 */
	public String getJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Does nothing when periodDate is null or empty, so startDate and endDate keep their earlier
	 * values.
	 */
	public void calculateDate() {
		// 시작, 종료일 조건 세팅
		if(!StringUtils.isEmpty(periodDate)) {
			// Takes the first 10 characters and removes slashes and spaces. For example,
			// "yyyy/MM/dd - yyyy/MM/dd" gives "yyyyMMdd". A periodDate shorter than 10 characters
			// makes substring throw StringIndexOutOfBoundsException.
			startDate = periodDate.substring(0,10).replace("/","").replace(" ","");
			// Starts at the first hyphen and runs to the end of the string, then removes slashes,
			// spaces and hyphens. For "yyyy/MM/dd - yyyy/MM/dd" the slice is "- yyyy/MM/dd", which
			// becomes "yyyyMMdd". If there is no hyphen, indexOf returns -1 and substring throws.
			endDate = periodDate.substring(periodDate.indexOf("-"),periodDate.length()).replace("/","").replace(" ","").replace("-","");
		}
	}

	/**
	 * @return the periodDate
	 */
	public String getPeriodDate() {
		return periodDate;
	}

	/**
	 * @return the startDate
	 */
	public String getStartDate() {
		return startDate;
	}

	/**
	 * @return the endDate
	 */
	public String getEndDate() {
		return endDate;
	}

	/**
	 * @return the useYn
	 */
	public String getUseYn() {
		return useYn;
	}

	/**
	 * @return the cycleType
	 */
	public String getCycleType() {
		return cycleType;
	}

	/**
	 * @return the mailType
	 */
	public String getMailType() {
		return mailType;
	}

	/**
	 * @return the cycleDayValue
	 */
	public String getCycleDayValue() {
		return cycleDayValue;
	}

	/**
	 * @return the cycleWeekValue
	 */
	public String getCycleWeekValue() {
		return cycleWeekValue;
	}

	/**
	 * @return the cycleHourValue
	 */
	public String getCycleHourValue() {
		return cycleHourValue;
	}

	/**
	 * @return the cycleMinValue
	 */
	public String getCycleMinValue() {
		return cycleMinValue;
	}

	/**
	 * @return the channelType
	 */
	public String getChannelType() {
		return channelType;
	}

	/**
	 * @return the codeName
	 */
	public String getCodeName() {
		return codeName;
	}

	/**
	 * @return the regId
	 */
	public String getRegId() {
		return regId;
	}

	/**
	 * @return the deptId
	 */
	public String getDeptId() {
		return deptId;
	}

	/**
	 * @return the msgName
	 */
	public String getMsgName() {
		return msgName;
	}

	/**
	 * @return the msgTypeSeq
	 */
	public String getMsgTypeSeq() {
		return msgTypeSeq;
	}

	/**
	 * The getters from here on have no Javadoc, but like the ones above they return the field as
	 * it is.
	 */
	public String getMsgType() {
		return msgType;
	}

	public String getListTable() {
		return listTable;
	}

	public int getSchCnt() {
		return schCnt;
	}

	public int getCnt() {
		return cnt;
	}

	public int getPushedCnt() {
		return pushedCnt;
	}

	public int getOpenCnt() {
		return openCnt;
	}

	public int getSuccessCnt() {
		return successCnt;
	}

	public String getKakaoType() {
		return kakaoType;
	}

	public String getChnUseYn(){
		return chnUseYn;
	}

	/**
	 * Stores the raw range only. startDate and endDate stay unchanged until calculateDate runs.
	 */
	public TmsAutoAlimTalkInfo setPeriodDate(String periodDate) {
		this.periodDate = periodDate;
		return this;
	}


	public TmsAutoAlimTalkInfo setStartDate(String startDate) {
		this.startDate = startDate;
		return this;
	}


	public TmsAutoAlimTalkInfo setEndDate(String endDate) {
		this.endDate = endDate;
		return this;
	}


	public TmsAutoAlimTalkInfo setUseYn(String useYn) {
		this.useYn = useYn;
		return this;
	}


	public TmsAutoAlimTalkInfo setCycleType(String cycleType) {
		this.cycleType = cycleType;
		return this;
	}


	public TmsAutoAlimTalkInfo setMailType(String mailType) {
		this.mailType = mailType;
		return this;
	}


	public TmsAutoAlimTalkInfo setCycleDayValue(String cycleDayValue) {
		this.cycleDayValue = cycleDayValue;
		return this;
	}


	public TmsAutoAlimTalkInfo setCycleWeekValue(String cycleWeekValue) {
		this.cycleWeekValue = cycleWeekValue;
		return this;
	}


	public TmsAutoAlimTalkInfo setCycleHourValue(String cycleHourValue) {
		this.cycleHourValue = cycleHourValue;
		return this;
	}


	public TmsAutoAlimTalkInfo setCycleMinValue(String cycleMinValue) {
		this.cycleMinValue = cycleMinValue;
		return this;
	}


	public TmsAutoAlimTalkInfo setChannelType(String channelType) {
		this.channelType = channelType;
		return this;
	}


	public TmsAutoAlimTalkInfo setCodeName(String codeName) {
		this.codeName = codeName;
		return this;
	}


	public TmsAutoAlimTalkInfo setRegId(String regId) {
		this.regId = regId;
		return this;
	}


	public TmsAutoAlimTalkInfo setDeptId(String deptId) {
		this.deptId = deptId;
		return this;
	}


	public TmsAutoAlimTalkInfo setMsgName(String msgName) {
		this.msgName = msgName;
		return this;
	}


	public TmsAutoAlimTalkInfo setMsgTypeSeq(String msgTypeSeq) {
		this.msgTypeSeq = msgTypeSeq;
		return this;
	}


	public TmsAutoAlimTalkInfo setMsgType(String msgType) {
		this.msgType = msgType;
		return this;
	}


	public TmsAutoAlimTalkInfo setListTable(String listTable) {
		this.listTable = listTable;
		return this;
	}


	/**
	 * The counter setters store any int, with no check on range or sign.
	 */
	public TmsAutoAlimTalkInfo setSchCnt(int schCnt) {
		this.schCnt = schCnt;
		return this;
	}


	public TmsAutoAlimTalkInfo setCnt(int cnt) {
		this.cnt = cnt;
		return this;
	}


	public TmsAutoAlimTalkInfo setPushedCnt(int pushedCnt) {
		this.pushedCnt = pushedCnt;
		return this;
	}


	public TmsAutoAlimTalkInfo setOpenCnt(int openCnt) {
		this.openCnt = openCnt;
		return this;
	}


	public TmsAutoAlimTalkInfo setSuccessCnt(int successCnt) {
		this.successCnt = successCnt;
		return this;
	}


	public TmsAutoAlimTalkInfo setKakaoType(String kakaoType) {
		this.kakaoType = kakaoType;
		return this;
	}

	/**
	 * Stores the value as given, so passing null replaces the empty-string default.
	 */
	public TmsAutoAlimTalkInfo setChnUseYn(String chnUseYn) {
		this.chnUseYn = chnUseYn;
		return this;
	}
}
