/*
 * Holds the state of one send job that the stat services read and update: its ids, status texts
 * and boolean progress flags, with accessors generated by Lombok @Data (for example isTimeOut()).
 */
package com.zaltelio.tms.manager.stat;

import lombok.Data;

@Data
public class StatBasicCommon {
	
	private String moniteStatus = null;
	
	private long sendId;
	
	private long schdId;	
	
	private String jobStatus;
	
	private String testId;
	
	private String resendId; 
	
	private String triggerMethod;
	
	/**
	 * Each flag starts false and is set outside this class.
	 */
	private boolean isStoped = false;
	
	private boolean isCtBeforeCancle = false;
	
	private boolean isRequestSendComplete = false;
	
	private boolean isSendComplete = false;
	
	private boolean isTrackingEnd	= false;
	
	private boolean isTimeOut = false;
	
	private boolean isReulstProcess = false;
	
	/* getter, setter 생략*/
	
}
