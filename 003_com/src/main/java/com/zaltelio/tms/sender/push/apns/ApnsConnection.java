/*
 * Wraps a Pushy ApnsClient as a push connection. The constructor picks the topic and builds the
 * client, and connect and login only set the inherited state flags. Notifications are sent in one
 * of three ways. sendPacket sends one notification and later reports its outcome to
 * processSuccessful or processError from a listener callback. sendSyncPacket blocks until it has a
 * PushResponse to return. sendPacketList sends a batch, waits on a latch for up to a configured
 * number of seconds, and returns results keyed by collapse id. IO and illegal-state failures on
 * the async paths also call reconnect(false), and close waits briefly for pending messages before
 * closing the client.
 */
package com.zaltelio.tms.sender.push.apns;

import com.eatthepath.pushy.apns.ApnsClient;
import com.eatthepath.pushy.apns.PushNotificationResponse;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.eatthepath.pushy.apns.util.concurrent.PushNotificationFuture;
import com.eatthepath.pushy.apns.util.concurrent.PushNotificationResponseListener;
import com.eatthepath.uuid.FastUUID;
import com.zaltelio.tms.sender.push.AbstractConnection;
import com.zaltelio.tms.sender.push.PushResultListener;
import com.zaltelio.tms.sender.push.constrant.PushResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Apns Connection Class
 *
 */
public class ApnsConnection extends AbstractConnection<SimpleApnsPushNotification, ApnsClient> {

	private static final Logger log = LoggerFactory.getLogger(ApnsConnection.class);

	/**
	 * Returned by getTopic: the UID read from the certificate's subject when a password is set,
	 * otherwise the configured bundle id.
	 */
	private final String topic;

	final ApnsConfiguration configuration;

	/**
	 * Upper bound for the wait counter in close.
	 */
	private static final int MAX_WAIT_PENDING_MSG_COUNT = 3;

	private final Semaphore semaphore;

	/**
	 * Number of seconds sendPacketList waits for all batch callbacks before it fills in the
	 * missing results itself.
	 */
	private final int maxAsyncWaitTimeoutPerSec;

	public ApnsConnection(ApnsConfiguration configuration, PushResultListener listener) throws SSLException {
		super(configuration.getPushCert(), configuration.getPassword(), listener);
		this.configuration = configuration;
		// A null password is treated as empty, so the check below falls back to the bundle id.
		String password = configuration.getPassword() == null ? "" : configuration.getPassword();

		if (!StringUtils.isEmpty(password)) {
			// getTopicName returns null if the keystore can't be loaded or holds no UID, and that
			// null then becomes the topic.
			this.topic = ApnsUtil.getTopicName(configuration.getPushCert(), password);
		} else {
			this.topic = configuration.getBundleId();
		}

		maxAsyncWaitTimeoutPerSec = configuration.getMaxAsyncWaitTimeoutPerSec();

		this.semaphore = new Semaphore(this.configuration.getMaxPendingMsgCount());
		// The client is built here, so connect and login don't need to open anything.
		this.connection = configuration.getConfiguration().build();
	}

	@Override
	public void connect() throws Exception {
		// Only flags change here; clearing the draining flag lets sendPacket accept notifications
		// again.
		connectionDraining = false;
		connected = true;
	}

	@Override
	public void login() throws Exception {
		authenticated = true;
	}

	@Override
	public boolean sendPacket(SimpleApnsPushNotification pushNotification) {
		// While draining, the notification is not sent and false reports that it was not accepted.
		if (connectionDraining) {
			log.info("APNS connection is draining ...");
			return false;
		}

		// sendNotification returns at once, so the true returned below only means the send was
		// started, not that APNs accepted it.
		PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture = connection
				.sendNotification(pushNotification);

		sendNotificationFuture
				.addListener(new PushNotificationResponseListener<SimpleApnsPushNotification>() {
					public void operationComplete(
							PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> future)
									throws Exception {
						// The collapse id serves as the message id in every result reported to the
						// listener.
						String messageId = future.getPushNotification()
								.getCollapseId();
						String notificationUUID = FastUUID
								.toString(future.getPushNotification()
										.getApnsId());
						// isSuccess means a response arrived, but APNs may still have rejected the
						// notification; a rejection shows up as a non-empty rejection reason.
						if (future.isSuccess()) {
							String rejectionReason;
							PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse = future
									.get();
							if (StringUtils.isEmpty(rejectionReason = pushNotificationResponse
									.getRejectionReason())) {
								log.info(
										"APNS success token:{}, collapseId:{}, uuid:{}",
										future.getPushNotification()
												.getToken(), messageId,
										notificationUUID);
								ApnsConnection.this.processSuccessful(
										PushResponse.SUCCESSFUL, messageId);
							} else {

								log.error(
										"APNS error messageId:{}, rejectionReason:{}, uuid:{}",
										messageId, rejectionReason,
										notificationUUID);
								// findReasonPhrase maps the APNs reason string to a PushResponse
								// value.
								ApnsConnection.this.processError(
										PushResponse
												.findReasonPhrase(rejectionReason),
										messageId);
							}
						} else {
							log.error("APNs send error [messageId:{}, error:{}]",
									messageId,
									future.cause().getMessage());

							Throwable throwable = future.cause();

							// IO and illegal-state causes are both reported as APNS_SHUTDOWN_ERROR
							// and trigger reconnect(false); any other cause is reported as unknown
							// and does not reconnect.
							if (throwable instanceof IOException) {
								ApnsConnection.this.processError(
										PushResponse.APNS_SHUTDOWN_ERROR,
										messageId);
								ApnsConnection.this.reconnect(false);
							} else if (throwable instanceof IllegalStateException) {
								ApnsConnection.this.processError(
										PushResponse.APNS_SHUTDOWN_ERROR,
										messageId);
								ApnsConnection.this.reconnect(false);
							} else {
								ApnsConnection.this.processError(
										PushResponse.APNS_UNKNOWN_ERROR,
										messageId);
							}
						}
					}
				});
		return true;
	}

	@Override
	public PushResponse sendSyncPacket(SimpleApnsPushNotification pushNotification) {
		try {
			log.info("pushNotification :{}", pushNotification.toString());
			// get() blocks the calling thread until APNs answers or the send fails; any failure,
			// including interruption, falls into the catch and yields APNS_UNKNOWN_ERROR.
			PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse = connection
					.sendNotification(pushNotification).get();
			String rejectionReason;
			if (StringUtils.isEmpty(rejectionReason = pushNotificationResponse.getRejectionReason())) {
				log.info(
						"APNS success token:{}, collapseId(msgUid):{}",
						pushNotificationResponse.getPushNotification().getToken(),
						pushNotification.getCollapseId());
				return PushResponse.SUCCESSFUL;
			} else {
				log.info(
						"APNS fail :{}, token:{}, collapseId(msgUid):{}",
						rejectionReason,
						pushNotificationResponse.getPushNotification().getToken(),
						pushNotification.getCollapseId());
				return PushResponse.findReasonPhrase(rejectionReason);
			}
		} catch (Exception e) {
			log.error("apns unknown error", e);
			return PushResponse.APNS_UNKNOWN_ERROR;
		}
	}

	/**
	 * Results are keyed by collapse id, so notifications that share one share a single entry. For
	 * example, 3 notifications with one id repeated give a map of size 2: the mismatch is logged,
	 * but no entry is filled in because every id is already present.
	 */
	public Map<String, PushResponse> sendPacketList(List<SimpleApnsPushNotification> pushNotifications) {
		int total = pushNotifications.size();
		// One count per notification; each callback counts down in a finally block, so a callback
		// that throws still releases the latch.
		final CountDownLatch latch = new CountDownLatch(total);
		long startPushTime = System.currentTimeMillis();

		// Concurrent map because callbacks write to it from the client's threads while this thread
		// reads it after the wait.
		Map<String, PushResponse> responseList = new ConcurrentHashMap<>();

		for (SimpleApnsPushNotification notification : pushNotifications) {
			PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture = connection.sendNotification(notification);

			sendNotificationFuture.addListener(new PushNotificationResponseListener<SimpleApnsPushNotification>() {
				public void operationComplete(final PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> future) throws Exception {
					final String messageId = future.getPushNotification().getCollapseId();
					final String notificationUUID = FastUUID.toString(future.getPushNotification().getApnsId());

					try {
						if (future.isSuccess()) {
							String rejectionReason;
							PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse = future.get();
							if (StringUtils.isEmpty(rejectionReason = pushNotificationResponse.getRejectionReason())) {
								if (log.isDebugEnabled()) {
									log.debug("APNS success token:{}, collapseId:{}, uuid:{}", future.getPushNotification().getToken(), messageId, notificationUUID);
								}
								ApnsConnection.this.processSuccessful(PushResponse.SUCCESSFUL, messageId);
								// As in sendPacket, the listener is told of each result; the map
								// entry is what this method's caller receives.
								responseList.put(messageId, PushResponse.SUCCESSFUL);
							} else {

								if (log.isDebugEnabled()) {
									log.debug("APNS error messageId:{}, rejectionReason:{}, uuid:{}", messageId, rejectionReason, notificationUUID);
								}
								ApnsConnection.this.processError(PushResponse.findReasonPhrase(rejectionReason), messageId);
								responseList.put(messageId, PushResponse.findReasonPhrase(rejectionReason));
							}
						} else {
							log.error("APNs send error [messageId:{}, error:{}]", messageId, future.cause().getMessage());

							Throwable throwable = future.cause();

							if (throwable instanceof IOException) {
								ApnsConnection.this.processError(PushResponse.APNS_SHUTDOWN_ERROR, messageId);
								responseList.put(messageId, PushResponse.APNS_SHUTDOWN_ERROR);
								ApnsConnection.this.reconnect(false);
							} else if (throwable instanceof IllegalStateException) {
								ApnsConnection.this.processError(PushResponse.APNS_SHUTDOWN_ERROR, messageId);
								responseList.put(messageId, PushResponse.APNS_SHUTDOWN_ERROR);
								ApnsConnection.this.reconnect(false);
							} else {
								ApnsConnection.this.processError(PushResponse.APNS_UNKNOWN_ERROR, messageId);
								responseList.put(messageId, PushResponse.APNS_UNKNOWN_ERROR);
							}
						}
					} finally {
						latch.countDown();
					}
				}
			});
		}

		try {
			// The boolean from await is ignored, so after the timeout the method carries on with
			// whatever responses have arrived.
			latch.await(this.maxAsyncWaitTimeoutPerSec, TimeUnit.SECONDS);
		} catch (Exception e) {
			log.error("ios push latch await failed!");
		}

		// Each notification still missing an entry is marked APNS_SERVICE_UNAVAILABLE_ERROR; for
		// example, 5 sent and 3 answered in time gives 2 such entries. A callback that arrives
		// later still writes into the returned map.
		if (responseList.size() != total) {
			log.error("apns response size not equals [target:{}, responseSize:{}]", total, responseList.size());
			for (SimpleApnsPushNotification notification : pushNotifications) {
				if (!responseList.containsKey(notification.getCollapseId())) {
					log.error("apns send timeout error [pushId:{}] ", notification.getCollapseId());
					responseList.put(notification.getCollapseId(), PushResponse.APNS_SERVICE_UNAVAILABLE_ERROR);
				}
			}
		}

		long endPushTime = System.currentTimeMillis() - startPushTime;
		log.info("send apns [reqSize:{}, resSize:{}, elapseTime:{}", total, responseList.size(), endPushTime);

		return responseList;
	}

	@Override
	public void close() {
		try {
			// Sleeps 2 seconds per round while messages are pending; starting at 1 against a limit
			// of 3 allows at most two rounds, about 4 seconds.
			int maxWaitCount = 1;
			while (!connectionPendingMessages.isEmpty()
					&& maxWaitCount < MAX_WAIT_PENDING_MSG_COUNT) {
				log.info("pending message is not empty... sleep 2 seconds");

				try {
					maxWaitCount++;
					Thread.sleep(1000 * 2L);
				} catch (Exception ignore) {
				}
			}

			// Closes the client and blocks until the close completes; an interruption is logged
			// and the thread's interrupt flag is restored.
			this.connection.close().await();
		} catch (InterruptedException e) {
			log.error("close error", e);
			Thread.currentThread().interrupt();
		}
	}

	public String getTopic() {
		return this.topic;
	}
}
