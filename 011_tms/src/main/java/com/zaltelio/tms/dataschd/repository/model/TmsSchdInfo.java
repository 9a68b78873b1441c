/*
 * Holds one schedule row as a mutable bean: a schedule id, work day and send id, plus the send
 * settings, group, resend and tracking values carried with it. It extends TmsSendInfo and
 * overrides many of its getters and setters so that they read and write the fields declared here.
 * Identity is narrowed to three fields: equals and hashCode use only the schedule id, send id and
 * work day. toString prints every field through its getter.
 */
package com.zaltelio.tms.dataschd.repository.model;

public class TmsSchdInfo extends TmsSendInfo {
	
	private int SCHD_ID;
	private String WORKDAY;
	private int SEND_ID; 				//발송
	private String JOB_STATUS;
	/**
	 * New instances start with DEL_YN "N" and WORKING_YN "Y". Every other String field starts null
	 * and every int field starts at 0 until a setter or the constructor fills it.
	 */
	private String DEL_YN = "N";
	private String WORKING_YN = "Y";
	private String ENCRYPT_YN;
	private String TRIGGER_METHOD;
	private int SITE_ID;
	private int TRIGGER_ID; 			//발송
	private int CONTENT_ID; 			//발송
	private int TARGET_ID; 				//발송
	private int CHANNEL_ID; 			//발송
	private String CHANNEL_TYPE; 		//발송
	private String CAMP_ID;
	private int DEPT_ID; 				//발송
	private String REQ_DATE; 			//발송
	private String REG_DATE; 			//발송
	private String UPT_DATE; 			//발송
	private int SEND_ADD_ID; 			//발송
	private String REG_ID;
	private String START_DATE;
	private String END_DATE;
	private int INIT_TARGET;
	private int TEST_ID;
	private int GRP_SEQ;
	private String TRACKING_CLOSE;
	private String TARGET_TYPE; 		//발송
	private String GRP_ID;
	private int RESEND_ID;
	private String SAFEMAIL_YN; 
	
	/**
	 * Leaves every field at its default, so SCHD_ID and SEND_ID are 0 and WORKDAY is null until
	 * they are set.
	 */
	public TmsSchdInfo () {}
	
	/**
	 * Sets only SEND_ID, so SCHD_ID stays 0 and WORKDAY stays null; two instances made with the
	 * same send id therefore compare equal until one of those fields is changed.
	 */
	public TmsSchdInfo (int sendId) {
		this.SEND_ID  = sendId;
	}

	/**
	 * Two schedules are equal when SCHD_ID, SEND_ID and WORKDAY all match, and every other field
	 * is ignored, so rows that differ only in status, channel or dates count as the same.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes rather than using instanceof means an instance of a subclass
		// never equals a plain TmsSchdInfo, even when the three key values match.
		if (getClass() != obj.getClass())
			return false;
		TmsSchdInfo other = (TmsSchdInfo) obj;
		if (SCHD_ID != other.SCHD_ID)
			return false;
		if (SEND_ID != other.SEND_ID)
			return false;
		// WORKDAY may be null: two nulls match, while a null against a non-null value does not.
		if (WORKDAY == null) {
			if (other.WORKDAY != null)
				return false;
		} else if (!WORKDAY.equals(other.WORKDAY))
			return false;
		return true;
	}

	/**
	 * Hashes the same three fields that equals compares, so equal objects share a hash; for
	 * SCHD_ID 1, SEND_ID 2 and a null WORKDAY it gives 31*1+1=32, then 31*32+2=994, then
	 * 31*994+0=30814.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + SCHD_ID;
		result = prime * result + SEND_ID;
		result = prime * result + ((WORKDAY == null) ? 0 : WORKDAY.hashCode());
		return result;
	}

	public int getSCHD_ID() {
		return SCHD_ID;
	}

	public String getWORKDAY() {
		return WORKDAY;
	}

	@Override
	public int getSEND_ID() {
		return SEND_ID;
	}

	@Override
	public String getJOB_STATUS() {
		return JOB_STATUS;
	}

	@Override
	public String getDEL_YN() {
		return DEL_YN;
	}

	public String getWORKING_YN() {
		return WORKING_YN;
	}

	public String getENCRYPT_YN() {
		return ENCRYPT_YN;
	}

	@Override
	public String getTRIGGER_METHOD() {
		return TRIGGER_METHOD;
	}

	@Override
	public int getSITE_ID() {
		return SITE_ID;
	}

	@Override
	public int getTRIGGER_ID() {
		return TRIGGER_ID;
	}

	@Override
	public int getCONTENT_ID() {
		return CONTENT_ID;
	}

	@Override
	public int getTARGET_ID() {
		return TARGET_ID;
	}

	@Override
	public int getCHANNEL_ID() {
		return CHANNEL_ID;
	}

	@Override
	public String getCHANNEL_TYPE() {
		return CHANNEL_TYPE;
	}

	@Override
	public String getCAMP_ID() {
		return CAMP_ID;
	}

	@Override
	public int getDEPT_ID() {
		return DEPT_ID;
	}

	@Override
	public String getREQ_DATE() {
		return REQ_DATE;
	}

	@Override
	public String getREG_DATE() {
		return REG_DATE;
	}

	@Override
	public String getUPT_DATE() {
		return UPT_DATE;
	}

	@Override
	public int getSEND_ADD_ID() {
		return SEND_ADD_ID;
	}

	@Override
	public String getREG_ID() {
		return REG_ID;
	}

	public String getSTART_DATE() {
		return START_DATE;
	}

	public String getEND_DATE() {
		return END_DATE;
	}

	public int getINIT_TARGET() {
		return INIT_TARGET;
	}

	public int getTEST_ID() {
		return TEST_ID;
	}

	public int getGRP_SEQ() {
		return GRP_SEQ;
	}

	public String getTRACKING_CLOSE() {
		return TRACKING_CLOSE;
	}

	@Override
	public String getTARGET_TYPE() {
		return TARGET_TYPE;
	}

	public String getGRP_ID() {
		return GRP_ID;
	}

	public int getRESEND_ID() {
		return RESEND_ID;
	}

	@Override
	public String getSAFEMAIL_YN() {
		return SAFEMAIL_YN;
	}

	/**
	 * SCHD_ID, SEND_ID and WORKDAY feed hashCode, so changing any of them on an object already
	 * stored in a hash-based set or map leaves it filed under its old hash.
	 */
	public void setSCHD_ID(int SCHD_ID) {
		this.SCHD_ID = SCHD_ID;
	}

	public void setWORKDAY(String WORKDAY) {
		this.WORKDAY = WORKDAY;
	}

	@Override
	public void setSEND_ID(int SEND_ID) {
		this.SEND_ID = SEND_ID;
	}

	@Override
	public void setJOB_STATUS(String JOB_STATUS) {
		this.JOB_STATUS = JOB_STATUS;
	}

	@Override
	public void setDEL_YN(String DEL_YN) {
		this.DEL_YN = DEL_YN;
	}

	public void setWORKING_YN(String WORKING_YN) {
		this.WORKING_YN = WORKING_YN;
	}

	public void setENCRYPT_YN(String ENCRYPT_YN) {
		this.ENCRYPT_YN = ENCRYPT_YN;
	}

	@Override
	public void setTRIGGER_METHOD(String TRIGGER_METHOD) {
		this.TRIGGER_METHOD = TRIGGER_METHOD;
	}

	@Override
	public void setSITE_ID(int SITE_ID) {
		this.SITE_ID = SITE_ID;
	}

	@Override
	public void setTRIGGER_ID(int TRIGGER_ID) {
		this.TRIGGER_ID = TRIGGER_ID;
	}

	@Override
	public void setCONTENT_ID(int CONTENT_ID) {
		this.CONTENT_ID = CONTENT_ID;
	}

	@Override
	public void setTARGET_ID(int TARGET_ID) {
		this.TARGET_ID = TARGET_ID;
	}

	@Override
	public void setCHANNEL_ID(int CHANNEL_ID) {
		this.CHANNEL_ID = CHANNEL_ID;
	}

	@Override
	public void setCHANNEL_TYPE(String CHANNEL_TYPE) {
		this.CHANNEL_TYPE = CHANNEL_TYPE;
	}

	@Override
	public void setCAMP_ID(String CAMP_ID) {
		this.CAMP_ID = CAMP_ID;
	}

	@Override
	public void setDEPT_ID(int DEPT_ID) {
		this.DEPT_ID = DEPT_ID;
	}

	@Override
	public void setREQ_DATE(String REQ_DATE) {
		this.REQ_DATE = REQ_DATE;
	}

	@Override
	public void setREG_DATE(String REG_DATE) {
		this.REG_DATE = REG_DATE;
	}

	@Override
	public void setUPT_DATE(String UPT_DATE) {
		this.UPT_DATE = UPT_DATE;
	}

	@Override
	public void setSEND_ADD_ID(int SEND_ADD_ID) {
		this.SEND_ADD_ID = SEND_ADD_ID;
	}

	@Override
	public void setREG_ID(String REG_ID) {
		this.REG_ID = REG_ID;
	}

	public void setSTART_DATE(String START_DATE) {
		this.START_DATE = START_DATE;
	}

	public void setEND_DATE(String END_DATE) {
		this.END_DATE = END_DATE;
	}

	public void setINIT_TARGET(int INIT_TARGET) {
		this.INIT_TARGET = INIT_TARGET;
	}

	public void setTEST_ID(int TEST_ID) {
		this.TEST_ID = TEST_ID;
	}

	public void setGRP_SEQ(int GRP_SEQ) {
		this.GRP_SEQ = GRP_SEQ;
	}

	public void setTRACKING_CLOSE(String TRACKING_CLOSE) {
		this.TRACKING_CLOSE = TRACKING_CLOSE;
	}

	@Override
	public void setTARGET_TYPE(String TARGET_TYPE) {
		this.TARGET_TYPE = TARGET_TYPE;
	}

	public void setGRP_ID(String GRP_ID) {
		this.GRP_ID = GRP_ID;
	}

	public void setRESEND_ID(int RESEND_ID) {
		this.RESEND_ID = RESEND_ID;
	}

	@Override
	public void setSAFEMAIL_YN(String SAFEMAIL_YN) {
		this.SAFEMAIL_YN = SAFEMAIL_YN;
	}

	/**
	 * Builds the text by calling each getter rather than reading the fields, so a subclass that
	 * overrides a getter changes what is printed here; null fields print as "null".
	 */
	@Override
	public String toString() {
		return "TmsSchdInfo(SCHD_ID=" + this.getSCHD_ID() + ", WORKDAY=" + this.getWORKDAY() + ", SEND_ID="
				+ this.getSEND_ID() + ", JOB_STATUS=" + this.getJOB_STATUS() + ", DEL_YN=" + this.getDEL_YN()
				+ ", WORKING_YN=" + this.getWORKING_YN() + ", ENCRYPT_YN=" + this.getENCRYPT_YN()
				+ ", TRIGGER_METHOD=" + this.getTRIGGER_METHOD() + ", SITE_ID=" + this.getSITE_ID()
				+ ", TRIGGER_ID=" + this.getTRIGGER_ID() + ", CONTENT_ID=" + this.getCONTENT_ID()
				+ ", TARGET_ID=" + this.getTARGET_ID() + ", CHANNEL_ID=" + this.getCHANNEL_ID()
				+ ", CHANNEL_TYPE=" + this.getCHANNEL_TYPE() + ", CAMP_ID=" + this.getCAMP_ID()
				+ ", DEPT_ID=" + this.getDEPT_ID() + ", REQ_DATE=" + this.getREQ_DATE()
				+ ", REG_DATE=" + this.getREG_DATE() + ", UPT_DATE=" + this.getUPT_DATE()
				+ ", SEND_ADD_ID=" + this.getSEND_ADD_ID() + ", REG_ID=" + this.getREG_ID()
				+ ", START_DATE=" + this.getSTART_DATE() + ", END_DATE=" + this.getEND_DATE()
				+ ", INIT_TARGET=" + this.getINIT_TARGET() + ", TEST_ID=" + this.getTEST_ID()
				+ ", GRP_SEQ=" + this.getGRP_SEQ() + ", TRACKING_CLOSE=" + this.getTRACKING_CLOSE()
				+ ", TARGET_TYPE=" + this.getTARGET_TYPE() + ", GRP_ID=" + this.getGRP_ID()
				+ ", RESEND_ID=" + this.getRESEND_ID() + ", SAFEMAIL_YN=" + this.getSAFEMAIL_YN() + ")";
	}
}
