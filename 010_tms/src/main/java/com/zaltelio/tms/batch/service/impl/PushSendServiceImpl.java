/*
 * Sends push notifications for one app, to iOS devices over Apple's APNs through javapns and to
 * Android devices through a private push service and Google GCM, and turns the outcomes into
 * PushResult codes. init must run first: it stores the App, creates the GCM Sender and opens the
 * shared APNs connection that sendApnsMessage uses and close stops. Both request paths validate
 * each queue entry and send iOS entries one at a time. Android entries are collected in a map
 * keyed pushId_deviceId and offered to the private service when it is enabled and the app's
 * private flag is "Y"; whatever that service did not answer is passed on to GCM. The per-device
 * request gives each payload its own message, while the PushMessage variant broadcasts one message
 * and uses a GCM multicast.
 */
package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.Builder;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.Payload;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.PushType;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.QosLevel;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushResponse;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.PrivatePushService;
import com.zaltelio.tms.batch.service.PushSendService;
import com.zaltelio.tms.common.security.ZaltelioDecryptor;
import com.zaltelio.tms.common.security.SSLChecker;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.StringUtils;

import java.io.FileInputStream;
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

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Instances hold state: appInfo, pushManager and gcmSender are set by init and read by the send
 * methods, so one instance serves one app.
 */
public class PushSendServiceImpl implements PushSendService {

    private static final Logger log = LoggerFactory.getLogger(PushSendServiceImpl.class);

    /**
     * Alias reported to the private push service when the no-argument constructor is used.
     */
    protected static final String DEFAULT_SERVER_NAME = "TMS-SEND-01";

    /**
     * Value that App.getPrivateFlag() must equal, together with privateService.useRainboots()
     * returning true, for Android entries to be offered to the private service.
     */
    protected static final String RAINBOOTS_RUN = "Y";

    /**
     * Single APNs connection shared by all iOS sends; it stays null when init found no usable
     * certificate or the connection failed, and sendApnsMessage then answers "1111".
     */
    protected PushNotificationManager pushManager;

    /**
     * Created by init only when the app has a GCM API key; while it is null, sendGcmMessage
     * catches the failure and reports "2009", and sendGcmMulticastMessage reports "4000" for each
     * user.
     */
    protected Sender gcmSender;

    /**
     * Private push service; its useRainboots() result and the app's private flag decide whether
     * Android entries go to it before GCM.
     */
    @Autowired
    protected PrivatePushService<PushResponse, PushRequest> privateService;

    protected App appInfo;

    /**
     * Key passed to ZaltelioDecryptor to decrypt the stored APNs certificate password.
     */
    @Value("#{config['tms.db.enc.key']}")
    protected String encKey;

    protected final String serverName;

    /**
     * Numeric QoS level, converted with QosLevel.valueOf for each private push request.
     */
    @Value("#{config['tms.private.qos.level']}")
    protected int privateQosLevel;

    /**
     * Certificate CN values that SSLChecker compares to decide whether the APNs certificate
     * targets the production or the development server.
     */
    @Value("#{config['tms.apns.production.cn']}")
    protected String productionCN;

    @Value("#{config['tms.apns.development.cn']}")
    protected String developmentCN;

    /**
     * Translates the GCM error names returned by Result.getErrorCodeName into this service's
     * result codes; getGcmResult reports names not listed here as "2009".
     */
    private static Map<String, String> GCM_ERROR_CODE_MAP = new ConcurrentHashMap<String, String>();

    static {
        GCM_ERROR_CODE_MAP.put("NotRegistered", "2006");
        GCM_ERROR_CODE_MAP.put("QuotaExceeded", "2001");
        GCM_ERROR_CODE_MAP.put("DeviceQuotaExceeded", "2002");
        GCM_ERROR_CODE_MAP.put("MissingRegistration", "2003");
        GCM_ERROR_CODE_MAP.put("InvalidRegistration", "2004");
        GCM_ERROR_CODE_MAP.put("MismatchSenderId", "2005");
        GCM_ERROR_CODE_MAP.put("MessageTooBig", "2007");
        GCM_ERROR_CODE_MAP.put("MissingCollapseKey", "2008");
    }

    /**
     * Filled by init from the app's comma-separated deny-version list, with one true entry per
     * listed version.
     */
    protected Map<String, Boolean> denyAppVersionMap = new ConcurrentHashMap<String, Boolean>();

    /**
     * 
     * 생성자.
     *
     */
    public PushSendServiceImpl() {

        // Both constructors only fix serverName; the App is supplied later through init.
        this.serverName = DEFAULT_SERVER_NAME;
        log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", this.serverName, this.hashCode());

    }

    /**
     * 생성자.
     * 
     * @param serverName
     */
    public PushSendServiceImpl(String serverName) {
        this.serverName = serverName;
        log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", this.serverName, this.hashCode());
    }

    /**
     * System 인스턴스를 초기화한다.
     * 
     * @param appInfo
     * @return 없음.
     */
    @Override
    public synchronized void init(App appInfo) {
        // Every exception is logged rather than thrown, so a failing init leaves the instance
        // partly set up and the caller cannot tell from the return whether APNs or GCM are ready.
        // The method is synchronized so that concurrent inits do not race on pushManager.
        try {
            this.appInfo = appInfo;

            // Builds a lookup of denied versions from a comma-separated list. A null list adds no
            // key.
            String[] denyAppVersions = appInfo.getDenyAppVersion() == null ? new String[0] : appInfo.getDenyAppVersion().split(",");
            for (String denyAppVer : denyAppVersions) {
                this.denyAppVersionMap.put(denyAppVer, true);
            }

            String apnsCert = appInfo.getApnsPushCert();
            String apnsPwd = appInfo.getApnsPushPwd();

            String gcmApiKey = appInfo.getGcmApiKey();

            // A missing key leaves gcmSender null; the APNs setup below still runs.
            if (gcmApiKey != null) {
                gcmSender = new Sender(gcmApiKey);
            }

            // Without both a certificate path and a password the method returns early and no APNs
            // connection is opened.
            if (apnsCert == null || apnsPwd == null) {
                log.error("APNS Cert is Null or ApnsPwd is Null {}", appInfo.toString());
                return;
            }

            if (FileUtil.isValidFile(apnsCert)) {

                try {

                    // The stored password is decrypted with encKey; SSLChecker then reads the
                    // certificate file to choose the production or the development APNs server,
                    // and that choice becomes openApnsConnection's isReal flag.
                    String decryptApnsPwd = ZaltelioDecryptor.decrypt(apnsPwd, encKey);

                    openApnsConnection(apnsCert, decryptApnsPwd,
                            SSLChecker.isProduction(new FileInputStream(apnsCert), decryptApnsPwd, productionCN,
                                    developmentCN, false));

                } catch (Exception e) {

                    log.error("apns init exception [appInfo:{}]",
                            new Object[] { appInfo.toString(), e });

                }

            } else {
                log.error("APNS Cert File {} is not valid ", apnsCert);
            }

        } catch (Exception e) {
            log.error("APNS & GCM init error", e);
        }

    }

    /**
     * 인스턴스 관련 리소스를 해제한다.
     * 
     * @param 없음.
     * 
     * @return 없음.
     */
    @Override
    public void close() {
        // Stops the shared APNs connection when one exists; errors are logged and swallowed.
        try {
            if (pushManager != null) {
                pushManager.stopConnection();
            }
        } catch (Exception e) {
            log.error("error : {}", e);
        }
    }

    /**
     * Opens a connection only when none exists, so a second init keeps the first connection even
     * if the certificate differs. On failure pushManager ends up null, which sendApnsMessage
     * reports as "1111".
     */
    protected void openApnsConnection(String apnsCertPath, String password, boolean isReal) {

        if (pushManager == null) {
            try {
                AppleNotificationServer server = new AppleNotificationServerBasicImpl(apnsCertPath, password, isReal);
                pushManager = new PushNotificationManager();
                pushManager.initializeConnection(server);
            } catch (Exception e) {
                log.error("error : {}", e);
                // 연결 실패 시 생성된 매니저를 정리한다.
                try {
                    if (pushManager != null) {
                        pushManager.stopConnection();
                    }
                } catch (Exception e2) {
                    log.error("stop connection error", e2);
                } finally {
                    pushManager = null;
                }

            }
        }

    }

    /**
     * 전송 요청 List를 전송 요청으로 변환한 결과를 반환.
     * 
     * @param list
     *            - 전송 요청 List
     * @param isGcmReSend
     * @param unActivePublish
     * @return - 전송 요청 변환 결과 List
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish)
            throws Exception {
        // Delegates with useWakeupGcm set to false.
        return this.request(list, isGcmReSend, unActivePublish, false);
    }

    /**
     * Per-device send: each Android entry becomes its own payload in a ONE2ONE request, with its
     * own message, its own TTL and msgId 0, and entries the private service leaves unanswered go
     * to GCM as one request each. Results come out in this order: validation and iOS results in
     * input order, then private-service results, then GCM results.
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish,
            boolean useWakeupGcm) {

        // Keys have the form "pushId_deviceId", the same string used as the payload id, so
        // sendRainboots can remove each entry the private service answers; a later entry with the
        // same pushId and deviceId replaces the earlier one.
        Map<String, PushQueue> reqAndroidUserMap = new HashMap<String, PushQueue>();
        List<PushResult> pushResultList = new ArrayList<PushResult>();
        Builder builder = PushRequest.newBuilder();

        String androidAppKey = appInfo.getAppKey("A");

        // Request-level fields are set only when the private service is enabled, the app has an
        // Android key and the private flag is "Y".
        if (this.privateService.useRainboots() && !StringUtils.isNull(androidAppKey)
                && this.RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())) {

            builder.setAppkey(androidAppKey);
            builder.setAlias(this.serverName);
            builder.setType(PushType.ONE2ONE);
            builder.setQosLevel(QosLevel.valueOf(privateQosLevel));

            builder.setUnActivePublish(unActivePublish);
        }

        int denyAppVerCount = 0;

        for (PushQueue pushQueue : list) {

            //발송 제한(notiFlag N)은 errorcode 4400
            PushResult pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()));

            // A non-null result means the entry failed validation; it is reported without any
            // send.
            if (pushResult != null) {

                pushResultList.add(pushResult);

            } else {

                // iOS entries are sent immediately over APNs; every other OS value is handled as
                // Android.
                if ("I".equals(appInfo.getOs(pushQueue.getAppId()))) {

                    PushResult apnsResult = sendApnsMessage(pushQueue);
                    pushResultList.add(apnsResult);

                } else {

                    Payload.Builder payloadBuilder = PushRequest.Payload.newBuilder();

                    if (this.privateService.useRainboots() && this.RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())) {

                        // The payload id matches the map key so the response can be matched back;
                        // the private service receives the device id, not the push token, as the
                        // token.
                        payloadBuilder.setId(new StringBuilder().append(pushQueue.getPushId()).append("_")
                                .append(pushQueue.getDeviceId()).toString());

                        payloadBuilder.setToken(String.valueOf(pushQueue.getDeviceId()));
                        payloadBuilder.setTimeToLive(pushQueue.getPushMessage().getPushTtl());
                        payloadBuilder.setMsgId(0);
                        String realTimeRainbootsMsg = makeRainbootsMessage(pushQueue.getPushMessage());

                        log.debug("realtime rainboots send message : {}", realTimeRainbootsMsg);

                        payloadBuilder.setMessage(realTimeRainbootsMsg);

                        builder.addPayload(payloadBuilder.build());

                    }

                    // Every Android entry is queued for the GCM fallback, whether or not a private
                    // payload was added for it.
                    reqAndroidUserMap.put(new StringBuilder().append(pushQueue.getPushId()).append("_")
                            .append(pushQueue.getDeviceId()).toString(), pushQueue);

                }

            }

        }

        if (denyAppVerCount > 0) {
            log.info("deny app version filter count : {}", denyAppVerCount);
        }

        if (reqAndroidUserMap.size() > 0) {

            // rainboots 사용
            if (this.privateService.useRainboots() && this.RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())
                    && builder.getPayloadCount() > 0) {
                long startTime = System.currentTimeMillis();
                log.debug("rainboots reqeust : {}", builder.build());
                //RainbootsMessage를 먼저 요청한다.

                List<PushResult> rainbootsResult = this.sendRainboots(reqAndroidUserMap, builder.build(), isGcmReSend,
                        false);

                pushResultList.addAll(rainbootsResult);

                log.debug("SEND PUSH RAINBOOTS REQUEST DURATION TIME :{}", (System.currentTimeMillis() - startTime));
            }

            // By now sendRainboots has removed every answered entry, and has cleared the whole map
            // after a total failure without isGcmReSend, so only the remainder reaches GCM.
            if (reqAndroidUserMap.size() > 0) {

                Collection<PushQueue> androidList = reqAndroidUserMap.values();

                PushResult gcmSendResult = null;

                for (PushQueue user : androidList) {

                    // Each device gets a separate GCM request with up to 3 retries, built from
                    // that entry's own PushMessage.
                    gcmSendResult = sendGcmMessage(user);

                    log.debug("gcm result : {}", gcmSendResult.toString());

                    pushResultList.add(gcmSendResult);

                }

                return pushResultList;

            } else {
                return pushResultList;
            }

        } else {
            return pushResultList;
        }

    }

    @Override
    public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend) {
        // Delegates with unActivePublish set to false.
        return this.request(list, pushMessage, isGcmReSend, false);
    }

    @Override
    public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend,
            boolean unActivePublish) {

        // Delegates with useWakeupGcm set to false.
        return this.request(list, pushMessage, isGcmReSend, unActivePublish, false);
    }

    /**
     * Broadcast send of one PushMessage to many devices. The private request carries the message
     * once, with a payload holding only the id and the device id for each Android entry. The
     * Android entries left unanswered receive a single GCM multicast built once from pushMessage.
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend,
            boolean unActivePublish, boolean useWakeupGcm) {

        Map<String, PushQueue> reqAndroidUserMap = new HashMap<String, PushQueue>();
        List<PushResult> pushResultList = new ArrayList<PushResult>();
        Builder builder = PushRequest.newBuilder();

        String rainbootsBulkMsg = null;

        if (this.privateService.useRainboots() && appInfo.getAppKey("A") != null
                && this.RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())) {

            builder.setAppkey(appInfo.getAppKey("A"));
            builder.setAlias(serverName);
            builder.setType(PushType.BROADCAST);
            // The numeric msgUid is folded into the range 0..32766 for a non-negative uid; e.g.
            // 100000 % 32767 = 1699. A non-numeric msgUid makes parseLong throw
            // NumberFormatException, which escapes this method.
            builder.setMsgId((int) (Long.parseLong(pushMessage.getMsgUid()) % Short.MAX_VALUE));
            builder.setQosLevel(QosLevel.valueOf(privateQosLevel));

            builder.setUnActivePublish(unActivePublish);

            // TTL is set only when it is positive; otherwise the request keeps its default.
            if (pushMessage.getPushTtl() > 0) {
                builder.setTimeToLive(pushMessage.getPushTtl());
            }

            rainbootsBulkMsg = makeRainbootsMessage(pushMessage);

            builder.setMessage(rainbootsBulkMsg);

        }

        for (PushQueue pushQueue : list) {

            //발송 제한(notiFlag N)은 errorcode 4400
            PushResult pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()));

            if (pushResult != null) {
                pushResultList.add(pushResult);
            } else {

                if ("I".equals(appInfo.getOs(pushQueue.getAppId()))) {

                    PushResult apnsResult = sendApnsMessage(pushQueue);
                    pushResultList.add(apnsResult);

                } else {

                    // Queued for the GCM fallback before the private payload is added; the key has
                    // the same form as the payload id.
                    reqAndroidUserMap.put(new StringBuilder().append(pushQueue.getPushId()).append("_")
                            .append(pushQueue.getDeviceId()).toString(), pushQueue);

                    if (this.privateService.useRainboots() && this.RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())) {

                        Payload.Builder payloadBuilder = PushRequest.Payload.newBuilder();

                        payloadBuilder.setId(new StringBuilder().append(pushQueue.getPushId()).append("_")
                                .append(pushQueue.getDeviceId()).toString());

                        payloadBuilder.setToken(String.valueOf(pushQueue.getDeviceId()));

                        builder.addPayload(payloadBuilder.build());

                    }

                }
            }

        }

        if (!reqAndroidUserMap.isEmpty()) {

            // rainboots 사용
            if (this.privateService.useRainboots() && this.RAINBOOTS_RUN.equals(appInfo.getPrivateFlag())
                    && builder.getPayloadCount() > 0) {
                long startTime = System.currentTimeMillis();

                //RainbootsMessage를 먼저 요청한다.
                List<PushResult> rainbootsResult = this.sendRainboots(reqAndroidUserMap, builder.build(), isGcmReSend,
                        useWakeupGcm);

                pushResultList.addAll(rainbootsResult);

                log.info("send rainboots [size:{}, elapseTime:{}]", reqAndroidUserMap.size(),
                        (System.currentTimeMillis() - startTime));

            }

            /**GCM Send*/
            if (reqAndroidUserMap.size() > 0) {

                Collection<PushQueue> androidList = reqAndroidUserMap.values();

                log.info("reqAndroidUserMap size :{} reqAndroidUserMap.values():{}, gcmReSendFlag:{}", new Object[] {
                        reqAndroidUserMap.size(), reqAndroidUserMap.values().size(), isGcmReSend });
                // An exception escaping makeGcmMessage or the multicast call is only logged, and
                // the Android entries still in the map then get no PushResult.
                try {

                    //send
                    PushQueue[] pushQueues = new PushQueue[androidList.size()];

                    androidList.toArray(pushQueues);

                    long startTime = System.currentTimeMillis();

                    Message gcmBulkMessage = makeGcmMessage(pushMessage);

                    // The message is built once and shared, so every device receives identical
                    // data.
                    List<PushResult> gcmSendResult = sendGcmMulticastMessage(pushQueues, gcmBulkMessage);

                    log.info("send GCM [count:{}, elpasedTime:{}]", androidList.size(),
                            (System.currentTimeMillis() - startTime));

                    pushResultList.addAll(gcmSendResult);

                } catch (Exception e) {

                    log.error("GCM Send Error", e);

                }
            }

        }

        return pushResultList;
    }

    /**
     * Sends the built request to the private service and turns its per-payload answers into
     * results. Every answered id is removed from androidMap, so the caller's GCM fallback only
     * sees the rest.
     */
    protected List<PushResult> sendRainboots(Map<String, PushQueue> androidMap, PushRequest pushRequest,
            boolean isGcmReSend, boolean useWakeupGcm) {

        long startTime = System.currentTimeMillis();

        List<PushResult> pushResultList = new ArrayList<PushResult>();

        PushResponse response = this.privateService.request(pushRequest);

        // A null response, or any overall result other than SUCCESS, takes the failure branch
        // below.
        if (response != null && response.getResult() == PushResponse.ResultType.SUCCESS) {

            log.debug("private server send result : {}", response.toString());

            int payloadSize = response.getPayloadCount();

            String id;
            // Rainboots 응답 결과를 기록하고, 응답받은 건은 GCM 전송 대상에서 제외한다.
            for (int i = payloadSize - 1; i >= 0; i--) {

                // Payloads are read from last to first. Their ids come back in the pushId_deviceId
                // form, unlike the "&&"-joined ids that the APNs and GCM paths report.
                id = response.getPayload(i).getId();

                // A SUCCESS payload yields "3000". When isGcmReSend is false, UNACTIVED_TOKEN
                // yields "3102" and INVALID_TOKEN yields "3106"; any other failure yields no
                // result, and the id is still removed below, so that device is not sent through
                // GCM either.
                if (response.getPayload(i).getResult() == PushResponse.ResultType.SUCCESS) {

                    pushResultList.add(
                            new PushResult(appInfo.getAppGrpId(), "3000", response.getPayload(i).getId(), "A"));

                } else {

                    // gcm 재전송이 아닐 경우에만 실패 결과를 기록한다.
                    if (!isGcmReSend) {
                        if (response.getPayload(i).getResult() == PushResponse.ResultType.UNACTIVED_TOKEN) {

                            pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3102",
                                    response.getPayload(i).getId(), "A"));

                        } else if (response.getPayload(i).getResult() == PushResponse.ResultType.INVALID_TOKEN) {

                            pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3106",
                                    response.getPayload(i).getId(), "A"));

                        }
                    }

                }

                // 응답받은 대상 토큰 정보 삭제
                androidMap.remove(id);

                if (log.isDebugEnabled()) {
                    log.debug("return code : {}", response.getPayload(i).toString());
                }

            }

            long rainbootsElapsedTime = System.currentTimeMillis() - startTime;

            log.info("rainboots send [sendCount:{}, elapsedTime:{}]", pushRequest.getPayloadCount(),
                    rainbootsElapsedTime);

            // Devices still in the map, i.e. not answered by the private service, get a data-less
            // GCM wakeup multicast; the map is not changed, so the caller still sends them the
            // real GCM message.
            if (useWakeupGcm) {

                this.sendWakeupGcm(pushRequest, androidMap);
            }

            return pushResultList;

        } else {

            log.info("private server send fail result : {}",
                    (response == null) ? "null" : response.getResult().toString());

            // Without isGcmReSend, every pending entry is reported as "8500" and the map is
            // cleared, so the caller skips GCM. With isGcmReSend, the map is returned untouched
            // and the caller sends every entry through GCM.
            if (!isGcmReSend) {

                Set<String> sendRawIdSet = androidMap.keySet();

                for (String ids : sendRawIdSet) {

                    pushResultList.add(new PushResult(appInfo.getAppGrpId(), "8500", ids, "A"));

                }

                androidMap.clear();

                return pushResultList;
            }

            return pushResultList;

        }

    }

    /**
     * Sends a GCM message with no data, a 180-second TTL and delayWhileIdle off to every device
     * still in androidMap. The per-device results are discarded, and the logged count is the
     * request's payload count, not the map size.
     */
    protected void sendWakeupGcm(PushRequest pushRequest, Map<String, PushQueue> androidMap) {

        long startTime = System.currentTimeMillis();

        Collection<PushQueue> wakeupGcmList = androidMap.values();
        PushQueue[] wakeupSendRaw = new PushQueue[wakeupGcmList.size()];

        wakeupGcmList.toArray(wakeupSendRaw);

        Message.Builder builder = new Message.Builder();
        builder.timeToLive(180);
        builder.delayWhileIdle(false);

        this.sendGcmMulticastMessage(wakeupSendRaw, builder.build());

        long GcmWakeUpPushElapsedTime = System.currentTimeMillis() - startTime;

        log.info("gcm wakeup push count : {} elapsedTime : {}", pushRequest.getPayloadCount(), GcmWakeUpPushElapsedTime);

    }

    /**
     * apns 전송 요청.
     * 
     * @param pushQueue
     * @return
     */
    @Override
    public synchronized PushResult sendApnsMessage(PushQueue pushQueue) {

        // Synchronized because all iOS sends share one pushManager connection. The id joins
        // pushId, deviceId, reqUid and custId with "&&", e.g. "7&&12&&r1&&c9", and each returned
        // PushResult carries it.
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        String id = sb.append(pushQueue.getPushId()).append("&&").append(pushQueue.getDeviceId()).append("&&")
                .append(pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId()).toString();

        // With no open connection, e.g. after a failed init, the method reports "1111" without
        // attempting a send.
        if (pushManager == null) {
            return new PushResult(appInfo.getAppGrpId(), "1111", id, "I");
        }

        try {

            // The alert is the title and the body on two lines. Entity escapes are reverted, and
            // Java escapes written as text, such as a backslash followed by n, are turned into
            // real characters before the text goes into the payload.
            String message = new StringBuilder(StringUtils.validString(uncleanXSS(pushQueue.getPushMessage().getPushTitle())))
                    .append("\n").append(uncleanXSS(pushQueue.getPushMessage().getPushMsg())).toString();

            String pushKey = pushQueue.getPushMessage().getPushKey();
            String pushValue = pushQueue.getPushMessage().getPushValue();

            PushNotificationPayload payload = PushNotificationPayload
                    .alert(StringEscapeUtils.unescapeJava(uncleanXSS(message)));

            // The app's sound is used when one is set, otherwise "default"; a badge is added only
            // when the configured count is positive.
            if (this.appInfo.getPushSound() == null) {
                payload.addSound("default");
            } else {
                payload.addSound(this.appInfo.getPushSound());
            }

            if (this.appInfo.getIOsBadgeCount() > 0) {
                payload.addBadge(this.appInfo.getIOsBadgeCount());
            }

            payload.addCustomDictionary("t", pushQueue.getPushMessage().getMsgType());
            payload.addCustomDictionary("i", String.valueOf(pushQueue.getPushMessage().getMsgUid()));

            if (log.isDebugEnabled()) {
                log.debug("apns payload add before size:{} payload:{}", payload.getPayloadSize(), payload.toString());
            }

            // The custom key is added only when the estimated payload stays within the APNs size
            // limit, so an oversized key/value pair is dropped while the alert is still sent.
            if (!StringUtils.isNull(pushKey)) {
                if (payload.isEstimatedPayloadSizeAllowedAfterAdding(pushKey, pushValue)) {
                    payload.addCustomDictionary(pushKey, uncleanXSS(pushValue));

                    if (log.isDebugEnabled()) {
                        log.debug("apns payload push key add after size:{} payload:{}", payload.getPayloadSize(),
                                payload.toString());
                    }
                }
            }

            BasicDevice device = new BasicDevice(pushQueue.getPushToken());

            // Sent without closing the connection afterwards, so the same connection serves the
            // next call.
            PushedNotification notification = pushManager.sendNotification(device, payload, false);
            String[] responseParts;
            String errorCode = null;
            // Success yields "1000". A failure defaults to "1111" and is refined from the text
            // before the first colon of the exception's toString, which starts with the class
            // name; e.g. text containing "InvalidDeviceTokenFormatException" yields "1001".
            if (notification.isSuccessful()) {
                errorCode = "1000";

                /* Apple COULD HAVE ACCEPTED the notification */

            } else {

                errorCode = "1111";
                if (notification.getException() != null) {
                    responseParts = notification.getException().toString().split(":");

                    String err = responseParts[0];

                    log.error("APNS error : {}", notification.getException());

                    if (err.contains("DuplicateDeviceException") || err.contains("InvalidDeviceTokenFormatException")) {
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

            return new PushResult(appInfo.getAppGrpId(), errorCode, id, "I");

        } catch (Exception e) {

            log.error("APNS Send Error", e);

            // An InvalidDeviceTokenFormatException thrown while building the device yields "1002";
            // any other exception yields "1111".
            if (e instanceof InvalidDeviceTokenFormatException) {
                /* invalid DeviceToken */
                return new PushResult(appInfo.getAppGrpId(), "1002", id, "I");
            } else {
                /* Couldn't send notification */
                return new PushResult(appInfo.getAppGrpId(), "1111", id, "I");
            }

        }

    }

    /**
     * gcm 전송 요청.
     * 
     * @param pushQueue
     * @return
     */
    @Override
    public PushResult sendGcmMessage(PushQueue pushQueue) {

        // Single-device send with up to 3 retries; any exception leaves result null, which
        // getGcmResult reports as "2009".
        Message gcmMessage = makeGcmMessage(pushQueue.getPushMessage());
        Result result = null;
        try {
            result = gcmSender.send(gcmMessage, pushQueue.getPushToken(), 3);
        } catch (Exception e) {
            log.error("exception in realtime send gcm : {}", e);

        }
        return getGcmResult(result, pushQueue);
    }

    /**
     * Builds the JSON text the private service delivers: body, title, image, popup content, type
     * and uid, the optional push key/value as a JSON string under "d", and "sound" only when the
     * app defines one. Unlike makeGcmMessage it reverts no escapes. On an exception it logs the
     * error and returns whatever was added so far.
     */
    protected String makeRainbootsMessage(PushMessage pushMessage) {

        JSONObject messageJson = new JSONObject();

        try {
            messageJson.put("notiMsg", StringUtils.validString(pushMessage.getPushMsg()));
            messageJson.put("notiTitle", StringUtils.validString(pushMessage.getPushTitle()));

            String pushImage = pushMessage.getPushImg();
            if (pushImage != null && !pushImage.startsWith("http://") && "http://".length() >= pushImage.length()) {
                pushImage = "";
            }
            messageJson.put("notiImg", (pushImage == null) ? "" : pushImage);
            messageJson.put("message", pushMessage.getPopupContent());
            messageJson.put("t", pushMessage.getMsgType());
            messageJson.put("i", String.valueOf(pushMessage.getMsgUid()));

            JSONObject json = new JSONObject();
            if (!StringUtils.isNull(pushMessage.getPushKey())) {
                json.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));
            }

            if (!StringUtils.isNull(appInfo.getPushSound())) {
                messageJson.put("sound", appInfo.getPushSound());
            }

            messageJson.put("d", json.toString());
            log.info("rainboots message [{}]", messageJson.toString());

        } catch (Exception e) {

            log.error("exception in makeRainboots messaage", e);

        }

        return messageJson.toString();
    }

    /**
     * Builds the GCM data with the same keys as makeRainbootsMessage, except "sound", and reverts
     * entity escapes and Java escapes in the text fields. delayWhileIdle is turned off, so GCM
     * does not hold the message until the device becomes active.
     */
    protected Message makeGcmMessage(PushMessage pushMessage) {

        Message gcmMessage = null;

        com.google.android.gcm.server.Message.Builder builder = new com.google.android.gcm.server.Message.Builder();

        builder.addData("notiMsg", StringEscapeUtils.unescapeJava(pushMessage.getPushMsg()));
        builder.addData("notiTitle", StringEscapeUtils.unescapeJava(StringUtils.validString(pushMessage.getPushTitle())));

        String pushImage = uncleanXSS(pushMessage.getPushImg());
        if (pushImage != null && !pushImage.startsWith("http://") && "http://".length() >= pushImage.length()) {
            pushImage = "";
        }
        builder.addData("notiImg", (pushImage == null) ? "" : pushImage);
        builder.addData("message", uncleanXSS(pushMessage.getPopupContent()));

        builder.addData("t", pushMessage.getMsgType());
        builder.addData("i", String.valueOf(pushMessage.getMsgUid()));

        JSONObject json = new JSONObject();
        if (!StringUtils.isNull(pushMessage.getPushKey())) {
            json.put(pushMessage.getPushKey(), uncleanXSS(StringUtils.validString(pushMessage.getPushValue())));
        }

        builder.addData("d", json.toString());

        builder.delayWhileIdle(false);

        gcmMessage = builder.build();

        log.info("gcm message [{}]", gcmMessage.toString());

        return gcmMessage;
    }

    @Override
    public List<PushResult> sendGcmMulticastMessage(PushQueue[] rawUser, Message msg) {

        // When msg is null, the message is built from the first user's PushMessage, so rawUser
        // must then be non-empty.
        Message message = (msg == null) ? makeGcmMessage(rawUser[0].getPushMessage()) : msg;

        MulticastResult multicastResult = null;

        //send bulk gcm
        List<String> partialDevices = new ArrayList<String>();
        // 전송 대상 토큰과 같은 순서로 사용자를 보관한다.
        List<PushQueue> sentUsers = new ArrayList<PushQueue>();

        // Users with an empty token are logged and skipped, and they get no result on success.
        // sentUsers stays index-aligned with partialDevices, so result i belongs to
        // sentUsers.get(i).
        for (PushQueue user : rawUser) {
            if (StringUtils.isNull(user.getPushToken())) {
                log.error("GCM empty token is {}", user.getDeviceId());
            } else {
                partialDevices.add(user.getPushToken());
                sentUsers.add(user);
            }

        }

        try {

            // One request for all tokens, with 1 retry.
            multicastResult = gcmSender.send(message, partialDevices, 1);

        } catch (Exception e) {

            log.error("multicate send gcm error", e);

            multicastResult = null;

        }

        List<PushResult> resultList = new ArrayList<PushResult>();

        if (multicastResult != null) {

            List<Result> results = multicastResult.getResults();
            int size = results.size();

            for (int i = 0; i < size; i++) {
                resultList.add(getGcmResult(results.get(i), sentUsers.get(i)));
            }

            return resultList;

        } else {

            // After a send failure, every user in rawUser, including those skipped for an empty
            // token, is reported as "4000".
            StringBuilder sb = new StringBuilder();

            for (PushQueue user : rawUser) {
                sb.setLength(0);
                sb.append(user.getPushId()).append("&&").append(user.getDeviceId()).append("&&")
                        .append(user.getReqUid()).append("&&").append(user.getCustId()).toString();
                resultList.add(new PushResult(appInfo.getAppGrpId(), "4000", sb.toString(), "A"));
            }

            return resultList;

        }
    }

    /**
     * A null result gives "2009". A message id means GCM accepted the message: "1000", or "0000"
     * with the canonical registration id as the changed token when GCM returned one. Without a
     * message id, the error name is mapped through GCM_ERROR_CODE_MAP, e.g. "NotRegistered" gives
     * "2006", and unknown names give "2009".
     */
    protected PushResult getGcmResult(Result result, PushQueue user) {

        String changedToken = null;
        String resultCode = "1000";
        StringBuilder sb = new StringBuilder();

        String id = sb.append(user.getPushId()).append("&&").append(user.getDeviceId()).append("&&")
                .append(user.getReqUid()).append("&&").append(user.getCustId()).toString();

        if (result == null) {

            return new PushResult(appInfo.getAppGrpId(), "2009", id, "A").setChangedToken(changedToken);

        } else {

            String messageId = result.getMessageId();

            if (messageId != null) {

                if (result.getCanonicalRegistrationId() != null) {

                    changedToken = result.getCanonicalRegistrationId();
                    resultCode = "0000";

                }

            } else {
                String error = result.getErrorCodeName();

                if (GCM_ERROR_CODE_MAP.containsKey(result.getErrorCodeName())) {

                    resultCode = GCM_ERROR_CODE_MAP.get(error);

                } else {

                    resultCode = "2009";

                    log.error("gcm response is unavaliable : {}", result.toString());
                }

            }

        }

        return new PushResult(appInfo.getAppGrpId(), resultCode, id, "A").setChangedToken(changedToken);
    }

    /**
     * Returns null when the entry may be sent. It returns "4400" when notiFlag is "N", and for iOS
     * it returns "1002" when BasicDevice rejects the token format; the result is tagged with the
     * os passed in.
     */
    protected PushResult checkValidation(PushQueue pushQueue, String os) {

        StringBuilder sb = new StringBuilder();
        String id = sb.append(pushQueue.getPushId()).append("&&").append(pushQueue.getDeviceId()).append("&&")
                .append(pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId()).toString();

        //Field notiFlag => 발송제한에 의해 발송되지 않음.
        if ("N".equals(pushQueue.getNotiFlag())) {
            return new PushResult(appInfo.getAppGrpId(), "4400", id, os);
        }

        //if apnsPush
        if ("I".equals(os)) {

            try {

                // The object is created only for the token-format check that its constructor
                // performs.
                new BasicDevice(pushQueue.getPushToken());

            } catch (InvalidDeviceTokenFormatException e) {
                /* invalid DeviceToken */
                return new PushResult(appInfo.getAppGrpId(), "1002", id, os);
            }

        }

        return null;
    }

    /**
     * Reverts HTML entities for <, >, (, ), ' and the double quote, then strips script-like text;
     * null passes through unchanged. E.g. "&lt;b&gt;" becomes "<b>".
     */
    private String uncleanXSS(String value) {

        if (value != null) {

            value = value.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            // In a replacement string, "\\(" is an escaped parenthesis, so "&#40;" becomes a
            // literal "(".
            value = value.replaceAll("&#40;", "\\(").replaceAll("&#41;", "\\)");
            value = value.replaceAll("&#39;", "'");
            value = value.replaceAll("&quot;", "\"");
            // The greedy group reaches the last ")" on the line, so "a eval(1) b)" becomes "a ".
            // Below, a quoted javascript: span collapses to "" and every "script" substring is
            // deleted, e.g. "description" becomes "deion".
            value = value.replaceAll("eval\\((.*)\\)", "");
            value = value.replaceAll("[\\\"\\'][\\s]*javascript:(.*)[\\\"\\']", "\"\"");
            value = value.replaceAll("script", "");

        }

        return value;
    }
}
