/*
 * Plain app group record; Lombok's @Data generates getters, setters, equals, hashCode and
 * toString.
 */
package com.zaltelio.tms.model;

import lombok.Data;

@Data
public class AppGrpInfo {
	private int id;
	private int appGrpId;
	private int siteId;
	private String os;
	private String appGrpName;
	private String appGrpKey;
	private String appImg;
	private String registerId;
	private String privateFlag;
	private String privateProtocol;
	private String invalidList;
	private String regDate;
	private String uptDate;
	private String appNewUserToday;
	/**
	 * Reject window times and userCnt are strings, so callers must parse them.
	 */
	private String rejectStartTime;
	private String rejectEndTime;
	private String userCnt;
	
}
