/*
 * Holds one session statistics row; Lombok @Data generates getters, setters, equals, hashCode,
 * toString and a no-argument constructor.
 */
package com.zaltelio.tms.batch.custom.domain;

import lombok.Data;

@Data
public class SessionTimeStat {

	/**
	 * These string constants spell each field's name in upper snake case, such as SESS_CNT for
	 * sessCnt.
	 */
	public static final String APP_GRP_ID  = "APP_GRP_ID";
	public static final String WORKDAY     = "WORKDAY";
	public static final String DATA_TYPE   = "DATA_TYPE";
	public static final String DATA_VALUE  = "DATA_VALUE";
	public static final String SESS_CNT    = "SESS_CNT";
	public static final String UQ_SESS_CNT = "UQ_SESS_CNT";
	
	public static final String OS          = "OS";
	
	
    private long appGrpId;
    private String workday;
    private String dataType;
    private String dataValue;
    private long sessCnt;
    private long uqSessCnt;
    
    
    /**
     * The prefixed counter pairs are separate fields, and nothing here keeps them consistent with
     * sessCnt or uqSessCnt.
     */
    private long andSessCnt;
    private long andUqSessCnt;
    private long iosSessCnt;
    private long iosUqSessCnt;
    private String os;
}
