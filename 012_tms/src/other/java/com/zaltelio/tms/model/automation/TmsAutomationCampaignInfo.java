/*
 * Holds display and statistics data for one automation campaign on top of the message fields
 * inherited from TmsAutoMsgInfo: names for plan, department, message type and cycle type, a
 * workday and sequence number, per-stage counters and four schedule dates. Getters return fields
 * unchanged, and each setter returns the same instance, so values can be filled in one chained
 * expression. Equality and text output are derived from the fields rather than written by hand.
 */
package com.zaltelio.tms.model.automation;

import java.util.Date;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

import lombok.EqualsAndHashCode;

/**
 * With callSuper=false, Lombok builds equals and hashCode only from the fields declared here, so
 * two objects that differ only in inherited TmsAutoMsgInfo fields compare equal when their own
 * fields match.
 */
@EqualsAndHashCode(callSuper=false)
public class TmsAutomationCampaignInfo extends TmsAutoMsgInfo {
	
	private String planName;
	private String deptName;
	
	private String msgTypeName;
	
	private String cycleTypeName;
	
	private String workday;
	private int seqno;
	
	/**
	 * Counters are plain ints that default to 0 when never set; setters store any value given,
	 * with no check against targetCnt or against each other.
	 */
	private int targetCnt;
	private int pushedCnt;
	private int deliveredCnt;
	private int openCnt;
	private int clickCnt;
	private int failCnt;
	
	/**
	 * Dates default to null and are stored as passed in.
	 */
	private Date scheduleStartDate;
	private Date scheduleEndDate;
	private Date scheduleReqDate;
	private Date scheduleWorkDate;
	
	@Override
	public String toString() {
		// Multi-line style prints one field per line, wrapped with the class name and identity
		// hash code.
		ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
		// Reflection reads every field, including inherited ones by default, so newly added fields
		// appear in the output without changing this method.
		ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this, style);
		return tsb.toString();
	}
	
	public String getPlanName() {
		return this.planName;
	}
	
	public String getDeptName() {
		return this.deptName;
	}
	
	public String getMsgTypeName() {
		return this.msgTypeName;
	}
	
	public String getCycleTypeName() {
		return this.cycleTypeName;
	}
	
	public String getWorkday() {
		return this.workday;
	}
	
	public int getSeqno() {
		return this.seqno;
	}
	
	public int getTargetCnt() {
		return this.targetCnt;
	}
	
	public int getPushedCnt() {
		return this.pushedCnt;
	}
	
	public int getDeliveredCnt() {
		return this.deliveredCnt;
	}
	
	public int getOpenCnt() {
		return this.openCnt;
	}
	
	public int getClickCnt() {
		return this.clickCnt;
	}
	
	public int getFailCnt() {
		return this.failCnt;
	}
	
	/**
	 * The stored Date object itself is returned, so a caller that mutates it changes this object's
	 * state too.
	 */
	public Date getScheduleStartDate() {
		return this.scheduleStartDate;
	}
	
	public Date getScheduleEndDate() {
		return this.scheduleEndDate;
	}
	
	public Date getScheduleReqDate() {
		return this.scheduleReqDate;
	}
	
	public Date getScheduleWorkDate() {
		return this.scheduleWorkDate;
	}
	
	
	/**
	 * Setters return this to allow chaining such as new
	 * TmsAutomationCampaignInfo().setPlanName(n).setSeqno(1); a null argument is stored as given.
	 */
	public TmsAutomationCampaignInfo setPlanName(String planName) {
		this.planName = planName;
		return this;
	}
	
	public TmsAutomationCampaignInfo setDeptName(String deptName) {
		this.deptName = deptName;
		return this;
	}
	
	public TmsAutomationCampaignInfo setMsgTypeName(String msgTypeName) {
		this.msgTypeName = msgTypeName;
		return this;
	}
	
	public TmsAutomationCampaignInfo setCycleTypeName(String cycleTypeName) {
		this.cycleTypeName = cycleTypeName;
		return this;
	}
	
	public TmsAutomationCampaignInfo setWorkday(String workday) {
		this.workday = workday;
		return this;
	}
	
	public TmsAutomationCampaignInfo setSeqno(int seqno) {
		this.seqno = seqno;
		return this;
	}
	
	public TmsAutomationCampaignInfo setTargetCnt(int targetCnt) {
		this.targetCnt = targetCnt;
		return this;
	}
	
	public TmsAutomationCampaignInfo setPushedCnt(int pushedCnt) {
		this.pushedCnt = pushedCnt;
		return this;
	}
	
	public TmsAutomationCampaignInfo setDeliveredCnt(int deliveredCnt) {
		this.deliveredCnt = deliveredCnt;
		return this;
	}
	
	public TmsAutomationCampaignInfo setOpenCnt(int openCnt) {
		this.openCnt = openCnt;
		return this;
	}
	
	public TmsAutomationCampaignInfo setClickCnt(int clickCnt) {
		
		this.clickCnt = clickCnt;
		return this;
	}

	public TmsAutomationCampaignInfo setFailCnt(int failCnt) {
		
		this.failCnt = failCnt;
		return this;
	}
	
	public TmsAutomationCampaignInfo setScheduleStartDate(Date scheduleStartDate) {
		this.scheduleStartDate = scheduleStartDate;
		return this;
	}
	
	public TmsAutomationCampaignInfo setScheduleEndDate(Date scheduleEndDate) {
		this.scheduleEndDate = scheduleEndDate;
		return this;
	}
	
	public TmsAutomationCampaignInfo setScheduleReqDate(Date scheduleReqDate) {
		this.scheduleReqDate = scheduleReqDate;
		return this;
	}
	
	public TmsAutomationCampaignInfo setScheduleWorkDate(Date scheduleWorkDate) {
		this.scheduleWorkDate = scheduleWorkDate;
		return this;
	}
}
