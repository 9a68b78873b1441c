/*
 * APNs implementation of the pending-message connection, built around an APNs client created once
 * in the constructor. Asynchronous sends report through the inherited callbacks when the client's
 * future completes, using the notification's collapse id as the message id. Synchronous sends
 * block on the future and return a result code instead. connect and login only set state flags,
 * and close waits until all pending messages are answered before shutting the client down.
 */
package com.zaltelio.tms.sender.push.apns.actor;

import com.eatthepath.pushy.apns.ApnsClient;
import com.eatthepath.pushy.apns.PushNotificationResponse;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.eatthepath.pushy.apns.util.concurrent.PushNotificationFuture;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.push.AbstractConnection;
import com.zaltelio.tms.sender.push.PushResultListener;

import java.util.UUID;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class ApnsConnection extends AbstractConnection<SimpleApnsPushNotification, ApnsClient> {
	private static final Logger log = LoggerFactory.getLogger(ApnsConnection.class);
	
    final ApnsConfiguration configuration;
    TmsSenderCommonConfig commonConfig;

    public ApnsConnection(TmsSenderCommonConfig commonConfig, ApnsConfiguration configuration, PushResultListener listener) throws SSLException {
        // The certificate's topic name is used as the inherited username.
        super(configuration.getTopicName(),configuration.getPassword(),listener);
        this.commonConfig = commonConfig;
        this.configuration = configuration;
        this.connection = configuration.getConfiguration().build();
    }

    /**
     * No network work happens here. The client built in the constructor is reused, so reconnect
     * only clears draining and marks the connection as up.
     */
    public void connect() throws Exception {
        connectionDraining = false;
        connected = true;
    }

    public void login() throws Exception {
        authenticated = true;
    }


    public boolean sendPacket(SimpleApnsPushNotification pushNotification) {
        if (connectionDraining) {
            log.info("APNS connection is draining ...");
            return false;
        }

        // Returns as soon as the notification is handed to the client; true means accepted for
        // sending, not delivered.
        final PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture = this.connection.sendNotification(pushNotification);
        sendNotificationFuture.whenComplete((response, cause) -> {
            String rejectionReason;
            String messageId;
            UUID notificationUUID ;
            // A null response means the send itself failed. The cause is logged and the error is
            // reported through the callback.
            if (response != null) {
                rejectionReason = response.getRejectionReason();
                // The collapse id serves as the message id, so it must equal the key under which
                // the payload was stored as pending; otherwise the entry is never removed.
                messageId =  response.getPushNotification().getCollapseId();
                notificationUUID =  response.getPushNotification().getApnsId();
                // An empty rejection reason means APNs accepted the notification, which is
                // reported with code 0000. Otherwise the reason text itself becomes the error
                // response.
                if(StringUtils.isEmpty(rejectionReason)){
                    log.info("APNS success token:{}, collapseId:{}, uuid:{}",response.getPushNotification().getToken(),messageId,notificationUUID);
                    processSuccessful("0000",messageId);
                }else{
                    log.error("APNS error messageId:{}, rejectionReason:{}, uuid:{}",messageId,rejectionReason,notificationUUID);
                    processError(rejectionReason,messageId);
                }

            } else {
                // Sending to the server failed; log the cause
                log.error("print stack trace", cause);
                // Without a response, the collapse id is taken from the original notification and
                // TMS9 is reported as the error code.
                processError("TMS9", pushNotification.getCollapseId());
            }
        });

        return true;
    }

    public String sendSyncPacket(SimpleApnsPushNotification pushNotification) {
        try {
            log.info("pushNotification :{}", pushNotification.toString());
            PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture = this.connection.sendNotification(pushNotification);
            final PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse;
            // Blocks the calling thread until APNs answers or the send fails.
            pushNotificationResponse = sendNotificationFuture.get();
            String rejectionReason = pushNotificationResponse.getRejectionReason();

            if(StringUtils.isEmpty(rejectionReason)){ //성공
                log.info("APNS success token:{}, collapseId(msgUid):{}",pushNotificationResponse.getPushNotification().getToken(),pushNotification.getCollapseId());
                rejectionReason = "0000";
            }else{
                log.info("APNS fail :{}, token:{}, collapseId(msgUid):{}",rejectionReason,pushNotificationResponse.getPushNotification().getToken(),pushNotification.getCollapseId());
            }
            // Returns 0000 on acceptance and the APNs rejection reason on refusal. Any exception,
            // including an interruption while waiting, gives TMS9.
            return rejectionReason;
        } catch (Exception e) {
            log.error("apns unknown error", e);
            return "TMS9";
        }
    }

    public void close() {
        // This is a do-while loop, so close always sleeps at least 2 seconds even when nothing is
        // pending, then polls every 2 seconds. It returns only after a result callback has removed
        // every pending entry.
        do{
            log.info("pending message is not empty... sleep 2 seconds");
            try{
                Thread.sleep(2000);
            }catch(Exception e){
                log.debug("error");
            }
        }while(!connectionPendingMessages.isEmpty());
        this.connection.close();
    }

}
