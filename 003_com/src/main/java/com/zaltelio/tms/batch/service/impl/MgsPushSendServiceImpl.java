/*
 * Sends batches of push queue entries either through the parent service or, when the
 * use.mgs.public.push setting is on, by building MgsPushV2 requests and handing them to the MQ
 * producer. In MGS mode both request overloads split a batch by OS: iOS entries become APNs
 * payloads, and other entries are collected by push id and device id. Those collected entries may
 * go through the private Rainboots channel and may then be added to a GCM request. Each processed
 * entry yields a PushResult in the returned list. The per-entry overload builds one message per
 * payload and sends ONE2ONE, while the shared-message overload attaches one message per request
 * and sends MULTICAST; init must run first so that appInfo is set.
 */
package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.server.Message;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltelio.rainboots.proto.messages.PushProtos;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.MqProducer;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mq.model.MgsPushV2;
import com.zaltelio.tms.sender.push.apns.ApnsUtil;
import com.vdurmont.emoji.EmojiParser;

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

public class MgsPushSendServiceImpl extends PushSendServiceImpl {

    private static final Logger log = LoggerFactory.getLogger(MgsPushSendServiceImpl.class);

    @Autowired
    private MqProducer mgsProducer;

    /**
     * Serializes the built GCM Message into the JSON text carried in the MGS GcmMessage, and also
     * into the log line.
     */
    private Gson gson = new GsonBuilder().create();

    /**
     * Chooses the mode for the whole instance: when false, init, close and both request methods
     * just delegate to the parent.
     */
    @Value("#{config['use.mgs.public.push']}")
    protected boolean useMgsPublicPush;


    /**
     * The serverName logged here is whatever the parent holds before any setter runs.
     */
    public MgsPushSendServiceImpl() {
        log.debug("MQPushSendServiceImpl :{} instance generate hashCode:{}", serverName, this.hashCode());
    }

    public MgsPushSendServiceImpl(String serverName) {
        super(serverName);
    }

    @Override
    public synchronized void init(App appInfo) {
        // In MGS mode the parent init is skipped entirely, so only appInfo and the deny-version
        // map are set up here.
        if (useMgsPublicPush) {

            this.appInfo = appInfo;

            // Each comma-separated entry becomes a key mapped to true, e.g. "1.0,1.1" adds the
            // keys "1.0" and "1.1"; the split expects getDenyAppVersion() to be non-null.
            String[] denyAppVersions = appInfo.getDenyAppVersion().split(",");

            for (String denyAppVer : denyAppVersions) {
                denyAppVersionMap.put(denyAppVer, true);
            }

            return;
        }

        super.init(appInfo);
    }

    @Override
    public void close() {
        // Parent resources are released only in the mode where the parent init ran.
        if (!useMgsPublicPush) {
            super.close();
        }
    }

    @Override
    public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
        if (!useMgsPublicPush) {
            return super.request(list, isGcmReSend, unActivePublish, useWakeupGcm);
        }

        // Keyed by "pushId_deviceId", so two queue entries with the same pair keep only the later
        // one.
        Map<String, PushQueue> reqAndroidUserMap = new HashMap<>();
        List<PushResult> pushResultList = new ArrayList<>();
        PushProtos.PushRequest.Builder builder = PushProtos.PushRequest.newBuilder();

        appInfo.getAppKey("A");

        int denyAppVerCount = 0;

        MgsPushV2.Request.Builder gcmRequestBuilder = null;
        MgsPushV2.Request.Builder apnsRequestBuilder = null;
        // A GCM request is built only if the app has an Android key; otherwise Android payloads
        // are silently not queued, though results are still recorded.
        if(appInfo.getAppKey("A") != null) {
            gcmRequestBuilder = MgsPushV2.Request.newBuilder()
                                    .setAppKey(appInfo.getAppKey("A"))
                                    .setAckMode(MgsPushV2.Request.AckMode.ACK)
                                    .setPushChnType(MgsPushV2.PushChnType.GCM)
                                    .setSendType(MgsPushV2.Request.SendType.ONE2ONE)
                                    .setSeverId("01");
        }
        if(appInfo.getAppKey("I") != null) {
            apnsRequestBuilder = MgsPushV2.Request.newBuilder()
                                    .setAppKey(appInfo.getAppKey("I"))
                                    .setAckMode(MgsPushV2.Request.AckMode.ACK)
                                    .setPushChnType(MgsPushV2.PushChnType.APNS)
                                    .setSendType(MgsPushV2.Request.SendType.ONE2ONE)
                                    .setSeverId("01");
        }

        MgsPushV2.PushPayload.Builder pushPayloadBuilder = MgsPushV2.PushPayload.newBuilder();

        StringBuilder sb = new StringBuilder();
        String id = null;

        // The loop leaves behind three outputs: APNs payloads added to apnsRequestBuilder,
        // Rainboots payloads added to builder, and Android entries held in reqAndroidUserMap for
        // the GCM step that follows.
        for (PushQueue pushQueue : list) {

            sb.setLength(0);
            // The composite id has the form pushId&&deviceId&&reqUid&&custId, e.g. 7, 55, u1, c9
            // give "7&&55&&u1&&c9", and it ties each payload to its PushResult.
            id = sb.append(pushQueue.getPushId())
                   .append("&&")
                   .append(pushQueue.getDeviceId())
                   .append("&&")
                   .append(pushQueue.getReqUid())
                   .append("&&")
                   .append(pushQueue.getCustId())
                   .toString();

            // The payload builder is shared across iterations, so it is cleared so that fields
            // from the previous entry are not carried over.
            pushPayloadBuilder.clear();

            // A non-null result means the entry was rejected by the parent's validation; that
            // result is recorded and the entry is not sent.
            PushResult pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()));
            if (pushResult != null) {
                pushResultList.add(pushResult);
                continue;
            }

            if("I".equals(appInfo.getOs(pushQueue.getAppId()))) {
                pushPayloadBuilder.setToken(pushQueue.getPushToken())
                                  .setId(id)
                                  .setApnsMessage(makeApnsMqMessage(pushQueue.getPushMessage()));

                if(apnsRequestBuilder != null) {
                    apnsRequestBuilder.addPayload(pushPayloadBuilder.build());
                }

                // iOS entries get their "3001" result as soon as they are queued, before the MQ
                // send happens.
                pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "I", pushQueue.getRowId()));
                continue;
            }

            PushProtos.PushRequest.Payload.Builder payloadBuilder = PushProtos.PushRequest.Payload.newBuilder();
            // Rainboots addresses the device by its device id rather than by its push token.
            if(privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag())) {

                payloadBuilder.setId(id);
                payloadBuilder.setToken(String.valueOf(pushQueue.getDeviceId()));
                payloadBuilder.setTimeToLive(pushQueue.getPushMessage().getPushTtl());
                payloadBuilder.setMsgId(0);

                String realTimeRainbootsMsg = makeRainbootsMessage(pushQueue.getPushMessage());

                log.debug("realtime rainboots send message : {}", realTimeRainbootsMsg);
                payloadBuilder.setMessage(realTimeRainbootsMsg);
                builder.addPayload(payloadBuilder.build());
            }

            reqAndroidUserMap.put(new StringBuilder(String.valueOf(pushQueue.getPushId())).append("_")
                    .append(pushQueue.getDeviceId()).toString(), pushQueue);

        }

        if(denyAppVerCount > 0) {
            log.info("deny app version filter count : {}", denyAppVerCount);
        }

        // Android entries go through Rainboots first when it is enabled for this app and has
        // payloads, and then through GCM if isGcmReSend is true.
        if(reqAndroidUserMap.size() > 0) {

            if(privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag()) && builder.getPayloadCount() > 0) {

                long startTime = System.currentTimeMillis();

                if(log.isDebugEnabled()) {
                    log.debug("rainboots reqeust : {}", builder.build());
                }

                // The map is passed in as well, so sendRainboots can match the payload ids back to
                // their queue entries.
                List<PushResult> rainbootsResult = sendRainboots(reqAndroidUserMap, builder.build(), isGcmReSend, false);

                pushResultList.addAll(rainbootsResult);

                if(log.isDebugEnabled()) {
                    log.debug("SEND PUSH RAINBOOTS REQUEST DURATION TIME :{}", (System.currentTimeMillis() -startTime));
                }
            }

            // The GCM resend needs isGcmReSend and a map that is still non-empty after the
            // Rainboots step.
            if(!reqAndroidUserMap.isEmpty() && isGcmReSend) {

                Collection<PushQueue> androidList = reqAndroidUserMap.values();
                for (PushQueue gcmPushQueue : androidList) {

                    sb.setLength(0);
                    id = sb.append(gcmPushQueue.getPushId())
                            .append("&&")
                            .append(gcmPushQueue.getDeviceId())
                            .append("&&")
                            .append(gcmPushQueue.getReqUid())
                            .append("&&")
                            .append(gcmPushQueue.getCustId())
                            .toString();

                    // The builder is not cleared here, so each payload overwrites id, token and
                    // gcmMessage and keeps any other field still set on it.
                    pushPayloadBuilder.setId(id)
                                      .setToken(gcmPushQueue.getPushToken())
                                      .setGcmMessage(makeGcmMqMessage(gcmPushQueue.getPushMessage()));

                    if (gcmRequestBuilder != null) {
                        gcmRequestBuilder.addPayload(pushPayloadBuilder.build());
                    }

                    pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "A",
                            gcmPushQueue.getRowId()));
                }
            }else if (reqAndroidUserMap.size() > 0) {
                log.error("reqAndroidUserMap size :{} gcmReSendFlag:{}", reqAndroidUserMap.size(), isGcmReSend );

                Collection<PushQueue> androidList = reqAndroidUserMap.values();
                for (PushQueue pushQueue : androidList) {
                    sb.setLength(0);
                    id = sb.append(pushQueue.getPushId())
                            .append("&&")
                            .append(pushQueue.getDeviceId())
                            .append("&&")
                            .append(pushQueue.getReqUid())
                            .append("&&")
                            .append(pushQueue.getCustId())
                            .toString();
                    pushResultList.add(new PushResult(appInfo.getAppGrpId(), "8000", id, "A", pushQueue.getRowId()));
                }
            }
        }

        // A request is sent only if it has at least one payload, so a batch with no iOS entries
        // produces no APNs message.
        if(apnsRequestBuilder != null && !apnsRequestBuilder.getPayloadList().isEmpty()) {
            apnsRequestBuilder.setSeverId("01");
            mgsProducer.send(apnsRequestBuilder.build());
        }

        if(gcmRequestBuilder!= null && !gcmRequestBuilder.getPayloadList().isEmpty()) {
            gcmRequestBuilder.setSeverId("01");

            log.info("mgs gcm public push send [payloadSize:{}]", gcmRequestBuilder.getPayloadList().size());
            mgsProducer.send(gcmRequestBuilder.build());
        }

        return pushResultList;
    }

    /**
     * Wraps the APNs JSON built by ApnsUtil, using the app's push sound and the value 1 as
     * arguments, together with the message uid.
     */
    private MgsPushV2.ApnsMessage makeApnsMqMessage(PushMessage pushMessage) {

        MgsPushV2.ApnsMessage.Builder apnsMsgBuilder = MgsPushV2.ApnsMessage.newBuilder();
        apnsMsgBuilder.setMessage(ApnsUtil.createJsonMessage(pushMessage, appInfo.getPushSound(), 1))
                      .setId(pushMessage.getMsgUid());

        return apnsMsgBuilder.build();
    }

    /**
     * Builds a GCM Message whose data holds the text, title, image, popup content, type and uid,
     * plus a JSON string under "d"; the message is then serialized with Gson.
     */
    private MgsPushV2.GcmMessage makeGcmMqMessage(PushMessage pushMessage) {

        MgsPushV2.GcmMessage.Builder gcmMsgBuilder = MgsPushV2.GcmMessage.newBuilder();
        Message.Builder builder = new Message.Builder();

        // EmojiParser turns emoji aliases in the text into Unicode characters before sending.
        builder.addData("notiMsg", EmojiParser.parseToUnicode(pushMessage.getPushMsg()));
        builder.addData("notiTitle", EmojiParser.parseToUnicode(StringUtils.validString(pushMessage.getPushTitle())));


        String pushImage = pushMessage.getPushImg();
        if (pushImage != null) {
            if (!pushImage.startsWith("http://")) {
                if ("http://".length() >= pushImage.length()) pushImage = "";
            }
        }

        builder.addData("notiImg", pushImage == null ? "" : pushImage);
        builder.addData("message", pushMessage.getPopupContent());
        builder.addData("t", pushMessage.getMsgType());
        builder.addData("i", String.valueOf(pushMessage.getMsgUid()));

        JSONObject json = new JSONObject();
        // The optional custom key/value pair is added to the "d" JSON only when a push key is
        // present.
        if (!StringUtils.isNull(pushMessage.getPushKey()))
            json.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));

        if (pushMessage.getRichType() != null) {
            // Rich types "A" and "S" both need a rich image; "A" also adds a frame time "ft",
            // defaulting to "500", and any other type adds nothing.
            if (pushMessage.getRichType().equals("A") && pushMessage.getRichImg() != null) {
                json.put("category", "A");
                json.put("ft", pushMessage.getFrameCycle() == null ? "500" : pushMessage.getFrameCycle());
                json.put("c", makeImgParams(pushMessage.getRichImg()));
            } else if (pushMessage.getRichType().equals("S") && pushMessage.getRichImg() != null) {
                json.put("category", "S");
                json.put("c", makeImgParams(pushMessage.getRichImg()));
            }
        }

        json.put("sound", (pushMessage.getRingTones() == null ? "default" : pushMessage.getRingTones()));
        builder.addData("d", json.toString());

        builder.delayWhileIdle(false);
        builder.priority(Message.Priority.HIGH);

        // A TTL of zero or less leaves the GCM time-to-live unset, although the raw value is still
        // copied into the MGS message below.
        if (pushMessage.getPushTtl() > 0) {
            builder.timeToLive(pushMessage.getPushTtl());
        }

        log.info("gcm message [{}]", gson.toJson(builder.build()));

        gcmMsgBuilder.setTimeToLive(pushMessage.getPushTtl())
                     .setMessage(gson.toJson(builder.build()))
                     .setId(pushMessage.getMsgUid());

        return gcmMsgBuilder.build();
    }

    /**
     * Shares one message across the whole batch: it is built once and attached to each request,
     * and the payloads carry only an id and a token.
     */
    @Override
    public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {

        if (!useMgsPublicPush) {
            return super.request(list, pushMessage, isGcmReSend, unActivePublish, useWakeupGcm);
        }

        Map<String, PushQueue> reqAndroidUserMap = new HashMap<>();
        List<PushResult> pushResultList = new ArrayList<>();
        PushProtos.PushRequest.Builder privateReqBuilder = PushProtos.PushRequest.newBuilder();

        if(privateService.useRainboots() && appInfo.getAppKey("A") != null && "Y".equals(appInfo.getPrivateFlag())) {
            privateReqBuilder.setAppkey(appInfo.getAppKey("A"));
            privateReqBuilder.setAlias(serverName);
            privateReqBuilder.setType(PushProtos.PushRequest.PushType.BROADCAST);
            // The msgId is the numeric message uid modulo 32767, e.g. "100000" gives 100000 -
            // 3*32767 = 1699; a non-numeric uid makes parseLong throw.
            privateReqBuilder.setMsgId((int)(Long.parseLong(pushMessage.getMsgUid())%32767));
            privateReqBuilder.setQosLevel(PushProtos.PushRequest.QosLevel.valueOf(privateQosLevel));
            privateReqBuilder.setUnActivePublish(unActivePublish);

            if(pushMessage.getPushTtl() > 0) {
                privateReqBuilder.setTimeToLive(pushMessage.getPushTtl());
            }

            String rainbootsBulkMsg = makeRainbootsMessage(pushMessage);
            privateReqBuilder.setMessage(rainbootsBulkMsg);
        }

        MgsPushV2.Request.Builder mgsGcmRequestBuilder = null;
        MgsPushV2.Request.Builder apnsRequestBuilder = null;
        // Unlike the per-entry overload, the message is set on the request itself and the send
        // type is MULTICAST.
        if(appInfo.getAppKey("A") != null) {
            mgsGcmRequestBuilder = MgsPushV2.Request.newBuilder()
                    .setAppKey(appInfo.getAppKey("A"))
                    .setAckMode(MgsPushV2.Request.AckMode.ACK)
                    .setSendType(MgsPushV2.Request.SendType.MULTICAST)
                    .setGcmMessage(makeGcmMqMessage(pushMessage))
                    .setPushChnType(MgsPushV2.PushChnType.GCM);
        }
        if(appInfo.getAppKey("I") != null) {
            apnsRequestBuilder = MgsPushV2.Request.newBuilder()
                    .setAppKey(appInfo.getAppKey("I"))
                    .setAckMode(MgsPushV2.Request.AckMode.ACK)
                    .setSendType(MgsPushV2.Request.SendType.MULTICAST)
                    .setApnsMessage(makeApnsMqMessage(pushMessage))
                    .setPushChnType(MgsPushV2.PushChnType.APNS);
        }

        MgsPushV2.PushPayload.Builder mgsPublicPayloadBuilder = MgsPushV2.PushPayload.newBuilder();

        StringBuilder sb = new StringBuilder();

        for (PushQueue pushQueue : list) {

            mgsPublicPayloadBuilder.clear();

            sb.setLength(0);
            String id = sb.append(pushQueue.getPushId())
                    .append("&&")
                    .append(pushQueue.getDeviceId())
                    .append("&&")
                    .append(pushQueue.getReqUid())
                    .append("&&")
                    .append(pushQueue.getCustId())
                    .toString();

            PushResult pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()));
            if (pushResult != null) {
                pushResultList.add(pushResult);
                continue;
            }

            mgsPublicPayloadBuilder.clear();
            if("I".equals(appInfo.getOs(pushQueue.getAppId()))) {
                if(apnsRequestBuilder != null ) {
                    apnsRequestBuilder.addPayload(mgsPublicPayloadBuilder.setId(id).setToken(pushQueue.getPushToken()).build());
                }

                pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "I", pushQueue.getRowId()));
                continue;
            }

            if(privateService.useRainboots() && appInfo.getAppKey("A") != null && "Y".equals(appInfo.getPrivateFlag())) {
                privateReqBuilder.addPayload(PushProtos.PushRequest.Payload.newBuilder()
                        .setId(id)
                        .setToken(String.valueOf(pushQueue.getDeviceId()))
                        .build());
            }

            reqAndroidUserMap.put(new StringBuilder(String.valueOf(pushQueue.getPushId())).append("_")
                    .append(pushQueue.getDeviceId()).toString(), pushQueue);
        }

        // Rainboots is called only if at least one Android entry was added as a payload.
        if(privateReqBuilder.getPayloadCount() > 0) {
            pushResultList.addAll(sendRainboots(reqAndroidUserMap, privateReqBuilder.build(), isGcmReSend, false));
        }

        // Unlike the per-entry overload, Android entries go to GCM here whether or not isGcmReSend
        // is set.
        if(!reqAndroidUserMap.isEmpty()) {

            Collection<PushQueue> androidList = reqAndroidUserMap.values();
            for (PushQueue pushQueue : androidList) {
                sb.setLength(0);
                String id = sb.append(pushQueue.getPushId())
                        .append("&&")
                        .append(pushQueue.getDeviceId())
                        .append("&&")
                        .append(pushQueue.getReqUid())
                        .append("&&")
                        .append(pushQueue.getCustId())
                        .toString();
                mgsPublicPayloadBuilder.clear();
                mgsPublicPayloadBuilder.setId(id)
                        .setToken(pushQueue.getPushToken());

                if(mgsGcmRequestBuilder != null) {
                    mgsGcmRequestBuilder.addPayload(mgsPublicPayloadBuilder.build());
                }

                pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "A", pushQueue.getRowId()));
            }
        }

        if(apnsRequestBuilder != null && !apnsRequestBuilder.getPayloadList().isEmpty()) {
            apnsRequestBuilder.setSeverId("01");
            log.info("mgs apns public push send [payloadSize:{}]", apnsRequestBuilder.getPayloadList().size());
            mgsProducer.send(apnsRequestBuilder.build());
        }

        if(mgsGcmRequestBuilder!= null && !mgsGcmRequestBuilder.getPayloadList().isEmpty()) {
            mgsGcmRequestBuilder.setSeverId("01");
            log.info("mgs gcm public push send [payloadSize:{}]", mgsGcmRequestBuilder.getPayloadList().size());
            mgsProducer.send(mgsGcmRequestBuilder.build());
        }

        return pushResultList;
    }



    /**
     * Splits a comma-separated image list into a JSON array under "img", e.g. "a.png,b.png" gives
     * {"img":["a.png","b.png"]}; String.split drops trailing empty entries.
     */
    public String makeImgParams(String richImg) {
        JSONObject imgParamJson = new JSONObject();
        List<String> imgList = new ArrayList<>();
        for (String imgUrl : richImg.split(",")) {
            imgList.add(imgUrl);
        }

        imgParamJson.put("img", imgList);
        return imgParamJson.toJSONString();
    }
}
