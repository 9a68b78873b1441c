/*
 * Holds one target-table record, filled either through chained Lombok setters or from a string map
 * keyed by upper-case column names. The map copy parses the two id keys to int and leaves regDate,
 * modyDate, regId and userDept for the setters.
 */
package com.zaltelio.tms.model.system;

import com.zaltelio.tms.common.util.StringUtils;

import java.util.Date;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@Data
@Accessors(chain = true)
public class TmsTargetTableInfo {
	
    public TmsTargetTableInfo(){}
	
    /**
     * Keys missing from params keep Java defaults: 0 for the ints, null otherwise. A null map
     * throws NullPointerException.
     */
    public TmsTargetTableInfo(Map<String,String> params){
 
    	setPropetiesWithMap(params);
    }
    
	/**
	 * Can also merge a later map into an existing instance. Fields whose value StringUtils.isNull
	 * flags keep their current value and are not cleared.
	 */
	public void setPropetiesWithMap(Map<String,String> params) {
		
		// TARGET_ID "42" sets targetId to 42. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException before any field changes.
		this.targetId = StringUtils.isNull(params.get("TARGET_ID")) ? this.targetId : Integer.parseInt(params.get("TARGET_ID"));
		this.targetName = StringUtils.isNull(params.get("TARGET_NAME"))? this.targetName : params.get("TARGET_NAME");
		this.tableName = StringUtils.isNull(params.get("TABLE_NAME"))? this.tableName : params.get("TABLE_NAME");
		// A non-numeric DB_ID throws after targetId, targetName and tableName were already
		// overwritten, leaving the object half updated.
		this.dbId = StringUtils.isNull(params.get("DB_ID"))? this.dbId : Integer.parseInt(params.get("DB_ID")) ;
		this.dbName = StringUtils.isNull(params.get("DB_NAME"))? this.dbName : params.get("DB_NAME");
		this.memberId = StringUtils.isNull(params.get("MEMBER_ID"))? this.memberId : params.get("MEMBER_ID");
		this.memberName = StringUtils.isNull(params.get("MEMBER_NAME"))? this.memberName : params.get("MEMBER_NAME");
		this.emailId = StringUtils.isNull(params.get("EMAIL_ID"))? this.emailId : params.get("EMAIL_ID");
		this.phoneNum = StringUtils.isNull(params.get("PHONE_NUM"))? this.phoneNum : params.get("PHONE_NUM");
		this.teleCode = StringUtils.isNull(params.get("TELE_CODE"))? this.teleCode : params.get("TELE_CODE");
		this.domain = StringUtils.isNull(params.get("DOMAIN"))? this.domain : params.get("DOMAIN");
		this.field1 = StringUtils.isNull(params.get("FIELD1"))? this.field1 : params.get("FIELD1");
		this.field2 = StringUtils.isNull(params.get("FIELD2"))? this.field2 : params.get("FIELD2");
		this.field3 = StringUtils.isNull(params.get("FIELD3"))? this.field3 : params.get("FIELD3");
		this.field4 = StringUtils.isNull(params.get("FIELD4"))? this.field4 : params.get("FIELD4");
		this.field5 = StringUtils.isNull(params.get("FIELD5"))? this.field5 : params.get("FIELD5");
		this.field6 = StringUtils.isNull(params.get("FIELD6"))? this.field6 : params.get("FIELD6");
		this.field7 = StringUtils.isNull(params.get("FIELD7"))? this.field7 : params.get("FIELD7");
		this.field8 = StringUtils.isNull(params.get("FIELD8"))? this.field8 : params.get("FIELD8");
	}
	
	
	private int targetId ;
	private String targetName;
	private String tableName;
	private int dbId;
	private String dbName;
	private String memberId;
	private String memberName;
	private String emailId;
	private String phoneNum;
	private String teleCode;
	private String domain;
	private String field1;
	private String field2;
	private String field3;
	private String field4;
	private String field5;
	private String field6;
	private String field7;
	private String field8;
	private Date regDate;
	private Date modyDate;
	private String regId;
	private String userDept;
	
	
	/**
	 * Replaces Lombok's generated toString, reading all fields reflectively at call time, one per
	 * line.
	 */
	public String toString(){
		ToStringStyle style = ToStringStyle.MULTI_LINE_STYLE;
		ReflectionToStringBuilder tsb = new ReflectionToStringBuilder(this,style);
		return tsb.toString();
	}
}
