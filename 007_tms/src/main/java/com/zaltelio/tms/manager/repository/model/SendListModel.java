/*
 * Holds one send or event log record as plain mutable fields; Lombok generates the accessors,
 * constructors and builder. The two methods flatten a record into strings: a separator-free
 * concatenation of event-identifying fields and a pipe-delimited log line.
 */
package com.zaltelio.tms.manager.repository.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class SendListModel {
	
	String content;
	Long sendListId;
	String logType;
    String workday;
    String siteId;
    String channelType;
    String memberId;
    String memberIdSeq;
    String memberName;
    String memberTargetData;
    String domain;
    Long schdId;
    Long sendId;
    String logDetail;
    String eventCode;
    String eventInfo1;
    String eventInfo2;
    String eventInfo3;
    String eventInfo4;
    String eventInfo5;
    String regDate;
    Long deviceId;
    /**
     * Primitive int, so a record built without setting it holds 0, never null.
     */
    int queueTime;
    String eventType;
    String codeDetail;
    String eventTime;
    String tmsMEmail;
    String tmsMPhone;
    String tmsMToken;
    String fatigueYn;
    String retry;
    
    /**
     * Joins eight fields with no separator; a null field appears as the text "null".
     */
    public String toAnalyString(){
    	return workday+memberId+memberIdSeq+sendId+schdId+eventType+eventCode+eventTime;
    }
	
	/**
	 * Writes 19 fields in a fixed order unlike the declaration order, with "|" after each but the
	 * last; a null field is written as "null".
	 */
	public String toLogString(){
		
		StringBuilder sb = new StringBuilder();
		sb.append(logType).append("|");
		sb.append(workday).append("|");
		sb.append(channelType).append("|");
		sb.append(memberId).append("|");
		sb.append(memberIdSeq).append("|");
		sb.append(memberName).append("|");
		sb.append(sendId).append("|");
		sb.append(schdId).append("|");
		sb.append(eventType).append("|");
		sb.append(codeDetail).append("|");
		sb.append(eventTime).append("|");
		sb.append(logDetail).append("|");
		sb.append(eventCode).append("|");
		sb.append(eventInfo1).append("|");
		sb.append(eventInfo2).append("|");
		sb.append(eventInfo3).append("|");
		sb.append(eventInfo4).append("|");
		sb.append(eventInfo5).append("|");
		// Content comes last and has no trailing "|", so a line always has 18 separators.
		sb.append(content);
		
		return sb.toString();
	}
	
}
