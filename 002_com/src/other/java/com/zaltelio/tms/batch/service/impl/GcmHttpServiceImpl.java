/*
 * Sends Android push messages through the GCM HTTP server library and turns each response into a
 * PushResult. init registers one Sender per API key in a shared concurrent map. Every send method
 * looks up its Sender by key, so init must have run for that key first. makeGcmMessage turns a
 * queued PushMessage into a JSON string that the send methods hand to the Sender. getGcmResult
 * maps each Result to a status code: 1000 delivered, 0000 delivered with a replacement token, a
 * mapped error code, or 2009; a failed multicast request gives 4000.
 */
package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.common.util.StringUtils;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GcmHttpServiceImpl implements GcmHttpService<PushResult, PushQueue> {

    private static final Logger log = LoggerFactory.getLogger(GcmHttpServiceImpl.class);
    /**
     * Sender instances keyed by GCM API key; filled by init and read by every send method.
     */
    ConcurrentHashMap<String, Sender> gcmSenderConcurrentMap = new ConcurrentHashMap<>();

    /**
     * Translates GCM error names from Result.getErrorCodeName into this system's result codes;
     * getGcmResult uses 2009 for any name not listed here.
     */
    public static Map<String, String> GCM_ERROR_CODE_MAP = new ConcurrentHashMap<String, String>();

    /**
     * App whose group id is stamped on every PushResult this class builds; set by init.
     */
    public App appInfo;

    Gson gson = new GsonBuilder().create();

    static {
        GCM_ERROR_CODE_MAP.put("NotRegistered",          "2006"); // GCM Key제거
        GCM_ERROR_CODE_MAP.put("QuotaExceeded",          "2001"); // 토큰별 발송 초과
        GCM_ERROR_CODE_MAP.put("DeviceQuotaExceeded",    "2002"); // 단말별 발송 초과
        GCM_ERROR_CODE_MAP.put("MissingRegistration",    "2003"); // 토큰이 존재하지 않음.
        GCM_ERROR_CODE_MAP.put("InvalidRegistration",    "2004"); // 토큰이 맞지 않음
        GCM_ERROR_CODE_MAP.put("MismatchSenderId",       "2005"); // 잘못된 GCM 키 (App 토큰과)
        GCM_ERROR_CODE_MAP.put("MessageTooBig",          "2007");
        GCM_ERROR_CODE_MAP.put("MissingCollapseKey",     "2008");
    }

    @Override
    public void setServerId(String serverId) {

    }


    /**
     * Sends one message to one token with up to 3 retries. Any exception is logged and leaves
     * result null, and getGcmResult reports that as 2009. This includes a key with no registered
     * Sender, whose null lookup fails inside the try.
     */
    @Override
    public PushResult sendGcmMessage(PushQueue pushQueue, String gcmApiKey) {

        String gcmMessage = makeGcmMessage(pushQueue);
        Result result = null;

        try {
            result = gcmSenderConcurrentMap.get(gcmApiKey).send(gcmMessage, pushQueue.getPushToken(), 3);
        } catch (Exception e) {
            log.error("exception in realtime send gcm : {}", e);
        }

        return getGcmResult(result, pushQueue);
    }



    /**
     * Sends one multicast request for a batch. When msg is null the payload is built from the
     * first element's PushMessage, so rawUser must not be empty and every recipient gets that
     * message. Users with an empty token are logged and left out of the request.
     */
    @Override
    public List<PushResult> sendGcmMulticastMessage(PushQueue[] rawUser, String msg, String gcmApiKey) {
        String message = msg;

        if (message == null) {
            message = makeGcmMessage(rawUser[0]);
        }

        MulticastResult multicastResult = null;
        List<String> partialDevices = new ArrayList<String>();
        // users whose tokens were sent, in the same order as the multicast results
        List<PushQueue> sentUsers = new ArrayList<PushQueue>();

        for (PushQueue user : rawUser) {
            if (StringUtils.isNull(user.getPushToken())) {
                log.error("GCM empty token is {}", user.getDeviceId());
            } else {
                partialDevices.add(user.getPushToken());
                sentUsers.add(user);
            }
        }

        try {
            // Multicast allows one retry, while single sends allow three.
            multicastResult = gcmSenderConcurrentMap.get(gcmApiKey).send(message, partialDevices, 1);
        } catch (Exception e) {
            log.error("multicate send gcm error", e);
            multicastResult = null;
        }

        List<PushResult> resultList = new ArrayList<PushResult>();

        // Results come back in the order the tokens were sent, so result i belongs to
        // sentUsers.get(i). For example, users 1, 2 and 3 where user 2 has no token send tokens
        // [t1, t3], and results 0 and 1 map to users 1 and 3.
        if(multicastResult != null) {

            List<Result> results = multicastResult.getResults();
            int size = results.size();

            for (int i = 0; i < size; i++) {
                resultList.add(getGcmResult(results.get(i), sentUsers.get(i)));
            }
        } else {
            // The request failed or threw, so every input user gets code 4000, including users
            // skipped for an empty token.
            StringBuilder sb = new StringBuilder();
            for (PushQueue user : rawUser) {
                sb.setLength(0);
                sb.append(user.getPushId()).append("&&").append(user.getDeviceId()).append("&&").append(user.getReqUid()).append("&&").append(user.getCustId()).toString();
                resultList.add(new PushResult(appInfo.getAppGrpId(), "4000", sb.toString(), "A", user.getRowId()));
            }
        }

        return resultList;
    }

    /**
     * Builds the id pushId&&deviceId&&reqUid&&custId, so 7, d1, r9 and c3 give 7&&d1&&r9&&c3. A
     * null result gives 2009. A present message id gives 1000, or 0000 with changedToken set when
     * GCM returned a canonical registration id. With no message id, the error name is mapped
     * through GCM_ERROR_CODE_MAP, and unknown names give 2009.
     */
    @Override
    public PushResult getGcmResult(Result result, PushQueue user) {

        String changedToken = null;
        String resultCode = "1000";

        StringBuilder sb = new StringBuilder();
        String id = sb.append(user.getPushId()).append("&&").append(user.getDeviceId()).append("&&").append(user.getReqUid()).append("&&").append(user.getCustId()).toString();

        if(result == null) {
            return new PushResult(appInfo.getAppGrpId(), "2009", id,  "A", user.getRowId()).setChangedToken(changedToken);
        }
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

            return new PushResult(appInfo.getAppGrpId(), resultCode, id, "A", user.getRowId()).setChangedToken(changedToken);
    }

    /**
     * Stores the app and registers a Sender for its API key only if none exists yet, so repeated
     * init calls with the same key reuse the first Sender.
     */
    @Override
    public void init(App appInfo) {
        this.appInfo = appInfo;
        this.appInfo = appInfo;

        // 전송 객체 화
        if(gcmSenderConcurrentMap.get(appInfo.getGcmApiKey()) == null) {
            Sender sender = new Sender(appInfo.getGcmApiKey());
            gcmSenderConcurrentMap.put(appInfo.getGcmApiKey(), sender);
        }
    }


    /**
     * Builds a high-priority GCM Message and serializes the whole built Message with Gson. Emoji
     * aliases in the text and title are converted to Unicode, and the title first goes through
     * StringUtils.validString.
     */
    @Override
    public String makeGcmMessage(PushQueue que) {
        PushMessage pushMessage = que.getPushMessage();

        Message.Builder builder = new Message.Builder();

        builder.addData("notiMsg", EmojiParser.parseToUnicode(pushMessage.getPushMsg()));
        builder.addData("notiTitle", EmojiParser.parseToUnicode(StringUtils.validString(pushMessage.getPushTitle())));

        String pushImage = pushMessage.getPushImg();
        if(pushImage != null && !pushImage.startsWith("http://") && "http://".length() >= pushImage.length()) {
            pushImage = "";
        }
        builder.addData("notiImg", pushImage == null ? "" : pushImage);

        builder.addData("message", pushMessage.getPopupContent());
        builder.addData("t", pushMessage.getMsgType());
        builder.addData("i", String.valueOf(pushMessage.getMsgUid()));
        builder.addData("category", pushMessage.getSpecialPushType());
        builder.addData("ft", pushMessage.getFrameCycle());
        builder.addData("c", makeImgParams(pushMessage.getSpecialPushParam()));

        // d carries one key/value pair when a push key is set; otherwise it is the empty object
        // {}.
        JSONObject json = new JSONObject();
        if (!StringUtils.isNull(pushMessage.getPushKey())) {
            json.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));
        }
        builder.priority(Message.Priority.HIGH);
        builder.timeToLive(pushMessage.getPushTtl());
        builder.delayWhileIdle(false);
        builder.addData("d", json.toString());

        log.debug("gcm message [{}]", gson.toJson(builder.build()));

        return gson.toJson(builder.build());
    }

    /**
     * Splits a comma-separated image list into {"img":[...]}, so "a.png,b.png" gives
     * {"img":["a.png","b.png"]}. A null input returns an empty string rather than JSON.
     */
    public String makeImgParams(String richImg) {
        if(richImg == null) return "";

       JSONObject imgParamJson = new JSONObject();

       List<String> imgList = new ArrayList<String>();

       String[] richImgArray = richImg.split(",");
       for(String imgUrl : richImgArray) {
           imgList.add(imgUrl);
       }
       imgParamJson.put("img", imgList);
       return imgParamJson.toJSONString();
    }

    /**
     * Sends each item as its own request with its own message and up to 3 retries, returning one
     * result per item in iteration order. The Sender is looked up once for the whole collection. A
     * failed send yields 2009 for that item and the loop moves on.
     */
    @Override
    public List<PushResult> sendGcmOne2OneList(Collection<PushQueue> pushQueueCollection, String gcmApiKey) {
        List<PushResult> resList = new ArrayList<>();
        Sender sender = gcmSenderConcurrentMap.get(gcmApiKey);

        for(PushQueue pushQueue : pushQueueCollection) {

            String gcmMessage = makeGcmMessage(pushQueue);
            Result result = null;

            try {
                result = sender.send(gcmMessage, pushQueue.getPushToken(), 3);
            } catch (Exception e) {
                log.error("exception in realtime send gcm : {}", e.getMessage());
            }
            resList.add(getGcmResult(result, pushQueue));
        }
        return resList;
    }

}
