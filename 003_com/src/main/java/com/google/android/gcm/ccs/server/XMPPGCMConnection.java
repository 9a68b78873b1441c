/*
 * An XMPP TCP connection that also carries the API key and project number it logged in with, plus
 * status flags. Lombok generates getters, setters and toString for every field. The connection
 * manager reads the draining flag when it picks a connection.
 */
package com.google.android.gcm.ccs.server;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
@ToString
public class XMPPGCMConnection extends XMPPTCPConnection { 
	private static final Logger log = LoggerFactory.getLogger(XMPPGCMConnection.class);
	private static final int MAX_MESSAGES_PER_CONNECTION = 200;

	private volatile boolean isDrainning = false;
	private boolean isRunning = false;
	private volatile boolean isOveflowPendingMessage = false;
	private volatile boolean isBusy = false;

	private String apiKey;
	private Long projectNumber;

	public XMPPGCMConnection(XMPPTCPConnectionConfiguration config) {
		super(config); 
	}

}
