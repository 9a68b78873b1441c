/*
 * Turns MgsPush payloads into GCM data messages and sends them through a Sender cached per API
 * key. Each GCM Result becomes a Response.ResponsePayload that carries the payload id, the
 * configured serverId and a ReturnCode. init must have run for an API key before any send with
 * that key. Otherwise the map lookup yields null, the send throws inside its try block, and the
 * payload is reported as ERROR_UNAVAILABLE, or as UNKNOWN_FAIL for a multicast. Single, one-by-one
 * and successful multicast sends all convert their results through getGcmResult.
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
import com.zaltelio.tms.mq.model.MgsPush.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GcmHttpMqServiceImpl implements GcmHttpService<Response.ResponsePayload, MgsPush.PushPayload> {

    private static final Logger log = LoggerFactory.getLogger(GcmHttpMqServiceImpl.class);

    /**
     * Holds one Sender per GCM API key, filled by init and read by every send method; a key never
     * passed to init has no entry here.
     */
    ConcurrentHashMap<String, Sender> gcmSenderConcurrentMap = new ConcurrentHashMap<>();

    /**
     * Maps GCM error code names to numeric code strings, which getGcmResult parses into ReturnCode
     * values; names missing from this map fall back to ERROR_UNAVAILABLE.
     */
    public static Map<String, String> GCM_ERROR_CODE_MAP = new ConcurrentHashMap<>();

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
     * Copied into every payload that getGcmResult builds, and null until setServerId is called.
     */
    String serverId;

    @Override
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public Response.ResponsePayload sendGcmMessage(MgsPush.PushPayload payLoad, String gcmApiKey) {
        Message gcmMessage = makeGcmMessage(payLoad);
        Result result = null;
        try {
            // Sends to a single token with a retry count of 3. Any exception, including the one
            // thrown when no Sender exists for the key, leaves result null.
            result = gcmSenderConcurrentMap.get(gcmApiKey).send(gcmMessage, payLoad.getToken(), 3);
        } catch (Exception e) {
            log.error("exception in realtime send gcm : {}", e);
        }
        return getGcmResult(result, payLoad);
    }

    @Override
    public List<Response.ResponsePayload> sendGcmMulticastMessage(MgsPush.PushPayload[] rawUser, Message msg, String gcmApiKey) {

        Message gcmMessage;
        if (msg != null) {
            gcmMessage = msg;
        } else {
            gcmMessage = makeGcmMessage(rawUser[0]);
        }

        MulticastResult multicastResult = null;

        Response.ResponsePayload.Builder tempPayloadBuilder = Response.ResponsePayload.newBuilder();

        List<String> partialDevices = new ArrayList<String>();
        List<MgsPush.PushPayload> partialUsers = new ArrayList<MgsPush.PushPayload>();
        // Payloads whose token StringUtils.isNull rejects are left out of both lists, so
        // partialDevices and partialUsers keep the same length and order.
        for (MgsPush.PushPayload payLoad : rawUser) {
            if (StringUtils.isNull(payLoad.getToken())) {
                log.error("GCM empty token is {}", payLoad.getId());
            } else {
                partialDevices.add(payLoad.getToken());
                partialUsers.add(payLoad);
            }
        }
        try {
            // The multicast uses a retry count of 1, where the single-token sends in this class
            // use 3.
            multicastResult = gcmSenderConcurrentMap.get(gcmApiKey).send(gcmMessage, partialDevices, 1);
        } catch (Exception e) {
            log.error("multicate send gcm error", e);
            multicastResult = null;
        }

        List<Response.ResponsePayload> resultList = new ArrayList<>();

        //멀티캐스트 결과를 대상별 결과로 변환
        if (multicastResult != null) {
            // Only payloads that had a token get an entry on this path. With three payloads where
            // the second has no token, two results go to the first and third, and the second
            // payload is absent from the list.
            List<Result> results = multicastResult.getResults();
            int size = results.size();
            // The results are paired by position with the payloads whose tokens were sent, so a
            // skipped token does not shift the results onto other payloads' ids.
            for (int i = 0; i < size; i++) {
                resultList.add(getGcmResult(results.get(i), partialUsers.get(i)));
            }
            return resultList;
        } else {//multicast 자체를 실패한 경우 UNKNOWN_FAIL 반환

            StringBuilder sb = new StringBuilder();

            // Every payload in rawUser gets UNKNOWN_FAIL here, including those skipped for an
            // empty token; these entries carry no serverId.
            for (MgsPush.PushPayload user : rawUser) {
                tempPayloadBuilder.clear();
                tempPayloadBuilder.setId(user.getId());
                tempPayloadBuilder.setReturnCode(Response.ReturnCode.UNKNOWN_FAIL);
                resultList.add(tempPayloadBuilder.build());
            }
            return resultList;
        }
    }

    @Override
    public Response.ResponsePayload getGcmResult(Result result, MgsPush.PushPayload payLoad) {

        // The builder starts as SUCCESSFUL, and that code stands when GCM returned a message id
        // without a canonical registration id.
        Response.ResponsePayload.Builder responsePayloadBuilder = Response.ResponsePayload.newBuilder();

        String changedToken = null;

        responsePayloadBuilder.setId(payLoad.getId());
        responsePayloadBuilder.setServerId(serverId);
        responsePayloadBuilder.setReturnCode(Response.ReturnCode.SUCCESSFUL);

        // A null result means the send threw or never ran.
        if (result == null) {
            responsePayloadBuilder.clear();
            responsePayloadBuilder.setId(payLoad.getId());
            responsePayloadBuilder.setServerId(serverId);
            responsePayloadBuilder.setReturnCode(Response.ReturnCode.ERROR_UNAVAILABLE);
            return responsePayloadBuilder.build();
        }

        String messageId = result.getMessageId();
        if (messageId != null) {
            // A canonical registration id means GCM delivered the message but reported a different
            // token, so the code becomes CHANGED_SUCCESSFUL.
            if (result.getCanonicalRegistrationId() != null) {

                changedToken = result.getCanonicalRegistrationId();

                // clear() wipes the id and serverId set above, so each branch sets them again
                // before writing its own code.
                responsePayloadBuilder.clear();
                responsePayloadBuilder.setId(payLoad.getId());
                responsePayloadBuilder.setServerId(serverId);
                responsePayloadBuilder.setReturnCode(Response.ReturnCode.CHANGED_SUCCESSFUL);
            }
        } else {
            String error = result.getErrorCodeName();
            // For a known name such as MismatchSenderId, the string "2005" is parsed to 2005 and
            // passed to ReturnCode.valueOf.
            if (GCM_ERROR_CODE_MAP.containsKey(result.getErrorCodeName())) {
                String resultCode = GCM_ERROR_CODE_MAP.get(error);
                responsePayloadBuilder.clear();
                responsePayloadBuilder.setId(payLoad.getId());
                responsePayloadBuilder.setServerId(serverId);
                responsePayloadBuilder.setReturnCode(Response.ReturnCode.valueOf(Integer.parseInt(resultCode)));
            } else {
                responsePayloadBuilder.clear();
                responsePayloadBuilder.setId(payLoad.getId());
                responsePayloadBuilder.setServerId(serverId);
                responsePayloadBuilder.setReturnCode(Response.ReturnCode.ERROR_UNAVAILABLE);
                log.error("gcm response is unavaliable : {}", result.toString());
            }
        }

        return responsePayloadBuilder.build();
    }

    @Override
    public void init(App appInfo) {
        // Creates a Sender only the first time an API key is seen; later calls with the same key
        // keep the existing one.
        if (gcmSenderConcurrentMap.get(appInfo.getGcmApiKey()) == null) {
            Sender sender = new Sender(appInfo.getGcmApiKey());
            gcmSenderConcurrentMap.put(appInfo.getGcmApiKey(), sender);
        }
    }

    @Override
    public Message makeGcmMessage(MgsPush.PushPayload payload) {

        MgsPush.GcmMessage gcmMessage = payload.getGcmMessage();

        Message.Builder builder = new Message.Builder();
        builder.addData("notiMsg", gcmMessage.getPushNotiMsg());
        builder.addData("notiTitle", StringUtils.validString(gcmMessage.getPushNotiTitle()));// 푸시 노티 제목
        String pushImage = gcmMessage.getPushNotiImg();// 푸시이미지 주소
        if (pushImage != null) {
            if (!pushImage.startsWith("http://") && "http://".length() >= pushImage.length()) {// http:// 로 시작하지 않는 짧은 주소는 비움
                pushImage = "";
            }
        }
        builder.addData("notiImg", pushImage == null ? "" : pushImage);
        builder.addData("message", gcmMessage.getPushRichContent());
        builder.addData("t", gcmMessage.getMsgType());
        builder.addData("i", String.valueOf(gcmMessage.getMsgId()));

        // d꺼
        JSONObject obj = new JSONObject();
        // The push data goes under "d" exactly as the payload holds it, with no JSON wrapping.
        builder.addData("d", gcmMessage.getPushData());
        builder.delayWhileIdle(false);
        // Builds the message once for the log; the message returned below comes from a second
        // build of the same builder.
        log.debug("gcm message [{}]", builder.build().toString());
        return builder.build();
    }

    @Override
    public List<Response.ResponsePayload> sendGcmOne2OneList(Collection<MgsPush.PushPayload> payloadList, String gcmApiKey) {

        List<Response.ResponsePayload> resList = new ArrayList<>();
        // The Sender is looked up once for the whole collection, but each payload gets its own
        // message and its own send with a retry count of 3. A failure therefore affects only that
        // payload's result, and a missing Sender makes every entry ERROR_UNAVAILABLE.
        Sender sender = gcmSenderConcurrentMap.get(gcmApiKey);


        for (MgsPush.PushPayload payload : payloadList) {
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

}
