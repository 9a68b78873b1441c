/*
 * Checked exception for a send rejected during push block hours; its message carries the send ID.
 */
package com.zaltelio.tms.dataschd.module.event;

public class PushBlockTimeException extends Exception {

	private static final long serialVersionUID = 1L;

	public PushBlockTimeException(int send_ID) {
		super("SEND_ID="+ send_ID);
	}

	

	
}
