/*
 * Extends the Smack TCP connection with per-connection state that the GCM pool reads: the API key,
 * the project number and status flags, with Lombok generating the accessors.
 */
package com.google.android.gcm.ccs.server;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * @Class Name : XMPPGCMConnection.java
 *
 * @프로그램 설명 : xmpp 커넥션
 *
 *  </pre>
 */
@Getter
@Setter
@ToString
public class XMPPGCMConnection extends XMPPTCPConnection {
    private static final Logger log = LoggerFactory.getLogger(XMPPGCMConnection.class);

    private static final int MAX_MESSAGES_PER_CONNECTION = 200;

    /**
     * getConnection rebuilds the pool when this is true; volatile so a change made on one thread
     * is seen by others, and Lombok names its getter isDrainning().
     */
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
