/*
 * Sends push payloads from the message-queue model to devices through the GCM HTTP server library
 * and turns each GCM reply into a protobuf ResponsePayload. init must run first for an API key,
 * because every send method looks up its Sender in gcmSenderConcurrentMap by that key. Each send
 * path builds a Message with makeGcmMessage and sends it singly or as one multicast. It then
 * passes every Result, with its payload, to getGcmResult, which stamps the payload id and the
 * serverId set through setServerId.
 */
package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mq.model.MgsPush;
import com.zaltelio.tms.mq.model.MgsPush.PushPayload;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GcmHttpMqServiceImpl implements GcmHttpService<MgsPush.Response.ResponsePayload, PushPayload> {

    private static final Logger log = LoggerFactory.getLogger(GcmHttpMqServiceImpl.class);

    /**
     * Holds one Sender per GCM API key and is filled only by init. Sending with a key that never
     * went through init makes get return null, and the NullPointerException is caught inside the
     * send method.
     */
    ConcurrentHashMap<String, Sender> gcmSenderConcurrentMap =
            new ConcurrentHashMap<String, Sender>();

    /**
     * Maps a GCM error code name to the number of the ReturnCode that getGcmResult reports. Any
     * name not listed here is reported as ERROR_UNAVAILABLE instead.
     */
    public static Map<String, String> GCM_ERROR_CODE_MAP =
            new ConcurrentHashMap<String, String>();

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
     * Copied into every ResponsePayload that getGcmResult builds, and stays null until setServerId
     * is called.
     */
    String serverId;

    /**
     * Sends one payload to its own token with 3 retries. Any exception, including the
     * NullPointerException from an unknown key, leaves result null, so getGcmResult reports
     * ERROR_UNAVAILABLE.
     */
    @Override
    public MgsPush.Response.ResponsePayload sendGcmMessage(
            PushPayload payLoad, String gcmApiKey, String gcmApiKey2) {
        Message gcmMessage = makeGcmMessage(payLoad);

        Result result = null;

        try {
            result = gcmSenderConcurrentMap.get(gcmApiKey).send(gcmMessage,
                    payLoad.getToken(), 3);
        } catch (Exception e) {
            log.error("exception in realtime send gcm : {}", e);
        }

        return getGcmResult(result, payLoad);
    }

    /**
     * Sends one shared Message to all non-blank tokens in a single multicast with 1 retry. When
     * msg is null the message is built from rawUser[0] alone, so rawUser must then hold at least
     * one payload, and the other payloads' GCM content is not used. On success the list has one
     * entry per sent token; when the send throws, it has one UNKNOWN_FAIL entry per element of
     * rawUser, blank tokens included.
     */
    @Override
    public List<MgsPush.Response.ResponsePayload> sendGcmMulticastMessage(
            PushPayload[] rawUser, Message msg, String gcmApiKey, String gcmApiKey2
    ) {

        Message message = msg;
        if (message == null) {
            message = makeGcmMessage(rawUser[0]);
        }

        MulticastResult multicastResult = null;
        MgsPush.Response.ResponsePayload.Builder tempPayloadBuilder = MgsPush.Response.ResponsePayload.newBuilder();

        List<String> partialDevices = new ArrayList<String>();
        List<PushPayload> partialPayloads = new ArrayList<PushPayload>();
        for (PushPayload payLoad : rawUser) {
            // Blank tokens are skipped, so partialDevices can be shorter than rawUser; partialPayloads
            // keeps the payloads in the same order as partialDevices.
            if (StringUtils.isNull(payLoad.getToken())) {
                log.error("GCM empty token is {}", payLoad.getId());
                continue;
            }
            partialDevices.add(payLoad.getToken());
            partialPayloads.add(payLoad);
        }

        try {
            multicastResult = gcmSenderConcurrentMap.get(gcmApiKey).send(message,
                    partialDevices, 1);
        } catch (Exception e) {
            log.error("multicate send gcm error", e);
            multicastResult = null;
        }

        List<MgsPush.Response.ResponsePayload> resultList = new ArrayList<MgsPush.Response.ResponsePayload>();

        if (multicastResult != null) {
            List<Result> results = multicastResult.getResults();
            int size = results.size();

            // Result i is paired with partialPayloads[i] by position, the payload whose token was sent
            // at that index.
            for (int i = 0; i < size; i++) {

                resultList.add(getGcmResult(results.get(i), partialPayloads.get(i)));
            }
            return resultList;
        }
        // Reached only when the multicast threw. The shared builder is cleared before each entry
        // so that no field carries over from the previous payload.
        for (PushPayload user : rawUser) {
            tempPayloadBuilder.clear();
            tempPayloadBuilder.setId(user.getId());
            tempPayloadBuilder.setReturnCode(MgsPush.Response.ReturnCode.UNKNOWN_FAIL);
            resultList.add(tempPayloadBuilder.build());
        }
        return resultList;
    }

    /**
     * Chooses a ReturnCode from the GCM reply. A null result gives ERROR_UNAVAILABLE. A message id
     * with a canonical registration id gives CHANGED_SUCCESSFUL, while a message id alone keeps
     * SUCCESSFUL. An error name is looked up in GCM_ERROR_CODE_MAP.
     */
    @Override
    public MgsPush.Response.ResponsePayload getGcmResult(Result result,
                                                         PushPayload payLoad) {

        MgsPush.Response.ResponsePayload.Builder responsePayloadBuilder = MgsPush.Response.ResponsePayload.newBuilder();
        String changedToken = null;
        responsePayloadBuilder.setId(payLoad.getId());
        responsePayloadBuilder.setServerId(serverId);
        responsePayloadBuilder.setReturnCode(MgsPush.Response.ReturnCode.SUCCESSFUL);

        if (result == null) {
            responsePayloadBuilder.clear();
            responsePayloadBuilder.setId(payLoad.getId());
            responsePayloadBuilder.setServerId(serverId);
            responsePayloadBuilder.setReturnCode(MgsPush.Response.ReturnCode.ERROR_UNAVAILABLE);
            return responsePayloadBuilder.build();
        }

        String messageId = result.getMessageId();
        if (messageId != null) {

            if (result.getCanonicalRegistrationId() != null) {
                changedToken = result.getCanonicalRegistrationId();
                responsePayloadBuilder.clear();
                responsePayloadBuilder.setId(payLoad.getId());
                responsePayloadBuilder.setServerId(serverId);
                responsePayloadBuilder.setReturnCode(MgsPush.Response.ReturnCode.CHANGED_SUCCESSFUL);
            }

        } else {
            String error = result.getErrorCodeName();
            // For example, the error name NotRegistered maps to "2006", which is parsed to 2006
            // and looked up as the ReturnCode with that number.
            if (GCM_ERROR_CODE_MAP.containsKey(result.getErrorCodeName())) {
                // error
                String resultCode = GCM_ERROR_CODE_MAP.get(error);

                responsePayloadBuilder.clear();
                responsePayloadBuilder.setId(payLoad.getId());
                responsePayloadBuilder.setServerId(serverId);
                responsePayloadBuilder.setReturnCode(MgsPush.Response.ReturnCode.valueOf(Integer.parseInt(resultCode)));
            } else {
                responsePayloadBuilder.clear();
                responsePayloadBuilder.setId(payLoad.getId());
                responsePayloadBuilder.setServerId(serverId);
                responsePayloadBuilder.setReturnCode(MgsPush.Response.ReturnCode.ERROR_UNAVAILABLE);

                log.error("gcm response is unavaliable : {}", result.toString());
            }
        }

        return responsePayloadBuilder.build();
    }

    /**
     * Creates a Sender for the app's primary GCM API key once; later calls with the same key keep
     * the existing Sender.
     */
    @Override
    public void init(App appInfo) {
        if (gcmSenderConcurrentMap.get(appInfo.getGcmApiKey()) == null) {
            Sender sender = new Sender(appInfo.getGcmApiKey());
            gcmSenderConcurrentMap.put(appInfo.getGcmApiKey(), sender);
        }
    }


    /**
     * Copies the GCM message's notification text, title, image, rich content, type, id and push
     * data into GCM data fields. The resulting Message can be sent to many tokens at once.
     */
    @Override
    public Message makeGcmMessage(PushPayload payload) {
        MgsPush.GcmMessage gcmMessage = payload.getGcmMessage();
        Message.Builder builder = new Message.Builder();

        builder.addData("notiMsg", gcmMessage.getPushNotiMsg());
        builder.addData("notiTitle", StringUtils.validString(gcmMessage.getPushNotiTitle()));

        String pushImage = gcmMessage.getPushNotiImg();
        if (pushImage != null && !pushImage.startsWith("http://") && "http://".length() >= pushImage.length()) {
            pushImage = "";
        }

        builder.addData("notiImg", pushImage == null ? "" : pushImage);

        builder.addData("message", gcmMessage.getPushRichContent());
        builder.addData("t", gcmMessage.getMsgType());
        builder.addData("i", String.valueOf(gcmMessage.getMsgId()));

        JSONObject json = new JSONObject();
        //push data
        builder.addData("d", gcmMessage.getPushData());

        // false asks GCM to deliver without waiting for the device to become active.
        builder.delayWhileIdle(false);

        log.info("gcm message [{}]", builder.build().toString());

        return builder.build();
    }


    /**
     * Unlike the multicast path, this builds a separate Message per payload and sends each one
     * with 3 retries, so every device gets its own content. Results follow the collection's
     * iteration order, one per payload.
     */
    @Override
    public List<MgsPush.Response.ResponsePayload> sendGcmOne2OneList(
            Collection<PushPayload> payloadList,
            String gcmApiKey,
            String gcmApiKey2) {
        List<MgsPush.Response.ResponsePayload> resList = new ArrayList<MgsPush.Response.ResponsePayload>();

        Sender sender = gcmSenderConcurrentMap.get(gcmApiKey);

        for (PushPayload payload : payloadList) {
            Message gcmMessage = makeGcmMessage(payload);
            Result result = null;
            try {
                result = sender.send(gcmMessage, payload.getToken(), 3);
            } catch (Exception e) {
                log.error("exception in realtime send gcm : {}", e);
            }
            resList.add(getGcmResult(result, payload));
        }

        return resList;

    }

    @Override
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
