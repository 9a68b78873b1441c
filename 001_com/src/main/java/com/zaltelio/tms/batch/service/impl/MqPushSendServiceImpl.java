/*
 * Sends one batch of push messages from a queue request to Android or iOS devices and builds one
 * result entry per message. init must run first: it stores the App, fills the deny-version map
 * and, depending on the app's channel, prepares GCM (HTTP or XMPP) or an APNS
 * PushNotificationManager. For APNS, request checks each token and sends messages one at a time
 * through sendApnsMessage. For GCM, payloads are keyed by id plus server id and first offered to
 * the private push service when it is enabled; whatever stays unanswered is resent through GCM or
 * marked NO_SEND. Payloads the private service accepted are recorded through PushResultService
 * before the Response is returned.
 */
package com.zaltelio.tms.batch.service.impl;

import com.apple.ios.apns.ApnsConnectionManager;
import com.google.android.gcm.server.Message;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.PushType;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.QosLevel;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushResponse;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.lotteDuty.util.LotteCryptoUtil;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.batch.service.PrivatePushService;
import com.zaltelio.tms.batch.service.PushResultService;
import com.zaltelio.tms.batch.service.PushSendService;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mq.model.MgsPush;
import com.zaltelio.tms.mq.model.MgsPush.GcmMessage;
import com.zaltelio.tms.mq.model.MgsPush.PushChnType;
import com.zaltelio.tms.mq.model.MgsPush.PushPayload;
import com.zaltelio.tms.mq.model.MgsPush.Request;
import com.zaltelio.tms.mq.model.MgsPush.Response;
import com.zaltelio.tms.mq.model.MgsPush.Response.ResultCode;
import com.zaltelio.tms.mq.model.MgsPush.Response.ReturnCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javapns.devices.exceptions.InvalidDeviceTokenFormatException;
import javapns.devices.implementations.basic.BasicDevice;
import javapns.notification.AppleNotificationServer;
import javapns.notification.AppleNotificationServerBasicImpl;
import javapns.notification.PushNotificationManager;
import javapns.notification.PushNotificationPayload;
import javapns.notification.PushedNotification;

import org.jivesoftware.smack.SmackException;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * Holds per-app state (appInfo, pushManager, denyAppVersionMap) that init sets and every later
 * call reads, so an instance serves the app most recently passed to init.
 */
public class MqPushSendServiceImpl implements PushSendService<MgsPush.Request, MgsPush.Response>
{
    private static final Logger log = LoggerFactory.getLogger(MqPushSendServiceImpl.class);

    /**
     * Used as the server name by the no-argument constructor; the name becomes the alias of
     * private push requests.
     */
    protected static final String DEFAULT_SERVER_NAME = "TMS-SEND-01";
    /**
     * Compared with appInfo.getPrivateFlag(); only this value lets GCM payloads go to the private
     * service.
     */
    protected static final String RAINBOOTS_RUN = "Y";

    /**
     * Decides through useRainboots() whether private sending is on at all, and carries the private
     * PushRequest in sendRainboots.
     */
    @Autowired
    protected PrivatePushService<PushResponse, PushRequest> privateService;      // 자체 private 서버


    @Value("#{config['use.mgs.public.push']}")
    protected boolean useMgsPublicPush;

    /**
     * Key used in init to decrypt the stored APNS certificate password.
     */
    @Value("#{config['tms.db.enc.key']}")
    protected String encKey;

    /**
     * Stays null until init or openApnsConnection opens a connection; while it is null,
     * sendApnsMessage answers APNS_UNKNOWN_ERROR without sending.
     */
    protected PushNotificationManager pushManager;

    /**
     * The same HTTP service is used for GCM init, for the one-to-one resend in request and for the
     * wakeup multicast.
     */
    @Autowired
    @Qualifier("gcmHttpMqServiceImpl")
    protected GcmHttpService<Response.ResponsePayload, PushPayload> gcmHttpMqServiceImpl;

    @Autowired
    PushResultService pushResultServiceImpl;
    @Autowired
    protected GcmCcsService gcmCcsService;
    @Autowired
    ApnsConnectionManager apnsConnectionManager;

    /**
     * Matched case-insensitively against "http" and "xmpp"; with any other value init prepares no
     * GCM sender and request adds no result for the resent payloads.
     */
    @Value("#{config['send.gcm.type']}")
    protected String gcmType;


    protected App appInfo;                          // Application 정보
    /**
     * init puts one true entry per comma-separated version and never removes entries, so versions
     * from an earlier init call remain.
     */
    protected Map<String, Boolean> denyAppVersionMap = new ConcurrentHashMap<String, Boolean>();

    /**
     * Turned into a QosLevel by number when the private request header is built.
     */
    @Value("#{config['tms.private.qos.level']}")
    protected int privateQosLevel;

    private String serverName;

    /**
     * Fallback time to live for private payloads: a GCM timeToLive of 0 gives 1800, while 600
     * stays 600.
     */
    static final int DEFAULT_PUSH_LIVE_TIME = 1800;

    public MqPushSendServiceImpl()
    {
        // Keeps the default name so the private alias is never null.
        this.serverName = DEFAULT_SERVER_NAME;
        log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", this.serverName, Integer.valueOf(this.hashCode()));
    }


    public MqPushSendServiceImpl(String serverName)
    {
        // The given name is used unchanged as the private alias.
        this.serverName = serverName;
        log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", this.serverName, Integer.valueOf(this.hashCode()));
    }

    /**
     * APNS 정보 셋팅 및 GCM 정보 셋팅
     *
     * @param appInfo
     */
    @Override
    public void init(App appInfo)
    {
        // The outer catch logs every failure, so init never throws; a failure part way through
        // leaves the fields as far as they were set.
        try
        {

            this.appInfo = appInfo;
            // No trimming happens: "1.0.1, 1.0.2" yields the keys "1.0.1" and " 1.0.2" with a
            // leading space; a null deny string throws here and the outer catch ends init before
            // any channel is prepared.
            for (String denyAppVer : appInfo.getDenyAppVersion().split(","))
            {
                denyAppVersionMap.put(denyAppVer, true);
            }

            String apnsCert = appInfo.getApnsPushCert();
            String apnsPwd = appInfo.getApnsPushPwd();
            String gcmApiKey = appInfo.getGcmApiKey();
            long gcmProjectNum = appInfo.getGcmProjectNum();

            // Only the channel the app asks for is prepared; an app that asks for neither GCM nor
            // APNS gets nothing beyond appInfo and the deny map.
            if (PushChnType.GCM.equals(appInfo.getReqPushChnType()))
            {
                // Without an API key neither GCM path is initialised.
                if (gcmApiKey != null && gcmType.equalsIgnoreCase("http"))
                {
                    gcmHttpMqServiceImpl.init(appInfo);
                } else if (gcmApiKey != null && gcmType.equalsIgnoreCase("xmpp")) {
                    this.gcmCcsService.init(gcmProjectNum, gcmApiKey);
                }

            } else if (PushChnType.APNS.equals(appInfo.getReqPushChnType()))
            {
                if (apnsCert != null && apnsPwd != null)
                {
                    if (FileUtil.isValidFile(apnsCert)) {
                        try {

                            // The password is kept encrypted in the App record and is decrypted
                            // with encKey just before the connection is requested.
                            String prodApnsPwd = LotteCryptoUtil.decryptApnsKey(apnsPwd, encKey);

                            // The connection manager is asked for a push manager under the app key
                            // returned for "I", with the certificate path and the decrypted
                            // password.
                            pushManager = apnsConnectionManager.getPushNotificationManager(appInfo.getAppKey("I"), apnsCert, prodApnsPwd);
                        } catch (Exception e)
                        {
                            // On failure pushManager keeps its previous value, null on a first
                            // init, so later APNS sends answer APNS_UNKNOWN_ERROR.
                            log.error("apns init exception [appInfo:{}] error : {}", appInfo.toString(), e);
                        }

                    } else {
                        log.error("APNS Cert File {} is not valid ", apnsCert);
                    }
                } else {
                    log.error("APNS Cert is Null or ApnsPwd is Null {}", appInfo.toString());
                }
            }

        } catch (Exception ex) {
            log.error("APNS & GCM init error", ex);
        }

    }

    @Override
    public void close()
    {
    }

    /**
     * Same as the four-argument request with the wakeup GCM turned off.
     */
    @Override
    public Response request(Request request, boolean isGcmReSend, boolean unActivePublish) throws Exception {
        return this.request(request, isGcmReSend, unActivePublish, false);
    }

    /**
     * This overload does not send anything and returns null.
     */
    @Override
    public Response request(Request request, PushMessage pushMessage, boolean isGcmReSend)
    {
        return null;
    }

    @Override
    /**
     * GCM and APNS mulitcast Request 메소드
     */
    public Response request(Request request, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm)
    {
        // Keys are payload id + ":" + serverId; the same string is sent as the private payload id,
        // so sendRainboots can match private results back and remove answered entries, and what
        // remains is handled by the GCM resend or NO_SEND step.
        Map<String, PushPayload> reqAndroidUserMap = new HashMap<String, PushPayload>();
        // Filled by sendRainboots with the payloads the private service accepted, then stored as
        // sending status at the end.
        List<PushPayload> privateSendingList = new ArrayList<PushPayload>();

        Response.Builder mqResponseBuilder = Response.newBuilder();
        // One builder is reused for every result entry; each use clears it first so fields of the
        // previous entry do not carry over.
        Response.ResponsePayload.Builder responsePayloadBuilder = Response.ResponsePayload.newBuilder();

        // A request whose channel is neither GCM nor APNS skips the loop and both send blocks, and
        // returns an empty response with no app key but with SUCCESS.
        boolean isGCM = PushChnType.GCM.equals(request.getPushChnType());
        boolean isAPNS = PushChnType.APNS.equals(request.getPushChnType());

        String serverId = request.getSeverId();

        // private push 요청 구성
        PushRequest.Builder builder = PushRequest.newBuilder();
        // appInfo is set by init, so request depends on init having run.
        String androidAppKey = appInfo.getAppKey("A");

        // The header fields are set only when the private service is on, an Android app key exists
        // and the private flag is "Y".
        if (privateService.useRainboots() && !StringUtils.isNull(androidAppKey)
                && MqPushSendServiceImpl.RAINBOOTS_RUN.equals(appInfo.getPrivateFlag()))
        {
            builder.setAppkey(androidAppKey);
            builder.setAlias(serverName);
            builder.setType(PushType.ONE2ONE);
            // QosLevel is looked up by the configured number.
            builder.setQosLevel(QosLevel.valueOf(privateQosLevel));
            builder.setUnActivePublish(unActivePublish);
        }
        int denyAppVerCount = 0;
        
        for (PushPayload payLoad : request.getPayloadList())
        {
            // iOS 의 경우 단건 전송
            if (isAPNS)
            {   
                // An invalid token already has its result entry from checkIosValidation, so it is
                // not sent.
                if (!checkIosValidation(mqResponseBuilder, responsePayloadBuilder, payLoad, serverId)) continue;

                mqResponseBuilder.addResPayload(sendApnsMessage(responsePayloadBuilder, payLoad, serverId));

                // android 의 경우 다건 전송
            } else if (isGCM)
            {
                // A repeated id replaces the earlier payload in the map, while the private request
                // below still gets one entry per payload.
                reqAndroidUserMap.put((payLoad.getId() + ":" + serverId), payLoad);
                
                if (privateService.useRainboots() && MqPushSendServiceImpl.RAINBOOTS_RUN.equals(appInfo.getPrivateFlag()))
                {
                    PushRequest.Payload.Builder payloadBuilder = PushRequest.Payload.newBuilder();

                    String id = (payLoad.getId() + ":" + serverId);
                    // The token is the part of the payload id (without the server id) after the
                    // first "&&"; an id without "&&" throws ArrayIndexOutOfBoundsException here,
                    // and anything after a second "&&" is dropped.
                    payloadBuilder.setToken(payLoad.getId().split("&&")[1]);
                    payloadBuilder.setId(id);
                    // A non-positive GCM time to live falls back to DEFAULT_PUSH_LIVE_TIME.
                    payloadBuilder.setTimeToLive(payLoad.getGcmMessage().getTimeToLive() > 0 ? payLoad.getGcmMessage().getTimeToLive() : DEFAULT_PUSH_LIVE_TIME);
                    // The private message id is always 0; the real message id travels as "i"
                    // inside the JSON body.
                    payloadBuilder.setMsgId(0);

                    /************************************
                     * private platform 전송 메시지 (JSON format)
                     *
                     * notiMsg   : PUSH본문
                     * notiTitle : 타이틀
                     * notiImg   : 이미지
                     * message   : RICHHTML
                     * t         : 메시지 타입
                     * i         : 메시지 ID
                     * d         : PUSH 데이터
                     */
                    String realTimeRainbootsMsg = makeRainbootsMessage(payLoad.getGcmMessage());

                    log.debug("realtime rainboots send message : {}", realTimeRainbootsMsg);
                    payloadBuilder.setMessage(realTimeRainbootsMsg);

                    builder.addPayload(payloadBuilder.build());
                }

            }
        }

        if (isGCM)
        {
            long t = System.currentTimeMillis();

            // The private send runs only when at least one payload was added to the request.
            if (privateService.useRainboots() && MqPushSendServiceImpl.RAINBOOTS_RUN.equals(appInfo.getPrivateFlag()) && builder.getPayloadCount() > 0)
            {
                long startTime = System.currentTimeMillis();

                log.debug("rainboots reqeust : {}", builder.build());

                // sendRainboots removes answered entries from reqAndroidUserMap and fills
                // privateSendingList; both are read again below.
                List<Response.ResponsePayload> rainbootsResult = sendRainboots(responsePayloadBuilder, privateSendingList, reqAndroidUserMap, builder.build(), isGcmReSend, useWakeupGcm);

                mqResponseBuilder.addAllResPayload(rainbootsResult);

                log.debug("SEND PUSH RAINBOOTS REQUEST DURATION TIME :{}", System.currentTimeMillis() - startTime);
            }

            log.debug("rain t {}", (System.currentTimeMillis() - t));
            // The GCM resend covers every Android payload still unanswered; with the private
            // service off, that is all of them.
            if (reqAndroidUserMap.size() > 0 && isGcmReSend)
            {
                Collection<PushPayload> androidList = reqAndroidUserMap.values();
                // Result count before the resend, so the catch below can tell how many resend
                // results were already added.
                int answeredCount = mqResponseBuilder.getResPayloadCount();

                try
                {
                    long startTime = System.currentTimeMillis();
                    if ("http".equalsIgnoreCase(this.gcmType))
                    {
                        // The server id is stored on the shared HTTP service and must be set
                        // before the list send that reads it.
                        this.gcmHttpMqServiceImpl.setServerId(serverId);
                        // Each payload is sent one-to-one with the app's API key, and the returned
                        // entries are appended unchanged.
                        List<Response.ResponsePayload> payLoadList = gcmHttpMqServiceImpl.sendGcmOne2OneList(androidList, appInfo.getGcmApiKey());

                        for (Response.ResponsePayload payloadData : payLoadList)
                        {
                            mqResponseBuilder.addResPayload(payloadData);
                        }
                    } else if ("xmpp".equalsIgnoreCase(this.gcmType)) {
                        for (PushPayload payload : androidList)
                        {
                            // The downstream message is built per payload with the app group id
                            // and the request's server id.
                            String ccsMessage = gcmCcsService.makeCcsMessage(payload, appInfo.getAppGrpId(), request.getSeverId());
                            try {
                                gcmCcsService.sendDownstreamMessage(ccsMessage);
                            } catch (Exception e) {
                                // Any failure on the first send resets the CCS connection and
                                // tries once more. Only NotConnectedException on the retry is
                                // answered with ERROR_UNAVAILABLE here; any other exception escapes
                                // to the outer catch, which stops the loop and answers this and the
                                // remaining payloads with ERROR_UNAVAILABLE.
                                try{
                                    log.error("NotConnectedException in GcmSend (XMPP) retry 1 more: {}", payload.getId(), e);
                                    gcmCcsService.reset();
                                    gcmCcsService.sendDownstreamMessage(ccsMessage);
                                } catch (SmackException.NotConnectedException ex) {
                                    log.error("NotConnectedException in GcmSend (XMPP) Retry Fail: {}", payload.getId(), e);
                                    responsePayloadBuilder.clear();
                                    responsePayloadBuilder.setId(payload.getId());
                                    responsePayloadBuilder.setReturnCode(Response.ReturnCode.ERROR_UNAVAILABLE);
                                    mqResponseBuilder.addResPayload(responsePayloadBuilder.build());
                                    gcmCcsService.setHitCount(0);
                                    gcmCcsService.reset();
                                    continue;
                                }
                            }
                            // SENDING_CCS records that the downstream send returned without an
                            // exception; no delivery result is awaited here.
                            responsePayloadBuilder.clear();
                            responsePayloadBuilder.setId(payload.getId());
                            responsePayloadBuilder.setReturnCode(Response.ReturnCode.SENDING_CCS);
                            mqResponseBuilder.addResPayload(responsePayloadBuilder.build());
                        }
                    }

                    log.info("send {} [count:{}, elpasedTime:{} ms]", this.gcmType, androidList.size(), (System.currentTimeMillis() - startTime));

                } catch (Exception nce)
                {
                    log.error("GCM Send Error", nce);
                    // The payloads after those answered before the failure (in the order of
                    // androidList) get ERROR_UNAVAILABLE, so each has its result.
                    int skip = mqResponseBuilder.getResPayloadCount() - answeredCount;
                    for (PushPayload payload : androidList)
                    {
                        if (skip-- > 0) continue;
                        responsePayloadBuilder.clear();
                        responsePayloadBuilder.setId(payload.getId());
                        responsePayloadBuilder.setReturnCode(Response.ReturnCode.ERROR_UNAVAILABLE);
                        mqResponseBuilder.addResPayload(responsePayloadBuilder.build());
                    }
                }

            } else if (reqAndroidUserMap.size() > 0)
            {
                // Reached when the resend is off; each payload still unanswered after the private
                // step, or every payload when that step did not run, gets NO_SEND.
                log.error("reqAndroidUserMap size :{} gcmReSendFlag:{}", reqAndroidUserMap.size(), isGcmReSend);
                Collection<PushPayload> androidList = reqAndroidUserMap.values();
                StringBuilder sb = new StringBuilder();

                for (PushPayload payload : androidList)
                {
                    responsePayloadBuilder.clear();
                    responsePayloadBuilder.setId(payload.getId());
                    responsePayloadBuilder.setReturnCode(Response.ReturnCode.NO_SEND);
                    mqResponseBuilder.addResPayload(responsePayloadBuilder.build());
                }

            }

        }

        // mqResponseBuider 구성
        if (isGCM)
        {
            // The app key and channel are set after all result entries, using the Android or iOS
            // key that matches the request channel.
            mqResponseBuilder.setAppKey(appInfo.getAppKey("A"));
            mqResponseBuilder.setPushChnType(PushChnType.GCM);

        } else if (isAPNS)
        {
            mqResponseBuilder.setAppKey(appInfo.getAppKey("I"));
            mqResponseBuilder.setPushChnType(PushChnType.APNS);

        }

        //PUsh private sending Info DB insert
        if (!privateSendingList.isEmpty())
        {
            // Only payloads accepted by the private service are stored, with the app and the
            // request's server id.
            this.pushResultServiceImpl.batchInsertSendingStatus(privateSendingList, appInfo, serverId);
        }

        // SUCCESS describes the whole response; per-payload outcomes are only in the return codes
        // of the entries.
        mqResponseBuilder.setResultCode(ResultCode.SUCCESS);
        try
        {
            // The finally block clears the builder after build() has produced the returned
            // message; null is returned only when build() throws.
            return mqResponseBuilder.build();
        } catch (Exception ex)
        {
            log.error("mqResponseBuilder make response Fail : {}", ex);
        } finally
        {
            mqResponseBuilder.clear();
        }

        return null;
    }

    @Override
    public Response request(Request request, PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish) throws Exception
    {
        return null;
    }

    @Override
    public Response request(Request request, PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm)
    {
        return null;
    }

    /**
     * APNS  connection open
     *
     * @param apnsCertPath
     * @param password
     * @param isReal
     */
    protected void openApnsConnection(String apnsCertPath, String password, boolean isReal)
    {
        // An existing manager is kept; this opens a connection only when none exists yet.
        if (pushManager == null)
        {
            try
            {
                AppleNotificationServer server = new AppleNotificationServerBasicImpl(apnsCertPath, password, isReal);


                // Initializes the cache with devices and associated pushed notifications queues
                pushManager = new PushNotificationManager();
                pushManager.initializeConnection(server);

            } catch (Exception ex)
            {
                log.error("error : {}", ex);

                try
                {
                    // A partly created manager is stopped, and the finally block nulls it even if
                    // stopping fails, so sends then answer APNS_UNKNOWN_ERROR.
                    if (pushManager != null) pushManager.stopConnection();
                } catch (Exception ex2)
                {
                    log.error("stop connection error", ex2);
                } finally
                {
                    pushManager = null;
                }

            }
        }
    }

    /**
     * iOS Message 유효성 체크
     *
     * @param mqResponseBuilder
     * @param responsePayloadBuilder
     * @param payLoad
     * @return
     */
    protected boolean checkIosValidation(Response.Builder mqResponseBuilder, Response.ResponsePayload.Builder responsePayloadBuilder, PushPayload payLoad, String serverId)
    {
        // The token is valid when a BasicDevice can be built from it; the device object is only a
        // format check and is discarded.
        boolean isValid = true;

        try
        {
            new BasicDevice(payLoad.getToken());
        } catch (InvalidDeviceTokenFormatException ide)
        {
            isValid = false;
            responsePayloadBuilder.clear();
            responsePayloadBuilder.setId(payLoad.getId());
            responsePayloadBuilder.setReturnCode(Response.ReturnCode.APNS_INVALID_DEVICE_TOKEN_FORMAT_EXCEPTION);
            // The error entry is added straight to the response, so the caller only has to skip
            // the payload when false comes back.
            responsePayloadBuilder.setServerId(serverId);
            mqResponseBuilder.addResPayload(responsePayloadBuilder.build());
        }

        return isValid;
    }

    /**
     * APNS 단건 전송후 결과값 반환
     *
     * @param responsePayloadBuilder
     * @param pushPayload
     */
    public synchronized Response.ResponsePayload sendApnsMessage(Response.ResponsePayload.Builder responsePayloadBuilder, PushPayload pushPayload, String serverId)
    {

        StringBuilder sb = new StringBuilder();

        sb.setLength(0);

        // The method is synchronized on this instance, so concurrent callers take turns on the one
        // pushManager; without a manager the answer comes back at once and carries no server id.
        if (this.pushManager == null)
        {
            responsePayloadBuilder.clear();
            responsePayloadBuilder.setId(pushPayload.getId());
            responsePayloadBuilder.setReturnCode(ReturnCode.APNS_UNKNOWN_ERROR);
            return responsePayloadBuilder.build();
        }

        try
        {
            // iOS Payload 생성

            // Alert 문구 생성
            String message = pushPayload.getApnsMessage().getMessage();
            String pushKey = pushPayload.getApnsMessage().getPushKey();
            String pushValue = pushPayload.getApnsMessage().getPushValue();

            // The alert text comes from the APNS part of the payload; the app's own sound is used
            // when set, otherwise "default".
            PushNotificationPayload payload = PushNotificationPayload.alert(message);
            if (appInfo.getPushSound() == null)
            {
                payload.addSound("default");
            } else
            {
                payload.addSound(this.appInfo.getPushSound());
            }

            // A badge is added only when the app's badge count is positive.
            if (this.appInfo.getIOsBadgeCount() > 0)
            {
                payload.addBadge(this.appInfo.getIOsBadgeCount());
            }

            // The keys "t" and "i" carry message type and id, matching the keys of the private
            // JSON message.
            payload.addCustomDictionary("t", pushPayload.getApnsMessage().getMsgType());
            payload.addCustomDictionary("i", String.valueOf(pushPayload.getApnsMessage().getMsgId()));

            if (log.isDebugEnabled())
            {
                log.debug("apns payload add before size:{} payload:{}", payload.getPayloadSize(), payload.toString());
            }

            // The extra key/value pair is added only when pushKey passes StringUtils.isNull and
            // the estimated size still fits; otherwise it is dropped and the message is sent
            // without it.
            if (!StringUtils.isNull(pushKey) && payload.isEstimatedPayloadSizeAllowedAfterAdding(pushKey, pushValue))
            {
                payload.addCustomDictionary(pushKey, pushValue);

                if (log.isDebugEnabled())
                {
                    log.debug("apns payload push key add after size:{} payload:{}", payload.getPayloadSize(), payload.toString());
                }
            }

            // 전송 결과값 및 오류값 추출
            BasicDevice device = new BasicDevice(pushPayload.getToken());
            // The false argument keeps the connection open for the following sends.
            PushedNotification notification = this.pushManager.sendNotification(device, payload, false);

            String errorCode = null;

            // "1000" marks success and "1111" is the failure code when no exception name below
            // matches.
            if (notification.isSuccessful())
            {
                errorCode = "1000";
            } else
            {

                errorCode = "1111";

                if (notification.getException() != null)
                {

                    String err = null;
                    // The exception text is split at ":" and only the first part, the class name,
                    // is matched: "InvalidDeviceTokenFormatException: bad token" gives "1001".
                    String[] responseParts = notification.getException().toString().split(":");

                    err = responseParts[0];
                    log.error("APNS error : {}", notification.getException());

                    if (err.contains("DuplicateDeviceException"))
                    {
                        errorCode = "1001";
                    } else if (err.contains("InvalidDeviceTokenFormatException"))
                    {
                        errorCode = "1001";
                    } else if (err.contains("NullDeviceTokenException"))
                    {
                        errorCode = "1003";
                    } else if (err.contains("NullIdException"))
                    {
                        errorCode = "1004";
                    } else if (err.contains("UnknownDeviceException"))
                    {
                        errorCode = "1005";
                    } else if (err.contains("PayloadMaxSizeExceededException"))
                    {
                        errorCode = "1009";
                    }

                }

            }


            // 결과값 반환
            responsePayloadBuilder.clear();
            responsePayloadBuilder.setId(pushPayload.getId());
            // The numeric code string is parsed and mapped to a ReturnCode by its number.
            responsePayloadBuilder.setReturnCode(ReturnCode.valueOf(Integer.parseInt(errorCode)));
            responsePayloadBuilder.setServerId(serverId);
            return responsePayloadBuilder.build();

        } catch (Exception ex)
        {

            log.error("APNS Send Error", ex);

            // Exceptions thrown while building or sending get an invalid-token code when the token
            // format was the cause, and APNS_UNKNOWN_ERROR otherwise, both with the server id.
            if (ex instanceof InvalidDeviceTokenFormatException)
            {
                responsePayloadBuilder.clear();
                responsePayloadBuilder.setId(pushPayload.getId());
                responsePayloadBuilder.setReturnCode(ReturnCode.APNS_INVALID_DEVICE_TOKEN_FORMAT_EXCEPTION);
                responsePayloadBuilder.setServerId(serverId);
                return responsePayloadBuilder.build();
            } else
            {
                responsePayloadBuilder.clear();
                responsePayloadBuilder.setId(pushPayload.getId());
                responsePayloadBuilder.setReturnCode(ReturnCode.APNS_UNKNOWN_ERROR);
                responsePayloadBuilder.setServerId(serverId);
                return responsePayloadBuilder.build();
            }
        }
    }

    /**
     * rainboots 메시지 만드는 메소드
     *
     * @param message
     * @return
     */
    protected String makeRainbootsMessage(GcmMessage message)
    {
        // Builds the JSON text the private service delivers; keys are notiMsg, notiTitle, notiImg,
        // message, t, i and d.
        JSONObject messageJson = new JSONObject();
        try
        {
            messageJson.put("notiMsg", StringUtils.validString(message.getPushNotiMsg()));
            messageJson.put("notiTitle", StringUtils.validString(message.getPushNotiTitle()));
            String pushImage = message.getPushNotiImg();

            if (pushImage != null)
            {
                if (!pushImage.startsWith("http://"))
                {
                    if ("http://".length() >= pushImage.length())
                    {
                        pushImage = "";
                    }
                }
            }

            messageJson.put("notiImg", pushImage == null ? "" : pushImage);
            messageJson.put("message", message.getPushRichContent());
            messageJson.put("t", message.getMsgType());
            messageJson.put("i", String.valueOf(message.getMsgId()));

            JSONObject json = new JSONObject();
            
            
            messageJson.put("d", message.getPushData());
        } catch (Exception ex)
        {
            log.error("exception in makeRainboots messaage", ex);
        }

        // If a put throws, the keys added so far are still returned as JSON.
        return messageJson.toString();
    }

    /***
     * rainboots sending 결과값 추출
     *
     * @param responsePayloadBuilder
     * @param privateSendingList
     * @param androidMap
     * @param pushRequest
     * @param isGcmReSend
     * @param useWakeupGcm
     */
    protected List<Response.ResponsePayload> sendRainboots(Response.ResponsePayload.Builder responsePayloadBuilder, List<PushPayload> privateSendingList, Map<String, PushPayload> androidMap, PushRequest pushRequest, boolean isGcmReSend,
                                                           boolean useWakeupGcm)
    {
        long startTime = System.currentTimeMillis();

        // The whole PushRequest goes to the private service in one call.
        PushResponse response = this.privateService.request(pushRequest);

        List<Response.ResponsePayload> resultList = new ArrayList<Response.ResponsePayload>();

        // A null response or a non-SUCCESS overall result goes to the else branch, which handles
        // every payload in androidMap at once.
        if(response != null && response.getResult() == PushResponse.ResultType.SUCCESS)
        {

            log.debug("private server send result : {}", response.toString());

            int payloadSize = response.getPayloadCount();

            // The response is walked from last to first, so resultList holds entries in reverse
            // response order.
            for (int i=payloadSize-1; i>=0; i--)
            {
                // The lookup uses the private payload id, which already includes ":" + serverId,
                // matching the keys built in request.
                PushPayload pushPayload = androidMap.get(response.getPayload(i).getId());
                    // rainboots sending 일 경우
                if (response.getPayload(i).getResult() == PushResponse.ResultType.SUCCESS)
                {
                    responsePayloadBuilder.clear();
                    responsePayloadBuilder.setId(response.getPayload(i).getId());
                    responsePayloadBuilder.setReturnCode(Response.ReturnCode.SENDING);
                    resultList.add(responsePayloadBuilder.build());
                    // Removing the entry keeps an accepted payload out of the GCM resend and the
                    // NO_SEND step.
                    androidMap.remove(response.getPayload(i).getId());
                    privateSendingList.add(pushPayload);

                    // rainboots sending 이 아닐경우 (error 임)
                } else
                {

                    // With resend on, a failed payload gets no entry here and stays in androidMap,
                    // so request resends it through GCM.
                    if (!isGcmReSend)
                    {
                        responsePayloadBuilder.clear();
                        responsePayloadBuilder.setId(response.getPayload(i).getId());

                        // 여기서 비활성 토큰을 return code를 response에 셋팅 정의해서 따로 처리해야 되지 않을까?
                        if (response.getPayload(i).getResult() == PushResponse.ResultType.UNACTIVED_TOKEN)
                        {
                            responsePayloadBuilder.setReturnCode(Response.ReturnCode.PRIVATE_UNACTIVED_TOKEN);
                        }
                        else if (response.getPayload(i).getResult() == PushResponse.ResultType.INVALID_TOKEN)
                        {
                            responsePayloadBuilder.setReturnCode(Response.ReturnCode.PRIVATE_INVALID_TOKEN);
                        }

                        // A failure result other than the two token cases gets no return code and
                        // keeps the cleared default.
                        resultList.add(responsePayloadBuilder.build());
                        androidMap.remove(response.getPayload(i).getId());
                    }

                }

                if (log.isDebugEnabled())
                {
                    log.debug("return code : {}", response.getPayload(i).toString());
                }
            }

            long rainbootsElapsedTime = System.currentTimeMillis() - startTime;
            log.info("rainboots send [sendCount:{}, elapsedTime:{}]", pushRequest.getPayloadCount(), rainbootsElapsedTime);

            // The wakeup goes to every payload still in androidMap after the loop.
            if (useWakeupGcm)
            {
                sendWakeupGcm(pushRequest, androidMap);
            }

		} else {
            log.info("private server send fail result : {}", response == null? "null" : response.getResult().toString());
            if (!isGcmReSend)
            {
                Set<String> sendRawIdSet = androidMap.keySet();
                // The keys are copied to an array first because the map is cleared after the loop.
                String[] sendRawIdArr = (String[]) sendRawIdSet.toArray(new String[sendRawIdSet.size()]);
                for (String ids : sendRawIdArr)
                {
                    PushPayload payLoad = (PushPayload) androidMap.get(ids);
                    responsePayloadBuilder.clear();
                    // These entries use the payload's own id without ":" + serverId, unlike the
                    // entries built from the private response.
                    responsePayloadBuilder.setId(payLoad.getId());
                    responsePayloadBuilder.setReturnCode(ReturnCode.PRIVATE_SERVER_ERROR);
                    resultList.add(responsePayloadBuilder.build());
                }
                // Clearing the map leaves request nothing to resend or mark NO_SEND; with resend
                // on the map is untouched and request resends all payloads through GCM.
                androidMap.clear();
            }
        }

        return resultList;
    } // end sendRainboots();

	/**
	 * Multicasts a GCM message with only a 180 second time to live and delayWhileIdle off to every
	 * payload left in androidMap; the map is not changed, so with resend on the same payloads also
	 * go through the GCM resend in request.
	 */
	protected void sendWakeupGcm(PushRequest pushRequest, Map<String, PushPayload> androidMap) {
        long startTime = System.currentTimeMillis();

        Collection<PushPayload> wakeupGcmList = androidMap.values();

        PushPayload[] wakeupSendRaw = new PushPayload[wakeupGcmList.size()];
        wakeupGcmList.toArray(wakeupSendRaw);

        // wakeup 용 GCM 메시지 (timeToLive 180초)
        Message.Builder builder = new Message.Builder();
        builder.timeToLive(180);
        builder.delayWhileIdle(false);

        // gcm multicast send
        gcmHttpMqServiceImpl.sendGcmMulticastMessage(wakeupSendRaw, builder.build(), appInfo.getGcmApiKey());
        long gcmWakeUpPushElapsedTime = System.currentTimeMillis() - startTime;
        // The logged count is the size of the private request, not the number of wakeup targets.
        log.info("gcm wakeup push count : {} elapsedTime : {}" , pushRequest.getPayloadCount(), gcmWakeUpPushElapsedTime);

	}

}
