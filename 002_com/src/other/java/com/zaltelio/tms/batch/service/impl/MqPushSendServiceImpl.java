/*
 * Sends the payloads of one MQ push request for a single app over APNS or GCM, and builds one
 * response with a return code for each payload it handles. init must run first. It stores the app,
 * records the app's denied versions and, by the app's push channel, either initializes the GCM
 * HTTP or XMPP sender or obtains an APNS connection and its topic. request then routes the
 * payloads: each APNS payload goes synchronously through sendApnsMessage, each XMPP payload is
 * sent at once, and HTTP payloads are gathered and sent as one list afterward. The APNS connection
 * field is shared by request, reconnectApns and close.
 */
package com.zaltelio.tms.batch.service.impl;

import com.apple.ios.apns.ApnsConnectionManager;
import com.eatthepath.pushy.apns.DeliveryPriority;
import com.eatthepath.pushy.apns.util.ApnsPayloadBuilder;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.eatthepath.pushy.apns.util.TokenUtil;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.batch.service.PushResultService;
import com.zaltelio.tms.batch.service.PushSendService;
import com.zaltelio.tms.common.security.ZaltelioDecryptor;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.mq.model.MgsPushV2;
import com.zaltelio.tms.mq.model.MgsPushV2.PushPayload;
import com.zaltelio.tms.mq.model.MgsPushV2.Request;
import com.zaltelio.tms.mq.model.MgsPushV2.Response;
import com.zaltelio.tms.sender.push.apns.ApnsConfiguration;
import com.zaltelio.tms.sender.push.apns.ApnsConnection;
import com.zaltelio.tms.sender.push.apns.ApnsUtil;
import com.zaltelio.tms.sender.push.constrant.PushResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * Keeps per-app state in fields (appInfo, the APNS connection and its topic), so an instance
 * serves the one app last passed to init.
 */
public class MqPushSendServiceImpl implements PushSendService<Request, Response> {

    private static final Logger log = LoggerFactory.getLogger(MqPushSendServiceImpl.class);

    protected static final String DEFAULT_SERVER_NAME = "TMS-SEND-01";

    protected static final String RAINBOOTS_RUN = "Y";

    @Value("#{config['use.mgs.public.push']}")
    protected boolean useMgsPublicPush;

    /**
     * Decryption key for the app's stored APNS certificate password; init passes it to
     * ZaltelioDecryptor before obtaining the connection.
     */
    @Value("#{config['tms.db.enc.key']}")
    protected String encKey;

    @Autowired
    @Qualifier("gcmHttpMqServiceImpl")
    protected GcmHttpService<MgsPushV2.Response.ResponsePayload, MgsPushV2.PushPayload> gcmHttpMqServiceImpl;

    @Autowired
    PushResultService pushResultServiceImpl;

    @Autowired
    protected GcmCcsService gcmCcsService;

    @Autowired
    ApnsConnectionManager apnsConnectionManager;

    /**
     * Selects the GCM transport. In init only "http" and "xmpp" (in either case) set anything up,
     * and in request only these two values lead to a send.
     */
    @Value("#{config['send.gcm.type']}")
    protected String gcmType;

    /**
     * Set by init. request calls a method on it on entry, so calling request before init throws on
     * a null app.
     */
    protected App appInfo;

    /**
     * Filled by init with each comma-separated entry of the app's deny-version list. It is never
     * cleared, so a repeated init adds to the earlier entries.
     */
    protected Map<String, Boolean> denyAppVersionMap = new ConcurrentHashMap<>();

    @Value("#{config['tms.private.qos.level']}")
    protected int privateQosLevel;

    private String serverName;

    static final int DEFAULT_PUSH_LIVE_TIME = 30 * 60; //30분

    /**
     * APNS connection, set by init from the connection manager or by openApnsConnection. Null
     * means there is none, and sendApnsMessage answers that by calling reconnectApns.
     */
    ApnsConnection apnsNewConnection;

    /**
     * Topic read from the same certificate and password as the connection; every notification
     * built in sendApnsMessage carries it.
     */
    private String iosTopic;

    @Value("#{config['use.new.apns'] ?: true}")
    private boolean useNewApns;

    /**
     * This timeout (default 60) and the pending-message limit below (default 1000) reach the
     * connection only through the configuration built in openApnsConnection.
     */
    @Value("#{config['apns.send.async.timeout.per.sec']?: 60}")
    private int maxAsyncWaitTimeoutPerSec;

    @Value("#{config['apns.max.pending.msg.count'] ?: 1000}")
    private int maxPendingMsgCount;

    @Value("#{config['apns.max.concurrent.connections'] ?: 4}")
    private int maxConcurrentConnections;

    @Value("#{config['apns.max.threads'] ?: 4}")
    private int maxApnsThreads;

    public MqPushSendServiceImpl() {
        serverName = DEFAULT_SERVER_NAME;
        log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", serverName, this.hashCode());
    }

    public MqPushSendServiceImpl(String serverName) {
        this.serverName = serverName;
        log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", serverName, this.hashCode());
    }

    /**
     * Errors are logged rather than thrown. A failed init therefore returns normally and shows up
     * only later, for example as a null connection on the first APNS send.
     */
    @Override
    public void init(App appInfo) {
        try {
            this.appInfo = appInfo;
            // A list of "1.0,1.1" stores the keys "1.0" and "1.1"; entries are kept as written,
            // without trimming spaces.
            String denyAppVersions[] = appInfo.getDenyAppVersion().split(",");
            for (String denyAppVer : denyAppVersions) {
                denyAppVersionMap.put(denyAppVer, true);
            }
            String apnsCert = appInfo.getApnsPushCert();
            String apnsPwd = appInfo.getApnsPushPwd();
            String gcmApiKey = appInfo.getGcmApiKey();
            long gcmProjectNum = appInfo.getGcmProjectNum();
            // Only the channel that matches the app's requested type is set up; the other
            // channel's fields are left as they were.
            if (MgsPushV2.PushChnType.GCM.equals(appInfo.getReqPushChnType())) {
                if (gcmApiKey != null && gcmType.equalsIgnoreCase("http")) {
                    gcmHttpMqServiceImpl.init(appInfo);
                } else if (gcmApiKey != null && gcmType.equalsIgnoreCase("xmpp")) {
                    gcmCcsService.init(gcmProjectNum, gcmApiKey);
                }
            } else if (MgsPushV2.PushChnType.APNS.equals(appInfo.getReqPushChnType())) {
                // The password is stored encrypted, so both it and a valid certificate file are
                // required before decrypting. Each missing piece is logged and skipped.
                if (apnsCert != null && apnsPwd != null) {
                    if (FileUtil.isValidFile(apnsCert)) {
                        try {
                            String decryptApnsPwd = ZaltelioDecryptor.decrypt(apnsPwd, encKey);

                            // The manager supplies the connection, keyed by the app's iOS key, so
                            // this class holds the connection rather than creating it.
                            apnsNewConnection = apnsConnectionManager.getPushNotificationManager(appInfo.getAppKey("I"), apnsCert, decryptApnsPwd);
                            iosTopic = ApnsUtil.getTopicName(apnsCert, decryptApnsPwd);
                        } catch (Exception e) {
                            log.error("apns init exception [appInfo:{}] error : {}", appInfo.toString(), e);
                        }
                    } else {
                        log.error("APNS Cert File {} is not valid ", apnsCert);
                    }
                } else {
                    log.error("APNS Cert is Null or ApnsPwd is Null {}", appInfo.toString());
                }

            }
        } catch (Exception e) {
            log.error("APNS & GCM init error", e);
        }
    }

    @Override
    public void close() {
        try {
            if (apnsNewConnection != null) {
                log.info("apns connection close {}", apnsNewConnection.toString());
                // Only the APNS connection is closed here, and exceptions are logged instead of
                // propagated.
                apnsNewConnection.close();
            }
        } catch (Exception e) {
            log.error("error : {}", e);
        }


    }

    @Override
    public void reconnectApns() {
        // The manager reconnects by app first, then the held connection reconnects itself, if
        // there is one; without one, init takes the app's connection from the manager again.
        apnsConnectionManager.reconnectApns(appInfo);
        if(apnsNewConnection != null) {
            apnsNewConnection.reconnect(false);
        } else {
            init(appInfo);
        }

    }

    @Override
    public Response request(Request request, boolean isGcmReSend, boolean unActivePublish) throws Exception {
        return request(request, isGcmReSend, unActivePublish, true);
    }

    @Override
    public Response request(Request request, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
        // Keyed by payload id plus server id, so HTTP payloads that share an id within one request
        // keep only the last one.
        Map<String, PushPayload> reqAndroidUserMap = new HashMap<String, PushPayload>();
        List<PushPayload> privateSendingList = new ArrayList<PushPayload>();
        Response.Builder mqResponseBuilder = Response.newBuilder();
        // One payload builder is reused for every entry. Each use starts with clear(), so fields
        // such as serverId set for an earlier payload do not carry into the next one.
        Response.ResponsePayload.Builder responsePayloadBuilder = Response.ResponsePayload.newBuilder();
        boolean isGCM = MgsPushV2.PushChnType.GCM.equals(request.getPushChnType());
        boolean isAPNS = MgsPushV2.PushChnType.APNS.equals(request.getPushChnType());
        final String serverId = request.getSeverId();
        appInfo.getAppKey("A");
        int denyAppVerCount = 0;
        for (PushPayload payLoad : request.getPayloadList()) {
            if (isAPNS) {
                mqResponseBuilder.addResPayload(sendApnsMessage(responsePayloadBuilder, payLoad, serverId));
            } else if (isGCM) {
                // XMPP sends each payload immediately, and the code records SENDING_CCS as soon as
                // the send call returns without error.
                if ("xmpp".equalsIgnoreCase(gcmType)) {
                    String ccsMessage = gcmCcsService.makeCcsMessage(payLoad, appInfo.getAppGrpId(), request.getSeverId());
                    try {
                        gcmCcsService.sendDownstreamMessage(ccsMessage);
                    } catch (Exception e) {
                        // Any failure of the first send triggers one reset of the CCS connection
                        // and a single retry.
                        try {
                            log.error("NotConnectedException in GcmSend (XMPP) retry 1 more: {}", payLoad.getId(), e);
                            gcmCcsService.reset();
                            gcmCcsService.sendDownstreamMessage(ccsMessage);
                        } catch (NotConnectedException e1) {
                            log.error("NotConnectedException in GcmSend (XMPP) Retry Fail: {}", payLoad.getId(), e);
                            responsePayloadBuilder.clear();
                            responsePayloadBuilder.setId(payLoad.getId());
                            responsePayloadBuilder.setReturnCode(MgsPushV2.Response.ReturnCode.ERROR_UNAVAILABLE);
                            mqResponseBuilder.addResPayload(responsePayloadBuilder.build());
                            gcmCcsService.setHitCount(0);
                            gcmCcsService.reset();
                            continue;
                        }
                    }
                    responsePayloadBuilder.clear();
                    responsePayloadBuilder.setId(payLoad.getId());
                    responsePayloadBuilder.setReturnCode(MgsPushV2.Response.ReturnCode.SENDING_CCS);
                    mqResponseBuilder.addResPayload(responsePayloadBuilder.build());
                    continue;
                } else {
                    // For id "42" and server "S1" the key is "42:S1". Because serverId is fixed
                    // for the whole request, this deduplicates by payload id.
                    reqAndroidUserMap.put(payLoad.getId() + ":" + serverId, payLoad);
                }
            }
        }
        if (isGCM) {
            long currTime;
            currTime = System.currentTimeMillis();
            // The gathered payloads are sent only when isGcmReSend is true; otherwise each one is
            // answered with NO_SEND below.
            if (reqAndroidUserMap.size() > 0 && isGcmReSend) {
                Collection<PushPayload> androidList = reqAndroidUserMap.values();
                List<MgsPushV2.Response.ResponsePayload> payLoadList;
                try {
                    long startTime = System.currentTimeMillis();
                    if ("http".equalsIgnoreCase(gcmType)) {
                        gcmHttpMqServiceImpl.setServerId(serverId);
                        // The HTTP service sends the whole list in one call and returns the
                        // response entries, which are copied into the response in the order given.
                        payLoadList = gcmHttpMqServiceImpl.sendGcmOne2OneList(androidList, appInfo.getGcmApiKey());
                        for (MgsPushV2.Response.ResponsePayload payloadData : payLoadList) {
                            mqResponseBuilder.addResPayload(payloadData);
                        }
                    }
                    log.info("send {} [count:{}, elpasedTime:{} ms]", gcmType, androidList.size(), (System.currentTimeMillis() - startTime));
                } catch (Exception e) {
                    log.error("GCM Send Error", e);
                    // The send failed before any of these payloads was answered.
                    for (PushPayload payload : androidList) {
                        responsePayloadBuilder.clear();
                        responsePayloadBuilder.setId(payload.getId());
                        responsePayloadBuilder.setReturnCode(Response.ReturnCode.ERROR_UNAVAILABLE);
                        mqResponseBuilder.addResPayload(responsePayloadBuilder.build());
                    }
                }
            } else if (reqAndroidUserMap.size() > 0) {
                log.error("reqAndroidUserMap size :{} gcmReSendFlag:{}", reqAndroidUserMap.size(), isGcmReSend);
                Collection<PushPayload> androidList = reqAndroidUserMap.values();
                StringBuilder tokensb = new StringBuilder();
                for (PushPayload payload : androidList) {
                    responsePayloadBuilder.clear();
                    responsePayloadBuilder.setId(payload.getId());
                    responsePayloadBuilder.setReturnCode(Response.ReturnCode.NO_SEND);
                    mqResponseBuilder.addResPayload(responsePayloadBuilder.build());
                }
            }
        }
        if (isGCM) {
            mqResponseBuilder.setAppKey(appInfo.getAppKey("A"));
            mqResponseBuilder.setPushChnType(MgsPushV2.PushChnType.GCM);
        } else if (isAPNS) {
            mqResponseBuilder.setAppKey(appInfo.getAppKey("I"));
            mqResponseBuilder.setPushChnType(MgsPushV2.PushChnType.APNS);
        }

        if (!privateSendingList.isEmpty()) {
            pushResultServiceImpl.batchInsertSendingStatus(privateSendingList, appInfo, serverId);
        }
        // SUCCESS describes the request as a whole; per-payload failures appear only in the return
        // codes of the entries.
        mqResponseBuilder.setResultCode(Response.ResultCode.SUCCESS);
        try {
            return mqResponseBuilder.build();
        } catch (Exception e) {
            log.error("mqResponseBuilder make response Fail : {}", e);
            // A build failure is logged, and the caller receives null instead of an exception.
            return null;
        } finally {
            mqResponseBuilder.clear();
        }
    }

    /**
     * The PushMessage-based overloads return null and send nothing.
     */
    @Override
    public Response request(Request request, PushMessage pushMessage, boolean isGcmReSend) {
        return null;
    }

    @Override
    public Response request(Request request, PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish) throws Exception {
        return null;
    }

    @Override
    public Response request(Request request, PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
        return null;
    }

    /**
     * Builds a connection from the app's certificate settings only when none exists yet; the
     * certificate path fills both path arguments of the configuration.
     */
    protected void openApnsConnection(String certPath, String password, boolean isReal) {
        ApnsConfiguration configuration = new ApnsConfiguration(appInfo.getApnsCertType(), certPath, certPath, password,
                maxPendingMsgCount, appInfo.getTeamId(), appInfo.getKeyId(), appInfo.getBundleId());
        configuration.setMaxAsyncWaitTimeoutPerSec(maxAsyncWaitTimeoutPerSec);
        if (apnsNewConnection == null) {
            try {
                apnsNewConnection = new ApnsConnection(configuration, null);
                iosTopic = ApnsUtil.getTopicName(certPath, password);
            } catch (SSLException e) {
                log.error("apns connection error [cert:{}]", certPath);
            }
        }
    }

    /**
     * Sends one payload synchronously and always returns an entry for it: the APNS status on
     * success, or APNS_UNKNOWN_ERROR on any exception.
     */
    public MgsPushV2.Response.ResponsePayload sendApnsMessage(MgsPushV2.Response.ResponsePayload.Builder responsePayloadBuilder
            , MgsPushV2.PushPayload pushPayload, String serverId) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        // Without a connection, reconnectApns is tried first. If the field is still null
        // afterward, the send below throws and the catch reports APNS_UNKNOWN_ERROR.
        if (apnsNewConnection == null) {
            try {
                reconnectApns();
            } catch (Exception e) {
                log.info("APNS reconnect fail... ", e);
                responsePayloadBuilder.clear();
                responsePayloadBuilder.setId(pushPayload.getId());
                responsePayloadBuilder.setReturnCode(MgsPushV2.Response.ReturnCode.APNS_UNKNOWN_ERROR);
                return responsePayloadBuilder.build();
            }
        }
        try {
            ApnsPayloadBuilder payloadBuilder = new ApnsPayloadBuilder();
            final String token = TokenUtil.sanitizeTokenString(pushPayload.getToken());
            // The notification body, its expiry and its message id come from the GCM and APNS
            // parts of the same payload; ApnsUtil turns the time-to-live into the expiry Date.
            final String payloadStr = pushPayload.getGcmMessage().getMessage();
            final Date invalidationTime = ApnsUtil.getInvalidationTime(pushPayload.getGcmMessage().getTimeToLive());
            final String messageId = pushPayload.getApnsMessage().getId();
            final SimpleApnsPushNotification pushNotification;

            {
                // A fresh random UUID is attached to each notification, so every send of a payload
                // carries a different identifier.
                pushNotification = new SimpleApnsPushNotification(token, iosTopic, payloadStr, invalidationTime, DeliveryPriority.IMMEDIATE, messageId, UUID.randomUUID());
            }
            PushResponse pushResponse = apnsNewConnection.sendSyncPacket(pushNotification);
            String errorCode = pushResponse.getStatusCode();
            responsePayloadBuilder.clear();
            responsePayloadBuilder.setId(pushPayload.getId());
            // The status string is parsed as a number and mapped to a return code; for example,
            // "200" becomes ReturnCode.valueOf(200). A non-numeric status throws and ends in the
            // catch.
            responsePayloadBuilder.setReturnCode(MgsPushV2.Response.ReturnCode.valueOf(Integer.parseInt(errorCode)));
            responsePayloadBuilder.setServerId(serverId);
            return responsePayloadBuilder.build();
        } catch (Exception e) {
            log.error("APNS Send Error", e);
            responsePayloadBuilder.clear();
            responsePayloadBuilder.setId(pushPayload.getId());
            responsePayloadBuilder.setReturnCode(MgsPushV2.Response.ReturnCode.APNS_UNKNOWN_ERROR);
            responsePayloadBuilder.setServerId(serverId);
            return responsePayloadBuilder.build();
        }
    }

}
