/*
 * Holds one target row as a plain mutable bean. It carries a SCHD_ID and WORKDAY, plus file,
 * database-id, query-text, flag and timestamp fields. It has no superclass beyond Object and only
 * the implicit no-argument constructor. Equality and hashing depend solely on SCHD_TARGET_ID.
 */
package com.zaltelio.tms.trans.repository.model;

import java.sql.Timestamp;

public class TmsSchdTarget  {
	private int    SCHD_TARGET_ID;
	private String WORKDAY;
	private long   SCHD_ID;
	/**
	 * TARGET_ID is an int here, while TmsSchdInfo keeps TARGET_ID as a long, so copying a value
	 * from there into here needs a narrowing cast.
	 */
	private int    TARGET_ID;
	private int    TARGET_FILE_ID;
	private int    TARGET_DB_ID;
	private String TARGET_QUERY_S;
	private String TARGET_QUERY_U;
	private String DEL_YN;
	private String REG_ID;
	/**
	 * The dates here are java.sql.Timestamp objects, unlike the String dates in TmsSchdInfo.
	 */
	private Timestamp REG_DATE;
	private Timestamp UPT_DATE;
	private String TARGET_FILE;
	private String TARGET_TYPE;
	private String ENCRYPT_YN;
	private String CT_TARGET_TYPE;
	/**
	 * Only TRANSFER_YN has a default. DEL_YN, ENCRYPT_YN and the other strings start as null.
	 */
	private String TRANSFER_YN = "N";


	/**
	 * Two objects are equal when both are exactly TmsSchdTarget and share SCHD_TARGET_ID. Two
	 * objects whose id was never set both hold 0, so they compare equal whatever their other
	 * fields contain.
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
		
		TmsSchdTarget other = (TmsSchdTarget) obj;
		if (this.SCHD_TARGET_ID != other.SCHD_TARGET_ID) {
			return false;
		}
		
		return true;
	}


	/**
	 * The result is 31 + SCHD_TARGET_ID; for example, id 5 gives 36. Int addition wraps for ids
	 * near Integer.MAX_VALUE, and equal objects still get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = 31 * result + this.SCHD_TARGET_ID;
		
		return result;
	}


	public int getSCHD_TARGET_ID() {
		return SCHD_TARGET_ID;
	}


	public String getWORKDAY() {
		return WORKDAY;
	}


	public long getSCHD_ID() {
		return SCHD_ID;
	}


	public int getTARGET_ID() {
		return TARGET_ID;
	}


	public int getTARGET_FILE_ID() {
		return TARGET_FILE_ID;
	}


	public int getTARGET_DB_ID() {
		return TARGET_DB_ID;
	}


	public String getTARGET_QUERY_S() {
		return TARGET_QUERY_S;
	}


	public String getTARGET_QUERY_U() {
		return TARGET_QUERY_U;
	}


	public String getDEL_YN() {
		return DEL_YN;
	}


	public String getREG_ID() {
		return REG_ID;
	}


	public Timestamp getREG_DATE() {
		return REG_DATE;
	}


	public Timestamp getUPT_DATE() {
		return UPT_DATE;
	}


	public String getTARGET_FILE() {
		return TARGET_FILE;
	}


	public String getTARGET_TYPE() {
		return TARGET_TYPE;
	}


	public String getENCRYPT_YN() {
		return ENCRYPT_YN;
	}


	public String getCT_TARGET_TYPE() {
		return CT_TARGET_TYPE;
	}


	public String getTRANSFER_YN() {
		return TRANSFER_YN;
	}


	public void setSCHD_TARGET_ID(int sCHD_TARGET_ID) {
		SCHD_TARGET_ID = sCHD_TARGET_ID;
	}


	public void setWORKDAY(String wORKDAY) {
		WORKDAY = wORKDAY;
	}


	public void setSCHD_ID(long sCHD_ID) {
		SCHD_ID = sCHD_ID;
	}


	public void setTARGET_ID(int tARGET_ID) {
		TARGET_ID = tARGET_ID;
	}


	public void setTARGET_FILE_ID(int tARGET_FILE_ID) {
		TARGET_FILE_ID = tARGET_FILE_ID;
	}


	public void setTARGET_DB_ID(int tARGET_DB_ID) {
		TARGET_DB_ID = tARGET_DB_ID;
	}


	public void setTARGET_QUERY_S(String tARGET_QUERY_S) {
		TARGET_QUERY_S = tARGET_QUERY_S;
	}


	public void setTARGET_QUERY_U(String tARGET_QUERY_U) {
		TARGET_QUERY_U = tARGET_QUERY_U;
	}


	public void setDEL_YN(String dEL_YN) {
		DEL_YN = dEL_YN;
	}


	public void setREG_ID(String rEG_ID) {
		REG_ID = rEG_ID;
	}


	public void setREG_DATE(Timestamp rEG_DATE) {
		REG_DATE = rEG_DATE;
	}


	public void setUPT_DATE(Timestamp uPT_DATE) {
		UPT_DATE = uPT_DATE;
	}


	public void setTARGET_FILE(String tARGET_FILE) {
		TARGET_FILE = tARGET_FILE;
	}


	public void setTARGET_TYPE(String tARGET_TYPE) {
		TARGET_TYPE = tARGET_TYPE;
	}


	public void setENCRYPT_YN(String eNCRYPT_YN) {
		ENCRYPT_YN = eNCRYPT_YN;
	}


	public void setCT_TARGET_TYPE(String cT_TARGET_TYPE) {
		CT_TARGET_TYPE = cT_TARGET_TYPE;
	}


	public void setTRANSFER_YN(String tRANSFER_YN) {
		TRANSFER_YN = tRANSFER_YN;
	}
	
	
	/**
	 * Timestamp fields print through Timestamp.toString, and null fields print as "null".
	 */
	@Override
	public String toString() {
		return "TmsSchdTarget(SCHD_TARGET_ID=" + this.getSCHD_TARGET_ID() + ", WORKDAY=" + this.getWORKDAY() + ", SCHD_ID=" + this.getSCHD_ID() + ", TARGET_ID=" + this.getTARGET_ID() + ", TARGET_FILE_ID=" + this.getTARGET_FILE_ID() + ", TARGET_DB_ID=" + this.getTARGET_DB_ID() + ", TARGET_QUERY_S=" + this.getTARGET_QUERY_S() + ", TARGET_QUERY_U=" + this.getTARGET_QUERY_U() + ", DEL_YN=" + this.getDEL_YN() + ", REG_ID=" + this.getREG_ID() + ", REG_DATE=" + this.getREG_DATE() + ", UPT_DATE=" + this.getUPT_DATE() + ", TARGET_FILE=" + this.getTARGET_FILE() + ", TARGET_TYPE=" + this.getTARGET_TYPE() + ", ENCRYPT_YN=" + this.getENCRYPT_YN() + ", CT_TARGET_TYPE=" + this.getCT_TARGET_TYPE() + ", TRANSFER_YN=" + this.getTRANSFER_YN() + ")";
	}

}
