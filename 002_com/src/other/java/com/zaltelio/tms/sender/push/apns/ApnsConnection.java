/*
 * Sends APNs notifications through a Pushy ApnsClient built from an ApnsConfiguration, and maps
 * each outcome to a PushResponse. The constructor builds the client once. connect and login only
 * set inherited state flags. The three send methods then share that client: sendPacketList sends a
 * batch and waits for results keyed by collapse ID, sendPacket sends one message and reports only
 * through the inherited processSuccessful and processError hooks, and sendSyncPacket blocks for
 * one result. In the asynchronous paths an IOException or IllegalStateException cause triggers
 * reconnect(false). close waits briefly for pending messages, then closes the client.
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
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * ApnsClient를 이용한 Apns Push Connection
 *
 */
public class ApnsConnection extends AbstractConnection<SimpleApnsPushNotification, ApnsClient> {
    private static final Logger log = LoggerFactory.getLogger(ApnsConnection.class);

    /**
     * APNs topic for this connection: the UID from the .p12 certificate subject when a password is
     * configured, otherwise the bundle ID.
     */
    private final String topic;
    final ApnsConfiguration configuration;

    /**
     * Upper bound for the wait counter in close, which starts at 1.
     */
    private final static int MAX_WAIT_PENDING_MSG_COUNT = 3; // 1=2sec, 2=4sec, 3=6sec

    /**
     * Seconds that sendPacketList waits for all callbacks, copied once from the configuration. An
     * unset value there is 0, and a 0 timeout makes the latch await return at once.
     */
    private final int maxAsyncWaitTimeoutPerSec;

    /**
     * 생성자. - 설정 정보를 이용하여 apns 연결.
     *
     * @param configuration Ios Push 설정 정보
     * @param listener Apns Push Listener
     */
    public ApnsConnection(ApnsConfiguration configuration, PushResultListener listener)
            throws SSLException {
        super(configuration.getPushCert(), configuration.getPassword(), listener);
        this.configuration = configuration;
        // A null password is treated as empty, so only a non-empty password leads to reading the
        // topic from the certificate; otherwise the bundle ID is the topic.
        String password = configuration.getPassword() == null ? "" : configuration.getPassword();
        if (!StringUtils.isEmpty(password)) {
            this.topic = ApnsUtil.getTopicName(configuration.getPushCert(), password);
        } else {
            this.topic = configuration.getBundleId();
        }
        this.maxAsyncWaitTimeoutPerSec = configuration.getMaxAsyncWaitTimeoutPerSec();
        // Builds the client from the configuration's builder, so settings such as the metrics
        // listener must be put on that builder before this point to reach the client.
        this.connection = configuration.getConfiguration().build();
    }

    /**
     * ApnsClient에서 별도로 Connect를 하지 않는다.
     */
    @Override
    public void connect() throws Exception {
        // Only flags change here; clearing connectionDraining lets sendPacket accept messages
        // again.
        this.connectionDraining = false;
        this.connected = true;
    }

    /**
     * ApnsClient에서 별도의 Login (인증) 절차를 수행하지 않는다.
     */
    @Override
    public void login() throws Exception {
        // The certificate or signing key already set on the client's builder carries the
        // credentials, so login only marks the state.
        this.authenticated = true;
    }

    /**
     * Ios Push 메시지 목록을 전송하고 결과를 기다린다.
     *
     * @param pushNotifications Ios Push 메시지 목록
     * @return
     */
    public Map<String, PushResponse> sendPacketList(List<SimpleApnsPushNotification> pushNotifications) {

        // 요청된 push 수
        int total = pushNotifications.size();
        // One count per notification, and each listener counts down once in its finally block, so
        // the latch reaches zero only when every send has completed, whatever its outcome. An
        // empty list gives a zero count and an immediate, empty result.
        CountDownLatch latch = new CountDownLatch(total);

        long startPushTime = System.currentTimeMillis();

        // A concurrent map because listener callbacks write to it from other threads and this
        // thread reads it afterwards. Keys are collapse IDs, which must be non-null because
        // ConcurrentHashMap rejects null keys, and two notifications sharing a collapse ID leave
        // only one entry.
        Map<String, PushResponse> responseList = new ConcurrentHashMap<String, PushResponse>();
        for (SimpleApnsPushNotification pushNotification : pushNotifications) {
            final PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture = this.connection
                    .sendNotification(pushNotification);

            sendNotificationFuture.addListener(new PushNotificationResponseListener<SimpleApnsPushNotification>() {
                @Override
                public void operationComplete(
                        PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> future)
                    throws Exception {

                    // The collapse ID serves as the message ID for the result map and the hooks;
                    // the APNs UUID is only logged.
                    String messageId = future.getPushNotification().getCollapseId();
                    String notificationUUID = FastUUID.toString(future.getPushNotification().getApnsId());
                    try {
                        // A successful future means APNs answered; the answer can still be a
                        // rejection, told apart by a non-empty rejection reason.
                        if (future.isSuccess()) {
                            // Successful
                            final PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse = future
                                    .get();

                            final String rejectionReason = pushNotificationResponse.getRejectionReason();

                            if (StringUtils.isEmpty(rejectionReason)) {
                                if (log.isDebugEnabled()) {
                                    log.debug("APNS success token:{}, collapseId:{}, uuid:{}",
                                            future.getPushNotification().getToken(), messageId, notificationUUID);
                                }

                                processSuccessful(PushResponse.SUCCESSFUL, messageId);
                                // 성공
                                responseList.put(messageId, PushResponse.SUCCESSFUL);
                            } else {
                                // Rejected with rejectionReason # Failed(부정확한 Token, 잘못된 or
                                // Topic 누락, Payload의 중복된 키 값 등등) ...
                                if (log.isDebugEnabled()) {
                                    log.debug("APNS error messageId:{}, rejectionReason:{}, uuid:{}", messageId,
                                            rejectionReason, notificationUUID);
                                }
                                // findReasonPhrase maps the rejection text to a PushResponse, and
                                // that same value goes to both the hook and the map.
                                processError(PushResponse.findReasonPhrase(rejectionReason), messageId);
                                responseList.put(messageId, PushResponse.findReasonPhrase(rejectionReason));
                            }
                        } else {
                            // Something went wrong when trying to send the notification to the
                            // APNs server.
                            log.error("APNs send error [messageId:{}, error:{}]", messageId,
                                    future.cause().getMessage());
                            Throwable throwable = future.cause();
                            // java.io.IOException: Connection was closed before a response was
                            // received
                            // keepalive timeout by apns server
                            if (throwable instanceof IOException) {
                                processError(PushResponse.APNS_SHUTDOWN_ERROR, messageId);
                                responseList.put(messageId, PushResponse.APNS_SHUTDOWN_ERROR);
                                // Connection-level failures mark the message failed and also ask
                                // for a reconnect; any other cause is recorded as an unknown error
                                // without reconnecting.
                                reconnect(false);
                            } else if (throwable instanceof IllegalStateException) { // ClientNotConnectedException
                                // APNS 장애
                                // (client connection 끊긴 상태, graceful shutdown...)시에는 모두 Failed로 간주함.
                                // Rejected with rejectionReason # Failed
                                processError(PushResponse.APNS_SHUTDOWN_ERROR, messageId);
                                responseList.put(messageId, PushResponse.APNS_SHUTDOWN_ERROR);
                                reconnect(false);
                            } else {
                                processError(PushResponse.APNS_UNKNOWN_ERROR, messageId);
                                responseList.put(messageId, PushResponse.APNS_UNKNOWN_ERROR);
                            }
                        }
                    } finally {
                        // Counting down in finally keeps the latch moving even when the listener's
                        // own handling throws, so the caller is not held until the timeout by one
                        // bad callback.
                        latch.countDown();
                    }
                }
            });
        } // end of for

        try {
            // The boolean result of await is ignored, so completion is judged by the map size
            // below; an interruption is only logged and the batch carries on.
            latch.await(maxAsyncWaitTimeoutPerSec, TimeUnit.SECONDS);
        } catch (Exception e) {
            log.error("ios push latch await failed!");
        }

        // 보낸 push 수와 받은 결과의 수가 안 맞은 경우
        if (responseList.size() != total) {
            log.error("apns response size not equals [target:{}, responseSize:{}]", total, responseList.size());
            // Each notification without an entry is marked APNS_SERVICE_UNAVAILABLE_ERROR: for
            // example, 10 sent and 8 answered within the wait gives two such entries. When the
            // size gap comes only from repeated collapse IDs, every key is present and nothing is
            // added. Callbacks that arrive after this point still write into the returned map.
            for (SimpleApnsPushNotification pushNotification : pushNotifications) {
                if (!responseList.containsKey(pushNotification.getCollapseId())) {
                    log.error("apns send timeout error [pushId:{}] ", pushNotification.getCollapseId());
                    responseList.put(pushNotification.getCollapseId(), PushResponse.APNS_SERVICE_UNAVAILABLE_ERROR);
                }
            }
        }

        // Milliseconds from before the first send until now, so the wait is included.
        long endPushTime = System.currentTimeMillis() - startPushTime;
        log.info("send apns [reqSize:{}, resSize:{}, elapseTime:{}", total, responseList.size(), endPushTime);

        return responseList;
    }

    @Override
    public boolean sendPacket(SimpleApnsPushNotification pushNotification) {
        // While draining, the message is refused without sending, and false is the only sign the
        // caller gets that it was not sent.
        if (connectionDraining) {
            log.info("APNS connection is draining ...");
            return false;
        }

        final PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture = this.connection
                .sendNotification(pushNotification);

        // Results reach the caller only through processSuccessful and processError; unlike
        // sendPacketList there is no latch and no result map.
        sendNotificationFuture.addListener(new PushNotificationResponseListener<SimpleApnsPushNotification>() {
            @Override
            public void operationComplete(
                    PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> future)
                throws Exception {

                String messageId = future.getPushNotification().getCollapseId();
                String notificationUUID = FastUUID.toString(future.getPushNotification().getApnsId());
                if (future.isSuccess()) {
                    // Successful
                    final PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse = future.get();

                    final String rejectionReason = pushNotificationResponse.getRejectionReason();

                    if (StringUtils.isEmpty(rejectionReason)) {
                        log.info("APNS success token:{}, collapseId:{}, uuid:{}",
                                future.getPushNotification().getToken(), messageId, notificationUUID);

                        processSuccessful(PushResponse.SUCCESSFUL, messageId);
                        // 성공
                    } else {
                        // Rejected with rejectionReason # Failed(부정확한 Token, 잘못된 or Topic
                        // 누락, Payload의 중복된 키 값 등등) ...
                        log.error("APNS error messageId:{}, rejectionReason:{}, uuid:{}", messageId, rejectionReason,
                                notificationUUID);
                        processError(PushResponse.findReasonPhrase(rejectionReason), messageId);
                    }
                } else {
                    // Something went wrong when trying to send the notification to the APNs
                    // server.
                    log.error("APNs send error [messageId:{}, error:{}]", messageId, future.cause().getMessage());
                    Throwable throwable = future.cause();
                    // java.io.IOException: Connection was closed before a response was received
                    // keepalive timeout by apns server
                    if (throwable instanceof IOException) {
                        processError(PushResponse.APNS_SHUTDOWN_ERROR, messageId);
                        reconnect(false);
                    } else if (throwable instanceof IllegalStateException) { // ClientNotConnectedException
                        // APNS 장애 (client
                        // connection 끊긴 상태,
                        // graceful shutdown...)시에는
                        // 모두 Failed로 간주함.
                        // Rejected with rejectionReason # Failed
                        processError(PushResponse.APNS_SHUTDOWN_ERROR, messageId);
                        reconnect(false);
                    } else {
                        processError(PushResponse.APNS_UNKNOWN_ERROR, messageId);
                    }
                }
            }
        });

        // true means the send was handed to the client, not that APNs accepted it.
        return true;
    }

    /**
     * PushResponse를 반환하는 Sync 전송 method
     *
     * @param pushNotification
     * @return
     */
    @Override
    public PushResponse sendSyncPacket(SimpleApnsPushNotification pushNotification) {
        try {
            // get() blocks this thread until APNs answers or the send fails.
            final PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse = connection
                    .sendNotification(pushNotification).get();

            final String rejectionReason = pushNotificationResponse.getRejectionReason();
            if (StringUtils.isEmpty(rejectionReason)) {
                if (log.isDebugEnabled()) {
                    log.info("APNS success token:{}, collapseId(msgUid):{}",
                            pushNotificationResponse.getPushNotification().getToken(),
                            pushNotification.getCollapseId());
                }

                return PushResponse.SUCCESSFUL;
            }

            if (log.isDebugEnabled()) {
                log.info("APNS fail :{}, token:{}, collapseId(msgUid):{}", rejectionReason,
                        pushNotificationResponse.getPushNotification().getToken(), pushNotification.getCollapseId());
            }
            return PushResponse.findReasonPhrase(rejectionReason);
        } catch (Exception e) {
            // Any failure, including an interrupted wait or a transport error, becomes
            // APNS_UNKNOWN_ERROR, and this path does not reconnect.
            log.error("apns unknown error", e);
            return PushResponse.APNS_UNKNOWN_ERROR;
        }
    }

    @Override
    public void close() {
        try {
            // The counter starts at 1 and the loop stops at 3, so close sleeps at most twice, 4
            // seconds in all, and then closes even if messages are still pending.
            int maxWaitCount = 1;
            while (!connectionPendingMessages.isEmpty() && maxWaitCount < MAX_WAIT_PENDING_MSG_COUNT) {
                log.info("pending message is not empty... sleep 2 seconds");
                try {
                    maxWaitCount++;
                    // An interrupt during this sleep lands in the empty catch, and the interrupt
                    // flag stays cleared because Thread.sleep clears it when it throws; the loop
                    // simply moves on.
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
            }
            // Blocks until the client's close future completes. An interrupt here is the one the
            // outer catch handles, and that catch sets the interrupt flag again.
            connection.close().await();
        } catch (InterruptedException e) {
            log.error("close error", e);
            Thread.currentThread().interrupt();
        }
    }

    public String getTopic() {
        return topic;
    }
}
