/*
 * Creates and checks APNS connections for a Commons Pool keyed pool, keyed by connection id. setUp
 * must first register an ApnsConfiguration under a key; makeObject then looks it up, builds a
 * connection with the shared result listener, and connects and logs in where needed. Activation
 * repeats the connect and login checks before a pooled connection is handed out, validation
 * requires both states, and destruction closes the connection. setUp keeps the first configuration
 * registered for a key, so later calls for that id with other credentials have no effect.
 */
package com.zaltelio.tms.sender.push.apns;

import com.zaltelio.tms.sender.push.PushResultListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.pool2.KeyedPooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  ApnsConnection을 생성하고 가져오는 klass
 *
 */
public class ApnsConnectionFactory implements KeyedPooledObjectFactory<String, ApnsConnection> {

	private static final Logger log = LoggerFactory.getLogger(ApnsConnectionFactory.class);

	private Map<String, ApnsConfiguration> configurationMap = new ConcurrentHashMap<>();
	private PushResultListener listener;
	protected volatile int threadCount = 1;
	
	@Override
	public PooledObject<ApnsConnection> makeObject(String key) throws Exception {

		ApnsConfiguration configuration = configurationMap.get(key);

		if (configuration == null) {
			log.error("xmpp connection configuration is null");
		} else {
			final String username = configuration.getUsername();
			log.info("make connection[connectionId:{}, username:{}]", key, username);
		}
		ApnsConnection connection = new ApnsConnection(configuration, listener);
		
		// Connect has to come before login; a connection that is already connected or
		// authenticated skips that step.
		if(!connection.getConnected()) connection.connect();
		
		if(!connection.getAuthenticated()) connection.login();

		return new DefaultPooledObject<>(connection);
	}
	
	public void setUp(String connectionId, String certPath, String username, String password, PushResultListener listener) throws Exception {
		ApnsConfiguration configuration = configurationMap.get(connectionId);
		if (configuration == null) {
			configuration = new ApnsConfiguration(certPath, username, password);
			configurationMap.put(connectionId, configuration);
		}
		assert (configuration != null);
	}

	@Override
	public void destroyObject(String key, PooledObject<ApnsConnection> p) throws Exception {
		p.getObject().close();
		
	}

	@Override
	public boolean validateObject(String key, PooledObject<ApnsConnection> p) {
		return p.getObject().getConnected() && p.getObject().getAuthenticated();
	}

	@Override
	public void activateObject(String key, PooledObject<ApnsConnection> p) throws Exception {
		
		ApnsConnection connection = p.getObject();

		if(!connection.getConnected()) connection.connect();
		
		if(!connection.getAuthenticated()) connection.login();
		
	}

	@Override
	public void passivateObject(String key, PooledObject<ApnsConnection> p) throws Exception {
		
	}

	/**
	 * Every connection created afterwards gets this listener, so set it before the pool creates
	 * any connection.
	 */
	public void setPushResultListener(PushResultListener listener) {
		this.listener = listener;
		
	}
	
}
