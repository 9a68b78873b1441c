package com.zaltelio.tms.sender.push.apns;

import com.zaltelio.tms.sender.push.PushResultListener;

import org.apache.commons.pool2.KeyedPooledObjectFactory;
import org.apache.commons.pool2.impl.GenericKeyedObjectPool;
import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type Apns connection pool.
 *
 */
public class ApnsConnectionPool extends GenericKeyedObjectPool<String, ApnsConnection> {

	private static final Logger log = LoggerFactory.getLogger(ApnsConnectionPool.class);
	
	/**
	 * Read only when a connection is added, so changing it leaves keys already registered
	 * untouched.
	 */
	private String apnsCertPath;
	
	/**
	 * Instantiates a new Apns connection pool.
	 *
	 * @param factory the factory
	 */
	public ApnsConnectionPool(KeyedPooledObjectFactory<String, ApnsConnection> factory) {
		super(factory);
	}

	/**
	 * Instantiates a new Apns connection pool.
	 *
	 * @param factory                          the factory
	 * @param genericKeyedObjectPoolConfig the connection pool config
	 */
	public ApnsConnectionPool(KeyedPooledObjectFactory<String, ApnsConnection> factory, GenericKeyedObjectPoolConfig genericKeyedObjectPoolConfig) {
		super(factory, genericKeyedObjectPoolConfig);
	}

	/**
	 * add connection in key of connection pool
	 *
	 * @param connectionId - 건구분 키
	 * @param username - user name
	 * @param password - user pass
	 * @param listener - push result listener
	 * @return apns connection
	 * @throws Exception the exception
	 */
	public ApnsConnection addConnection(String connectionId, String username, String password, PushResultListener listener) throws Exception {

		log.info("apns add connection [key:{}, certPath:{}, username:{}]", connectionId, apnsCertPath, username);

		((ApnsConnectionFactory)getFactory()).setUp(connectionId, apnsCertPath, username, password, listener);
		// Fills the key up to the configured minimum idle count, then adds one more idle object so
		// the borrow below can take it without waiting.
		preparePool(connectionId);
		addObject(connectionId);
		// The returned connection is borrowed, so the caller owns it until returnObject.
		return borrowObject(connectionId);
	}
	
	public void setApnsCertPath(String apnsCertPath) {
		this.apnsCertPath = apnsCertPath;
	}
}
