package com.google.android.gcm.ccs.server;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The subclass of {@link org.jivesoftware.smack.tcp.XMPPTCPConnection} for GCM.
 *
 * <p> GCM 서버와 메세지를 주고 받는 xmpp connection을 구현한 class.
 */
@Getter
@Setter
@ToString
public class XMPPGCMConnection extends XMPPTCPConnection {

    /**
     * Shares the drain, overflow and busy flags with Lombok-generated accessors; the volatile ones
     * are read across threads without locking, while the running flag is not volatile.
     */
    private static final Logger log = LoggerFactory.getLogger(XMPPGCMConnection.class);

    /** maximum number of messages per connection. */
    private static final int MAX_MESSAGES_PER_CONNECTION = 200;

    /** drainning 상태 여부. */
    private volatile boolean isDrainning = false;

    /** 서버연결여부. */
    private boolean isRunning = false;

    /** overflow 상태여부. */
    private volatile boolean isOveflowPendingMessage = false;

    /** busy 상태여부. */
    private volatile boolean isBusy = false;

    /** GCM API KEY. */
    private String apiKey;

    /** GCM PROJECT NUMBER. */
    private Long projectNumber;

    /**
     * Only passes the Smack configuration through; the API key and project number stay null until
     * set.
     */
    public XMPPGCMConnection(XMPPTCPConnectionConfiguration config) {
        super(config);
    }

}
