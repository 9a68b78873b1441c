/*
 * Lombok data holder for a send's control settings keyed by SEND_ADD_ID: divided-send switch,
 * count and minutes, priority, tracking close and use flag.
 */
package com.zaltelio.tms.dataschd.repository.model;

import lombok.Data;

@Data
public class TmsControlInfo {
	private int SEND_ADD_ID;             
	private String DIVIDE_SEND_USE_YN;
	private int DIVIDE_CNT;           
	private int DIVIDE_MINUTE;
	private String PRIORITY;          
	private String REG_DATE;
	private String UPT_DATE;			    
	private String TRACKING_CLOSE ;
	private String USE_YN ;
}
