/*
 * Builds one APNS push notification for each target record and sends it synchronously through an
 * ApnsConnection, returning a TmsResponse whose code is "0000" or "TMS9". Per-target JSON fields
 * take priority over the campaign-wide defaults in pinfo. This sender is also handed to the
 * connection as its PushResultListener: processSuccessful and processError turn a message id back
 * into a result record, which resultDataProcess writes to Redis through the common config's
 * template. The message id links the two paths, because createPayload embeds it and
 * createResultData reads seven dash-separated parts back out of it.
 */
package com.zaltelio.tms.sender.push.apns.actor;

import com.eatthepath.pushy.apns.DeliveryPriority;
import com.eatthepath.pushy.apns.util.ApnsPayloadBuilder;
import com.eatthepath.pushy.apns.util.SimpleApnsPayloadBuilder;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.common.util.SenderUtil;
import com.zaltelio.tms.sender.config.TmsApnsConfig;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.mail.actor.SenderActor;
import com.zaltelio.tms.sender.push.PushResultListener;
import com.zaltelio.tms.sender.push.apns.model.TmsApnsContentModel;
import com.zaltelio.tms.sender.push.apns.model.TmsApnsModel;
import com.zaltelio.tms.sender.push.apns.util.TokenUtil;
import com.zaltelio.tms.sender.result.ResultBuilder;
import com.zaltelio.tms.sender.result.TmsResult;
import com.zaltelio.tms.sender.result.TmsSendResult;
import com.zaltelio.tms.util.date.DateUtil;
import com.vdurmont.emoji.EmojiParser;

import io.netty.util.internal.StringUtil;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TmsNewApnsSender implements SenderActor, PushResultListener {
    private static final Logger log = LoggerFactory.getLogger(TmsNewApnsSender.class);

    private TmsSenderCommonConfig tmsCommonConfig;

	/**
	 * Supplies the APNS topic name for every notification this sender builds.
	 */
	private final ApnsConfiguration configuration;
	private final ApnsConnection apnsConnection;
    
    public TmsNewApnsSender(TmsSenderCommonConfig commonConfig, ApnsConfiguration configuration) throws SSLException {
        this.tmsCommonConfig = commonConfig;
        this.configuration = configuration;
        // The connection gets this sender as its PushResultListener, so its result callbacks can
        // reach processSuccessful and processError.
        this.apnsConnection = new ApnsConnection(commonConfig, configuration, this);
    }

    @Override
    public TmsResponse targetDataSendToServer(JSONObject targetData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        TmsResponse tmsResponse = new TmsResponse();
        // The response starts out as success; any failure below overwrites the code with "TMS9"
        // and sets a detail message.
        tmsResponse.setStartDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
        tmsResponse.setCode("0000");
        tmsResponse.setDetail("SUCCESS");

        //PayLoad make
        //Content
        TmsApnsContentModel tmsApnsContentModel = new TmsApnsContentModel();
        TmsApnsModel tmsApnsModel = new TmsApnsModel();
        try {
            // A target value wins only when it is present and non-empty; for example, PUSH_MSG =
            // "" falls back to pinfo.getPushMsg().
            if(targetData.has("PUSH_MSG")) {
                if(!"".equals(targetData.getString("PUSH_MSG"))) {
                    tmsApnsContentModel.setContent(targetData.getString("PUSH_MSG"));
                } else {
                    tmsApnsContentModel.setContent(pinfo.getPushMsg());
                }
            } else {
                tmsApnsContentModel.setContent(pinfo.getPushMsg());
            }

            if(targetData.has("PUSH_VALUE")) {
                if(!"".equals(targetData.getString("PUSH_VALUE"))) {
                    tmsApnsContentModel.setLinkUrl(targetData.getString("PUSH_VALUE"));
                } else {
                    tmsApnsContentModel.setLinkUrl(pinfo.getPushValue());
                }
            } else {
                tmsApnsContentModel.setLinkUrl(pinfo.getPushValue());
            }

            if(targetData.has("SUBJECT")) {
                if(!"".equals(targetData.getString("SUBJECT"))) {
                    tmsApnsContentModel.setSubject(targetData.getString("SUBJECT"));
                } else {
                    tmsApnsContentModel.setSubject(pinfo.getSubject());
                }
            } else {
                tmsApnsContentModel.setSubject(pinfo.getSubject());
            }

            // Unlike the three fields above, an empty CONTENT_TYPE from the target is kept as is
            // and does not fall back to pinfo.
            if(targetData.has("CONTENT_TYPE")) {
                tmsApnsContentModel.setContentType(targetData.getString("CONTENT_TYPE"));
            } else {
                tmsApnsContentModel.setContentType(pinfo.getContentType());
            }
        } catch (JSONException e) {
            tmsResponse.setCode("TMS9");
            tmsResponse.setDetail("SD3001|APNS sender Error : Target Content can't convert to Json data error");
            // The error is written only when debug logging is on, so failures are silent at the
            // default levels.
            if (log.isDebugEnabled()) {
                log.error("SD3001|APNS sender Error : Target Content can't convert to Json data error : {}", e);
            }
            return tmsResponse;
        }

        //Target member data
        try {
            // The setter is guarded, but the message id line below reads TMS_M_ID unconditionally,
            // so a record without it still ends here with TMS9. UNIQUE_SEQ and TMS_M_TARGET are
            // required too.
            if(targetData.has("TMS_M_ID")) {
                tmsApnsModel.setMemberId(targetData.getString("TMS_M_ID"));
            }
            tmsApnsModel.setMemberIdSeq(targetData.getString("UNIQUE_SEQ"));
            tmsApnsModel.setToken(targetData.getString("TMS_M_TARGET"));
            tmsApnsModel.setMessageId(SenderUtil.createMessageId(pinfo, targetData.getString("TMS_M_ID"), targetData.getString("UNIQUE_SEQ")));
        } catch (JSONException e) {
            tmsResponse.setCode("TMS9");
            tmsResponse.setDetail("SD3001|APNS sender Error : Target data can't convert to Json data error");
            if (log.isDebugEnabled()) {
                log.error("SD3001|APNS sender Error : Target data can't convert to Json data error : {}", e);
            }
            return tmsResponse;
        }

        // By this point memberId and memberIdSeq are both set, which the "mem" concatenation in
        // createPayload depends on.
        String payloadStr = createPayload(tmsApnsModel, tmsApnsContentModel, pinfo);
        // The raw target value passes through TokenUtil.sanitizeTokenString before it is used as
        // the device token.
        String token = TokenUtil.sanitizeTokenString(tmsApnsModel.getToken());
        String messageId = tmsApnsModel.getMessageId();
        ApnsUtil.getInvalidationTime(1800);

        try {
            tmsResponse.setMemberId(tmsApnsModel.getMemberId());
            tmsResponse.setMemberIdSeq(tmsApnsModel.getMemberIdSeq());
            // The notification expires 1800 seconds (30 minutes) after it is built and gets a
            // fresh random UUID on every send.
            SimpleApnsPushNotification pushNotification = new SimpleApnsPushNotification(token, configuration.getTopicName(), payloadStr, Instant.now().plus(Duration.ofSeconds(1800L)), DeliveryPriority.IMMEDIATE, null, messageId, UUID.randomUUID());

            log.info("APNS payload : {}", pushNotification);
            // The call blocks until the connection returns a string; "0000" counts as success, and
            // any other value becomes the detail text.
            String response = this.apnsConnection.sendSyncPacket(pushNotification);

            if(!"0000".equals(response)) {
                tmsResponse.setCode("TMS9");
                tmsResponse.setDetail(response);
            }

        } catch (final Exception e) {
            // Every exception from building or sending the notification is reported with the same
            // token-validation detail, whatever its real cause.
            tmsResponse.setCode("TMS9");
            tmsResponse.setDetail("SD3101|APNS sender Error : Token Validation Error");
            if (log.isDebugEnabled()) {
                log.error("SD3101|APNS sender Error : Token Validation Error", e);
            }
        }
        return tmsResponse;
    }

    @Override
    public List<TmsResponse> targetDataListSendToServer(List<JSONObject> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        List<TmsResponse> resultList = new ArrayList<>();
        // Targets are sent one at a time in input order, so response i belongs to target i; an
        // empty list returns an empty list.
        for(JSONObject targetData : targetList) {
            resultList.add(targetDataSendToServer(targetData, pinfo, chinfo));
        }
        return resultList;
    }

    @Override
    public void createTargetData(String targetData) {

    }

    /**
     * The subject becomes the alert title, and emoji aliases in the content are turned into
     * Unicode characters. The sound is "default" when pinfo has none or an empty one. Short custom
     * keys carry the link, the content type, the message id and the campaign ids. "mem" joins
     * memberId and memberIdSeq, so "M01" and "7" give "M01|7". "send-time" is stamped when the
     * payload is built.
     */
    public String createPayload(TmsApnsModel tmsApnsModel, TmsApnsContentModel tmsApnsContentModel, TMSCommonPInfo pinfo) {

        final ApnsPayloadBuilder payloadBuilder = new SimpleApnsPayloadBuilder();
        payloadBuilder.setAlertTitle(tmsApnsContentModel.getSubject())
                .setAlertBody(EmojiParser.parseToUnicode(tmsApnsContentModel.getContent()))
                .setSound(StringUtil.isNullOrEmpty(pinfo.getSound()) ? "default" : pinfo.getSound())
                .addCustomProperty("l", tmsApnsContentModel.getLinkUrl())
                .addCustomProperty("t", tmsApnsContentModel.getContentType())
                .addCustomProperty("i", tmsApnsModel.getMessageId())
                .addCustomProperty("send", pinfo.getSendId())
                .addCustomProperty("schd", pinfo.getSchdId())
                .addCustomProperty("wc", pinfo.getWorkday())
                .addCustomProperty("tc", pinfo.getTrackingClose())
                .addCustomProperty("mem", tmsApnsModel.getMemberId().concat("|").concat(tmsApnsModel.getMemberIdSeq()))
                .addCustomProperty("send-time", DateUtil.getFullDate("yyyyMMddHHmmss"));

        // Any non-null image turns on mutable-content, so a notification service extension on the
        // device can alter the alert. The parameters built by ApnsUtil go under "c".
        if(pinfo.getPushImg() != null) {
            payloadBuilder.setMutableContent(true);
            payloadBuilder.addCustomProperty("c", ApnsUtil.makeImgParams(pinfo.getPushImg()));
        }

        return payloadBuilder.build();
    }

    @Override
    public void processSuccessful(String response, String messageId) {
        // A delivery reported as successful is recorded with code "1000" rather than the "0000"
        // used for synchronous responses.
        TmsResponse result = createResultData(messageId, "1000", "SUCCESS");
        resultDataProcess(result);
    }

    @Override
    public void processError(String response, String messageId) {
        // The APNS response string is mapped to a TMS error code. A response missing from the map
        // gives a null code, but the raw response is still kept as the detail.
        String errorCode = TmsApnsConfig.APNS_ERROR_CODE_MAP.get(response);
        TmsResponse result = createResultData(messageId, errorCode, response);
        resultDataProcess(result);
    }

    /**
     * Builds a send result with result type "S", channel "PU" and domain APNS, then stores it as a
     * Redis hash field. Any failure is logged and swallowed, so callers never see it.
     */
    public void resultDataProcess(TmsResponse tmsResponse) {

        ResultBuilder targetDataResult = TmsResult.newResult("S")
                .channelType("PU")
                .serverId(this.tmsCommonConfig.getServerID())
                .resultType(tmsResponse.getType())
                .domain("APNS");

        try {
            TmsSendResult result = targetDataResult
                    .memberId(tmsResponse.getMemberId())
                    .memberIdSeq(tmsResponse.getMemberIdSeq())
                    .errorCode(tmsResponse.getCode())
                    .errorDetail(tmsResponse.getDetail())
                    .schdId(tmsResponse.getSchdId())
                    .sendId(tmsResponse.getSendId())
                    .targetSeq(tmsResponse.getTargetSeq())
                    .workday(tmsResponse.getWorkday())
                    .siteId(tmsResponse.getSiteID())
                    .startDate(tmsResponse.getStartDate())
                    .endDate(tmsResponse.getStartDate())
                    .build();

            if(log.isDebugEnabled()){
                log.debug("redisKey:{}, field:{}, value:{}",result.getRedisKey(), result.getRedisField(), result.getRedisValue());
            }

            this.tmsCommonConfig.getWrapperRedisTemplate().hmset(result.getRedisKey(), result.getRedisField(), result.getRedisValue());

        } catch (Exception e) {
            log.error("Error Process Error targetMemberId :{}, ErrorMsg :{} ", tmsResponse.getMemberId(), tmsResponse.getDetail(), e);
        }
    }
    /**
     * Rebuilds the identifiers from the message id alone. For example, "A-B-C-D-E-F-G" gives
     * siteId A, schdId B, sendId C, targetSeq D, workday E, memberId F and memberIdSeq G. Fewer
     * than seven parts throws ArrayIndexOutOfBoundsException, and any part that contains a dash
     * itself shifts every later field.
     */
    protected TmsResponse createResultData(String messageId, String code, String detail) {
        TmsResponse result = new TmsResponse();

        String[] commonTargetData = messageId.split("-");

        result.setSiteID(commonTargetData[0]);
        result.setSchdId(commonTargetData[1]);
        result.setSendId(commonTargetData[2]);
        result.setTargetSeq(commonTargetData[3]);
        result.setWorkday(commonTargetData[4]);
        result.setMemberId(commonTargetData[5]);
        result.setMemberIdSeq(commonTargetData[6]);
        result.setCode(code);  //TMS ERROR CODE
        result.setDetail(detail);
        // resultDataProcess passes this "R" on as the result type.
        result.setType("R");
        result.setStartDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
        return result;
    }
}
