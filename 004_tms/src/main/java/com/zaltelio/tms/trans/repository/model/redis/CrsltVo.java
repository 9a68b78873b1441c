/*
 * Carries one send result as a Lombok @Data bean and presents it for Redis upload as a hash entry:
 * key() picks the bucket, field() names the entry within it, and value() returns the object
 * itself.
 */
package com.zaltelio.tms.trans.repository.model.redis;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lombok.Data;

@Data
public class CrsltVo implements RedisUploader, java.io.Serializable {
	private static final String CRSLT = "CRSLT";
	
	private long SEND_ID;
	private long SCHD_ID;
	private int intervalMin;
	private int RETRY_COUNT;
	private String CHANNEL_TYPE;
	private String MEMBER_ID;
	private String MEMBER_ID_SEQ;
	private String CAMP_TYPE;
	private String TARGET_SEQ;
	private String WORKDAY;
	private String SITE_ID;
	private String DOMAIN;
	private boolean RETRY;
	private String ERROR_CODE;
	private String RESULT_TYPE;
	private String ERROR_DETAIL;
	private String SERVER_ID;
	private String START_TIME;
	private String END_TIME;
	
	/**
	 * The key ends with the current local time plus intervalMin minutes, so it is recomputed on
	 * each call and can change across a minute boundary; a call at 10:58 with intervalMin 5 ends
	 * in 1103.
	 */
	@Override
	public String key() {
		return new StringBuilder().append(CRSLT).append(":").append(this.CHANNEL_TYPE).append(":")
					.append(createCrlstTime(this.intervalMin)).toString();
	}
	
	/**
	 * Joins five identifiers with colons; a null one appears as the text null.
	 */
	@Override
	public String field() {
		return this.SEND_ID + ":" + this.SCHD_ID + ":" + this.TARGET_SEQ + ":" + MEMBER_ID + ":" 
				+ MEMBER_ID_SEQ;
	}
	
	@Override
	public CrsltVo value() {
		return this;
	}
	
	public static String createCrlstTime(int intervalMin) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		Calendar c = Calendar.getInstance();
		java.util.Date d = new Date();
		c.setTime(d);
		c.add(Calendar.MINUTE, intervalMin);
		
		return sdf.format(c.getTime());
	}
}
