/*
 * Sends push queue entries to devices through the GCM HTTP server library and records each outcome
 * as a PushResult carrying a string result code. init must run first: it stores the App whose
 * group id goes into every PushResult and creates Senders for the app's GCM API keys. Every send
 * path builds a Message with makeGcmMessage and sends it with the first key. When the keys differ,
 * it resends with the second key to any recipient whose error maps to 2005 (MismatchSenderId),
 * then converts each Result through getGcmResult.
 */
package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.MulticastResult;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.common.util.StringUtils;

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
     * Holds one Sender per GCM API key and is filled only by init. A key missing here makes the
     * lookup return null inside the send methods.
     */
    ConcurrentHashMap<String, Sender> gcmSenderConcurrentMap =
            new ConcurrentHashMap<String, Sender>();

    /**
     * Maps GCM error code names to the result code strings stored in PushResult. getGcmResult uses
     * "2009" for any name not listed, and the send methods test for "2005" to decide on a resend.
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
     * Set by init. getGcmResult and the multicast failure paths read its group id, so no
     * PushResult can be built before init.
     */
    public App appInfo;

    /**
     * Single send with 3 retries. When the keys differ and the error maps to 2005, the same
     * Message is sent again with gcmApiKey2. If the first send throws, result stays null and
     * getGcmResult reports 2009. If only the resend throws, result still holds the first reply, so
     * its 2005 code is reported.
     */
    @Override
    public PushResult sendGcmMessage(PushQueue que, String gcmApiKey, String gcmApiKey2) {
        Message gcmMessage = makeGcmMessage(que);

        Result result = null;

        try {
            result = gcmSenderConcurrentMap.get(gcmApiKey).send(gcmMessage,
                    que.getPushToken(), 3);

            // on sender id mismatch, retry with the second key
            String error = result.getErrorCodeName();
            if ( ! gcmApiKey.equals(gcmApiKey2) && error != null && "2005".equals(GCM_ERROR_CODE_MAP.get(error))){
                result = gcmSenderConcurrentMap.get(gcmApiKey2).send(gcmMessage, que.getPushToken(), 3);
            }
        } catch (Exception e) {
            log.error("exception in realtime send gcm : {}", e);
        }

        return getGcmResult(result, que);
    }

    /**
     * Multicasts one Message to the non-blank tokens with 1 retry, then multicasts the 2005 subset
     * again with gcmApiKey2. First-pass results are appended before resend results, so the output
     * order can differ from the input: for tokens A, B, C where only B gets 2005, the list is A,
     * C, B. When msg is null, rawUser[0] supplies the message for everyone, so rawUser must not be
     * empty.
     */
    @Override
    public List<PushResult> sendGcmMulticastMessage(
            PushQueue[] rawUser, Message msg, String gcmApiKey, String gcmApiKey2
    ) {
        log.info("gcmApiKey:{}, gcmApiKey2:{}", gcmApiKey, gcmApiKey2);
        Message message = msg;
        if (message == null) {
            message = makeGcmMessage(rawUser[0]);
        }

        MulticastResult multicastResult = null;

        List<String> partialDevices = new ArrayList<String>();
        List<PushQueue> partialUsers = new ArrayList<PushQueue>();
        for (PushQueue user : rawUser) {
            if (StringUtils.isNull(user.getPushToken())) {
                log.error("GCM empty token is {}", user.getDeviceId());
                continue;
            }
            partialDevices.add(user.getPushToken());
            partialUsers.add(user);
        }


        try {
            multicastResult = gcmSenderConcurrentMap.get(gcmApiKey).send(message,
                    partialDevices, 1);
        } catch (Exception e) {
            log.error("multicate send gcm error", e);
            multicastResult = null;
        }

        List<PushResult> resultList = new ArrayList<PushResult>();

        List<PushQueue> resendList = new ArrayList<PushQueue>();
        List<String> resendTokenList = new ArrayList<String>();
        List<Result> results = new ArrayList<Result>();

        if (multicastResult != null) {
            results = multicastResult.getResults();
            int size = results.size();

            for (int i = 0; i < size; i++) {

                // Results are indexed by partialDevices position, which partialUsers follows,
                // since blank tokens were left out of both.
                String error = results.get(i).getErrorCodeName();
                // sender id mismatch: collect for a second send with the other key
                if ( ! gcmApiKey.equals(gcmApiKey2) && error != null &&  "2005".equals(GCM_ERROR_CODE_MAP.get(error))) {
                    log.debug("resendList.add:{}", partialUsers.get(i).getPushId());
                    resendList.add(partialUsers.get(i));
                    resendTokenList.add(partialUsers.get(i).getPushToken());
                }else{
                    log.debug("results.add:{}", partialUsers.get(i).getPushId());
                    resultList.add(getGcmResult(results.get(i), partialUsers.get(i)));
                }
            }

            // Only entries collected for a resend are sent again. Their results are paired with
            // resendList by index, which matches the order in which resendTokenList was filled.
            if ( ! resendList.isEmpty())
            {
                results = new ArrayList<Result>();
                multicastResult = null;
                log.info("second gcm send list [size:{}]", resendList.size());
                try {
                    multicastResult = gcmSenderConcurrentMap.get(gcmApiKey2).send(message,
                            resendTokenList, 1);
                } catch (Exception e) {
                    log.error("multicate send gcm error", e);
                    multicastResult = null;
                }

                if (multicastResult != null) {
                    results = multicastResult.getResults();
                    size = results.size();
                    for (int i = 0; i < size; i++) {
                        log.debug("results.add:{}", resendList.get(i).getPushId());
                        resultList.add(getGcmResult(results.get(i), resendList.get(i)));
                    }

                }else{
                    // The resend threw, so each resent entry gets code 4000, with the same
                    // pushId&&deviceId&&reqUid&&custId id that getGcmResult builds.
                    StringBuilder sb = new StringBuilder();
                    for (PushQueue user : resendList) {

                        sb.setLength(0);
                        sb.append(user.getPushId())
                                .append("&&").append(user.getDeviceId())
                                .append("&&").append(user.getReqUid())
                                .append("&&").append(user.getCustId())
                                .toString();

                        log.debug("results.add:{}", user.getPushId());
                        resultList.add(new PushResult(
                                appInfo.getAppGrpId()
                                , "4000"
                                , sb.toString()
                                , "A"
                                , user.getRowId()
                                )
                        );
                    }
                }
            }

        }else {
            // The first multicast threw, so every element of rawUser gets code 4000, including
            // those skipped for a blank token. This list is therefore as long as rawUser, while a
            // successful pass covers only non-blank tokens.
            StringBuilder sb = new StringBuilder();
            for (PushQueue user : rawUser) {
                sb.setLength(0);
                sb.append(user.getPushId())
                        .append("&&").append(user.getDeviceId())
                        .append("&&").append(user.getReqUid())
                        .append("&&").append(user.getCustId())
                        .toString();
                log.debug("results.add:{}", user.getPushId());
                resultList.add(new PushResult(
                        appInfo.getAppGrpId()
                        , "4000"
                        , sb.toString()
                        , "A"
                        , user.getRowId()
                        )
                );
            }
        }
        return resultList;
    }

    /**
     * Builds the PushResult id by joining pushId, deviceId, reqUid and custId with &&; for
     * example, 7, d1, u9 and c3 give 7&&d1&&u9&&c3. A null result gives 2009. A message id with a
     * canonical registration id gives 0000 and passes that id on as the changed token, while a
     * message id alone keeps 1000. An error name maps through GCM_ERROR_CODE_MAP, or else gives
     * 2009.
     */
    @Override
    public PushResult getGcmResult(Result result,
                                                         PushQueue que) {

        String changedToken = null;
        String resultCode = "1000";

        StringBuilder sb = new StringBuilder();

        String id = sb.append(que.getPushId())
                .append("&&").append(que.getDeviceId())
                .append("&&").append(que.getReqUid())
                .append("&&").append(que.getCustId())
                .toString();

        if (result == null) {
            return new  PushResult(
                    appInfo.getAppGrpId()
                    , "2009"
                    , id
                    , "A"
                    , que.getRowId())
                        .setChangedToken(changedToken);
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
                // error
                resultCode = GCM_ERROR_CODE_MAP.get(error);

            } else {
                resultCode = "2009";

                log.error("gcm response is unavaliable : {}", result.toString());
            }
        }

        return new  PushResult(
                appInfo.getAppGrpId()
                , resultCode
                , id
                , "A"
                , que.getRowId())
                    .setChangedToken(changedToken);
    }

    /**
     * Stores the App and creates Senders for both keys, or a single Sender when the two keys are
     * equal. The second key's Sender is created only in a call that also creates the first, so
     * when the primary key is already in the map, the second key's entry is left as it was.
     */
    @Override
    public void init(App appInfo) {
        this.appInfo =  appInfo;
        this.appInfo  = appInfo;
        if (gcmSenderConcurrentMap.get(appInfo.getGcmApiKey()) == null) {
            Sender sender = new Sender(appInfo.getGcmApiKey());
            gcmSenderConcurrentMap.put(appInfo.getGcmApiKey(), sender);

            if (!appInfo.getGcmApiKey().equals(appInfo.getGcmApiKey2())) {
                sender = new Sender(appInfo.getGcmApiKey2());
                gcmSenderConcurrentMap.put(appInfo.getGcmApiKey2(), sender);
            }
        }

    }


    /**
     * Copies the push message's text, title, image, popup content, type and id into GCM data
     * fields. The push data is a JSON object holding at most one entry, pushKey mapped to
     * pushValue: key url with value x gives {"url":"x"}, and a blank key gives {}.
     */
    @Override
    public Message makeGcmMessage(PushQueue que) {
        PushMessage pushMessage = que.getPushMessage();
        Message.Builder builder = new Message.Builder();

        builder.addData("notiMsg", pushMessage.getPushMsg());
        builder.addData("notiTitle", StringUtils.validString(pushMessage.getPushTitle()));

        String pushImage = pushMessage.getPushImg();
        if (pushImage != null && !pushImage.startsWith("http://") && "http://".length() >= pushImage.length()) {
            pushImage = "";
        }

        builder.addData("notiImg", pushImage == null ? "" : pushImage);

        builder.addData("message", pushMessage.getPopupContent());
        builder.addData("t", pushMessage.getMsgType());
        builder.addData("i", String.valueOf(pushMessage.getMsgUid()));

        JSONObject json = new JSONObject();
        if (!StringUtils.isNull(pushMessage.getPushKey())) {
            json.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));
        }
        //push data
        builder.addData("d", json.toString());

        builder.delayWhileIdle(false);

        // build() is called twice, once for this log line and once for the return, and both
        // Messages come from the same builder state.
        log.info("gcm message [{}]", builder.build().toString());

        return builder.build();
    }

    @Override
    public void setServerId(String serverId) {
        // DO NOT USE
    }

    /**
     * Builds and sends one Message per queue entry with 3 retries, resending with gcmApiKey2 on
     * code 2005 as sendGcmMessage does. Results follow the collection's iteration order, one per
     * entry.
     */
    @Override
    public List<PushResult> sendGcmOne2OneList(
            Collection<PushQueue> pushQueueCollection,
            String gcmApiKey,
            String gcmApiKey2) {
        List<PushResult> resList = new ArrayList<PushResult>();

        Sender sender = gcmSenderConcurrentMap.get(gcmApiKey);

        for (PushQueue pushQueue : pushQueueCollection) {
            Message gcmMessage = makeGcmMessage(pushQueue);
            Result result = null;
            try {
                result = sender.send(gcmMessage, pushQueue.getPushToken(), 3);
                String error = result.getErrorCodeName();
                if ( ! gcmApiKey.equals(gcmApiKey2) && error != null && "2005".equals(GCM_ERROR_CODE_MAP.get(error))){
                    result = gcmSenderConcurrentMap.get(gcmApiKey2).send(gcmMessage,
                                                    pushQueue.getPushToken(), 3);
                }
            } catch (Exception e) {
                log.error("exception in realtime send gcm : {}", e);
            }
            resList.add(getGcmResult(result, pushQueue));
        }

        return resList;

    }

}
