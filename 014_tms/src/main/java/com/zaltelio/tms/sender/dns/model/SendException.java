/*
 * Checked exception that carries an EnhancedStatus next to its message and/or cause; each
 * constructor sets the final status exactly once. failureDate holds the construction time, and
 * logId stays null until initLogId is called.
 */
package com.zaltelio.tms.sender.dns.model;

import com.zaltelio.tms.send.module.dns.EnhancedStatus;

import java.util.Date;

public class SendException extends  Exception {

	private static final long serialVersionUID = 379604390803596371L;

	private final EnhancedStatus errorStatus;
	public final Date failureDate = new Date();
	private String logId;

	public SendException(String message, EnhancedStatus status) {
	super(message);
	errorStatus = status;
	}
	
	public SendException(Throwable e, EnhancedStatus status) {
	super(e);
	errorStatus = status;
	}
	
	public SendException(String message, Throwable e, EnhancedStatus status) {
	super(message, e);
	errorStatus = status;
	}
    
	public EnhancedStatus errorStatus() {
	return errorStatus;
	}

	/**
	 * Each call overwrites the previously stored id.
	 */
	public void initLogId(String logId) {
		this.logId=logId;
	}
	
	public String getLogId() {
		return logId;
	}

}
