/*
 * Holds one filter schedule entry as a Schedule subclass, read through plain getters and filled
 * through setters that each return this so they can be chained. Lombok @Data adds toString, equals
 * and hashCode over these seven fields only, as callSuper=false leaves the Schedule state out.
 */
package com.zaltelio.tms.batch.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper=false)
public class FatigueFilterSchedule extends  Schedule{
	
	
	public static final String SERVER_ID = "SERVER_ID";
	public static final String WORKDAY = "WORKDAY";
	public static final String FILTER_CNT_ID = "FILTER_CNT_ID";
	public static final String LIST_TABLE = "LIST_TABLE";
	
	/**
	 * These fields have no access modifier, so other classes in this package can read and write
	 * them directly without going through the setters.
	 */
	String serverId;
	String workday;
	String jobStatus;
	/**
	 * filterCnt and seqno stay zero when no setter is called, while the String fields stay null.
	 */
	int filterCnt;
	int seqno;
	String listTable;
	String chnType;
	
	public FatigueFilterSchedule() {
		super();
	}
	
	
	public String getServerId() {
		return serverId;
	}
	public String getWorkday() {
		return workday;
	}
	public String getJobStatus() {
		return jobStatus;
	}
	public int getFilterCnt() {
		return filterCnt;
	}
	public int getSeqno() {
		return seqno;
	}
	public String getListTable() {
		return listTable;
	}
	public String getChnType() {
		return chnType;
	}
	
	public FatigueFilterSchedule setServerId(String serverId) {
		this.serverId = serverId;
		return this;
	}

	public FatigueFilterSchedule setWorkday(String workday) {
		this.workday = workday;
		return this;
	}

	public FatigueFilterSchedule setJobStatus(String jobStatus) {
		this.jobStatus = jobStatus;
		return this;
	}

	public FatigueFilterSchedule setFilterCnt(int filterCnt) {
		this.filterCnt = filterCnt;
		return this;
	}

	public FatigueFilterSchedule setSeqno(int seqno) {
		this.seqno = seqno;
		return this;
	}

	public FatigueFilterSchedule setListTable(String listTable) {
		this.listTable = listTable;
		return this;
	}

	public FatigueFilterSchedule setChnType(String chnType) {
		this.chnType = chnType;
		return this;
	}
}
