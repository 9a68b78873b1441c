package com.zaltelio.tms.sender.push.apns;

import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.zaltelio.tms.sender.push.AbstractConnectionManager;
import com.zaltelio.tms.sender.push.model.PushSenderInfo;

import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  APNS connection(ApnsConnection)을 생성, 관리, sender pool을 관리하는 클래스
 */
public class ApnsConnectionManager extends AbstractConnectionManager<ApnsConnection, SimpleApnsPushNotification> {
	
	private static final Logger log = LoggerFactory.getLogger(ApnsConnectionManager.class);
	
	final ApnsConnectionPool connectionPool; // apns connection pool(key:appId, value:apns connection)
	final ApnsConnectionFactory factory; 	 // apns connection for factory 
	final GenericKeyedObjectPoolConfig connectionPoolConfig;

	String apnsCertPath;

	/**
	 *  건(sender 구분한 키)별로 Apns connection pool 설정
	 *
	 * @param factory - Apns connection for factory
	 * @param connectionPoolConfig - connection pool 설정(max total, max connection, 검증 기타 조건)
	 */
	public ApnsConnectionManager(ApnsConnectionFactory factory, GenericKeyedObjectPoolConfig connectionPoolConfig) {
		
		this.factory = factory;
		this.connectionPoolConfig = connectionPoolConfig;
		// The manager registers itself as the result listener before the pool exists, so every
		// connection the factory makes reports back here.
		this.factory.setPushResultListener(this);
		
		connectionPool = new ApnsConnectionPool(this.factory, this.connectionPoolConfig);
	}

	/**
	 * get connection that selected from connection pool
	 *
	 * @param appId - 건별 구분 키
	 * @param username - send identification key 
	 * @param password - send identification key
	 * @return ApnsConnection instance
	 */
	@Override
	public ApnsConnection createInstance(Integer appId, String username, String password) {
		
		ApnsConnection connection = null;

		log.info("ApnsConnectionPool key:{}, active:{}, idle:{}, total:{}]", 
				 String.valueOf(appId),
				 connectionPool.getNumActive(String.valueOf(appId)), 
				 connectionPool.getNumIdle(String.valueOf(appId)),
				 connectionPool.getMaxTotal());

		 try {
			// When no connection for this key is out, a fresh one is registered and created;
			// otherwise an existing one is borrowed. Either way the caller holds a borrowed object
			// that must go back through returnObject.
			if(connectionPool.getNumActive(String.valueOf(appId)) == 0) {
				connection = connectionPool.addConnection(String.valueOf(appId), username, password, this);
			} else {
				connection = connectionPool.borrowObject(String.valueOf(appId));
			}
		} catch (Exception e) {
			// On failure null is returned, and the caller must allow for that.
			log.error("make error apns connection", e);
		}

		return connection;
	}

	/**
	 * send apns message
	 *
	 * @param pushSenderInfo - sender info
	 * @param payload - apns message
	 */
	@Override
	public void sendMessage(PushSenderInfo pushSenderInfo, SimpleApnsPushNotification payload) {
		ApnsConnection connection = null;
		String messageId = payload.getCollapseId();

		// Keyed by collapse id, so the payload is tracked before sending; two payloads with the
		// same collapse id overwrite each other here.
		pendingMessages.put(messageId, payload);

		try {
			if(pushSenderInfo != null) {

				connection = createInstance(pushSenderInfo.getAppId(), pushSenderInfo.getIOsCert(), pushSenderInfo.getPassword());

				// If createInstance returned null, this line and sendPacket throw; the catch below
				// logs it and the finally skips the return.
				if(log.isDebugEnabled()) log.debug("send message [topic:{}, messageId:{}, json:{}]", connection.getTopic(), messageId, payload);

				connection.sendPacket(messageId, payload);
			} else {
				log.error("pushSenderInfo is null");
			}
		} catch (Exception e) {
			log.error("send apns error", e);
		} finally {
			// a failed borrow leaves no connection to return
			if(pushSenderInfo != null && connection != null) {
				connectionPool.returnObject(String.valueOf(pushSenderInfo.getAppId()), connection);
			}
		}
	}

	public void setApnsCertPath(String apnsCertPath) {
		this.apnsCertPath = apnsCertPath;
		// The pool is built in the constructor, so it is present here and receives the new path;
		// the path is used only for connections registered afterwards.
		if (this.connectionPool != null) {
			this.connectionPool.setApnsCertPath(this.apnsCertPath);
		}
	}
}
