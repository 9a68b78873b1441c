/*
 * Smack connection listener that only writes XMPP connection lifecycle events to the log at INFO
 * level and takes no other action. Both authenticated and reconnectionSuccessful write the same
 * "Reconnecting" text, so the two cannot be told apart in the log.
 */
package com.zaltelio.tms.sender.push.google;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingConnectionListener  implements ConnectionListener  {
    private static final Logger log = LoggerFactory.getLogger(LoggingConnectionListener.class);

    @Override
    public void connected(XMPPConnection connection) {
        log.info("Connected google Serever ...");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        log.info("Reconnecting");
    }
    
    @Override
    public void connectionClosed() {
        log.info("Connection closed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        // With one placeholder and one argument, SLF4J formats the exception into the message text
        // through toString rather than printing a stack trace.
        log.info("Connection closed on error {}", e);
    }

    @Override
    public void reconnectionSuccessful() {
        log.info("Reconnecting");
    }

    @Override
    public void reconnectingIn(int seconds) {
        log.info("reconnecting in {} secs", seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        log.info("Reconnecting failed : {}", e);
    }



}
