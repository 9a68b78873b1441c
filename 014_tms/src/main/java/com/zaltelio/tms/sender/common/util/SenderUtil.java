/*
 * Static helpers turn ActiveMQ text messages into JSON and channel info, build colon-separated
 * Redis keys, copy Redis hash fields into a TMSCommonPInfo, assemble send results, format
 * timestamps, fetch URL content and generate sequence-keyed INSERT statements. A received message
 * passes through MQmsgToStr and MQmsgToJObj into createTmsChannelVo. That method derives
 * TLIST/QLIST and DLIST keys through createTargetRedisKey and createDomainGrpKey, while
 * getPINFOKey maps a TLIST or QLIST key to its PINFO key. The static methods share no state apart
 * from the logger. Only skip is an instance method, and it reads the Spring-injected sleepTime and
 * memoryMaxPercent and the activeMQsender field.
 */
package com.zaltelio.tms.sender.common.util;

import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.result.ResultBuilder;
import com.zaltelio.tms.sender.result.TmsResult;
import com.zaltelio.tms.sender.result.TmsSendResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TextMessage;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.ObjectUtils;

public class SenderUtil {

    private static final Logger log = LoggerFactory.getLogger(SenderUtil.class);

    /**
     * Appended to a sequence name in createInsertString, so sequence "SEQ" becomes the key
     * expression SEQ.NEXTVAL.
     */
    public static final String NEXT_VAL = ".NEXTVAL";

    /**
     * Sender through which skip requeues a message; skip is the only reader of this field.
     */
    ActiveMQSender activeMQsender;

    /**
     * Delay in milliseconds that skip passes to the sender; the default 20000 is logged as 20
     * seconds.
     */
    @Value("${tms.sender.memory-check.sleep-time:20000}")
    private int sleepTime;

    /**
     * Heap percentage threshold; skip only reports it in its log line, and nothing here branches
     * on it.
     */
    @Value("${tms.sender.memory-check.max-percent:80}")
    private int memoryMaxPercent;

    /**
     * Called by the mail actors before each send. The static helpers keep no state, so there is
     * nothing to prepare.
     */
    public static void init() {
    }

    /**
     * MQ에서 수신한 데이터를 JSONObject 형태로변경 합니다..
     * @param message
     * @throws JMSException
     * @throws JSONException
     */
    public static JSONObject MQmsgToJObj(Message message) throws JMSException, JSONException {
        // Non-text messages come back as the "Do Nothing" sentinel rather than null, so the check
        // below must test for it as well.
        String mstToStrData = MQmsgToStr(message);
        if( log.isDebugEnabled() ) {
            log.debug ("MQ receiveData : {}", mstToStrData);
            log.debug ("MQ message : {}", message);
        }

        // Null, the sentinel and empty text all map to a null result, so callers must null-check
        // before reading fields; any other text that is not valid JSON throws JSONException from
        // the parser.
        if( mstToStrData == null || mstToStrData.equals("Do Nothing") || mstToStrData.equals("")) {
            return null;
        } else {
            return jsonObjParser(mstToStrData);
        }
    }

    /**
     * ZaltelioDecryptor를 이용하여 key를 복호화 합니다.
     * 만약 에러가 발생할 경우 전달받은 값을 그대로 반환 합니다.
     *
     * @param key
     */
    public static String decryptKeyForEncrypt(String key) {
        String result = null;
        try {
            result = ZaltelioDecryptor.decrypt(key);
        } catch (Exception e) {
            log.error("zaltelio decrypt error so orginal key return", e);
            // The failure is logged and swallowed, so the caller gets the input back unchanged and
            // cannot tell it apart from a decrypted value.
            result = key;
        }
        return result;
    }

    /**
     * Target data를 가져오기 위한 키 생성
     * @param tlistKey
     */
    public static String getPINFOKey(String tlistKey){
        // Expects TYPE:schdId[:seq]; for example "TLIST:100:2" and "QLIST:100:2" both give
        // "PINFO:100", because the sequence part is dropped.
        String[] target = tlistKey.split(":");
        // Any other prefix yields the fixed marker "SchdID:ERROR" instead of an exception; a TLIST
        // or QLIST key with no second part throws ArrayIndexOutOfBoundsException at target[1].
        if(!target[0].equals("TLIST") && !target[0].equals("QLIST")) return "SchdID:ERROR";
        return "PINFO".concat(":").concat(target[1]);
    }

    /**
     * JSONObject 형태로 변환 합니다.
     * @param jsonToString
     * @throws JSONException
     */
    public static JSONObject jsonObjParser(String jsonToString) throws JSONException {
        return new JSONObject(jsonToString);
    }

    /**
     * MQData 를 String 형태로 변환합니다. 만약 MQ 데이터가 TextMessage 가 아니라면 "Do Nothing" 을 반환합니다.
     *
     * @param message. MQ 수신 메시지
     * @return 변환된 문자열
     * @throws JMSException
     */
    public static String MQmsgToStr(Message message) throws JMSException {
        // getText returns null for a text message with no body, and MQmsgToJObj treats that null
        // like the sentinel.
        if (message instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message;
            return textMessage.getText();
        } else {
            return "Do Nothing";
        }
    }

    /**
     * GET방식으로 컨텐츠URL을 요청을 해서 별도의 이쁜(?) 포맷팅 없이 받은대로 전달한다. HTML,XML,JSON 등의 코드가 들어오더라도 받은대로!!
     *
     * @param targetUrl 컨텐츠 URL
     * @param lang      UTF-8 등의 인코딩 코드
     * @return 요청URL의 응답 본문 문자열
     * @throws IOException
     */
    public static String getUrlContent(String targetUrl, String lang) throws IOException {
        // A null or blank encoding falls back to UTF-8, which is then used both for the charset
        // request property and for decoding the body.
        if (lang == null || lang.trim().isEmpty()) {
            lang = "UTF-8";
        }
        HttpURLConnection connection = null;
        URL url;
        InputStream is = null;
        ByteArrayOutputStream baos = null;

        try {
            url = new URL(targetUrl);

            // The cast means the URL must use http or https; any other scheme fails with
            // ClassCastException, which the IOException catch below does not cover.
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);

            connection.setConnectTimeout(10000);    //10 sec
            connection.setReadTimeout(20000);    //20 sec
            // Redirects are not followed, so a 3xx response is handled like any other non-200 code
            // and fails below.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("GET");

            connection.setRequestProperty("Content-Type", "text/plain");
            connection.setRequestProperty("charset", lang);

            connection.connect();

            int HttpResult = connection.getResponseCode();
            // Only 200 is accepted; every other status throws with the server's reason phrase, and
            // the catch below then replaces that exception.
            if(HttpResult == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                baos = new ByteArrayOutputStream();

                // The body is copied in 128-byte chunks until read signals end of stream.
                byte[] b = new byte[128];
                int j;
                while ((j = is.read(b)) > 0) {
                    baos.write(b, 0, j);
                }
            } else {
                throw new IOException(connection.getResponseMessage());
            }
            // Bytes are decoded only after the whole body has been read, so a multibyte character
            // split across two chunks is still decoded intact.
            return baos.toString(lang);
        } catch (IOException e) {
            // Every IOException, including the non-200 one above, is rethrown as a new IOException
            // whose message carries only the URL, without the original cause or status text.
            log.error("SD ] Content ] read url[{}] error ", targetUrl);
            throw new IOException("SD ] Content ] read url[" + targetUrl + "] error");
        } finally {
            // Runs on success and failure alike; is and baos stay null when the status was not
            // 200, so only the connection is released in that case.
            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (baos != null) {
                baos.close();
            }
        }
    }

    /**
     * MQReceiver에서 수신한 메시지를 활용하여 레디스 업데이트용 TmsChannelInfo 빌더를 생성합니다.
     *
     * @param mqToJsonObj
     * @throws JSONException
     */
    public static TmsChannelInfo.TmsChannelInfoBuilder createTmsChannelVo(JSONObject mqToJsonObj) throws JSONException {
        TmsChannelInfo.TmsChannelInfoBuilder tmsChannelBuilder = TmsChannelInfo.builder();

        try {
            String chceckDomain = null;
            String checkMemberId = null;
            // The "key" field is expected as sendId:schdId:seq, e.g. "SEND1:100:2"; its three
            // parts fill targetSendId, targetSchdId and targetSeq below.
            String[] targetSchdInfo = mqToJsonObj.getString("key").split(":");
            // An absent memberId and the literal "SKIP_M_ID" both mark a message with no specific
            // member; only the literal case also sets targetField.
            if(mqToJsonObj.has("memberId")) {
                String targetField = mqToJsonObj.getString("memberId");
                if(!targetField.equals("SKIP_M_ID")) {
                    String memberId = null;
                    String uniqueSeq = null;
                    // A real memberId must have the form memberId:uniqueSeq, e.g. "user1:7" gives
                    // member "user1" and seq "7"; a value with no ':' throws
                    // ArrayIndexOutOfBoundsException, which the JSONException catch does not
                    // handle.
                    String [] memberIdSeq = targetField.split(":");
                    memberId = memberIdSeq[0];
                    uniqueSeq = memberIdSeq[1];

                    tmsChannelBuilder.targetMemberId(memberId);
                    tmsChannelBuilder.targetMemberIdSeq(uniqueSeq);
                    tmsChannelBuilder.targetField(targetField);
                    checkMemberId = memberId;
                } else {
                    tmsChannelBuilder.targetField(targetField);
                    tmsChannelBuilder.targetMemberId(targetField);
                    checkMemberId = targetField;
                }
            } else {
                tmsChannelBuilder.targetMemberId("SKIP_M_ID");
                checkMemberId = "SKIP_M_ID";
            }

            // A short key is only logged here; the reads of targetSchdInfo[1] and [2] below still
            // need three parts.
            if(targetSchdInfo.length < 3) {
                log.error("targetKey format Wrong");
            }
            // key, mq_destination, company, domain and channelType are all read with getString,
            // which throws JSONException if any of them is missing; the catch below logs it and
            // rethrows a generic one.
            tmsChannelBuilder.key(mqToJsonObj.getString("key"));
            tmsChannelBuilder.targetDestination(mqToJsonObj.getString("mq_destination"));
            tmsChannelBuilder.targetSendId(targetSchdInfo[0]);
            tmsChannelBuilder.targetSchdId(targetSchdInfo[1]);
            tmsChannelBuilder.targetSeq(targetSchdInfo[2]);
            // Without sendType the message is treated as type S, and only "Q" produces a QLIST
            // key; e.g. key "SEND1:100:2" with sendType "Q" gives targetKey "QLIST:100:2", and any
            // other type gives "TLIST:100:2".
            if(mqToJsonObj.has("sendType")) {
                tmsChannelBuilder.sendType(mqToJsonObj.getString("sendType"));
                tmsChannelBuilder.targetKey(createTargetRedisKey(targetSchdInfo[1],targetSchdInfo[2],mqToJsonObj.getString("sendType")));
            } else {
                tmsChannelBuilder.sendType(Constants.SendType.S.toString());
                tmsChannelBuilder.targetKey(createTargetRedisKey(targetSchdInfo[1],targetSchdInfo[2],Constants.SendType.S.toString()));
            }
            // The company is stored lower-cased, so "ABC" and "abc" produce the same value.
            tmsChannelBuilder.targetCompany(mqToJsonObj.getString("company").toLowerCase());
            chceckDomain = mqToJsonObj.getString("domain");
            tmsChannelBuilder.domain(chceckDomain);
            tmsChannelBuilder.channelType(mqToJsonObj.getString("channelType"));
            if(mqToJsonObj.has("mq_send_time")){
                tmsChannelBuilder.mq_send_time(mqToJsonObj.getString("mq_send_time"));
            }
            // The whole received JSON is kept as text alongside the individual fields copied
            // above.
            tmsChannelBuilder.targetData(mqToJsonObj.toString());
            // A DLIST key is set only for domain "ALL" or for a message with no specific member,
            // e.g. "DLIST:100:2"; otherwise targetDlistKey stays unset. Both comparisons are
            // case-sensitive.
            if(chceckDomain.equals("ALL") || checkMemberId.equals("SKIP_M_ID")){
                tmsChannelBuilder.targetDlistKey(createDomainGrpKey(targetSchdInfo[1],targetSchdInfo[2]));
            }

        } catch (JSONException ex) {
            log.error("convert to Vo Error : {}", ex);
            // The new exception carries no cause, so the original missing-field message survives
            // only in the log.
            throw new JSONException("convert to Vo Error");
        }
        // Returned as a builder rather than a built object, so the caller must call build()
        // itself.
        return tmsChannelBuilder;
    }
    /**
     * 메시지에서 파싱한 데이터로 Tlist, Qlist에서 사용할 Key를 생성합니다.
     * @param schdId
     * @param targetSeq
     * @param type
     */
    public static String createTargetRedisKey(String schdId, String targetSeq, String type){
        String targetRedisKey = null;
         // Only an exact, case-sensitive "Q" selects QLIST; any other type, including "q" or "S",
         // gives TLIST, and a null type throws NullPointerException.
         if(type.equals("Q")){
             targetRedisKey = "QLIST".concat(":").concat(schdId).concat(":").concat(targetSeq);
         }else {
             targetRedisKey = "TLIST".concat(":").concat(schdId).concat(":").concat(targetSeq);
         }
         return targetRedisKey;
    }
    /**
     * 메시지에서 파싱한 데이터로 DLIST(도메인 그룹핑)에서 사용할 Key를 생성합니다.
     * @param schdId
     * @param targetSeq
     */
    public static String createDomainGrpKey(String schdId, String targetSeq){
        String domainGrpKey = null;
        // E.g. schdId "100" and targetSeq "2" give "DLIST:100:2", the same tail as the TLIST/QLIST
        // key of that message.
        domainGrpKey = "DLIST".concat(":").concat(schdId).concat(":").concat(targetSeq);
        return domainGrpKey;
    }
    /**
     * 현재 ENUM에 정의되어있는 걸 그대로 Enum으로 바꿔줍니다. 만약 Enum 에정의된게 없는 형태일 경우 null이 반환됩니다.
     *
     * @param c       Enum형태의 Clazz
     * @param string  변경하고자 하는 String 데이터
     * @param <T>     Enum형태의 Generic
     * @return string이 정의된 Enum으로 변환된 데이터
     */
    public static <T extends Enum<T>> T getEnumFromString(Class<T> c, String string) {
        if( c != null && string != null ) {
            try {
                // The input is trimmed and upper-cased before lookup, so " q " matches a constant
                // named Q; a name that matches no constant makes valueOf throw, and that is mapped
                // to null.
                return Enum.valueOf(c, string.trim().toUpperCase());
            } catch(IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 현재 날짜를 특정 포맷으로 생성합니다.
     */
    public static String createDate(){
        // In SimpleDateFormat, "HH" is the 24-hour clock hour, so the result is 14 digits,
        // e.g. 2 PM writes "14".
        DateFormat today  = new SimpleDateFormat("yyyyMMddHHmmss");
        // A new SimpleDateFormat is created on each call, so no formatter instance is shared
        // between threads; the JVM's default time zone applies.
        Date dateObj = new Date();
        return today.format(dateObj);
    }

    /**
     * 현재 시각에 intervalMin 분을 더한 12자리 날짜 생성하기
     * @param intervalMin
     */
    public static String createCrlstTime(int intervalMin){
        // Minute precision: seconds are dropped, which leaves 12 digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        Calendar c = Calendar.getInstance();
        Date d = new Date();

        c.setTime(d);

        // Calendar carries overflow into hours, days and months, so 23:50 plus 20 minutes formats
        // as 0010 of the next day; a negative intervalMin moves the time back.
        c.add(Calendar.MINUTE, intervalMin); // 분을 더해줌.

        return sdf.format(c.getTime()); // String으로 값을 바꾸어 반환
    }

    /**
     * 레디스 데이터 Update시 사용되는 Key:Value 중 Value값으로 사용될 값을 생성합니다. memberId:memberIdSeq 로 생성합니다.
     * @param memberId
     * @param memberIdSeq
     */
    public static String createRedisFValue(String memberId, String memberIdSeq){
        // E.g. "user1" and "7" give "user1:7", the same memberId:seq shape that createTmsChannelVo
        // splits; a null argument throws NullPointerException.
        return memberId.concat(":").concat(memberIdSeq);
    }

    /**
     * MessageId 생성
     * @param pinfo
     * @param memberId
     * @param memberIdSeq
     */
    public static String createMessageId(TMSCommonPInfo pinfo, String memberId, String memberIdSeq){
        // Seven parts are joined with '-' in this order: siteId, schdId, sendId, targetSeq,
        // workday, memberId, memberIdSeq. String.concat throws NullPointerException if any part is
        // null, so all five pinfo fields must be set.
        return pinfo.getSiteId().concat("-")
                .concat(pinfo.getSchdId()).concat("-")
                .concat(pinfo.getSendId()).concat("-")
                .concat(pinfo.getTargetSeq()).concat("-")
                .concat(pinfo.getWorkday()).concat("-")
                .concat(memberId).concat("-")
                .concat(memberIdSeq);
    }


    /**
     * 전처리 완료된 레디스 전문 File 데이터 Object에 넣어서 반환합니다.
     *
     * @param targetRedisAllData
     * @return TMSCommonPInfo
     * @throws Exception
     */
    public static TMSCommonPInfo getPInfo(Map<Object, Object> targetRedisAllData) throws Exception{

        // Every field is optional: a key that is not found leaves the matching field unset, so
        // callers must expect nulls.
        TMSCommonPInfo tmsCommonPInfo = new TMSCommonPInfo();

            // Each key in this first group is skipped both when it is absent and when it is mapped
            // to null.
            if(targetRedisAllData.get("FROM_EMAIL") != null){
                tmsCommonPInfo.setFromEmail(targetRedisAllData.get("FROM_EMAIL").toString());
            }
            if(targetRedisAllData.get("CONTENT_TYPE") != null){
                tmsCommonPInfo.setContentType(targetRedisAllData.get("CONTENT_TYPE").toString());
            }
            if(targetRedisAllData.get("PUSH_VALUE") != null){
                tmsCommonPInfo.setPushValue(targetRedisAllData.get("PUSH_VALUE").toString());
            }
            if(targetRedisAllData.get("FROM_NUMBER") != null){
                tmsCommonPInfo.setFromNumber(targetRedisAllData.get("FROM_NUMBER").toString());
            }
            // Redis key names differ from the property names: A_PROJECT_NUM and A_API_KEY fill the
            // gcm fields, I_PUSH_PWD and I_PUSH_CERT fill the apns ones, and TMS_P_IMG fills
            // pushImg.
            if(targetRedisAllData.get("A_PROJECT_NUM") != null){
                tmsCommonPInfo.setGcmProjectNum(targetRedisAllData.get("A_PROJECT_NUM").toString());
            }
            if(targetRedisAllData.get("A_API_KEY") != null){
                tmsCommonPInfo.setGcmApiKey(targetRedisAllData.get("A_API_KEY").toString());
            }
            if(targetRedisAllData.get("I_PUSH_PWD") != null){
                tmsCommonPInfo.setApnsPwd(targetRedisAllData.get("I_PUSH_PWD").toString());
            }
            if(targetRedisAllData.get("PUSH_MSG") != null){
                tmsCommonPInfo.setPushMsg(targetRedisAllData.get("PUSH_MSG").toString());
            }
            if(targetRedisAllData.get("SUBJECT") != null){
                tmsCommonPInfo.setSubject(targetRedisAllData.get("SUBJECT").toString());
            }
            if(targetRedisAllData.get("I_PUSH_CERT") != null){
                tmsCommonPInfo.setApnsPath(targetRedisAllData.get("I_PUSH_CERT").toString());
            }
            if(targetRedisAllData.get("CONTENT_REUSE") != null){
                tmsCommonPInfo.setContentReUse(targetRedisAllData.get("CONTENT_REUSE").toString());
            }
            if(targetRedisAllData.get("APP_GRP_ID") != null){
                tmsCommonPInfo.setAppGrpId(targetRedisAllData.get("APP_GRP_ID").toString());
            }

            if(targetRedisAllData.get("TMS_P_IMG") != null){
                tmsCommonPInfo.setPushImg(targetRedisAllData.get("TMS_P_IMG").toString());
            }
            if(targetRedisAllData.get("WORKDAY") != null){
                tmsCommonPInfo.setWorkday(targetRedisAllData.get("WORKDAY").toString());
            }
            // From here on, presence is tested with containsKey instead of a null check on the
            // value.
            if(targetRedisAllData.containsKey("SITE_ID")){
                tmsCommonPInfo.setSiteId(targetRedisAllData.get("SITE_ID").toString());
            }

            if(targetRedisAllData.containsKey("NLS_LANG")){
                tmsCommonPInfo.setNlsLang(targetRedisAllData.get("NLS_LANG").toString());
            }

            if(targetRedisAllData.containsKey("SWITCH_FLAG")){
                tmsCommonPInfo.setSwitchFlag(targetRedisAllData.get("SWITCH_FLAG").toString());
            }
            if(targetRedisAllData.containsKey("SENDER_KEY")){
                tmsCommonPInfo.setSenderKey(targetRedisAllData.get("SENDER_KEY").toString());
            }
            if(targetRedisAllData.containsKey("TEMPLATE_CODE")){
                tmsCommonPInfo.setTemplateCode(targetRedisAllData.get("TEMPLATE_CODE").toString());
            }
            if(targetRedisAllData.containsKey("TRACKING_CLOSE")){
                tmsCommonPInfo.setTrackingClose(targetRedisAllData.get("TRACKING_CLOSE").toString());
            }
            if(targetRedisAllData.containsKey("CAMP_TYPE")){
                tmsCommonPInfo.setCampType(targetRedisAllData.get("CAMP_TYPE").toString());
            }
            if(targetRedisAllData.containsKey("MKT_YN")){
                tmsCommonPInfo.setMktYn(targetRedisAllData.get("MKT_YN").toString());
            }

        return tmsCommonPInfo;
    }

    /**
     * 발송 결과 객체 생성.
     * @param tmsResponse
     * @param pinfo
     * @param chinfo
     * @param serverID
     */
    public static TmsSendResult resultDataProcess(TmsResponse tmsResponse, TMSCommonPInfo pinfo, TmsChannelInfo chinfo, String serverID) {

        // Every result starts with type "S" and takes schedule, send, sequence, channel and domain
        // from chinfo, and siteId and workday from pinfo.
        ResultBuilder targetDataResult = TmsResult.newResult("S")
                                                    .channelType(chinfo.getChannelType())
                                                    .schdId(chinfo.getTargetSchdId())
                                                    .sendId(chinfo.getTargetSendId())
                                                    .targetSeq(chinfo.getTargetSeq())
                                                    .siteId(pinfo.getSiteId())
                                                    .serverId(serverID)
                                                    .domain(chinfo.getDomain())
                                                    .workday(pinfo.getWorkday());

        // Stays null if any getter or build() throws, and that null is what the method returns, so
        // callers must check for it.
        TmsSendResult result = null;
        try{
            result = targetDataResult.memberId(tmsResponse.getMemberId())
                    .memberIdSeq(tmsResponse.getMemberIdSeq())
                    .errorCode(tmsResponse.getCode())
                    .errorDetail(tmsResponse.getDetail())
                    .startDate(tmsResponse.getStartDate())
                    .endDate(tmsResponse.getStartDate())
                    .campType(pinfo.getCampType())
                    .build();
        }catch(Exception e){
            if(!ObjectUtils.isEmpty(result)){
                log.error("Error Process Error targetKey :{}, targetMemberId :{}, ErrorMsg :{} ",result.getRedisKey(), result.getRedisField(), result.getRedisValue());
            }
        }
         return result;
    }

    
    
    /**
     * Null 체크 후 Null 일 경우 defaultValue 반환
     * @param target
     * @param defaultValue
     */
    public static String nullCheck(Object target, String defaultValue){
        // E.g. nullCheck(5, "x") gives "5" and nullCheck(null, "x") gives "x"; a non-null target
        // is always converted with its own toString.
        return (target != null) ? target.toString() : defaultValue;
    }

    /**
     * String 변환, null 일 경우 빈 값 변환
     * @param target
     */
    public static String nullCheck(Object target) {
        // null becomes "", so the result can be concatenated without a further null check.
        return nullCheck(target, "");
    }
    
    /**
     * 시퀀스 NEXTVAL 을 키로 사용하는 INSERT 문을 컬럼 수만큼의 바인드 변수와 함께 생성합니다.
     */
    public static String createInsertString(String [] columList, String schemaName, String tableName, String generatedKeyName, String sqeunce){
        // E.g. columns {"A","B"}, schema "S", table "T", key "ID" and sequence "SEQ" give INSERT
        // INTO S.T (ID,A, B) VALUES(SEQ.NEXTVAL,?, ?).
        StringBuilder insertStatement = new StringBuilder();
        insertStatement.append("INSERT INTO ");
        // A null schemaName leaves the table name unqualified.
        if (schemaName != null) {
            insertStatement.append(schemaName);
            insertStatement.append(".");
        }
        insertStatement.append(tableName);
        insertStatement.append(" (");
        // The generated key column always comes first, matching the NEXTVAL expression that comes
        // first in VALUES.
        insertStatement.append((generatedKeyName).concat(","));
        int columnCount = 0;
        
                    for(String columnName : columList){
                       System.out.println(columnName.toUpperCase());
                       // columnCount both places the separators and sets how many ? placeholders
                       // follow, so the number of columns and bind variables always matches.
                       if (++columnCount > 1) {
                           insertStatement.append(", ");
                        }
                       insertStatement.append(columnName);
                    }
                    insertStatement.append(") VALUES(");
                    // The key value is the sequence's next value rather than a bind variable, so
                    // callers bind only the columList values, starting from index 1.
                    insertStatement.append((sqeunce.concat(SenderUtil.NEXT_VAL)).concat(","));
                    for (int i=0; i<columnCount; i++) {
                       if (i > 0) {
                          insertStatement.append(", ");
                       }
                       insertStatement.append("?");
                    }
                    insertStatement.append(")");
        
        return insertStatement.toString();
    }
    
    /**
     * Logs the heap threshold and the delay, then passes the destination, the message and
     * sleepTime in milliseconds to activeMQsender; any exception from the send propagates to the
     * caller.
     */
    public void skip(String destination, String message) throws Exception {
        log.info("[MQSkipper] Use HeapMemroy Critical Over({}%). Sleep {} Second after will resending to {} => {}"
        ,memoryMaxPercent, sleepTime/1000, message, destination, message);
        
        activeMQsender.send(destination, message, sleepTime);

        log.info("[MQSkipper] Resended queue: {} => message:{} . SENDED"
                , sleepTime/1000, message, destination, message);
    }

}
