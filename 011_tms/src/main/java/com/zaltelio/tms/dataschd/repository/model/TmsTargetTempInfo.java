/*
 * Lombok @Data bean grouping group, send, target, workday and app-group values with a string map.
 */
package com.zaltelio.tms.dataschd.repository.model;

import java.util.Map;

import lombok.Data;

@Data
public class TmsTargetTempInfo {
	private static final String TMS_M_ID = "TMS_M_ID";
	private long GRP_SEQ;
	private long SEND_ID;
	private long TARGET_ID;
	private String WORKDAY;
	/**
	 * Holds "N" until a setter changes it.
	 */
	private String TARGET_FLAG = "N";
	private int APP_GRP_ID;
	private Map<String, String> MAPPERS;
}
