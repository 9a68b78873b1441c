/*
 * Holds six string fields, each starting empty, and getJSONObject copies them into a fresh
 * json-lib JSONObject under keys that match the field names.
 */
package com.zaltelio.tms.model.vo;

import java.io.Serializable;

import net.sf.json.JSONObject;

public class SendQLogInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String reqUId = "";
	private String custId = "";
	private String rntType = "";
	private String resCd = "";
	private String data = "";
	private String resDate = "";

	public JSONObject getJSONObject() {
		JSONObject obj = new JSONObject();
		obj.put("reqUId", reqUId);
		obj.put("custId", custId);
		obj.put("rntType", rntType);
		obj.put("resCd", resCd);
		obj.put("data", data);
		obj.put("resDate", resDate);
		
		return obj;
	}

}
