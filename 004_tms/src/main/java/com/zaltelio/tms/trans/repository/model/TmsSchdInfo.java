/*
 * Holds one schedule record as a mutable bean built on TmsSendInfo. It adds schedule identity
 * (SCHD_ID, SEND_ID, WORKDAY), yes/no flags, date strings, and grouping, test and resend numbers.
 * Most accessors override superclass methods but read and write the fields declared in this class.
 * An instance initializer sets the delete and working flags before either constructor body runs.
 * Equality and hashing use only the three identity fields, and toString prints every field through
 * its getter.
 */
package com.zaltelio.tms.trans.repository.model;

public class TmsSchdInfo extends TmsSendInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * SCHD_ID, SEND_ID and WORKDAY are the only fields that equals and hashCode look at. Changing
	 * any of them while the object is a key in a hash-based set or map leaves it filed under a
	 * stale hash.
	 */
	private long   SCHD_ID;
	private long   SEND_ID;
	private String WORKDAY;
	private String JOB_STATUS;
	private String DEL_YN;
	private String WORKING_YN;
	private String ENCRYPT_YN;
	private String TRIGGER_METHOD;
	private int    SITE_ID;
	private int    TRIGGER_ID;
	private int    CONTENT_ID;
	private long   TARGET_ID;
	private int    CHANNEL_ID;
	private String CHANNEL_TYPE;
	private String CAMP_ID;
	private int    DEPT_ID;
	private String REQ_DATE;
	private String REG_DATE;
	private String UPT_DATE;
	private int    SEND_ADD_ID;
	private String REG_ID;
	private String START_DATE;
	private String END_DATE;
	private int    INIT_TARGET;
	private int    TEST_ID;
	private int    GRP_SEQ;
	private String TRACKING_CLOSE;
	private String TARGET_TYPE;
	private String GRP_ID;
	private int    RESEND_ID;
	private String SAFEMAIL_YN;
	

	
	/**
	 * Leaves every field at its Java default except DEL_YN and WORKING_YN, which the initializer
	 * block fills in.
	 */
	public TmsSchdInfo(){		
	}
	
	/**
	 * Sets only SEND_ID. The initializer block has already run, so DEL_YN is "N" and WORKING_YN is
	 * "Y" here too, while SCHD_ID stays 0 and WORKDAY stays null.
	 */
	public TmsSchdInfo(long SEND_ID)
	{
		this.SEND_ID = SEND_ID;
	}
	
	{	//init
		// An instance initializer runs after the superclass constructor and before each
		// constructor body, so every new object starts with these two flags. A later setDEL_YN or
		// setWORKING_YN call overwrites them, even with null.
		this.DEL_YN = "N";
		this.WORKING_YN = "Y";
	}

	/**
	 * Two objects are equal only when both are exactly TmsSchdInfo and SCHD_ID, SEND_ID and
	 * WORKDAY all agree; a subclass instance never matches. All other fields, superclass state
	 * included, are ignored, so records that differ only in status or dates count as the same.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null) {
			return false;
		}
		
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		TmsSchdInfo other = (TmsSchdInfo) obj;
		if (this.SCHD_ID != other.SCHD_ID) {
			return false;
		}
		
		if (this.SEND_ID != other.SEND_ID) {
			return false;
		}
		
		// Null-safe WORKDAY check: two nulls match, but null against a non-null value does not.
		if (WORKDAY == null) {
			if (other.WORKDAY != null) {
				return false;
			}
		} else if (!WORKDAY.equals(other.WORKDAY)) {
			return false;
		}
		
		return true;
	}

	/**
	 * Mixes the same three fields that equals compares, so equal objects always share a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The cast keeps only the low 32 bits of the long, so ids 1 and 4294967297 add the same
		// amount; that collision is harmless because equals still tells them apart. Example:
		// SCHD_ID 1, SEND_ID 2 and WORKDAY null give 31*1+1=32, then 31*32+2=994, then
		// 31*994+0=30814.
		result = 31 * result + (int) (SCHD_ID);
		result = 31 * result + (int) (SEND_ID);
		result = 31 * result + (WORKDAY == null ? 0 : WORKDAY.hashCode());
		
		return result;
	}

	public long getSCHD_ID() {
		return SCHD_ID;
	}

	@Override
	public long getSEND_ID() {
		return SEND_ID;
	}

	public String getWORKDAY() {
		return WORKDAY;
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
	public long getTARGET_ID() {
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

	public void setSCHD_ID(long sCHD_ID) {
		SCHD_ID = sCHD_ID;
	}

	@Override
	public void setSEND_ID(long sEND_ID) {
		SEND_ID = sEND_ID;
	}

	public void setWORKDAY(String wORKDAY) {
		WORKDAY = wORKDAY;
	}

	@Override
	public void setJOB_STATUS(String jOB_STATUS) {
		JOB_STATUS = jOB_STATUS;
	}

	@Override
	public void setDEL_YN(String dEL_YN) {
		DEL_YN = dEL_YN;
	}

	public void setWORKING_YN(String wORKING_YN) {
		WORKING_YN = wORKING_YN;
	}

	public void setENCRYPT_YN(String eNCRYPT_YN) {
		ENCRYPT_YN = eNCRYPT_YN;
	}

	@Override
	public void setTRIGGER_METHOD(String tRIGGER_METHOD) {
		TRIGGER_METHOD = tRIGGER_METHOD;
	}

	@Override
	public void setSITE_ID(int sITE_ID) {
		SITE_ID = sITE_ID;
	}

	@Override
	public void setTRIGGER_ID(int tRIGGER_ID) {
		TRIGGER_ID = tRIGGER_ID;
	}

	@Override
	public void setCONTENT_ID(int cONTENT_ID) {
		CONTENT_ID = cONTENT_ID;
	}

	@Override
	public void setTARGET_ID(long tARGET_ID) {
		TARGET_ID = tARGET_ID;
	}

	@Override
	public void setCHANNEL_ID(int cHANNEL_ID) {
		CHANNEL_ID = cHANNEL_ID;
	}

	@Override
	public void setCHANNEL_TYPE(String cHANNEL_TYPE) {
		CHANNEL_TYPE = cHANNEL_TYPE;
	}

	@Override
	public void setCAMP_ID(String cAMP_ID) {
		CAMP_ID = cAMP_ID;
	}

	@Override
	public void setDEPT_ID(int dEPT_ID) {
		DEPT_ID = dEPT_ID;
	}

	@Override
	public void setREQ_DATE(String rEQ_DATE) {
		REQ_DATE = rEQ_DATE;
	}

	@Override
	public void setREG_DATE(String rEG_DATE) {
		REG_DATE = rEG_DATE;
	}

	@Override
	public void setUPT_DATE(String uPT_DATE) {
		UPT_DATE = uPT_DATE;
	}

	@Override
	public void setSEND_ADD_ID(int sEND_ADD_ID) {
		SEND_ADD_ID = sEND_ADD_ID;
	}

	@Override
	public void setREG_ID(String rEG_ID) {
		REG_ID = rEG_ID;
	}

	public void setSTART_DATE(String sTART_DATE) {
		START_DATE = sTART_DATE;
	}

	public void setEND_DATE(String eND_DATE) {
		END_DATE = eND_DATE;
	}

	public void setINIT_TARGET(int iNIT_TARGET) {
		INIT_TARGET = iNIT_TARGET;
	}

	public void setTEST_ID(int tEST_ID) {
		TEST_ID = tEST_ID;
	}

	public void setGRP_SEQ(int gRP_SEQ) {
		GRP_SEQ = gRP_SEQ;
	}

	public void setTRACKING_CLOSE(String tRACKING_CLOSE) {
		TRACKING_CLOSE = tRACKING_CLOSE;
	}
	
	@Override
	public void setTARGET_TYPE(String tARGET_TYPE) {
		TARGET_TYPE = tARGET_TYPE;
	}

	public void setGRP_ID(String gRP_ID) {
		GRP_ID = gRP_ID;
	}

	public void setRESEND_ID(int rESEND_ID) {
		RESEND_ID = rESEND_ID;
	}

	@Override
	public void setSAFEMAIL_YN(String sAFEMAIL_YN) {
		SAFEMAIL_YN = sAFEMAIL_YN;
	}

	/**
	 * Builds the text through the getters, so a subclass that overrides one of them changes what
	 * is printed. Null strings print as "null".
	 */
	@Override
	public String toString() {
		return "TmsSchdInfo(SCHD_ID=" + this.getSCHD_ID() + ", SEND_ID=" + this.getSEND_ID() + ", WORKDAY=" + this.getWORKDAY() + ", JOB_STATUS=" + this.getJOB_STATUS() + ", DEL_YN=" + this.getDEL_YN() + ", WORKING_YN=" + this.getWORKING_YN() + ", ENCRYPT_YN=" + this.getENCRYPT_YN() + ", TRIGGER_METHOD=" + this.getTRIGGER_METHOD() + ", SITE_ID=" + this.getSITE_ID() + ", TRIGGER_ID=" + this.getTRIGGER_ID() + ", CONTENT_ID=" + this.getCONTENT_ID() + ", TARGET_ID=" + this.getTARGET_ID() + ", CHANNEL_ID=" + this.getCHANNEL_ID() + ", CHANNEL_TYPE=" + this.getCHANNEL_TYPE() + ", CAMP_ID=" + this.getCAMP_ID() + ", DEPT_ID=" + this.getDEPT_ID() + ", REQ_DATE=" + this.getREQ_DATE() + ", REG_DATE=" + this.getREG_DATE() + ", UPT_DATE=" + this.getUPT_DATE() + ", SEND_ADD_ID=" + this.getSEND_ADD_ID() + ", REG_ID=" + this.getREG_ID() + ", START_DATE=" + this.getSTART_DATE() + ", END_DATE=" + this.getEND_DATE() + ", INIT_TARGET=" + this.getINIT_TARGET() + ", TEST_ID=" + this.getTEST_ID() + ", GRP_SEQ=" + this.getGRP_SEQ() + ", TRACKING_CLOSE=" + this.getTRACKING_CLOSE() + ", TARGET_TYPE=" + this.getTARGET_TYPE() + ", GRP_ID=" + this.getGRP_ID() + ", RESEND_ID=" + this.getRESEND_ID() + ", SAFEMAIL_YN=" + this.getSAFEMAIL_YN() + ")";
	}
}
