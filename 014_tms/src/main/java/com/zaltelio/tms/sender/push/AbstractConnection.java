/*
 * Base for push connections that tracks each in-flight payload by message id until a result
 * arrives. Subclasses supply the client type and the actual send. The keyed overloads store the
 * payload first, and the success and error callbacks remove it before passing the result to an
 * optional outer listener. After a reconnect the pending map can be replayed, so messages still
 * unanswered when a connection drops are sent again.
 */
package com.zaltelio.tms.sender.push;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractConnection<T, R> implements PushResultListener{
	private static final Logger log = LoggerFactory.getLogger(AbstractConnection.class);
	  
	/**
	 * Thread-safe map of pending payloads by message id, because senders add entries while result
	 * callbacks remove them.
	 */
	protected final Map<String, T> connectionPendingMessages = new ConcurrentHashMap<>();
	protected R connection;
	protected PushResultListener listener = null;
	protected volatile String username;
	protected volatile String password;
	protected volatile Boolean connectionDraining = false;
	protected volatile Boolean connected = false;
	protected volatile Boolean authenticated = false;
	protected String sessionId;
	protected String connectionId;
	protected volatile int threadCount = 1;

    public AbstractConnection(String username, String password, PushResultListener listener) {
        this.username = username; // 아이디
        this.password = password;
        this.listener = listener;
    }
    
    public abstract void connect() throws Exception;
	public abstract void login() throws Exception;
	public abstract void close();
	
	public boolean sendPacket(String messageId, T payload) {
		// While draining, the payload is neither stored nor sent, and false is returned. The
		// payload must be non-null because it is logged with toString().
		if (!connectionDraining) {
			log.info("payload : {}",payload.toString());
			// Stored before sending, so a result callback that fires immediately still finds the
			// entry and removes it.
			connectionPendingMessages.put(messageId, payload);
			return sendPacket(payload);
	    }

	    return false;
	}
	
	/**
	 * No draining check: the payload is stored and sent regardless, and removed once the
	 * synchronous send returns, since no callback follows it.
	 */
	public String sendSyncPacket(String messageId, T payload){	
		connectionPendingMessages.put(messageId, payload);
		String result = sendSyncPacket(payload);
		removeMessageFromPendingMessages(messageId);
		return result;
	}
	
	public abstract boolean sendPacket(T payload);
	
	public abstract String sendSyncPacket(T payload);

	@Override
    public void processSuccessful(String response, String messageId) {
		removeMessageFromPendingMessages(messageId);
		if (listener != null) {
			listener.processSuccessful(response, messageId);
		}
    }

	@Override
    public void processError(String response, String messageId) {
		removeMessageFromPendingMessages(messageId);
		if (listener != null) {
			listener.processError(response, messageId);
		}
    }
	
	protected void resendPendingMessages() {
		log.info("Pending messages size: {}", connectionPendingMessages.size());
		// Iterates over a snapshot, so the loop covers exactly the messages pending at this point
		// while sendPacket stores them again in the live map. Resends go through the keyed
		// sendPacket, so nothing is resent while draining.
		Map<String, T> messagesToResend = new HashMap<String, T>(connectionPendingMessages);
		for (Map.Entry<String, T> message : messagesToResend.entrySet()) {
			sendPacket(message.getKey(), message.getValue());
		}
	}
	
	/**
	 * Synchronized so that only one reconnection loop runs per connection. Each failed connect, or
	 * a failed resend, counts one error against the backoff; the first full success calls
	 * doNotRetry and ends the loop. When the backoff gives up, the method returns without
	 * throwing.
	 */
	public synchronized void reconnect(boolean isPenddingMsgResend) {
	    log.info("Initiating reconnection ...");
	    BackOffStrategy backoff = new BackOffStrategy(5,1000l);
	    
	    while(backoff.shouldRetry()) {
		    try {
		      connect();
		      if (isPenddingMsgResend){
		    	  resendPendingMessages();
		      }
		      backoff.doNotRetry();
		    }catch(Exception e) {
		        log.error("The notifier server could not reconnect after the connection draining message");
		        backoff.errorOccured();
		    }
		}
	}
	
	protected void removeMessageFromPendingMessages(String messageId) {
		// ConcurrentHashMap rejects null keys, so a null id is ignored rather than causing an
		// exception.
		if (messageId != null) {
			connectionPendingMessages.remove(messageId);
		}
	}
	
	public Boolean getConnectionDraining() {
		return connectionDraining;
	}
	
	public Boolean getConnected() {
	    return connected;
	}
	  
	public Boolean getAuthenticated() {
	    return authenticated;
	}
	
	public void setThreadCount(int threadCount){
		this.threadCount = threadCount;
	}
}
