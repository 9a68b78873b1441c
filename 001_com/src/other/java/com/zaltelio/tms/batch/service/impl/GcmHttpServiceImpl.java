/*
 * Runs the same GCM sending flow for PushQueue rows, building each message from the row's
 * PushMessage and sending it through a Sender cached per API key. Each outcome becomes a
 * PushResult holding a string result code, a composite record key and the row id. init must run
 * first, because it both registers the Sender and stores the App whose group id goes into every
 * PushResult. Single, one-by-one and successful multicast sends take their codes from
 * getGcmResult; a failed multicast yields "4000" for each row.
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
     * Holds one Sender per GCM API key, filled by init; sending with an unregistered key throws
     * inside the send's try block.
     */
    ConcurrentHashMap<String, Sender> gcmSenderConcurrentMap = new ConcurrentHashMap<>();

    /**
     * Maps error names directly to the result code strings stored in PushResult; names not listed
     * here get "2009".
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
     * Set by init. getGcmResult and the multicast failure path read its group id, so calling them
     * before init throws NullPointerException.
     */
    public App appInfo;

    public GcmHttpServiceImpl() {

    }

    @Override
    public PushResult sendGcmMessage(PushQueue pushQueue, String gcmApiKey) {
        Message gcmMessage = makeGcmMessage(pushQueue);
        Result result = null;
        try {
            // A retry count of 3 for one token; any exception leaves result null, which
            // getGcmResult records as "2009".
            result = gcmSenderConcurrentMap.get(gcmApiKey).send(gcmMessage, pushQueue.getPushToken(), 3);
        } catch (Exception e) {
            log.error("exception in realtime send gcm : {}", e);
        }
        return getGcmResult(result, pushQueue);
    }

    @Override
    public List<PushResult> sendGcmMulticastMessage(PushQueue[] rawUser, Message msg, String gcmApiKey) {

        Message gcmMessage;
        if (msg != null) {
            gcmMessage = msg;
        } else {
            // With no prepared message, the first row supplies the content for all tokens, so
            // rawUser must be non-empty in that case.
            gcmMessage = makeGcmMessage(rawUser[0]);
        }

        MulticastResult multicastResult = null;

        List<String> partialDevices = new ArrayList<String>();
        List<PushQueue> partialUsers = new ArrayList<PushQueue>();
        // Rows whose token StringUtils.isNull rejects are skipped, and their device id is logged.
        for (PushQueue user : rawUser) {
            if (StringUtils.isNull(user.getPushToken())) {
                log.error("GCM empty token is {}", user.getDeviceId());
            } else {
                partialDevices.add(user.getPushToken());
                partialUsers.add(user);
            }
        }
        try {
            // The multicast is sent once with no retry. Users with empty tokens are skipped and
            // partialUsers keeps the remaining users in token order.
            multicastResult = gcmSenderConcurrentMap.get(gcmApiKey).send(gcmMessage, partialDevices, 1);
        } catch (Exception e) {
            log.error("multicate send gcm error", e);
            multicastResult = null;
        }

        List<PushResult> resultList = new ArrayList<>();

        //멀티캐스트 결과를 대상별 결과로 변환
        if (multicastResult != null) {
            // Rows skipped for an empty token get no PushResult on this path.
            List<Result> results = multicastResult.getResults();
            int size = results.size();
            for (int i = 0; i < size; i++) {
                // Results are matched by index to the users whose tokens were sent.
                resultList.add(getGcmResult(results.get(i), partialUsers.get(i)));
            }
            return resultList;
        } else {//multicast 자체를 실패한 경우 4000번 커스텀값 반환

            StringBuilder sb = new StringBuilder();

            // Covers every row in rawUser, including skipped ones. Each gets code "4000" and a key
            // built in the same format as getGcmResult's.
            for (PushQueue user : rawUser) {
                sb.setLength(0);
                String id = sb.append(user.getPushId()).append("&&").append(user.getDeviceId()).append("&&").append(user.getReqUid()).append("&&").append(user.getCustId()).toString();

                resultList.add(new PushResult(appInfo.getAppGrpId(), "4000", sb.toString(), "A", user.getRowId()));
            }
            return resultList;
        }
    }

    @Override
    public PushResult getGcmResult(Result result, PushQueue pushQueue) {

        String changedToken = null;
        // Starts at "1000" and keeps that value when GCM returns a message id without a canonical
        // id; changedToken stays null except in the canonical case.
        String resultCode = "1000";

        //원장에 기록할 레코드를 구분값
        StringBuilder sb = new StringBuilder();
        // With pushId 7, deviceId "d1", reqUid "r2" and custId "c3", the key is "7&&d1&&r2&&c3".
        String id = sb.append(pushQueue.getPushId()).append("&&").append(pushQueue.getDeviceId()).append("&&").append(pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId()).toString();

        if (result == null) {
            // A null result, from a thrown send or a missing Sender, gets the same "2009" as an
            // unknown error name.
            return new PushResult(appInfo.getAppGrpId(), "2009", id, "A", pushQueue.getRowId()).setChangedToken(changedToken);
        }

        String messageId = result.getMessageId();
        if (messageId != null) {
            if (result.getCanonicalRegistrationId() != null) {

                // 토큰이 갱신된 경우 0000 결과코드와 새 토큰을 반환
                changedToken = result.getCanonicalRegistrationId();
                resultCode = "0000";
            }
        } else {
            String error = result.getErrorCodeName();
            if (GCM_ERROR_CODE_MAP.containsKey(result.getErrorCodeName())) {
                // For example, InvalidRegistration yields "2004", stored as-is without parsing.
                resultCode = GCM_ERROR_CODE_MAP.get(error);

            } else {
                resultCode = "2009"; //발송에 실패하였음
                log.error("gcm response is unavaliable : {}", result.toString());
            }

        }

        return new PushResult(appInfo.getAppGrpId(), resultCode, id, "A", pushQueue.getRowId()).setChangedToken(changedToken);
    }

    @Override
    public void init(App appInfo) {
        this.appInfo = appInfo;
        this.appInfo = appInfo;
        // Creates a Sender only for an API key not yet cached; the App is replaced on every call
        // even when the Sender already exists.
        if (gcmSenderConcurrentMap.get(appInfo.getGcmApiKey()) == null) {
            Sender sender = new Sender(appInfo.getGcmApiKey());
            gcmSenderConcurrentMap.put(appInfo.getGcmApiKey(), sender);
        }
    }

    @Override
    public Message makeGcmMessage(PushQueue que) {

        PushMessage pushMessage = que.getPushMessage();

        Message.Builder builder = new Message.Builder();
        builder.addData("notiMsg", pushMessage.getPushMsg());
        builder.addData("notiTitle", StringUtils.validString(pushMessage.getPushTitle()));// 푸시 노티 제목
        String pushImage = pushMessage.getPushImg();// 푸시이미지 주소
        if (pushImage != null) {
            if (!pushImage.startsWith("http://") && "http://".length() >= pushImage.length()) {// http:// 로 시작하지 않는 짧은 주소는 비움
                pushImage = "";
            }
        }
        builder.addData("notiImg", pushImage == null ? "" : pushImage);
        builder.addData("message", pushMessage.getPopupContent());
        builder.addData("t", pushMessage.getMsgType());
        builder.addData("i", String.valueOf(pushMessage.getMsgUid()));

        // d꺼
        JSONObject obj = new JSONObject();
        // The "d" entry is a JSON object with at most one pair, pushKey mapped to pushValue after
        // StringUtils.validString; when the key is rejected it is the empty object {}.
        if (!StringUtils.isNull(pushMessage.getPushKey())) {
            obj.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));
        }
        builder.addData("d", obj.toString());
        builder.delayWhileIdle(false);
        return builder.build();
    }

    @Override
    public List<PushResult> sendGcmOne2OneList(Collection<PushQueue> pushQueueCollection, String gcmApiKey) {

        List<PushResult> resList = new ArrayList<>();
        // Looks up the Sender once, then sends each row separately, so one failing row does not
        // stop the others and still gets its own PushResult.
        Sender sender = gcmSenderConcurrentMap.get(gcmApiKey);


        for (PushQueue pushQueue : pushQueueCollection) {
            Message gcmMessage = makeGcmMessage(pushQueue);
            Result result = null;
            try {
                result = sender.send(gcmMessage, pushQueue.getPushToken(), 3);
            } catch (Exception e) {
                log.error("exception in realtime send gcm : {}", e);
            }

            resList.add(getGcmResult(result, pushQueue));
        }

        return resList;
    }

    @Override
    public void setServerId(String serverId) {
        // 사용하지 않음
    }

}
