/*
 * Holds one site's settings and per-channel user counts as a serializable value object, with
 * Lombok generating getters, chaining setters that return the object, equals, hashCode and
 * toString over every field.
 */
package com.zaltelio.tms.model;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import net.sf.json.JSONObject;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@Accessors(chain = true)
public class SiteInfo implements Serializable {

	/**
	 * Fixed serialization version, so previously serialized instances stay readable only while
	 * this value is unchanged.
	 */
	private static final long serialVersionUID = -4918618017360951697L;

	/**
	 * Builds a new JSON object on each call, copying all nineteen fields under keys equal to their
	 * field names, so the result is a snapshot that later setter calls do not update.
	 */
	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		obj.put("siteId", siteId);
		obj.put("cnt", cnt);
		obj.put("siteName", siteName);
		obj.put("siteKey", siteKey);
		obj.put("amcSiteKey", amcSiteKey);
		obj.put("amcWebKey", amcWebKey);
		obj.put("siteImg", siteImg);
		obj.put("emailFlag", emailFlag);
		obj.put("smsFlag", smsFlag);
		obj.put("pushFlag", pushFlag);
		obj.put("kakaoFlag", kakaoFlag);
		obj.put("registerId", registerId);
		obj.put("regDate", regDate);
		obj.put("uptDate", uptDate);
		obj.put("emailUserCnt", emailUserCnt);
		obj.put("smsUserCnt", smsUserCnt);
		obj.put("pushUserCnt", pushUserCnt);
		obj.put("totalUserCnt", totalUserCnt);
		obj.put("fatigueFilterYn", fatigueFilterYn);
		return obj;
	}

	private int siteId;
	private int cnt;
	private String siteName;
	private String siteKey;
	private String amcSiteKey;
	private String amcWebKey;
	private String siteImg;
	private String emailFlag;
	private String smsFlag;
	private String pushFlag;
	private String kakaoFlag;
	private String regDate;
	private String uptDate;
	private String registerId;
	private int emailUserCnt;
	private int smsUserCnt;
	private int pushUserCnt;
	private int totalUserCnt;
	private String fatigueFilterYn;
}
