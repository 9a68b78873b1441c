/*
 * Gives each service kind a send-type label, and holds the error messages that TestStatService
 * writes with a schedule status.
 */
package com.zaltelio.tms.manager.stat;

public enum StatConstants {
	
	REAL_SERVICE("RealTime"),
	TEST_SERVICE("TestSend"),
	CAMP_SERVICE("Campaign");
	
	private String sendType;

	private StatConstants(String sendType){
		this.sendType = sendType;
	}

	public String getSendType() {
		return sendType;
	}
	
	/**
	 * Package-private, so only code in this package can use these messages; TestStatService passes
	 * TIME_OUT and TRACKING_END texts with status "41".
	 */
	enum statErrorMes{
		
		TIME_OUT("Time Out"),
		MONITE_ERROR("Monite Send Error"),
		MONITE_CANCLE("Monite Send stop"),
		TRACKING_END("Tracking Time End"),
		REALTIME_SCHD_PAST_WORKDAY("RealTime Schedule has Past workday"),
		SEND_STOP("Send stop");

		private String errorMsg;
		
		statErrorMes(String errorMsg){
			this.errorMsg = errorMsg;
		}
		
		public String getErrorMsg() {
			return errorMsg;
		}
	}
	
}
