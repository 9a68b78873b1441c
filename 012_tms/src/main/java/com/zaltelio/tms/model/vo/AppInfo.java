/*
 * Holds one app's settings, keys and counts as a serializable value object, and turns a subset of
 * them into a JSON object whose userCnt is a grouped display string rather than a number.
 */
package com.zaltelio.tms.model.vo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

import lombok.Data;
import net.sf.json.JSONObject;

/**
 * Lombok generates getters, setters, equals, hashCode and toString from every field below.
 */
@Data
public class AppInfo implements Serializable {

	/**
	 * Fixing the serial version keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -3143654766413576569L;
	private int siteId;
	private String appKey;
	private String appGrpKey;
	private String pushCert;
	private String pushPwd;
	private int appId;
	private String registerId;
	private int userCnt;
	private int userDept;
	private String appIcon;
	private int id;
	private int appGrpId;
	private String appGrpName;
	private String appName;
	private String apiKey1;
	private String apiKey2;
	private String apiKey3;
	private String regDate;
	private String uptDate;
	private List<Integer> appIds;
	private List<Integer> channelIds;
	private int channelUserCnt;
	private String pushSound;
	private String settingType;
	private String osName;
	private String autoBlockStart;
	private String autoBlockEnd;
	private String privateYN;
	private String badgeFlag;
	private String privateFlag;
	private String invalidList;
	private String denyAppVer;
	private String privateProtocol;
	private String os;
	private String gcmNum;

	private String teamId;
	private String keyId;
	private String appBundleId;
	private String productionYn;
	private String amcAppKey;
	
	/**
	 * Only ten fields are copied, and appGrpId is written under the key "grpId" rather than its
	 * field name.
	 */
	public JSONObject getJSONObject() {
	    JSONObject obj=new JSONObject();
	    obj.put("grpId", this.appGrpId);
	    obj.put("appKey", this.appKey);
        obj.put("gcmNum", this.gcmNum);
        obj.put("os", this.os);
        obj.put("regDate", this.regDate);
        obj.put("appGrpName", this.appGrpName);
        obj.put("privateFlag", this.privateFlag);
        obj.put("privateProtocol", this.privateProtocol);
        obj.put("autoBlockStart", this.autoBlockStart);
        obj.put("autoBlockEnd", this.autoBlockEnd);
        // The pattern groups thousands, so a userCnt of 1234567 becomes the string "1,234,567"
        // under an English locale.
        DecimalFormat df = new DecimalFormat("#,##0");
        obj.put("userCnt", df.format(this.userCnt));
	    
	    return obj;
	}
}
