/*
 * Turns one target's JSON and the campaign's common info into a map from Infobank column name to
 * value, for either an SMS row or an LMS/MMS row. Column names and fixed defaults come from
 * InfobankColumn and InfobankLmsColumn. Per-target fields are read with optString, so a missing
 * key gives an empty string rather than an exception. Both builders share three helpers for the
 * sender number, the schedule key and the member key. The map is a HashMap, so it does not keep
 * the column order of getColumnList().
 */
package com.zaltelio.tms.sender.sms.util;

import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.sms.model.InfobankColumn;
import com.zaltelio.tms.sender.sms.model.InfobankLmsColumn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the Infobank insert rows (column to value) of one target, as TmsImcSmsSender does for
 * IMC: etc1 = schdId|sendId, etc3 = memberId|memberIdSeq|targetSeq.
 */
public class SmsUtil {

	/**
	 * Puts twelve entries, one per InfobankColumn constant. REQ_DATE is stamped with the time of
	 * this call, so each target row gets its own time.
	 */
	public static Map<String, Object> createInfoBankTargetSmsData(JSONObject targetJson, TMSCommonPInfo pinfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(InfobankColumn.REQ_DATE.getColumn(), InfobankColumn.REQ_DATE.getValue());
		map.put(InfobankColumn.CONTENT.getColumn(), targetJson.optString(InfobankColumn.CONTENT.getKey()));
		map.put(InfobankColumn.FROM_NUMBER.getColumn(), fromNumber(targetJson, pinfo, InfobankColumn.FROM_NUMBER.getKey()));
		map.put(InfobankColumn.BROADCAST_YN.getColumn(), InfobankColumn.BROADCAST_YN.getValue());
		map.put(InfobankColumn.MSG_STATUS.getColumn(), InfobankColumn.MSG_STATUS.getValue());
		map.put(InfobankColumn.SERVICE_TYPE.getColumn(), InfobankColumn.SERVICE_TYPE.getValue());
		map.put(InfobankColumn.TMS_M_TARGET.getColumn(), targetJson.optString(InfobankColumn.TMS_M_TARGET.getKey()));
		map.put(InfobankColumn.SCHD_ID.getColumn(), schdKey(pinfo));
		map.put(InfobankColumn.DOMAIN.getColumn(), targetJson.optString(InfobankColumn.DOMAIN.getKey()));
		map.put(InfobankColumn.TMS_M_ID.getColumn(), memberKey(targetJson, pinfo));
		map.put(InfobankColumn.WORKDAY.getColumn(), pinfo.getWorkday());
		map.put(InfobankColumn.SMS_YN.getColumn(), InfobankColumn.SMS_YN.getValue());
		return map;
	}

	/**
	 * Builds the same entries as the SMS row, with SERVICE_TYPE taken from InfobankLmsColumn, and
	 * adds SUBJECT and ATTACH_FILE_GROUP_KEY, for fourteen entries.
	 */
	public static Map<String, Object> createInfoBankTargetLmsData(JSONObject targetJson, TMSCommonPInfo pinfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(InfobankLmsColumn.REQ_DATE.getColumn(), InfobankLmsColumn.REQ_DATE.getValue());
		map.put(InfobankLmsColumn.CONTENT.getColumn(), targetJson.optString(InfobankLmsColumn.CONTENT.getKey()));
		map.put(InfobankLmsColumn.FROM_NUMBER.getColumn(), fromNumber(targetJson, pinfo, InfobankLmsColumn.FROM_NUMBER.getKey()));
		map.put(InfobankLmsColumn.BROADCAST_YN.getColumn(), InfobankLmsColumn.BROADCAST_YN.getValue());
		map.put(InfobankLmsColumn.MSG_STATUS.getColumn(), InfobankLmsColumn.MSG_STATUS.getValue());
		map.put(InfobankLmsColumn.SERVICE_TYPE.getColumn(), InfobankLmsColumn.SERVICE_TYPE.getValue());
		map.put(InfobankLmsColumn.TMS_M_TARGET.getColumn(), targetJson.optString(InfobankLmsColumn.TMS_M_TARGET.getKey()));
		map.put(InfobankLmsColumn.SCHD_ID.getColumn(), schdKey(pinfo));
		map.put(InfobankLmsColumn.DOMAIN.getColumn(), targetJson.optString(InfobankLmsColumn.DOMAIN.getKey()));
		map.put(InfobankLmsColumn.TMS_M_ID.getColumn(), memberKey(targetJson, pinfo));
		map.put(InfobankLmsColumn.WORKDAY.getColumn(), pinfo.getWorkday());
		map.put(InfobankLmsColumn.SMS_YN.getColumn(), InfobankLmsColumn.SMS_YN.getValue());
		// The test is has(), not emptiness, so a target whose SUBJECT is present but empty keeps
		// an empty title; only an absent key falls back to the campaign subject.
		map.put(InfobankLmsColumn.SUBJECT.getColumn(),
				targetJson.has(InfobankLmsColumn.SUBJECT.getKey()) ? targetJson.optString(InfobankLmsColumn.SUBJECT.getKey()) : pinfo.getSubject());
		map.put(InfobankLmsColumn.ATTACH_FILE_GROUP_KEY.getColumn(), InfobankLmsColumn.ATTACH_FILE_GROUP_KEY.getValue());
		return map;
	}

	/** target's sender number when set, else the campaign's */
	static String fromNumber(JSONObject targetJson, TMSCommonPInfo pinfo, String key) {
		// A whitespace-only value counts as unset, so "  " gives the campaign number. A value that
		// is not blank is returned untrimmed.
		String from = targetJson.optString(key, "");
		return from.trim().isEmpty() ? pinfo.getFromNumber() : from;
	}

	static String schdKey(TMSCommonPInfo pinfo) {
		// Example: schdId 140201 and sendId 140201 give "140201|140201".
		return pinfo.getSchdId() + "|" + pinfo.getSendId();
	}

	static String memberKey(JSONObject targetJson, TMSCommonPInfo pinfo) {
		// Example: TMS_M_ID m1, UNIQUE_SEQ 1 and no TARGET_SEQ in the target, with a pinfo
		// targetSeq of 1, give "m1|1|1".
		String targetSeq = targetJson.has("TARGET_SEQ") ? targetJson.optString("TARGET_SEQ") : pinfo.getTargetSeq();
		return targetJson.optString("TMS_M_ID") + "|" + targetJson.optString("UNIQUE_SEQ") + "|" + targetSeq;
	}
}
