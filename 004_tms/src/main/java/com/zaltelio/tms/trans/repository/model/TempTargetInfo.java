/*
 * Holds one target row as eleven strings. Lombok @Data generates the accessors, equals, hashCode
 * and toString.
 */
package com.zaltelio.tms.trans.repository.model;

import lombok.Data;

@Data
public class TempTargetInfo {

	String GRP_SEQ;

	String SEND_ID;

	String TARGET_ID;
	
	String TMS_M_ID;
	
	String TMS_M_NAME;
	
	String TMS_M_EMAIL;
	
	String TMS_M_PHONE;
	
	String DATA01;
	
	String DATA02;
	
	String DATA03;
	
	String ETC;

	public TempTargetInfo(String GRP_SEQ,String SEND_ID,String TARGET_ID,String TMS_M_ID,String TMS_M_NAME,String TMS_M_EMAIL, String TMS_M_PHONE, String DATA01, String DATA02, String DATA03, String ETC) {
		this.GRP_SEQ = GRP_SEQ;
		this.SEND_ID	 = SEND_ID;
		this.TARGET_ID = TARGET_ID;
		this.TMS_M_ID=TMS_M_ID;
		this.TMS_M_NAME=TMS_M_NAME;
		this.TMS_M_EMAIL=TMS_M_EMAIL;
		this.TMS_M_PHONE=TMS_M_PHONE;
		this.DATA01=DATA01;
		this.DATA02=DATA02;
		this.DATA03=DATA03;
		this.ETC=ETC;
	}
	
	
	
}
