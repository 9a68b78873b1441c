/*
 * Mutable bean for one app's settings and counters, with accessors, equals, hashCode and toString
 * generated by Lombok.
 */
package com.zaltelio.tms.trans.repository.model;

import lombok.Data;

/**
 * Equality and hash use every field, so changing any value alters the hash of an instance already
 * held in a hash set or map.
 */
@Data
public class TmsAppInfo {
	/**
	 * Primitive fields start at zero, so an unset value reads the same as zero.
	 */
	private int APP_ID;
	private int APP_GRP_ID;
	private String APP_NAME;
	private String APP_KEY;
	private String PUSH_CERT;
	private String ENC_2_PA;
	private int USER_CNT;
	private int NOTI_DENY_CNT;
	private int MKT_DENY_CNT;
	private String API_INVALID_VERSIONS;
	private String DEL_YN;
	private String GCM_API_KEY1;
	private String GCM_API_KEY2;
	private String GCM_API_KEY3;
	private String PUSH_SOUND;
	private String PRODUCTION_YN;
	private String AUTO_BLOCK_START;
	private String AUTO_BLOCK_END;
	private String DENY_APP_VER;
	private String REG_ID;
	private long GCM_PROJECT_NUM;
	private String OS;
	private String BADGE_FLAG;
	private String REG_DATE;
	private String UPT_DATE;
	private String AMC_APP_KEY;
}
