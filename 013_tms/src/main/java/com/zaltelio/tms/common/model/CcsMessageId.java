/*
 * Holds the identifiers and send options for one push message, with accessors generated by
 * Lombok's @Data and a random chunk id assigned at construction.
 */
package com.zaltelio.tms.common.model;

import com.zaltelio.tms.common.model.mq.PushSendType;
import com.zaltelio.tms.constrants.CommonType;

import java.util.Random;

import lombok.Data;

@Data
public class CcsMessageId {
	
	String id;
	long pushId;
	long deviceId;
	String reqUid;
	String custId;
	int appGrpId;
	String serverId;
	
	String chunkId;
	PushSendType pushSendType;
	boolean isMqSending = false;
	
	CommonType commonSendType;
	
	public final static int MAX_CHUNK_SIZE = 10;
	
	public CcsMessageId(){
		Random rnd = new Random();
		// nextInt(10)+1 yields 1 to 10, and the two-digit padding makes chunkId one of "01"
		// through "10".
		chunkId = String.format("%02d", rnd.nextInt(MAX_CHUNK_SIZE)+1 );
	}
	
	/**
	 * Replaces the Lombok setter; a null argument throws NullPointerException, and a later non-MQ
	 * value leaves isMqSending true.
	 */
	public void setPushSendType(PushSendType pushSendType) {
		this.pushSendType = pushSendType;
		if(pushSendType.equals(PushSendType.MQ)){
			isMqSending = true;
		}
	}
}
