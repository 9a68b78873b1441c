/*
 * Sends push messages for a batch of queued targets and returns one PushResult code per handled
 * target. Targets are routed by app OS. iOS targets go one at a time over the APNS connection held
 * in pushManager. Android targets are gathered in a map keyed "pushId_deviceId", sent first
 * through the private Rainboots server when it is enabled, then either resent over GCM (HTTP or
 * XMPP, chosen by gcmType) or marked 8000. init must run before any request, because it stores
 * appInfo, sets up the GCM service and opens APNS; close stops APNS. sendRainboots removes the
 * targets it settles from the shared map, so only what is left reaches the GCM or 8000 step.
 */
package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.server.Message;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.PushType;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushResponse;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.lotteDuty.util.LotteCryptoUtil;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.batch.service.PrivatePushService;
import com.zaltelio.tms.batch.service.PushSendService;
import com.zaltelio.tms.common.security.SSLChecker;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.StringUtils;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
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

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * <pre>
 * PROJECT : tms-batch
 * PACKAGE : com.zaltelio.tms.batch.service.impl
 * FILENAME : PushSendServiceImpl.java
 * </pre>
 * <p>
 * Push 요청 하는 기능 제공하는 서비스
 */
public class PushSendServiceImpl implements PushSendService<List<? extends PushQueue>, List<PushResult>> {
    private static final Logger log = LoggerFactory.getLogger(PushSendServiceImpl.class);

    /**
     * Prefix that makeRainbootsMessage uses to decide whether a short image value is kept.
     */
    static final String HTTP_URL = "http://";
    protected static final String DEFAULT_SERVER_NAME = "TMS-SEND-01";
    /**
     * Private-flag value that, together with privateService.useRainboots(), turns on the Rainboots
     * path in both request variants.
     */
    protected static final String RAINBOOTS_RUN = "Y";
    /**
     * Fallback time-to-live for Rainboots requests when the push message TTL is zero or negative.
     */
    static final int DEFAULT_PUSH_LIVE_TIME = 1800;

    /**
     * APNS connection shared by every iOS send; while it is null, sendApnsMessage answers 1111
     * without sending.
     */
    protected PushNotificationManager pushManager;

    @Autowired
    protected PrivatePushService<PushResponse, PushRequest> privateService;

    /**
     * Set by init and read by every request path, so a request made before init fails on this null
     * field.
     */
    protected App appInfo;

    /**
     * DB 암호화 Key
     */
    @Value("#{config['tms.db.enc.key']}")
    protected String encKey;
    /**
     * Sent as the Rainboots request alias; fixed per instance by the constructor.
     */
    protected final String serverName;

    /**
     * Converted with QosLevel.valueOf on each Rainboots request, so it must match a defined level
     * number.
     */
    @Value("#{config['tms.private.qos.level']}")
    protected int privateQosLevel;

    @Value("#{config['tms.apns.production.cn']}")
    protected String productionCN;

    @Value("#{config['tms.apns.development.cn']}")
    protected String developmentCN;

    /**
     * Compared ignoring case with "http" and "xmpp"; any other value skips both GCM setup in init
     * and the GCM resend in request.
     */
    @Value("#{config['send.gcm.type']}")
    protected String gcmType;

    /**
     * Used only when gcmType is "xmpp", for per-target CCS downstream messages.
     */
    @Autowired
    protected GcmCcsService gcmCcsService;

    /**
     * Used for HTTP GCM sends and, whatever gcmType is, for the wake-up multicasts.
     */
    @Autowired
    @Qualifier("gcmHttpServiceImpl")
    protected GcmHttpService<PushResult, PushQueue> gcmHttpServiceImpl;

    /**
     * 거부 앱버전을 처리하기 위한 Map
     */
    protected Map<String, Boolean> denyAppVersionMap = new ConcurrentHashMap<String, Boolean>();

    /**
     * <pre>
     * TMS Push 발송 처리하는 Thread instance를 생성 한다.
     * - 기본 서버명을 설정
     * </pre>
     */
    public PushSendServiceImpl() {
        // The no-argument form uses the fixed default alias.
        this.serverName = DEFAULT_SERVER_NAME;
        log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", DEFAULT_SERVER_NAME, hashCode());
    }

    /**
     * <pre>
     * TMS Push 발송 처리하는 Thread instance를 생성 한다.
     * - Server name : hostname:port
     * </pre>
     *
     * @param serverName 서버명
     */
    public PushSendServiceImpl(String serverName) {
        // The given name becomes the Rainboots alias for every request from this instance.
        this.serverName = serverName;
        log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", serverName, hashCode());
    }

    /**
     * <pre>
     * 앱 정보의 GCM 설정과 IOs Cert Path, password를 사용 하여 GCM 서비스와 APNS 연결을 초기화 한다.
     * </pre>
     *
     * @param appInfo 사용되는 IOS인증서, 앱키, 서버 고유ID bean
     */
    @Override
    public synchronized void init(App appInfo) {
        // Every failure inside is logged and swallowed, so a caller cannot tell a partial init
        // from a full one.
        try {
            this.appInfo = appInfo;
            // Each comma-separated deny version becomes a key in the map. A blank deny string
            // leads to an empty key, and a null one adds no key.
            String[] denyAppVersions = appInfo.getDenyAppVersion() == null ? new String[0] : appInfo.getDenyAppVersion().split(",");
            // Entries are only added here and never cleared, so values from earlier init calls
            // remain in the map.
            for (String denyAppVer : denyAppVersions) {
                denyAppVersionMap.put(denyAppVer, true);
            }
            String apnsCert = appInfo.getApnsPushCert();
            String apnsPwd = appInfo.getApnsPushPwd();
            String gcmApiKey = appInfo.getGcmApiKey();
            long gcmProjectNum = appInfo.getGcmProjectNum();

            // GCM 초기화
            if (gcmApiKey != null && gcmType.equalsIgnoreCase("http")) {
                gcmHttpServiceImpl.init(appInfo);
            } else if (gcmApiKey != null && gcmType.equalsIgnoreCase("xmpp")) {
                gcmCcsService.init(gcmProjectNum, gcmApiKey);
            }

            // apns 초기화
            if (apnsCert != null && apnsPwd != null) {
                // APNS is opened only when the certificate path passes FileUtil.isValidFile;
                // otherwise the error is logged and pushManager stays as it was.
                if (FileUtil.isValidFile(apnsCert)) {
                    try {
                        // The stored APNS password is decrypted with the configured DB key before
                        // the certificate is opened.
                        String decryptApnsPwd = LotteCryptoUtil.decryptApnsKey(apnsPwd, encKey);
                        // SSLChecker.isProduction reads the certificate with the decrypted
                        // password and the two configured CNs, and its answer selects the
                        // production or development APNS server.
                        openApnsConnection(apnsCert, decryptApnsPwd, SSLChecker.isProduction(
                                new FileInputStream(apnsCert), decryptApnsPwd, productionCN, developmentCN, false));
                    } catch (Exception e) {
                        log.error("apns init exception [appInfo:{}]", appInfo.toString(), e);
                    }
                } else {
                    log.error("APNS Cert File {} is not valid ", apnsCert);
                }
            } else {
                log.error("APNS Cert is Null or ApnsPwd is Null {}", appInfo.toString());
            }
        } catch (Exception e) {
            log.error("APNS & GCM init error", e);
        }
    }

    @Override
    public void close() {
        try {
            if (pushManager != null) {
                pushManager.stopConnection();
            }
        } catch (Exception e) {
            log.error("error : {}", e);
        }
    }

    /**
     * <pre>
     * open APNS connection
     * - open APNS config(connection setting)
     * - connection apns server
     * - 연결 실패시 connection을 정리한다
     * </pre>
     *
     * @param apnsCertPath IOS Local 인증서 Path
     * @param password     인증서 Password
     * @param isReal       Production 사용 여부
     */
    protected void openApnsConnection(String apnsCertPath, String password, boolean isReal) {
        // A connection is built only when none exists, so calling init again keeps the first
        // connection.
        if (pushManager == null) {
            try {
                AppleNotificationServer server =
                    new AppleNotificationServerBasicImpl(apnsCertPath, password, isReal);
                pushManager = new PushNotificationManager();
                // If the handshake throws, the catch stops any half-open manager.
                pushManager.initializeConnection(server);
            } catch (Exception e) {
                log.error("error : {}", e);
                try {
                    if (pushManager != null) {
                        pushManager.stopConnection();
                    }
                } catch (Exception e2) {
                    log.error("stop connection error", e2);
                } finally {
                    // Resetting to null in finally lets a later init try again and makes iOS sends
                    // report 1111 in the meantime.
                    pushManager = null;
                }
            }
        }
    }

    @Override
    public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish)
        throws Exception {
        // Per-target sends without the wake-up GCM push.
        return request(list, isGcmReSend, unActivePublish, false);
    }

    /**
     * <pre>
     * 레인보우즈 비동기 reqeust 통해서 push 전달 요청한다.
     * </pre>
     *
     * @param list              TMS_PUSH_QUEUE_XX 전송 대상 Entity
     * @param isGcmReSend       GCM 재전송 여부
     * @param unActivePublish   비활성 대상 발행 여부
     * @param useWakeupGcm      wake up gcm 사용 여부
     * @return 푸시 전송 결과 Entity
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
        // Android targets keyed "pushId_deviceId"; a later target with the same pair replaces the
        // earlier one in the map.
        Map<String, PushQueue> reqAndroidUserMap =
            new HashMap<String, PushQueue>();
        List<PushResult> pushResultList = new ArrayList<PushResult>();
        PushRequest.Builder builder = PushRequest.newBuilder();

        String androidAppKey = appInfo.getAppKey("A");
        // The request header is filled only when Rainboots is on, an Android app key exists and
        // the private flag is "Y".
        if (privateService.useRainboots() && !StringUtils.isNull(androidAppKey)
            && RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())) {
            builder.setAppkey(androidAppKey);
            builder.setAlias(serverName);
            builder.setType(PushType.ONE2ONE);
            builder.setQosLevel(PushRequest.QosLevel.valueOf(privateQosLevel));
            builder.setUnActivePublish(unActivePublish);
        }

        int denyAppVerCount = 0;

        for (PushQueue pushQueue : list) {
            // A non-null result means the target is settled by validation and is not sent.
            PushResult pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()));
            if (pushResult != null) {
                pushResultList.add(pushResult);
                continue;
            }

            // "I" marks iOS; any other OS value, null included, takes the Android branch.
            if ("I".equals(appInfo.getOs(pushQueue.getAppId()))) {
                PushResult apnsResult = sendApnsMessage(pushQueue);
                pushResultList.add(apnsResult);
            } else {
                PushRequest.Payload.Builder payloadBuilder = PushRequest.Payload.newBuilder();

                if (privateService.useRainboots() && RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())) {
                    // Payload id "pushId_deviceId_reqUid_custId". For example, pushId 15, deviceId
                    // 702, reqUid CC01 and custId 9 give "15_702_CC01_9", and sendRainboots
                    // rebuilds the map key "15_702" from the first two parts.
                    payloadBuilder.setId(new StringBuilder(String.valueOf(pushQueue.getPushId())).append(
                        "_").append(pushQueue.getDeviceId()).append("_").append(
                        pushQueue.getReqUid()).append("_").append(pushQueue.getCustId()).toString());
                    payloadBuilder.setToken(String.valueOf(pushQueue.getDeviceId()));

                    // Each target carries its own TTL. For example, pushTtl 600 stays 600, while 0
                    // becomes 1800.
                    payloadBuilder.setTimeToLive((pushQueue.getPushMessage().getPushTtl() > 0) ?
                        pushQueue.getPushMessage().getPushTtl() : DEFAULT_PUSH_LIVE_TIME);
                    // Per-target payloads use message id 0, unlike the bulk path, which sets one
                    // id on the whole request.
                    payloadBuilder.setMsgId(0);
                    // The message is built per target because in this path each target may have a
                    // different PushMessage.
                    String realTimeRainbootsMsg = makeRainbootsMessage(pushQueue.getPushMessage());
                    if (log.isDebugEnabled()) {
                        log.debug("realtime rainboots send message : {}", realTimeRainbootsMsg);
                    }
                    payloadBuilder.setMessage(realTimeRainbootsMsg);
                    builder.addPayload(payloadBuilder.build());
                }

                // Every Android target enters the map, with or without a payload, so the GCM or
                // 8000 step can still answer it.
                reqAndroidUserMap.put(new StringBuilder(String.valueOf(pushQueue.getPushId())).append(
                    "_").append(pushQueue.getDeviceId()).toString(), pushQueue);
            }
        }

        if (denyAppVerCount > 0) {
            log.info("deny app version filter count : {}", denyAppVerCount);
        }

        if (reqAndroidUserMap.size() > 0) {
            // Rainboots is called only when at least one payload was added.
            if (privateService.useRainboots() && RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())
                && builder.getPayloadCount() > 0) {
                // 2. private 서버를 이용한 real time 전송
                long startTime = System.currentTimeMillis();
                if (log.isDebugEnabled()) {
                    log.debug("rainboots reqeust : {}", builder.build());
                }

                // Must run before the GCM step, because it removes from the map the targets it has
                // settled.
                List<PushResult> rainbootsResult =
                    sendRainboots(reqAndroidUserMap, builder.build(), isGcmReSend, useWakeupGcm);
                pushResultList.addAll(rainbootsResult);

                if (log.isDebugEnabled()) {
                    log.debug("SEND PUSH RAINBOOTS REQUEST DURATION TIME :{}", (System.currentTimeMillis() - startTime));
                }
            }

            // 3. GCM 전송이 필요한경우 (gcmReSendFlag가 true)
            if (reqAndroidUserMap.size() > 0 && isGcmReSend) {

                // What is left are the targets Rainboots did not settle, or all Android targets
                // when Rainboots was skipped.
                Collection<PushQueue> androidList = reqAndroidUserMap.values();

                // GCM 전송
                if ("http".equalsIgnoreCase(gcmType)) {
                    // HTTP GCM sends each remaining target its own message and appends the results
                    // it returns.
                    pushResultList.addAll(gcmHttpServiceImpl.sendGcmOne2OneList(androidList,appInfo.getGcmApiKey()));
                }
                else if ("xmpp".equalsIgnoreCase(gcmType)) {
                    StringBuilder sb = new StringBuilder();

                    for (PushQueue que : androidList) {
                        sb.setLength(0);
                        // Result ids here use "&&" separators, for example "15&&702&&CC01&&9",
                        // unlike the "_" ids of Rainboots results.
                        sb.append(que.getPushId()).append("&&").append(que.getDeviceId()).append("&&").append(
                            que.getReqUid()).append("&&").append(que.getCustId()).toString();
                        String ccsMessage =
                            gcmCcsService.makeCcsMessage(que, que.getPushMessage(), appInfo.getAppGrpId());
                        try {
                            log.info("ccsMessage: {}", ccsMessage);
                            // Each target gets its own CCS message, built from that target's
                            // PushMessage and the app group.
                            gcmCcsService.sendDownstreamMessage(ccsMessage);
                        } catch (Exception e) {
                            log.error("exception in resendGcm (XMPP) : {}", que.getPushId(), e);
                            // A target whose CCS send throws is recorded as 2009.
                            pushResultList.add(new PushResult(appInfo.getAppGrpId(), "2009", sb
                                .toString(), "A", que.getRowId()));
                            // The CCS service is reset after a failure, and the loop goes on, so
                            // one failure does not stop the rest of the batch.
                            gcmCcsService.setHitCount(0);
                            gcmCcsService.reset();
                            continue;
                        }
                        // 3002 marks a target handed to CCS without an exception.
                        pushResultList.add(
                            new PushResult(appInfo.getAppGrpId(), "3002", sb.toString(),
                            "A", que.getRowId()));
                    }
                }



            } else if (reqAndroidUserMap.size() > 0) {
                // Without GCM resend, every Android target still in the map gets 8000, so each
                // still has a result.
                log.error("reqAndroidUserMap size :{} gcmReSendFlag:{}", reqAndroidUserMap.size(), isGcmReSend);
                Collection<PushQueue> androidList = reqAndroidUserMap.values();

                StringBuilder sb = new StringBuilder();
                for (PushQueue pushQueue : androidList) {
                    sb.setLength(0);
                    String id = sb.append(pushQueue.getPushId()).append("&&").append(
                        pushQueue.getDeviceId()).append("&&").append(pushQueue.getReqUid()).append("&&").append(
                        pushQueue.getCustId()).toString();
                    pushResultList.add(new PushResult(appInfo.getAppGrpId(),
                        "8000", id, "A", pushQueue.getRowId()));
                }


            }
        }

        return pushResultList;
    }


    /**
     * <pre>
     * 레인보우즈 비동기 reqeust 통해서 push 전달 요청한다.
     * </pre>
     *
     * @param list        TMS_PUSH_QUEUE_XX 전송 대상 Entity
     * @param pushMessage 푸시 메세지 Entity
     * @param isGcmReSend GCM 재전송 여부
     * @return 푸시 전송 결과 Entity
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend) {
        // Bulk send with inactive targets not published and no wake-up push.
        return request(list, pushMessage, isGcmReSend, false);
    }



    /**
     * <pre>
     * 레인보우즈 비동기 reqeust 통해서 push 전달 요청한다.
     * - 동일 메세지 bulk 전송을 대상으로 한다.
     * </pre>
     *
     * @param list TMS_PUSH_QUEUE_XX 전송 대상 Entity
     * @param pushMessage 푸시 메세지 Entity
     * @param isGcmReSend GCM 재전송 여부
     * @param unActivePublish 비활성 대상 발행 여부
     * @return 푸시 전송 결과 Entity
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend,
        boolean unActivePublish) {
        // Bulk send without the wake-up GCM push.
        return request(list, pushMessage, isGcmReSend, unActivePublish, false);
    }


    /**
     * <pre>
     * 레인보우즈 비동기 reqeust 통해서 push 전달 요청한다.
     * - 동일 메세지 bulk 전송을 대상으로 한다.
     * </pre>
     *
     * @param list        TMS_PUSH_QUEUE_XX 전송 대상 Entity
     * @param pushMessage 푸시 메세지 Entity
     * @param isGcmReSend GCM 재전송 여부
     * @param unActivePublish 비활성 대상 발행 여부
     * @param useWakeupGcm 웨이크업 GCM 사용 여부
     * @return 푸시 전송 결과 Entity
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend,
            boolean unActivePublish, boolean useWakeupGcm) {
        // Bulk variant: one shared PushMessage for all targets, so the message is placed once on
        // the request instead of in each payload.
        Map<String, PushQueue> reqAndroidUserMap =
            new HashMap<String, PushQueue>();
        List<PushResult> pushResultList = new ArrayList<PushResult>();
        PushRequest.Builder builder = PushRequest.newBuilder();

        String rainbootsBulkMsg = null;
        // The header is set only when Rainboots is on, an Android app key exists and the private
        // flag is "Y".
        if (privateService.useRainboots() && appInfo.getAppKey("A") != null
            && RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())) {
            builder.setAppkey(appInfo.getAppKey("A"));
            builder.setAlias(serverName);
            builder.setType(PushType.BROADCAST);
            // The message uid must parse as a long, or NumberFormatException leaves this method.
            // The remainder keeps the id below 32767; for example, uid "100000" gives 100000 %
            // 32767 = 1699.
            builder.setMsgId((int) (Long.parseLong(pushMessage.getMsgUid()) % 32767L));
            builder.setQosLevel(PushRequest.QosLevel.valueOf(privateQosLevel));
            builder.setUnActivePublish(unActivePublish);

            // TTL is set once for the whole broadcast, falling back to the default when pushTtl is
            // not positive.
            if (pushMessage.getPushTtl() > 0) {
                builder.setTimeToLive(pushMessage.getPushTtl());
            } else {
                builder.setTimeToLive(DEFAULT_PUSH_LIVE_TIME);
            }
            // Built once from the shared message; individual payloads carry only an id and a
            // token.
            rainbootsBulkMsg = makeRainbootsMessage(pushMessage);
            builder.setMessage(rainbootsBulkMsg);
        }
        for (PushQueue pushQueue : list) {
            // Validation runs per target, as in the per-target variant, before any routing.
            PushResult pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()));
            if (pushResult != null) {
                pushResultList.add(pushResult);
                continue;
            }
            log.info("app OS TYPE {}", appInfo.getOs(pushQueue.getAppId()));
            if ("I".equals(appInfo.getOs(pushQueue.getAppId()))) {
                PushResult apnsResult = sendApnsMessage(pushQueue);
                pushResultList.add(apnsResult);
            } else {
                // Added to the map before the Rainboots check, so the target stays reachable by
                // GCM or 8000 even when no payload is built.
                reqAndroidUserMap.put(new StringBuilder(String.valueOf(pushQueue.getPushId())).append(
                    "_").append(pushQueue.getDeviceId()).toString(), pushQueue);

                if (privateService.useRainboots() && RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())) {
                    PushRequest.Payload.Builder payloadBuilder =
                        PushRequest.Payload.newBuilder();

                    // Same "pushId_deviceId_reqUid_custId" id format that sendRainboots splits to
                    // find the map entry.
                    payloadBuilder.setId(new StringBuilder(String.valueOf(pushQueue.getPushId())).append(
                        "_").append(pushQueue.getDeviceId()).append("_").append(
                        pushQueue.getReqUid()).append("_").append(pushQueue.getCustId()).toString());
                    payloadBuilder.setToken(String.valueOf(pushQueue.getDeviceId()));

                    builder.addPayload(payloadBuilder.build());
                }
            }
        }

        if (!reqAndroidUserMap.isEmpty()) {
            if (privateService.useRainboots() && RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())
                && builder.getPayloadCount() > 0) {
                // 2. private 서버를 이용한 real time 전송
                long startTime = System.currentTimeMillis();

                // Returns results for the settled targets and leaves only the unsettled ones in
                // the map.
                List<PushResult> rainbootsResult =
                    sendRainboots(reqAndroidUserMap, builder.build(),
                        isGcmReSend, useWakeupGcm);
                pushResultList.addAll(rainbootsResult);

                log.info("send rainboots [size:{}, elapseTime:{}]", reqAndroidUserMap.size(),
                        System.currentTimeMillis() - startTime);
            }

            // 3. GCM 전송이 필요한경우 (gcmReSendFlag가 true)
            if (reqAndroidUserMap.size() > 0 && isGcmReSend) {
                // Values of the map left after Rainboots, in the map's iteration order.
                Collection<PushQueue> androidList = reqAndroidUserMap.values();
                // Result count before any GCM result; the catch uses it to work out how many GCM
                // results were added before a failure.
                int answeredCount = pushResultList.size();
                try {
                    // The array and androidList come from the same unchanged map, so both iterate
                    // in the same order, which the catch relies on.
                    PushQueue[] pushQueues = new PushQueue[androidList.size()];
                    androidList.toArray(pushQueues);

                    long startTime = System.currentTimeMillis();

                    if ("http".equalsIgnoreCase(gcmType)) {
                        // HTTP 전송
                        Message gcmBulkMessage = gcmHttpServiceImpl.makeGcmMessage(pushQueues[0]);
                        // A single multicast to every remaining target, returning their results.
                        List<PushResult> gcmSendResult = gcmHttpServiceImpl.sendGcmMulticastMessage(pushQueues,gcmBulkMessage, appInfo.getGcmApiKey());
                        pushResultList.addAll(gcmSendResult);
                    }
                    else if ("xmpp".equalsIgnoreCase(gcmType)) {
                        // CCS 전송
                        StringBuilder sb = new StringBuilder();
                        // CCS has no multicast here, so each target is sent separately with its
                        // own built message.
                        for (PushQueue que : pushQueues) {
                            sb.setLength(0);
                            sb.append(que.getPushId()).append("&&").append(que.getDeviceId()).append("&&").append(
                                que.getReqUid()).append("&&").append(que.getCustId()).toString();
                            String ccsMessage =
                                gcmCcsService.makeCcsMessage(que, que.getPushMessage(), appInfo.getAppGrpId());
                            try {
                                log.info("ccsMessage: {}", ccsMessage);
                                gcmCcsService.sendDownstreamMessage(ccsMessage);
                            } catch (Exception e) {
                                log.error("exception in resendGcm (XMPP) : {}", que.getPushId(), e);
                                pushResultList.add(new PushResult(appInfo.getAppGrpId(), "2009", sb
                                    .toString(), "A", que.getRowId()));
                                gcmCcsService.setHitCount(0);
                                gcmCcsService.reset();
                                continue;
                            }
                            pushResultList.add(
                                new PushResult(appInfo.getAppGrpId(), "3002", sb.toString(),
                                "A", que.getRowId()));
                        }
                    }

                    log.info("send GCM [count:{}, elpasedTime:{}]",
                            androidList.size(), (System.currentTimeMillis() - startTime));
                } catch (Exception e) {
                    log.error("GCM Send Error", e);
                    // The targets after those answered before the failure (in the order of
                    // androidList) get 4000, as a failed multicast does, so each has its result.
                    int skip = pushResultList.size() - answeredCount;
                    StringBuilder sb = new StringBuilder();
                    for (PushQueue que : androidList) {
                        // For example, with five targets and two GCM results added before the
                        // exception, skip starts at 2, and the last three targets get 4000.
                        if (skip-- > 0) continue;
                        sb.setLength(0);
                        sb.append(que.getPushId()).append("&&").append(que.getDeviceId()).append("&&").append(
                            que.getReqUid()).append("&&").append(que.getCustId());
                        pushResultList.add(new PushResult(appInfo.getAppGrpId(), "4000", sb.toString(), "A", que.getRowId()));
                    }
                }
            } else if (reqAndroidUserMap.size() > 0) {
                // With GCM resend off, each target left in the map is answered with 8000.
                log.error("reqAndroidUserMap size :{} reqAndroidUserMap.values():{}, gcmReSendFlag:{}",
                        reqAndroidUserMap.size(), reqAndroidUserMap.values().size(),isGcmReSend);
                Collection<PushQueue> androidList = reqAndroidUserMap.values();
                StringBuilder sb = new StringBuilder();
                for (PushQueue pushQueue : androidList) {
                    sb.setLength(0);
                    String id = sb.append(pushQueue.getPushId()).append("&&").append(
                        pushQueue.getDeviceId()).append("&&").append(pushQueue.getReqUid()).append("&&").append(
                        pushQueue.getCustId()).toString();
                    pushResultList.add(new PushResult(appInfo.getAppGrpId(),
                        "8000", id, "A", pushQueue.getRowId()));
                }
                return pushResultList;
            }
        }

        return pushResultList;
    }

    /**
     * <pre>
     * Rainboots 비동기 real time 전송을 위한 method
     * </pre>
     *
     * @param androidMap  VO(TMS_PUSH_QUEUE_XX) 객체 리스트
     * @param pushRequest protol buffer 전송 요청 데이타
     * @param isGcmReSend GCM 재전송 여부
     * @param useWakeupGcm GCM Wake Up Push 유무
     * @return 푸시 전송 결과 객체
     */
    protected List<PushResult> sendRainboots(Map<String, PushQueue> androidMap,
            PushRequest pushRequest, boolean isGcmReSend, boolean useWakeupGcm) {
        // Start time for the Rainboots elapsed-time log.
        long startTime = System.currentTimeMillis();

        List<PushResult> pushResultList = new ArrayList<PushResult>();
        // Synchronous call to the private server; the response may be null, which the check below
        // treats as a failed send.
        PushResponse response = privateService.request(pushRequest);

        // wake up 대상은 결과 처리로 map이 바뀌기 전에 복사해 둔다
        Collection<PushQueue> wakeupGcmList = null;
        // The copy includes targets the response will later mark successful, so the wake-up push
        // reaches every Android target that entered this call.
        PushQueue[] wakeupSendRaw = null;
        if (useWakeupGcm) {
            wakeupGcmList = androidMap.values();
            wakeupSendRaw = new PushQueue[wakeupGcmList.size()];
            wakeupGcmList.toArray(wakeupSendRaw);
        }

        // Per-payload results are read only when the whole request succeeded.
        if (response != null && response.getResult() == PushResponse.ResultType.SUCCESS) {
            if (log.isDebugEnabled()) {
                log.debug("private server send result : {}", response.toString());
            }

            int payloadSize = response.getPayloadCount();
            PushQueue pq;
            String[] ids;
            // Payloads are walked from last to first, so results are appended in the reverse of
            // the response order.
            for (int i = payloadSize - 1; i >= 0; --i) {
                ids = response.getPayload(i).getId().split("_");
                // For example, id "15_702_CC01_9" splits into four parts, and the lookup key
                // becomes "15_702".
                pq = androidMap.get(new StringBuilder(String.valueOf(ids[0])).append("_").append(ids[1]).toString());

                // A delivered target gets 3000 with the server's full id and leaves the map, so
                // GCM will not resend it.
                if (response.getPayload(i).getResult() == PushResponse.ResultType.SUCCESS) {
                    pushResultList.add(new PushResult(appInfo.getAppGrpId(),
                        "3000", response.getPayload(i).getId(), "A", pq.getRowId()));
                    androidMap.remove(new StringBuilder(String.valueOf(ids[0])).append("_").append(ids[1]).toString());
                } else if (!isGcmReSend) {
                    if (response.getPayload(i).getResult() == PushResponse.ResultType.UNACTIVED_TOKEN) {
                        pushResultList.add(new PushResult(appInfo.getAppGrpId(),
                            "3102", response.getPayload(i).getId(),
                            "A", pq.getRowId()));
                    } else if (response.getPayload(i).getResult() == PushResponse.ResultType.INVALID_TOKEN) {
                        pushResultList.add(new PushResult(appInfo.getAppGrpId(),
                            "3106", response.getPayload(i).getId(),
                            "A", pq.getRowId()));
                    }
                    androidMap.remove(new StringBuilder(String.valueOf(ids[0])).append("_").append(ids[1]).toString());
                }

                if (log.isDebugEnabled()) {
                    log.debug("return code : {}", response.getPayload(i).toString());
                }
            }

            long rainbootsElapsedTime = System.currentTimeMillis() - startTime;
            log.info("rainboots send [sendCount:{}, elapsedTime:{}]",
                pushRequest.getPayloadCount(), rainbootsElapsedTime);
        } else {
            // A null response or a failed overall result lands here.
            log.info("private server send fail result : {}", response == null ? "null" : response
                .getResult().toString());

            // Without resend, each target in the map gets 8500, and the map is cleared so the
            // caller's 8000 step adds nothing; with resend, the map is left whole for GCM.
            if (!isGcmReSend) {
                Set<String> sendRawIdSet = androidMap.keySet();
                for (String ids : sendRawIdSet) {
                    PushQueue pq = androidMap.get(ids);
                    // Here the result id is rebuilt from the map key plus reqUid and custId,
                    // giving the same "_" format that the payload ids use.
                    pushResultList.add(new PushResult(appInfo.getAppGrpId(),
                        "8500", new StringBuilder(String
                            .valueOf(ids)).append("_").append(pq.getReqUid()).append("_").append(pq
                            .getCustId()).toString(), "A", pq.getRowId()));
                }
                androidMap.clear();
            }
        }

        if (useWakeupGcm) {
            // The wake-up goes out after result handling, and its outcome adds no result.
            sendWakeupGcm(pushRequest, wakeupSendRaw);
        }

        return pushResultList;
    }

    /**
     * <pre>
     * 안드로이드로 Wake up push를 전송 하기 위한 빈 Push 메시지 만들기
     * </pre>
     *
     * @return Message 빈 GCM 메시지
     */
    protected final Message emptyPushMessageBuilder() {
        // Builds a GCM data message whose keys match those of makeRainbootsMessage, with
        // placeholder values.
        Message.Builder builder = new Message.Builder();
        if (builder.build().getData().isEmpty()) {
            Map<String, String> dValue = new HashMap<String, String>();
            dValue.put("l", "");

            builder.addData("i", "EmptyPush");
            builder.addData("t", "EmptyPush");
            // "d" holds the JSON text of a map with one empty "l" entry.
            builder.addData("d", new JSONObject(dValue).toJSONString());
            builder.addData("message", "EmptyPush");
            builder.addData("notiTitle", "");
            builder.addData("notiImg", "EmptyPush");
            builder.addData("notiMsg", "EmptyPush");

        }

        // 180-second expiry, no delay for idle devices and high priority, so the wake-up is
        // short-lived and delivered promptly.
        builder.timeToLive(180);
        builder.delayWhileIdle(false);
        builder.priority(Message.Priority.HIGH);
        return builder.build();
    }

    /**
     * <pre>
     * 안드로이드로 Wake up push를 전송 하기 위한 method
     * </pre>
     *
     * @param pushRequest protol buffer 전송 요청 데이타
     * @param wakeupSendRaw gcm으로 전송할 대상 리스트
     */
    protected void sendWakeupGcm(PushRequest pushRequest, PushQueue[] wakeupSendRaw) {
        // The multicast result is discarded, so wake-up sends never change the returned results.
        long startTime = System.currentTimeMillis();

        // Gcm send
        gcmHttpServiceImpl.sendGcmMulticastMessage(wakeupSendRaw, emptyPushMessageBuilder(), appInfo.getGcmApiKey());

        long gcmWakeUpPushElapsedTime = System.currentTimeMillis() - startTime;
        // The logged count is the Rainboots payload count, not the number of wake-up targets.
        log.info("patch gcm wakeup push count : {} elapsedTime : {}", pushRequest.getPayloadCount(),
                gcmWakeUpPushElapsedTime);
    }

    /**
     * <pre>
     * Rainboots 전송 후 남은 안드로이드 대상자들에게 wake up push를 전송하기 위한 method
     * </pre>
     *
     * @param pushRequest     protol buffer 전송 요청 데이타
     * @param androidMap Rainboots으로 전송하고 남은 안드로이드 GCM 대상자 map
     */
    protected void sendWakeupGcm(PushRequest pushRequest, Map<String, PushQueue> androidMap) {
        // Sends to whatever targets remain in the given map, using a GCM message with no data,
        // only the expiry and idle settings.
        long startTime = System.currentTimeMillis();

        Collection<PushQueue> wakeupGcmList = androidMap.values();
        PushQueue[] wakeupSendRaw = new PushQueue[wakeupGcmList.size()];
        wakeupGcmList.toArray(wakeupSendRaw);
        // Gcm GCM 전송 요청
        Message.Builder builder = new Message.Builder();
        // 180초의 expire time
        builder.timeToLive(180);
        builder.delayWhileIdle(false);
        gcmHttpServiceImpl.sendGcmMulticastMessage(wakeupSendRaw, builder.build(), appInfo.getGcmApiKey());

        long gcmWakeUpPushElapsedTime = System.currentTimeMillis() - startTime;
        log.info("gcm wakeup push count : {} elapsedTime : {}", pushRequest.getPayloadCount(),
                gcmWakeUpPushElapsedTime);
    }

    /**
     * <pre>
     * apns 전송 method
     * </pre>
     *
     * @param pushQueue VO(TMS_PUSH_QUEUE_XX) 객체
     * @return 푸시 전송 결과 객체
     */
    public synchronized PushResult sendApnsMessage(PushQueue pushQueue) {
        // Synchronized on the instance, like init, so sends over the shared pushManager run one at
        // a time.
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        String id = sb.append(pushQueue.getPushId()).append("&&").append(pushQueue.getDeviceId()).append("&&").append(
            pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId()).toString();
        // With no APNS connection, the target is answered with 1111 without any send.
        if (pushManager == null) {
            return new PushResult(appInfo.getAppGrpId(), "1111", id, "I", pushQueue.getRowId());
        }
        try {
            // The alert text is the title and body joined by a newline. For example, "Sale" and
            // "50% off" give "Sale\n50% off".
            String message = new StringBuilder(String.valueOf(pushQueue.getPushMessage().getPushTitle()))
                .append("\n").append(pushQueue.getPushMessage().getPushMsg()).toString();
            String pushKey = pushQueue.getPushMessage().getPushKey();
            String pushValue = pushQueue.getPushMessage().getPushValue();

            PushNotificationPayload payload = PushNotificationPayload.alert(message);
            // With no app sound set, the "default" sound is used.
            if (appInfo.getPushSound() == null) {
                payload.addSound("default");
            } else {
                payload.addSound(appInfo.getPushSound());
            }

            // A badge is added only for a positive count.
            if (appInfo.getIOsBadgeCount() > 0) {
                payload.addBadge(appInfo.getIOsBadgeCount());
            }
            // The "t" and "i" keys carry the message type and uid, as in the Rainboots message.
            payload.addCustomDictionary("t", pushQueue.getPushMessage().getMsgType());
            payload.addCustomDictionary("i", String.valueOf(pushQueue.getPushMessage()
                .getMsgUid()));
            log.info("apns payload add before size:{} payload:{}", payload.getPayloadSize(), payload.toString());

            // The custom key is added only when it is non-blank and the payload would stay within
            // the allowed size; otherwise it is dropped and the send goes on.
            if (!StringUtils.isNull(pushKey) && payload.isEstimatedPayloadSizeAllowedAfterAdding(pushKey, pushValue)) {
                payload.addCustomDictionary(pushKey, pushValue);

                if (log.isDebugEnabled()) {
                    log.debug("apns payload push key add after size:{} payload:{}", payload.getPayloadSize(),
                            payload.toString());
                }
            }
            // A badly formatted token throws InvalidDeviceTokenFormatException here, which the
            // catch maps to 1002.
            BasicDevice device = new BasicDevice(pushQueue.getPushToken());
            PushedNotification notification = pushManager.sendNotification(device, payload, false);

            String errorCode = null;
            // Success gives 1000. A failure starts at 1111 and is refined from the exception's
            // class name when one is attached.
            if (notification.isSuccessful()) {
                errorCode = "1000";
            } else {
                errorCode = "1111";
                if (notification.getException() != null) {

                    // The text before the first ":" of the exception string holds its class name.
                    // For example, an UnknownDeviceException maps to 1005.
                    String[] responseParts = notification.getException().toString().split(":");
                    String err = responseParts[0];
                    log.error("APNS error : {}", notification.getException());

                    if (err.contains("DuplicateDeviceException")
                        || err.contains("InvalidDeviceTokenFormatException")) {
                        errorCode = "1001";
                    } else if (err.contains("NullDeviceTokenException")) {
                        errorCode = "1003";
                    } else if (err.contains("NullIdException")) {
                        errorCode = "1004";
                    } else if (err.contains("UnknownDeviceException")) {
                        errorCode = "1005";
                    } else if (err.contains("PayloadMaxSizeExceededException")) {
                        errorCode = "1009";
                    }
                }
            }

            return new PushResult(appInfo.getAppGrpId(), errorCode, id, "I", pushQueue.getRowId());
        } catch (Exception e) {
            // Exceptions thrown during the send map to 1002 for token format errors and to 1111
            // for any other error.
            log.error("APNS Send Error", e);
            if (e instanceof InvalidDeviceTokenFormatException) {
                return new PushResult(appInfo.getAppGrpId(), "1002", id,
                    "I", pushQueue.getRowId());
            } else {
                return new PushResult(appInfo.getAppGrpId(), "1111", id, "I",
                    pushQueue.getRowId());
            }
        }
    }

    /**
     * <pre>
     * 렌보우즈 메세지 만들기 method
     * push key 가 없을때 push key json data로 변환 하지 않게 처리
     * </pre>
     *
     * @param pushMessage msg타입, msg uid, 안드로이드 전송시만 사용하는 팝업 메세지와 redirec key/value를 가지고 있는 push message Entity
     * @return json형태로 만들어 놓은 rainboots 메세지 string
     */
    protected String makeRainbootsMessage(PushMessage pushMessage) {
        // Builds the JSON text sent to Rainboots, with notification fields, message type and uid,
        // and a nested "d" object.
        JSONObject messageJson = new JSONObject();
        try {
            messageJson.put("notiMsg",
                StringUtils.validString(pushMessage.getPushMsg()));
            messageJson.put("notiTitle",
                StringUtils.validString(pushMessage.getPushTitle()));

            String pushImage = pushMessage.getPushImg();
            if (pushImage != null && !pushImage.startsWith(HTTP_URL)
                && HTTP_URL.length() >= pushImage.length()) {
                pushImage = "";
            }
            messageJson.put("notiImg", (pushImage == null) ? "" : pushImage);
            // Popup content goes under "message".
            messageJson.put("message", pushMessage.getPopupContent());
            messageJson.put("t", pushMessage.getMsgType());
            messageJson.put("i", String.valueOf(pushMessage.getMsgUid()));

            JSONObject json = new JSONObject();

            // When there is no push key, "d" becomes "{}".
            if (!StringUtils.isNull(pushMessage.getPushKey())) {
                json.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));
            }

            // Sound is included only when the app defines one.
            if (!StringUtils.isNull(appInfo.getPushSound())) {
                messageJson.put("sound", appInfo.getPushSound());
            }

            messageJson.put("d", json.toString());
            log.info("rainboots message [{}]", messageJson.toString());

        } catch (Exception e) {
            // On an error, the JSON built so far is still returned.
            log.error("exception in makeRainboots messaage", e);
        }

        return messageJson.toString();
    }

    /**
     * <pre>
     * TMS push 전송 대상 validation method
     * - CC 대상자는 19시 ~ 08시에 발송하지 않는다
     * </pre>
     *
     * @param pushQueue VO(TMS_PUSH_QUEUE_XX) 객체 리스트
     * @param os        안드로이드 or Ios
     * @return 푸시 전송 결과 객체
     */
    protected PushResult checkValidation(PushQueue pushQueue, String os) {
        // Result id in the "&&" format, used by every result this method returns.
        StringBuilder sb = new StringBuilder();
        String id = sb.append(pushQueue.getPushId()).append("&&").append(pushQueue.getDeviceId()).append("&&").append(
            pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId()).toString();

        Date today = new Date();
        // "HH" gives the 24-hour hour in the JVM's default time zone.
        SimpleDateFormat time = new SimpleDateFormat("HH");
        System.out.println("Time: " + time.format(today));


        // 푸시 거부처리
        if ("N".equals(pushQueue.getNotiFlag())) {
            return new PushResult(appInfo.getAppGrpId(), "4400", id, os,
                pushQueue.getRowId());
        } else if ("N".equals(pushQueue.getMktFlag()) && pushQueue.getReqUid().startsWith("CC")) {
            log.info("MKT DENY [{}]",pushQueue.getReqUid());
            return new PushResult(appInfo.getAppGrpId(),"4400", id, os, pushQueue.getRowId());
        } else if (pushQueue.getReqUid().startsWith("CC")
                    && ("19".equals(time.format(today))
                    || "20".equals(time.format(today))
                    || "21".equals(time.format(today))
                    || "22".equals(time.format(today))
                    || "23".equals(time.format(today))
                    || "00".equals(time.format(today))
                    || "01".equals(time.format(today))
                    || "02".equals(time.format(today))
                    || "03".equals(time.format(today))
                    || "04".equals(time.format(today))
                    || "05".equals(time.format(today))
                    || "06".equals(time.format(today))
                    || "07".equals(time.format(today))
                    || "08".equals(time.format(today)))) {
            log.info("MKT NO SEND [{}]",pushQueue.getReqUid());
            return new PushResult(appInfo.getAppGrpId(),"8000", id, os, pushQueue.getRowId());
        }

        // IOs 토큰 유효성 처리
        if ("I".equals(os)) {
            try {
                new BasicDevice(pushQueue.getPushToken());
            } catch (InvalidDeviceTokenFormatException e) {
                return new PushResult(appInfo.getAppGrpId(), "1002", id, os,
                    pushQueue.getRowId());
            }
        }

        // Null tells the caller to send the target.
        return null;
    }

}
