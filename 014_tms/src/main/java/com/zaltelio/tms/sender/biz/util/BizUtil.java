/*
 * Turns one target's JSON and the campaign's send info into a column-to-value map for a Kakao
 * send-table insert, with one builder for alimtalk and one for friendtalk. Fixed values come from
 * the column enums, campaign-wide values from pinfo, and per-target values from the JSON. Both
 * builders use memberKey for etc3 and nvl for null pinfo values, so the two tables get the same
 * pipe layout.
 */
package com.zaltelio.tms.sender.biz.util;

import com.zaltelio.tms.sender.biz.model.ImcBizATColumn;
import com.zaltelio.tms.sender.biz.model.ImcBizFTColumn;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the Kakao insert rows (column to value) of one target: etc1 = schdId|sendId,
 * etc3 = memberId|memberIdSeq|targetSeq, as the IMC result writers read them back.
 */
public class BizUtil {

	/**
	 * Puts one entry for each of the 19 ImcBizATColumn constants. A key missing from the JSON
	 * yields "" through optString.
	 */
	public static Map<String, Object> createBizTargetATData(JSONObject targetJson, TMSCommonPInfo pinfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(ImcBizATColumn.STATUS.getColumn(), ImcBizATColumn.STATUS.getValue());
		map.put(ImcBizATColumn.PRIORITY.getColumn(), ImcBizATColumn.PRIORITY.getValue());
		// getValue stamps the current time as yyyyMMddHHmmss on each call, so two rows built a
		// second apart can differ.
		map.put(ImcBizATColumn.RESERVED_DATE.getColumn(), ImcBizATColumn.RESERVED_DATE.getValue());
		map.put(ImcBizATColumn.SENDER_KEY.getColumn(), nvl(pinfo.getSenderKey()));
		map.put(ImcBizATColumn.TMS_M_TARGET.getColumn(), targetJson.optString(ImcBizATColumn.TMS_M_TARGET.getKey()));
		map.put(ImcBizATColumn.TEMPLATE_CODE.getColumn(), nvl(pinfo.getTemplateCode()));
		map.put(ImcBizATColumn.CONTENT.getColumn(), targetJson.optString(ImcBizATColumn.CONTENT.getKey()));
		map.put(ImcBizATColumn.ATTACHMENT_JSON.getColumn(), targetJson.optString(ImcBizATColumn.ATTACHMENT_JSON.getKey()));
		map.put(ImcBizATColumn.RESEND_TYPE.getColumn(), targetJson.optString(ImcBizATColumn.RESEND_TYPE.getKey()));
		map.put(ImcBizATColumn.RESEND_CALLBACK.getColumn(), nvl(pinfo.getFromNumber()));
		// resend_mt_to takes the same TMS_M_TARGET value as phone_number, so the fallback text
		// goes to the same number.
		map.put(ImcBizATColumn.TMS_M_PHONE.getColumn(), targetJson.optString(ImcBizATColumn.TMS_M_TARGET.getKey()));
		// has() decides: a SUBJECT key present in the JSON wins even when its value is empty, and
		// pinfo's subject (or "") applies only when the key is absent.
		map.put(ImcBizATColumn.SUBJECT.getColumn(), targetJson.has(ImcBizATColumn.SUBJECT.getKey()) ? targetJson.optString(ImcBizATColumn.SUBJECT.getKey()) : nvl(pinfo.getSubject()));
		map.put(ImcBizATColumn.RESEND_MT_MESSAGE_REUSE.getColumn(), ImcBizATColumn.RESEND_MT_MESSAGE_REUSE.getValue());
		map.put(ImcBizATColumn.RESEND_MT_MESSAGE.getColumn(), targetJson.optString(ImcBizATColumn.RESEND_MT_MESSAGE.getKey()));
		// schdId and sendId are joined without nvl, so a null sendId gives a value such as
		// "S1|null".
		map.put(ImcBizATColumn.SCHD_ID.getColumn(), pinfo.getSchdId() + "|" + pinfo.getSendId());
		map.put(ImcBizATColumn.DOMAIN.getColumn(), targetJson.optString(ImcBizATColumn.DOMAIN.getKey()));
		map.put(ImcBizATColumn.TMS_M_ID.getColumn(), memberKey(targetJson, pinfo));
		map.put(ImcBizATColumn.WORKDAY.getColumn(), nvl(pinfo.getWorkday()));
		map.put(ImcBizATColumn.BIZ_YN.getColumn(), ImcBizATColumn.BIZ_YN.getValue());
		return map;
	}

	/**
	 * Puts one entry for each of the 13 ImcBizFTColumn constants.
	 */
	public static Map<String, Object> createBizTargetFTData(JSONObject targetJson, TMSCommonPInfo pinfo) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(ImcBizFTColumn.STATUS.getColumn(), ImcBizFTColumn.STATUS.getValue());
		map.put(ImcBizFTColumn.PRIORITY.getColumn(), ImcBizFTColumn.PRIORITY.getValue());
		map.put(ImcBizFTColumn.RESERVED_DATE.getColumn(), ImcBizFTColumn.RESERVED_DATE.getValue());
		map.put(ImcBizFTColumn.SENDER_KEY.getColumn(), nvl(pinfo.getSenderKey()));
		map.put(ImcBizFTColumn.TMS_M_TARGET.getColumn(), targetJson.optString(ImcBizFTColumn.TMS_M_TARGET.getKey()));
		map.put(ImcBizFTColumn.CONTENT.getColumn(), targetJson.optString(ImcBizFTColumn.CONTENT.getKey()));
		map.put(ImcBizFTColumn.ATTACHMENT_JSON.getColumn(), targetJson.optString(ImcBizFTColumn.ATTACHMENT_JSON.getKey()));
		// img_url is taken from pinfo's push image for every target, not from the target JSON.
		map.put(ImcBizFTColumn.IMG_URL.getColumn(), nvl(pinfo.getPushImg()));
		map.put(ImcBizFTColumn.SCHD_ID.getColumn(), pinfo.getSchdId() + "|" + pinfo.getSendId());
		map.put(ImcBizFTColumn.DOMAIN.getColumn(), targetJson.optString(ImcBizFTColumn.DOMAIN.getKey()));
		map.put(ImcBizFTColumn.TMS_M_ID.getColumn(), memberKey(targetJson, pinfo));
		map.put(ImcBizFTColumn.WORKDAY.getColumn(), nvl(pinfo.getWorkday()));
		map.put(ImcBizFTColumn.BIZ_YN.getColumn(), ImcBizFTColumn.BIZ_YN.getValue());
		return map;
	}

	static String memberKey(JSONObject targetJson, TMSCommonPInfo pinfo) {
		// A TARGET_SEQ key in the JSON overrides pinfo's value. With
		// {"TMS_M_ID":"m1","UNIQUE_SEQ":"3"} and pinfo targetSeq "7" the result is "m1|3|7"; a
		// missing member id gives "|3|7".
		String targetSeq = targetJson.has("TARGET_SEQ") ? targetJson.optString("TARGET_SEQ") : pinfo.getTargetSeq();
		return targetJson.optString("TMS_M_ID") + "|" + targetJson.optString("UNIQUE_SEQ") + "|" + targetSeq;
	}

	/**
	 * Turns null into "" so the map never holds null for these columns.
	 */
	static String nvl(String value) {
		return value == null ? "" : value;
	}
}
