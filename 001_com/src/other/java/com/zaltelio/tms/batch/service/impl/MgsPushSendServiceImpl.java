/*
 * Sends push messages for one app by turning queued entries into MgsPush requests and handing them
 * to an MQ producer, with an optional rainboots path for Android devices. Both request overloads
 * follow the same order: check each queue entry, send iOS entries to an APNS request, and collect
 * Android entries in a map keyed by push id and device id. That map goes to the inherited
 * sendRainboots when rainboots is enabled for the app. The entries it holds afterwards are then
 * added to a GCM request if isGcmReSend is true, or marked "8000" if it is false. Every entry
 * returns one PushResult, and each request is sent only if it has payloads. init must run before
 * request because request reads appInfo, and appInfo and denyAppVersionMap are state shared with
 * the parent.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.Payload;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.PushType;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest.QosLevel;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.MqProducer;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mq.model.MgsPush;
import com.zaltelio.tms.mq.model.MgsPush.ApnsMessage;
import com.zaltelio.tms.mq.model.MgsPush.GcmMessage;
import com.zaltelio.tms.mq.model.MgsPush.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Sends pushes through the MQ producer when use.mgs.public.push is on; with it off, every
 * overridden method hands over to the parent.
 */
public class MgsPushSendServiceImpl extends PushSendServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(MgsPushSendServiceImpl.class);

    /**
     * Receives every built MgsPush request, whether APNS, GCM or wakeup GCM; it is used only on
     * the paths where useMgsPublicPush is true.
     */
    @Autowired
    private MqProducer mgsProducer;

    /**
     * Read from the injected config map. Every override tests this flag before anything else, so
     * its value picks the whole send path for the instance.
     */
    @Value("#{config['use.mgs.public.push']}")
    protected boolean useMgsPublicPush;

    public MgsPushSendServiceImpl(){
        super();
        // serverName here is whatever value the parent's no-arg constructor left in the inherited
        // field.
        log.debug("MQPushSendServiceImpl :{} instance generate hashCode:{}", serverName, hashCode());
    }

    /**
     * Passes the alias to the parent, which the request methods later set as the rainboots request
     * alias.
     */
    public MgsPushSendServiceImpl(String serverName) {
        super(serverName);
    }

    /**
     * With the flag on, this stores appInfo and fills denyAppVersionMap but skips the parent's
     * init entirely, which is why close also skips the parent when the flag is on. A null
     * deny-version string throws NullPointerException at the split. The method is synchronized, so
     * concurrent inits cannot interleave their map writes.
     */
    @Override
    public synchronized void init(App appInfo){
        if(useMgsPublicPush){
            this.appInfo = appInfo;
            // A comma list such as "2.1,2.2" becomes the keys "2.1" and "2.2", each mapped to
            // true. A repeated version writes the same key again, and no earlier keys are removed.
            String[] denyAppVersions = appInfo.getDenyAppVersion().split(",");
            for(String denyAppVer : denyAppVersions){
                super.denyAppVersionMap.put(denyAppVer, true);
            }
            return;
        }
        super.init(appInfo);
    }

    /**
     * With the flag on, the parent's init never ran, so there is nothing of the parent's to
     * release and close does nothing.
     */
    @Override
    public void close() {
        if(!useMgsPublicPush) {
            super.close();
        }
    }

    /**
     * One-to-one send: each queue entry carries its own PushMessage, so every APNS and GCM payload
     * holds its own message body instead of sharing one on the request.
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm){

        if(!useMgsPublicPush)
            return super.request(list, isGcmReSend, unActivePublish, useWakeupGcm);

        // Keyed "pushId_deviceId", for example push 10 and device 55 give "10_55". A second entry
        // with the same key replaces the first, and only the map's values reach the GCM and "8000"
        // loops.
        Map<String, PushQueue> reqAndroidUserMap = new HashMap<String, PushQueue>();

        List<PushResult> pushResultList = new ArrayList<PushResult>();

        // The rainboots builder is always created but only configured when rainboots is in use, an
        // Android key exists and the private flag is "Y". The later getPayloadCount check keeps an
        // unconfigured builder from being sent.
        PushRequest.Builder builder = null;
        builder = PushRequest.newBuilder();

        String androidAppKey = appInfo.getAppKey("A");
        if(privateService.useRainboots() && !StringUtils.isNull(androidAppKey) && "Y".equals(appInfo.getPrivateFlag())){
            builder.setAppkey(androidAppKey);
            builder.setAlias(serverName);
            builder.setType(PushType.ONE2ONE);
            builder.setQosLevel(QosLevel.valueOf(privateQosLevel));
            builder.setUnActivePublish(unActivePublish);
        }

        int denyAppVerCount = 0;


        // A builder exists only if the app has a key for that OS. When it is null, payloads for
        // that OS are skipped but the entries still get "3001" results below.
        MgsPush.Request.Builder gcmRequestBuilder = null;
        MgsPush.Request.Builder apnsRequestBuilder = null;

        if(appInfo.getAppKey("A") != null)
            gcmRequestBuilder = MgsPush.Request.newBuilder().setAppKey(appInfo.getAppKey("A")).setAckMode(MgsPush.Request.AckMode.ACK).setPushChnType(MgsPush.PushChnType.GCM).setSendType(MgsPush.Request.SendType.ONE2ONE);
        if(appInfo.getAppKey("I") != null)
            apnsRequestBuilder = MgsPush.Request.newBuilder().setAppKey(appInfo.getAppKey("I")).setAckMode(MgsPush.Request.AckMode.ACK).setPushChnType(MgsPush.PushChnType.APNS).setSendType(MgsPush.Request.SendType.ONE2ONE);

        // One payload builder is reused for the whole call. It is cleared at the start of each
        // entry so fields from the previous entry do not carry over.
        MgsPush.PushPayload.Builder pushPayloadBuilder = MgsPush.PushPayload.newBuilder();




        StringBuilder sb = new StringBuilder();
        String id = null;
        for(PushQueue pushQueue : list){

            sb.setLength(0);
            // Result id joins push id, device id, request uid and customer id with "&&". For
            // example, 10, 55, "u1" and "c9" give "10&&55&&u1&&c9".
            id = sb.append(pushQueue.getPushId())
                    .append("&&")
                    .append(pushQueue.getDeviceId())
                    .append("&&")
                    .append(pushQueue.getReqUid())
                    .append("&&")
                    .append(pushQueue.getCustId()).toString();

            pushPayloadBuilder.clear();
            PushResult pushResult = null;
            // checkValidation is given the OS for the entry's app id. A non-null result means the
            // entry is rejected: its result is recorded as is and nothing is sent for it.
            if((pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()))) != null){
                pushResultList.add(pushResult);
                continue;
            }

            // Only the OS value "I" takes the APNS path. Any other value, including null, is
            // treated as Android.
            if("I".equals(appInfo.getOs(pushQueue.getAppId()))){
                //ios
                pushPayloadBuilder.setToken(pushQueue.getPushToken()).setId(id).setApnsMessage(makeApnsMqMessage(pushQueue.getPushMessage()));
                if(apnsRequestBuilder != null)
                    apnsRequestBuilder.addPayload(pushPayloadBuilder.build());
                pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "I", pushQueue.getRowId()));
            }else{
                //android
                PushRequest.Payload.Builder payloadBuilder = PushRequest.Payload.newBuilder();

                //rainboots일경우 payload를 추가한다.
                if(privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag())){

                    // The rainboots token is the device id as a string, not the push token. The
                    // time-to-live comes from this entry's own message, and msgId is fixed at 0.
                    payloadBuilder.setId(id);
                    payloadBuilder.setToken(String.valueOf(pushQueue.getDeviceId()));
                    payloadBuilder.setTimeToLive(pushQueue.getPushMessage().getPushTtl());
                    payloadBuilder.setMsgId(0);

                    String realTimeRainbootsMsg = makeRainbootsMessage(pushQueue.getPushMessage());
                    log.debug("realtime rainboots send message : {}", realTimeRainbootsMsg);
                    payloadBuilder.setMessage(realTimeRainbootsMsg);
                    builder.addPayload(payloadBuilder.build());
                }
                //rainboots일경우와 미사용시에 모두 add한다.
                reqAndroidUserMap.put(new StringBuilder(String.valueOf(pushQueue.getPushId())).append("_").append(pushQueue.getDeviceId()).toString(), pushQueue);
            }
        }

        if(denyAppVerCount > 0)
            log.info("deny app version filter count : {}", denyAppVerCount);

        if(reqAndroidUserMap.size() > 0){
            // Rainboots is only called when at least one payload was added. If no Android entry
            // passed validation, the map is empty and this block is not reached.
            if(privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag()) && builder.getPayloadCount() > 0){
                long startTime = System.currentTimeMillis();

                if(log.isDebugEnabled()){
                    log.debug("rainboots reqeust : {}", builder.build());
                }
                // The wakeup flag is passed as false here, so useWakeupGcm has no effect in this
                // overload. The map is passed in, and the loops below read it again once the call
                // returns.
                List<PushResult> rainbootsResult = sendRainboots(reqAndroidUserMap, builder.build(), isGcmReSend, false);
                pushResultList.addAll(rainbootsResult);

                if(log.isDebugEnabled()){
                    log.debug("SEND PUSH RAINBOOTS REQUEST DURATION TIME :{}", (System.currentTimeMillis() - startTime));
                }
            }
            // The isEmpty test reads the map as it stands after sendRainboots. When the map is
            // empty or resend is off, control moves to the else branch.
            if(!reqAndroidUserMap.isEmpty() && isGcmReSend){
                Collection<PushQueue> androidList = reqAndroidUserMap.values();
                for(PushQueue gcmPushQueue : androidList){
                    sb.setLength(0);
                    id = sb.append(gcmPushQueue.getPushId())
                            .append("&&")
                            .append(gcmPushQueue.getDeviceId())
                            .append("&&")
                            .append(gcmPushQueue.getReqUid())
                            .append("&&")
                            .append(gcmPushQueue.getCustId()).toString();
                    // Id, token and GCM message are set again for every entry, so each built
                    // payload carries this entry's values.
                    pushPayloadBuilder.setId(id).setToken(gcmPushQueue.getPushToken()).setGcmMessage(makeGcmMqMessage(gcmPushQueue.getPushMessage()));
                    if(gcmRequestBuilder != null)
                        gcmRequestBuilder.addPayload(pushPayloadBuilder.build());
                    pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "A", gcmPushQueue.getRowId()));
                }

            }else{
                // Reached when resend is off or the map holds nothing after rainboots. The size
                // check keeps an empty map from being logged. Each remaining Android entry gets
                // result code "8000" and no GCM payload.
                if(reqAndroidUserMap.size() > 0){
                    log.error("reqAndroidUserMap size :{} gcmReSendFlag:{}", reqAndroidUserMap.size(), isGcmReSend);
                    Collection<PushQueue> androidList = reqAndroidUserMap.values();

                    for(PushQueue pushQueue : androidList){
                        sb.setLength(0);
                        id = sb.append(pushQueue.getPushId())
                                .append("&&")
                                .append(pushQueue.getDeviceId())
                                .append("&&")
                                .append(pushQueue.getReqUid())
                                .append("&&")
                                .append(pushQueue.getCustId()).toString();
                        pushResultList.add(new PushResult(appInfo.getAppGrpId(), "8000", id, "A", pushQueue.getRowId()));
                    }
                }
            }
        }

        // Only this APNS log prints the full request, including every payload, not just the count.
        if(apnsRequestBuilder != null && !apnsRequestBuilder.getPayloadList().isEmpty()){
            log.info("mgs apns public push send [payloadSize:{}, payload:{}]", apnsRequestBuilder.getPayloadList().size(), apnsRequestBuilder.build().toString());
            mgsProducer.send(apnsRequestBuilder.build());
        }

        if(gcmRequestBuilder != null && !gcmRequestBuilder.getPayloadList().isEmpty()){
            log.info("mgs gcm public push send [payloadSize:{}]" , gcmRequestBuilder.getPayloadList().size());
            mgsProducer.send(gcmRequestBuilder.build());
        }

        return pushResultList;
    }

    /**
     * Builds the APNS part from the title and body joined by a newline, for example "Hi" and
     * "There" give "Hi\nThere". A null title becomes the text "null" through String.valueOf. The
     * key and value pair is set only when StringUtils.isNull reports the push key as present.
     */
    private ApnsMessage makeApnsMqMessage(PushMessage pushMessage){
        MgsPush.ApnsMessage.Builder apnsMsgBuilder = MgsPush.ApnsMessage.newBuilder();
        apnsMsgBuilder.setMessage(new StringBuilder(String.valueOf(pushMessage.getPushTitle())).append("\n").append(pushMessage.getPushMsg()).toString())
                .setSound(StringUtils.validString(appInfo.getPushSound()))
                .setMsgType(pushMessage.getMsgType())
                .setMsgId(String.valueOf(pushMessage.getMsgUid()));
        if(!StringUtils.isNull(pushMessage.getPushKey()))
            apnsMsgBuilder.setPushKey(pushMessage.getPushKey()).setPushValue(StringUtils.validString(pushMessage.getPushValue()));

        return apnsMsgBuilder.build();
    }

    /**
     * Builds the GCM part with delayWhileIdle fixed to false and the message fields passed through
     * StringUtils.validString.
     */
    private GcmMessage makeGcmMqMessage(PushMessage pushMessage){
        MgsPush.GcmMessage.Builder gcmMsgBuilder = MgsPush.GcmMessage.newBuilder();
        gcmMsgBuilder
                .setTimeToLive(pushMessage.getPushTtl())
                .setDelayWhileIdle(false)
                .setPushNotiMsg(StringUtils.validString(pushMessage.getPushMsg()))
                .setPushRichContent(StringUtils.validString(pushMessage.getPopupContent()))
                .setPushNotiTitle(StringUtils.validString(pushMessage.getPushTitle()))
                .setPushNotiImg(StringUtils.validString(pushMessage.getPushImg()))
                .setMsgType(pushMessage.getMsgType())
                .setMsgId(pushMessage.getMsgUid());

        // pushData holds at most one key. Push key "url" with value "x" gives {"url":"x"}, and
        // with no key the data is the empty object "{}".
        JSONObject json = new JSONObject();

        if(!StringUtils.isNull(pushMessage.getPushKey()))
            json.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));

        gcmMsgBuilder.setPushData(json.toString());

        return  gcmMsgBuilder.build();
    }

    /**
     * Broadcast send: all entries share one PushMessage. The APNS and GCM messages are built once
     * on the MULTICAST request, and each payload carries only its id and token.
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm){

        if(!useMgsPublicPush)
            return super.request(list, pushMessage, isGcmReSend, unActivePublish, useWakeupGcm);

        Map<String, PushQueue> reqAndroidUserMap = new HashMap<String, PushQueue>();
        List<PushResult> pushResultList = new ArrayList<PushResult>();


        PushRequest.Builder privateReqBuilder = PushRequest.newBuilder();
        if(privateService.useRainboots() && appInfo.getAppKey("A") != null && "Y".equals(appInfo.getPrivateFlag())){
            privateReqBuilder.setAppkey(appInfo.getAppKey("A"));
            privateReqBuilder.setAlias(serverName);
            privateReqBuilder.setType(PushType.BROADCAST);
            // The rainboots message id is the numeric msgUid modulo 32767, for example 100000
            // gives 1699. A non-numeric msgUid throws NumberFormatException before anything is
            // sent.
            privateReqBuilder.setMsgId((int)(Long.parseLong(pushMessage.getMsgUid()) % 32767));
            privateReqBuilder.setQosLevel(QosLevel.valueOf(privateQosLevel));
            privateReqBuilder.setUnActivePublish(unActivePublish);
            // The time-to-live is set only when it is positive. Otherwise the request keeps the
            // protobuf default.
            if(pushMessage.getPushTtl() > 0)
                privateReqBuilder.setTimeToLive(pushMessage.getPushTtl());

            String rainbootsBulkMsg = makeRainbootsMessage(pushMessage);
            privateReqBuilder.setMessage(rainbootsBulkMsg);
        }

        MgsPush.Request.Builder mgsGcmRequestBuilder = null;
        MgsPush.Request.Builder apnsRequestBuilder = null;

        // Built only when the app has an Android key, with one shared GCM message for all
        // payloads.
        if(appInfo.getAppKey("A") != null)
            mgsGcmRequestBuilder = MgsPush.Request.newBuilder().setAppKey(appInfo.getAppKey("A")).setAckMode(MgsPush.Request.AckMode.ACK).setSendType(MgsPush.Request.SendType.MULTICAST).setGcmMessage(makeGcmMqMessage(pushMessage)).setPushChnType(MgsPush.PushChnType.GCM);
        if(appInfo.getAppKey("I") != null)
            apnsRequestBuilder = Request.newBuilder().setAppKey(appInfo.getAppKey("I")).setAckMode(Request.AckMode.ACK).setSendType(Request.SendType.MULTICAST).setApnsMessage(makeApnsMqMessage(pushMessage)).setPushChnType(MgsPush.PushChnType.APNS);

        MgsPush.PushPayload.Builder mgsPublicPayloadBuilder = MgsPush.PushPayload.newBuilder();

        StringBuilder sb = new StringBuilder();
        String id = null;
        PushResult pushResult = null;
        for(PushQueue pushQueue : list){
            mgsPublicPayloadBuilder.clear();

            sb.setLength(0);
            // The id is built before validation here, but a rejected entry still records only the
            // result returned by checkValidation.
            id = sb.append(pushQueue.getPushId())
                    .append("&&")
                    .append(pushQueue.getDeviceId())
                    .append("&&")
                    .append(pushQueue.getReqUid())
                    .append("&&")
                    .append(pushQueue.getCustId()).toString();

            if((pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()))) != null){
                pushResultList.add(pushResult);
                continue;
            }

            mgsPublicPayloadBuilder.clear();

            if("I".equals(appInfo.getOs(pushQueue.getAppId()))){
                //ios
                if(apnsRequestBuilder != null)
                    apnsRequestBuilder.addPayload(mgsPublicPayloadBuilder.setId(id).setToken(pushQueue.getPushToken()).build());
                pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "I", pushQueue.getRowId()));
            }else{
                //android
                reqAndroidUserMap.put(new StringBuilder(String.valueOf(pushQueue.getPushId())).append("_").append(pushQueue.getDeviceId()).toString(), pushQueue);
                if(privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag())){
                    PushRequest.Payload.Builder payloadBuilder = Payload.newBuilder();
                    payloadBuilder.setId(id).setToken(String.valueOf(pushQueue.getDeviceId()));
                    privateReqBuilder.addPayload(payloadBuilder.build());
                }
            }
        }

        if(!reqAndroidUserMap.isEmpty()){
            if(privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag()) && privateReqBuilder.getPayloadCount() > 0){
                long startTime = System.currentTimeMillis();
                // Unlike the one-to-one overload, this passes the caller's useWakeupGcm flag
                // through to sendRainboots.
                List<PushResult> rainbootsResult = sendRainboots(reqAndroidUserMap, privateReqBuilder.build(), isGcmReSend, useWakeupGcm);
                pushResultList.addAll(rainbootsResult);
                log.info("send rainboots [size:{}, elapseTime:{}]", reqAndroidUserMap.size(), (System.currentTimeMillis() - startTime));
            }
            // Adds a GCM payload with the entry's push token for every entry still in the map.
            // With no Android key the builder is null, but "3001" results are still recorded.
            if(isGcmReSend){
                Collection<PushQueue> androidList = reqAndroidUserMap.values();
                for(PushQueue pushQueue : androidList){
                    sb.setLength(0);
                    id = sb.append(pushQueue.getPushId())
                            .append("&&")
                            .append(pushQueue.getDeviceId())
                            .append("&&")
                            .append(pushQueue.getReqUid())
                            .append("&&")
                            .append(pushQueue.getCustId()).toString();
                    mgsPublicPayloadBuilder.clear();
                    mgsPublicPayloadBuilder.setId(id).setToken(pushQueue.getPushToken());
                    if(mgsGcmRequestBuilder != null)
                        mgsGcmRequestBuilder.addPayload(mgsPublicPayloadBuilder.build());
                    pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "A", pushQueue.getRowId()));
                }
            }else{
                // Resend is off here, so every Android entry left in the map gets "8000" and no
                // GCM payload.
                if(!reqAndroidUserMap.isEmpty()){
                    log.error("reqAndroidUserMap size :{} reqAndroidUserMap.values():{}, gcmReSendFlag:{}", reqAndroidUserMap.size(), reqAndroidUserMap.values().size(), isGcmReSend);
                    Collection<PushQueue> androidList = reqAndroidUserMap.values();
                    for(PushQueue pushQueue : androidList){
                        sb.setLength(0);
                        id = sb.append(pushQueue.getPushId())
                                .append("&&")
                                .append(pushQueue.getDeviceId())
                                .append("&&")
                                .append(pushQueue.getReqUid())
                                .append("&&")
                                .append(pushQueue.getCustId()).toString();
                        pushResultList.add(new PushResult(appInfo.getAppGrpId(), "8000", id, "A", pushQueue.getRowId()));
                    }
                }
            }
        }

        if(apnsRequestBuilder != null && !apnsRequestBuilder.getPayloadList().isEmpty()){
            log.info("mgs apns public push send [payloadSize:{}]", apnsRequestBuilder.getPayloadList().size());
            mgsProducer.send(apnsRequestBuilder.build());
        }

        if(mgsGcmRequestBuilder != null && !mgsGcmRequestBuilder.getPayloadList().isEmpty()){
            log.info("mgs gcm public push send [payloadSize:{}]" , mgsGcmRequestBuilder.getPayloadList().size());
            mgsProducer.send(mgsGcmRequestBuilder.build());
        }

        return pushResultList;
    }

    /**
     * With the flag on, this sends one NOACK multicast GCM request in place of the parent's
     * wakeup. Each payload's id is the bare push id, not the "&&" id used elsewhere.
     */
    @Override
    protected void sendWakeupGcm(PushRequest pushRequest, Map<String, PushQueue> androidMap) {
        if(useMgsPublicPush) {
            long startTime = System.currentTimeMillis();

            Collection<PushQueue> wakeupGcmList = androidMap.values();
            // Uses the app's Android key, with NOACK acknowledgement.
            MgsPush.Request.Builder wakeupRequestBuilder = MgsPush.Request.newBuilder().setAppKey(appInfo.getAppKey("A")).setAckMode(MgsPush.Request.AckMode.NOACK).setSendType(MgsPush.Request.SendType.MULTICAST).setPushChnType(MgsPush.PushChnType.GCM);
            MgsPush.PushPayload.Builder payloadBuilder = MgsPush.PushPayload.newBuilder();
            for (PushQueue wakeUpQueue : wakeupGcmList) {
                payloadBuilder.clear();
                wakeupRequestBuilder.addPayload(payloadBuilder.setId(String.valueOf(wakeUpQueue.getPushId())).setToken(wakeUpQueue.getPushToken()).build());
            }
            if (!wakeupRequestBuilder.getPayloadList().isEmpty()) {
                log.info("mgs gcm wakeup public push send [payloadSize:{}]", wakeupRequestBuilder.getPayloadList().size());
                mgsProducer.send(wakeupRequestBuilder.build());
            }
            long gcmWakeUpPushElapsedTime = System.currentTimeMillis() - startTime;
            // The logged count is the rainboots request's payload count, not the number of wakeup
            // payloads built from androidMap.
            log.info("gcm wakeup push count : {} elapsedTime : {}", pushRequest.getPayloadCount(), gcmWakeUpPushElapsedTime);
            return;
        }

        // Flag off: the parent's wakeup logic handles the same arguments.
        super.sendWakeupGcm(pushRequest, androidMap);
    }
}
