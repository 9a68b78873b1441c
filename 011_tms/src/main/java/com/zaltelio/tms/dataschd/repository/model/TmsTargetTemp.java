/*
 * Lombok @Data bean carrying one temporary send-target record: ids, workday, member contact and
 * token fields, three free data columns, a flag and a string map.
 */
package com.zaltelio.tms.dataschd.repository.model;

import java.util.Map;

import lombok.Data;

@Data
public class TmsTargetTemp {
	private long TARGET_TEMP_ID;
	private int GRP_SEQ;
	private long SEND_ID;
	private long TARGET_ID;
	private String WORKDAY;
	private String TMS_M_ID;
	private String TMS_M_NAME;
	private String TMS_M_EMAIL;
	private String TMS_M_PHONE;
	private String TMS_M_TOKEN;
	private String DEVICE_ID;
	private String DATA01;
	private String DATA02;
	private String DATA03;
	private String ETC;
	private String TARGET_FLAG;
	private Map<String, String> MAPPERS;
}
