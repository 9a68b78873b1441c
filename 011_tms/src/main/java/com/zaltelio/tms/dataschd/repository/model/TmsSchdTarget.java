/*
 * Holds one schedule-target row as a mutable bean that ties a schedule id and work day to a target
 * id, file and database ids, two query strings, type and encryption flags, and a transfer flag.
 * Identity rests on SCHD_TARGET_ID alone: equals and hashCode read only that field. toString
 * prints every field through its getter.
 */
package com.zaltelio.tms.dataschd.repository.model;

import java.sql.Timestamp;

public class TmsSchdTarget {
	
	private int SCHD_TARGET_ID;
	private String WORKDAY;
	private int SCHD_ID;
	private int TARGET_ID;
	private int TARGET_FILE_ID;
	private int TARGET_DB_ID;
	private String TARGET_QUERY_S;
	private String TARGET_QUERY_U;
	private String DEL_YN;
	private String REG_ID;
	/**
	 * Unlike the String dates in TmsSchdInfo, the registration and update dates here are
	 * java.sql.Timestamp values.
	 */
	private Timestamp REG_DATE;
	private Timestamp UPT_DATE;
	private String TARGET_FILE;
	private String TARGET_TYPE;
	private String ENCRYPT_YN;
	private String CT_TARGET_TYPE;
	/**
	 * Starts as "N"; DEL_YN and the other flag fields have no default and stay null until they are
	 * set.
	 */
	private String TRANSFER_YN = "N";

	/**
	 * Only SCHD_TARGET_ID decides equality, so two targets not yet given an id both hold 0 and
	 * compare equal whatever their other fields say. Exact-class comparison keeps subclass
	 * instances from matching.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TmsSchdTarget other = (TmsSchdTarget) obj;
		if (SCHD_TARGET_ID != other.SCHD_TARGET_ID)
			return false;
		return true;
	}

	/**
	 * Matches equals by hashing only SCHD_TARGET_ID: an id of 5 gives 31*1+5=36, and an unset id
	 * of 0 gives 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + SCHD_TARGET_ID;
		return result;
	}

	public int getSCHD_TARGET_ID() {
		return SCHD_TARGET_ID;
	}

	public String getWORKDAY() {
		return WORKDAY;
	}

	public int getSCHD_ID() {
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

	/**
	 * Changing the id of a target already held in a hash-based set or map leaves it under its old
	 * hash.
	 */
	public void setSCHD_TARGET_ID(int SCHD_TARGET_ID) {
		this.SCHD_TARGET_ID = SCHD_TARGET_ID;
	}

	public void setWORKDAY(String WORKDAY) {
		this.WORKDAY = WORKDAY;
	}

	public void setSCHD_ID(int SCHD_ID) {
		this.SCHD_ID = SCHD_ID;
	}

	public void setTARGET_ID(int TARGET_ID) {
		this.TARGET_ID = TARGET_ID;
	}

	public void setTARGET_FILE_ID(int TARGET_FILE_ID) {
		this.TARGET_FILE_ID = TARGET_FILE_ID;
	}

	public void setTARGET_DB_ID(int TARGET_DB_ID) {
		this.TARGET_DB_ID = TARGET_DB_ID;
	}

	public void setTARGET_QUERY_S(String TARGET_QUERY_S) {
		this.TARGET_QUERY_S = TARGET_QUERY_S;
	}

	public void setTARGET_QUERY_U(String TARGET_QUERY_U) {
		this.TARGET_QUERY_U = TARGET_QUERY_U;
	}

	public void setDEL_YN(String DEL_YN) {
		this.DEL_YN = DEL_YN;
	}

	public void setREG_ID(String REG_ID) {
		this.REG_ID = REG_ID;
	}

	public void setREG_DATE(Timestamp REG_DATE) {
		this.REG_DATE = REG_DATE;
	}

	public void setUPT_DATE(Timestamp UPT_DATE) {
		this.UPT_DATE = UPT_DATE;
	}

	public void setTARGET_FILE(String TARGET_FILE) {
		this.TARGET_FILE = TARGET_FILE;
	}

	public void setTARGET_TYPE(String TARGET_TYPE) {
		this.TARGET_TYPE = TARGET_TYPE;
	}

	public void setENCRYPT_YN(String ENCRYPT_YN) {
		this.ENCRYPT_YN = ENCRYPT_YN;
	}

	public void setCT_TARGET_TYPE(String CT_TARGET_TYPE) {
		this.CT_TARGET_TYPE = CT_TARGET_TYPE;
	}

	public void setTRANSFER_YN(String TRANSFER_YN) {
		this.TRANSFER_YN = TRANSFER_YN;
	}

	/**
	 * Prints the Timestamp dates with their own toString, and null fields as "null".
	 */
	@Override
	public String toString() {
		return "TmsSchdTarget(SCHD_TARGET_ID=" + this.getSCHD_TARGET_ID() + ", WORKDAY=" + this.getWORKDAY()
				+ ", SCHD_ID=" + this.getSCHD_ID() + ", TARGET_ID=" + this.getTARGET_ID() + ", TARGET_FILE_ID="
				+ this.getTARGET_FILE_ID() + ", TARGET_DB_ID=" + this.getTARGET_DB_ID() + ", TARGET_QUERY_S="
				+ this.getTARGET_QUERY_S() + ", TARGET_QUERY_U=" + this.getTARGET_QUERY_U()
				+ ", DEL_YN=" + this.getDEL_YN() + ", REG_ID=" + this.getREG_ID() + ", REG_DATE="
				+ this.getREG_DATE() + ", UPT_DATE=" + this.getUPT_DATE() + ", TARGET_FILE="
				+ this.getTARGET_FILE() + ", TARGET_TYPE=" + this.getTARGET_TYPE()
				+ ", ENCRYPT_YN=" + this.getENCRYPT_YN() + ", CT_TARGET_TYPE=" + this.getCT_TARGET_TYPE()
				+ ", TRANSFER_YN=" + this.getTRANSFER_YN() + ")";
	}
	
}
