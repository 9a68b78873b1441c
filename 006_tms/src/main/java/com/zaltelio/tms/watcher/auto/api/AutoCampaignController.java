/*
 * Exposes three JSON POST endpoints for automated campaigns: one registers a campaign with its
 * channel, content and target-query setup, one checks whether a registered campaign can send for a
 * work day, and one loads recipient rows for a campaign. Registration moves one mutable request
 * map through a fixed chain: validation, defaulting, duplicate check, site lookup, campaign
 * inserts, content file write, query registration, and send-info updates. Each helper reads keys
 * that earlier steps wrote into that map, so their call order matters. Every response is HTTP 200,
 * and success or failure is reported only through RESULT_CODE and RESULT_MSG in the body.
 */
package com.zaltelio.tms.watcher.auto.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.config.ChannelType;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.util.StringUtils;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.watcher.auto.api.dao.AutoCampaignDao;
import com.zaltelio.tms.watcher.util.FileUtil2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handlers share no per-request state through fields: every field is injected once and read-only
 * afterwards, and all request data travels in the parameter map passed from method to method.
 */
@RestController
public class AutoCampaignController {

    /**
     * Writes to the named logger channel "autoApiTraceLog", not a per-class logger, so this API's
     * trace lines go wherever that name is configured.
     */
    private Logger log = LoggerFactory.getLogger("autoApiTraceLog");

    /**
     * Source of every database read and write in this controller except the batch recipient insert
     * done through sqlExecutor.
     */
    @Autowired
    public AutoCampaignDao autoCampaignDao;
    /**
     * Used only by the target endpoint, to insert recipient rows in one batch and get back the
     * rows that failed.
     */
    @Autowired
    BatchSqlExecutor<Map<String, Object>> sqlExecutor;

    /**
     * Company defaults are chosen in insertAutoMsg by channel code when the request has no
     * COMPANY; the EM value is also the fallback for any channel code other than SM, PU or KA.
     */
    @Value("${tms.watcher.api.channel.company.em}")
    String defaultCampanyEM;
    @Value("${tms.watcher.api.channel.company.sm}")
    String defaultCampanySM;
    @Value("${tms.watcher.api.channel.company.pu}")
    String defaultCampanyPU;
    @Value("${tms.watcher.api.channel.company.ka}")
    String defaultCampanyKA;
    /**
     * Applied by defaultValueSetting: push requests get the PU value, and all other channels, SMS
     * and Kakao included, get the EM value.
     */
    @Value("${tms.watcher.api.channel.nls-lang.em}")
    String defaultNlsLangEM;
    @Value("${tms.watcher.api.channel.nls-lang.pu}")
    String defaultNlsLangPU;
    /**
     * Set only for push registrations that arrive without CHANNEL_TYPE_SUB; the same step also
     * forces CONTENT_TYPE to "T".
     */
    @Value("${tms.watcher.api.channel.channel-type-sub.pu}")
    String defaultChannelTypeSubPU;

    /**
     * Directory where saveAutoChnMsg writes content files; the generated file name is appended
     * after a "/".
     */
    @Value("${tms.watcher.api.auto.content.path}")
    private String autoContentPath;

    /**
     * Base URL joined with the same generated file name to form CONTENT_URL once a content file is
     * written.
     */
    @Value("${tms.watcher.api.auto.content.url}")
    private String autoContentUrl;

    /**
     * Always written into ENCRYPT_YN by insertAutoMsgQuery; any ENCRYPT_YN the caller sent is
     * first copied to CUST_ENCRYPT_YN.
     */
    @Value("${tms.watcher.api.web.encrypt.yn}")
    String encryptYn;

    /**
     * Value given to TYPE whenever the request omits it or sends it empty; it is returned to the
     * caller and stored in the send sub info.
     */
    @Value("${tms.watcher.api.auto.type}")
    String defaultType;

    /**
     * Registers a campaign. Validation errors, a duplicate SEND_ID, missing fatigue settings and
     * exceptions all produce RESULT_CODE 401, and a database step that reports zero rows produces
     * 400. On success the body carries SEND_ID with code 200.
     */
    @RequestMapping(value = "/watcher/auto/campaign", produces = "application/json;charset=UTF-8", method = RequestMethod.POST)
    @ResponseBody
    private ResponseEntity<String> autoCampaign(@RequestBody Map<String, String> params, HttpServletRequest request) throws UnsupportedEncodingException, JSONException {
        log.info("[API] autoCampaign Regist CALL method:[POST] IP:[{}] params : {}", request.getRemoteAddr(), params);

        HttpHeaders responseHeaders = new HttpHeaders();
        JSONObject result = new JSONObject();

        try {

            // Check Parameter
            String checkResult = this.checkParameter(params);
            // Default Parameter Setting
            params = this.defaultValueSetting(params);

            // checkParameter runs on the raw request before any defaults are filled in, so it
            // reports what the caller actually omitted. Defaults are applied even when validation
            // fails, before the result is tested.
            if (!StringUtils.isNull(checkResult)) {
                // 필수 Parameter 누락 OR 잘못된 값을 입력
                log.error("[API] ERROR Parameter [{}] is Null : {}", checkResult);
                result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] Parameter Invalid Error [" + checkResult + "] isEmpty");
            } else {
                // SEND_ID 존재여부확인
                int cnt = this.checkSendId(params);
                // Any existing row for the given SEND_ID stops registration, so this endpoint
                // cannot overwrite an existing campaign.
                if (cnt > 0) {
                    log.error("[API] SEND_ID Exists : sendId:[{}]", params.get(Column.SEND_ID));
                    result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] SEND_ID Exists : authKey:[" + params.get(Column.SEND_ID) + "]");
                } else {
                    // 부가정보 획득
                    params = this.selectSiteInfo(params);
                    // 채널별 파라미터 재 셋팅
                    if (ChannelType.EMAIL.same(params.get(Column.CHANNEL_TYPE))) {
                        // NLS_LANG is always present here because defaultValueSetting fills it;
                        // email stores it in lower case, so for example "UTF-8" becomes "utf-8".
                        params.put(Column.NLS_LANG, params.get(Column.NLS_LANG).toLowerCase());
                    }
                    String channelType = params.get(Column.CHANNEL_TYPE);
                    String siteId = String.valueOf(params.get(Column.SITE_ID));
                    // FATIGUE_YN was defaulted to "N", so this check runs only when the caller
                    // explicitly sent "Y" or "y". SITE_ID comes from selectSiteInfo, and a
                    // non-numeric value would throw into the catch below.
                    if (!StringUtils.isNull(params.get(Column.FATIGUE_YN)) && "Y".equalsIgnoreCase(params.get(Column.FATIGUE_YN))) {
                        // 피로도 해당 체널 정보 체크
                        List<Map<String, Object>> fatigueList = this.selectFatigueInfo(Integer.parseInt(siteId), channelType);
                        if (fatigueList == null || fatigueList.size() == 0) {
                            log.error("[API] Not Registed Fatigue info : siteId:[{}] channelType:[{}] ", siteId, channelType);
                            result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] Not Registed Fatigue info : siteId:[" + siteId + "] channelType:[" + channelType + "]");
                            // Returns early because the site has no fatigue settings for this
                            // channel; nothing has been inserted yet at this point.
                            return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
                        }
                    }
                    // PUSH 채널에 CHANNEL_TYPE_SUB가 없으면 기본값 설정
                    if (StringUtils.isNull(params.get(Column.CHANNEL_TYPE_SUB)) && ChannelType.PUSH.same(channelType)) {
                        // Any CONTENT_TYPE the caller sent is replaced with "T" for push requests
                        // that had no sub type.
                        params.put(Column.CHANNEL_TYPE_SUB, defaultChannelTypeSubPU);
                        params.put(Column.CONTENT_TYPE, "T");
                    }

                    // 캠페인/채널/컨텐츠 정보 등록
                    Map<String, Object> resParam = this.insertAutoMsg(params);
                    // Only these three values go to insertSendSubInfo. They are read back from the
                    // map after insertAutoMsg ran, so they reflect whatever the DAO calls left in
                    // params.
                    Map<String, String> finalParam = new HashMap<String, String>();
                    finalParam.put(Column.SEND_ID, String.valueOf(resParam.get(Column.SEND_ID)));
                    finalParam.put(Column.REG_ID, String.valueOf(resParam.get(Column.REG_ID)));
                    finalParam.put(Column.TYPE, String.valueOf(resParam.get(Column.TYPE)));
                    // SEND_ID is placed in the result before the remaining steps, so a 400
                    // response from a later step still reports which campaign was created.
                    result.put(Column.SEND_ID, String.valueOf(resParam.get(Column.SEND_ID)));
                    // 대상자 쿼리 정보 등록
                    if (this.insertAutoMsgQuery(params) > 0) {
                        // Send Info 변경
                        if (autoCampaignDao.updateSendInfo(String.valueOf(resParam.get(Column.SEND_ID))) > 0) {
                            // Send SUB Info 등록
                            if (autoCampaignDao.insertSendSubInfo(finalParam) > 0) {
                                // Reached only when all three steps report at least one affected
                                // row: query registration, send info update and send sub info
                                // insert. A zero at any step ends the chain with a 400 naming that
                                // step, and the rows already written are not undone here.
                                result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "200", "SUCCESS");
                                log.info("[API] RESULT : {} SEND_ID : {}", "SUCCESS", resParam.get(Column.SEND_ID));
                            } else {
                                result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "400", "[API] SEND_SUB_INFO INSERT FAIL");
                            }
                        } else {
                            result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "400", "[API] SEND_INFO UPDATE FAIL");
                        }
                    } else {
                        result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "400", "[API] TARGET_INFO/LINK_INFO/QUERY_INFO INSERT/UPDATE FAIL");
                    }
                }
            }
        } catch (Exception e) {
            // Catches everything thrown above, including the site lookup failures raised by
            // selectSiteInfo and parse errors on SITE_ID, and reports them as 401 with the
            // exception message.
            log.error("[API] ERROR : {}", e);
            result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] Error : " + e.getMessage());
        }

        // HTTP status is fixed at 200; callers must inspect RESULT_CODE to learn the outcome.
        return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
    }

    /**
     * Checks whether a campaign can send now. It resolves the real send id from the send sub info,
     * then requires exactly one target query, an update query for C5 campaigns, an active send
     * info in status 30, and a schedule whose status is not one of the blocked codes. On success
     * the body includes SCHD_ID.
     */
    @RequestMapping(value = "/watcher/auto/campaign/active", produces = "application/json;charset=UTF-8", method = RequestMethod.POST)
    @ResponseBody
    private ResponseEntity<String> autoCampaignActive(@RequestBody Map<String, String> params, HttpServletRequest request) {
        log.info("[API] autoCampaignActive check CALL  IP:[{}] params : {}", request.getRemoteAddr(), params);

        HttpHeaders responseHeaders = new HttpHeaders();
        JSONObject result = new JSONObject();
        String errorKey = "";

        // Fields are checked in order, so only the first missing one is reported; with both
        // missing the message names SEND_ID.
        if (StringUtils.isNull(params.get(Column.SEND_ID))) {
            errorKey = Column.SEND_ID;
        } else if (StringUtils.isNull(params.get(Column.SITE_KEY))) {
            errorKey = Column.SITE_KEY;
        }

        if (!StringUtils.isNull(errorKey)) {
            log.error("[API] parameter [{}] is Null", errorKey);
            result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] Parameter Invalid Error [" + errorKey + "] isEmpty");
            return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
        }

        // Default Parameter Setting
        params = this.defaultValueSetting(params);

        // select SEND SUB Info
        Map<String, Object> sendSubInfo = autoCampaignDao.selectSendSubInfo(params);
        String sendId = "";
        // The send id used from here on comes from the stored sub info row, not from the request's
        // SEND_ID, which is used only in log messages.
        if (sendSubInfo.containsKey(Column.SEND_ID)) {
            if (StringUtils.isNull(String.valueOf(sendSubInfo.get(Column.SEND_ID)))) {
                log.error("[API] TMS_SEND_SUB_INFO sendId is Null : sendId : {}", params.get(Column.SEND_ID));
                result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] TMS_SEND_SUB_INFO sendId is Null");
                return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
            } else {
                sendId = String.valueOf(sendSubInfo.get(Column.SEND_ID));
            }
        } else {
            log.error("[API] TMS_SEND_SUB_INFO sendId is Null : sendId : {}", params.get(Column.SEND_ID));
            result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] sendId is Null");
            return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
        }

        // An empty WORKDAY falls back to DateUtil.getWorkday(), and both the schedule lookup and
        // the target endpoint default the work day in the same way.
        String workDay = StringUtils.isNull(params.get(Column.WORKDAY)) ? DateUtil.getWorkday() : params.get(Column.WORKDAY);

        try {

            // 사이트 정보 조회
            params = this.selectSiteInfo(params);

            Map<String, Object> sendInfo = autoCampaignDao.getSendInfoAndQueryRegisted(sendId);
            // The count must be exactly 1; both 0 and 2 are rejected. A missing count makes
            // parseInt throw, which is handled by the catch. These rejections use a text result
            // code instead of a numeric one.
            if (Integer.parseInt(String.valueOf(sendInfo.get(Column.SELECT_QUERY_COUNT))) != 1) {
                log.error("[API] 대상자 쿼리가 없거나 2개이상 등록되어 있습니다. sendId:{} / selectQueryCnt:{}", sendId, sendInfo.get(Column.SELECT_QUERY_COUNT));
                result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "기타 에러", "[API] 대상자 쿼리가 없거나 2개이상 등록되어 있습니다.");
                return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
            }
            // 실시간 검색(C5)의 업데이트 쿼리 등록 여부 확인
            if (String.valueOf(sendInfo.get(Column.TRIGGER_METHOD)).equalsIgnoreCase(Constants.TriggerMethod.C5.name()) && Integer.parseInt(String.valueOf(sendInfo.get(Column.UPDATE_QUERY_COUNT))) < 1) {
                // For trigger method C5 an update query is also required, so a C5 campaign with an
                // update count of 0 is rejected even when it has exactly one target query.
                log.error("[API] 실시간 검색의 경우 최소 1개 이상의 업데이트 쿼리가 등록되어야 합니다  sendId:{} / updateQueryCnt:{}", sendId, sendInfo.get(Column.UPDATE_QUERY_COUNT));
                result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "기타 에러", "[API] 실시간 검색의 경우 최소 1개 이상의 업데이트 쿼리가 등록되어야 합니다");
                return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
            }

            String nowJobStatus = String.valueOf(sendInfo.get(Column.JOB_STATUS));
            String currentUseYn = String.valueOf(sendInfo.get(Column.CURRENT_USE_YN));

            // Both conditions must hold: CURRENT_USE_YN is exactly "Y" and the send info
            // JOB_STATUS is exactly "30". Any other pair goes to the 401 branch at the end.
            if ("Y".equals(currentUseYn) && "30".equals(nowJobStatus)) {
                // SCHD_INFO 조회
                Map<String, Object> schdInfo = autoCampaignDao.selectSchdInfo(sendId, workDay);

                // An empty map or a missing SCHD_ID or JOB_STATUS means no usable schedule exists
                // for this send id and work day.
                if (schdInfo.isEmpty() || StringUtils.isNull(String.valueOf(schdInfo.get(Column.SCHD_ID))) || StringUtils.isNull(String.valueOf(schdInfo.get(Column.JOB_STATUS)))) {
                    log.error("[API] SCHD_INFO 정보가 올바르지 않습니다.  sendId:{} / workDay:{}", sendId, workDay);
                    result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "기타 에러", "[API] SCHD_INFO 정보가 올바르지 않습니다.");
                    return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
                }

                String jobStatus = String.valueOf(schdInfo.get(Column.JOB_STATUS));
                String schdId = String.valueOf(schdInfo.get(Column.SCHD_ID));
                // Works as a deny list: statuses 00, 41, 42, 43 and 99 block sending, and any
                // other value passes. For example "10" returns 200 with the SCHD_ID, while "41"
                // returns 401.
                if (!"42".equals(jobStatus) && !"41".equals(jobStatus) && !"00".equals(jobStatus) && !"00".equals(jobStatus) && !"43".equals(jobStatus) && !"99".equals(jobStatus)) {
                    log.info("[API] [SUCCESS] 발송가능한 상태입니다.  sendId [{}] schdId [{}]", sendId, schdId);
                    result.put(Column.SCHD_ID, schdId);
                    result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "200", "[API] [SUCCESS] 발송가능한 상태입니다.");
                } else {
                    log.error("[API] 현재 발송할 수 없는 상태입니다. sendId:[{}] schdId:[{}] SCHD_INFO -> JobStatus:[{}]", sendId, schdId, jobStatus);
                    result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] 발송할 수 없는 상태입니다 sendId:[" + sendId + "] schdId:[" + schdId + "] SCHD_INFO -> JobStatus:[" + jobStatus + "]");
                }
            } else {
                log.error("[API] 현재 발송할 수 없는 상태입니다. sendId:[{}] SEND_INFO -> JobStatus:[{}]  currentUseYn:[{}]", new Object[] { sendId, nowJobStatus, currentUseYn });
                result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] 발송할 수 없는 상태입니다 sendId:[" + sendId + "] SEND_INFO -> JobStatus:[" + nowJobStatus + "]  currentUseYn:[" + currentUseYn + "]");
            }
        } catch (Exception e) {
            log.error("[API] 오류가 발생했습니다. sendId:[{}] Detail:{}", sendId, e);
            result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] 오류가 발생했습니다. " + e.getMessage());
        }

        return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
    }

    /**
     * Adds recipients to a campaign. TARGET must be a JSON array string of objects. Each object
     * with a REQ_UID becomes one row for the "insertTmaUserList" batch statement, and the response
     * counts total, succeeded and failed rows.
     */
    @RequestMapping(value = "/watcher/auto/campaign/target", produces = "application/json;charset=UTF-8", method = RequestMethod.POST)
    @ResponseBody
    private ResponseEntity<String> autoCampaignRegistTarget(@RequestBody Map<String, String> params, HttpServletRequest request) {
        log.info("[API] autoCampaignRegistTarget check CALL  IP:[{}] params : {}", request.getRemoteAddr(), params);

        HttpHeaders responseHeaders = new HttpHeaders();
        JSONObject result = new JSONObject();
        String errorKey = "";

        // This early rejection fires only when all three keys are absent; if any one key is
        // present, the checks below report the first key that is empty.
        if (!params.containsKey(Column.SEND_ID) && !params.containsKey(Column.SITE_KEY) && !params.containsKey(Column.TARGET)) {
            log.error("[API] Parameter Invalid Error");
            result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] Parameter Invalid Error");
            return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
        } else {
            // Keys are tested in the order SEND_ID, SITE_KEY, TARGET, so only the first empty one
            // is named in the response.
            if (StringUtils.isNull(String.valueOf(params.get(Column.SEND_ID)))) {
                errorKey = Column.SEND_ID;
            } else if (StringUtils.isNull(String.valueOf(params.get(Column.SITE_KEY)))) {
                errorKey = Column.SITE_KEY;
            } else if (StringUtils.isNull(String.valueOf(params.get(Column.TARGET)))) {
                errorKey = Column.TARGET;
            }

            if (!StringUtils.isNull(errorKey)) {
                log.error("[API] parameter [{}] is Null", errorKey);
                result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] Parameter Invalid Error [" + errorKey + "] isEmpty");
                return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
            }
        }

        try {
            // Default Parameter Setting
            params = this.defaultValueSetting(params);

            // select SEND SUB Info
            Map<String, Object> sendSubInfo = autoCampaignDao.selectSendSubInfo(params);
            // The sub info lookup decides whether the campaign exists. The rows, however, are
            // stamped below with the SEND_ID from the request, not with this looked-up value.
            String sendId = String.valueOf(sendSubInfo.get(Column.SEND_ID));
            String workDay = StringUtils.isNull(params.get(Column.WORKDAY)) ? DateUtil.getWorkday() : params.get(Column.WORKDAY);

            if (StringUtils.isNull(sendId)) {
                log.error("[API] sendId is Null : sendId : {} siteKey:{}", params.get(Column.SEND_ID), params.get(Column.SITE_KEY));
                result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] sendId is Null");
            } else {
                // TARGET json 배열을 Map 목록으로 변환
                List<Map<String, Object>> finalResult = new ArrayList<Map<String, Object>>();
                Map<String, Object> resultMap = new HashMap<String, Object>();
                JSONParser parser = new JSONParser();
                JSONObject jsonObj = null;
                String target = params.get(Column.TARGET);
                // A TARGET that is not valid JSON throws a parse exception, and one that is not an
                // array fails the cast; both end in the outer catch as a 401.
                Object obj = parser.parse(target);
                JSONArray arr = (JSONArray) obj;
                for (int i = 0; i < arr.size(); i++) {
                    jsonObj = (JSONObject) arr.get(i);
                    ObjectMapper mapper = new ObjectMapper();
                    // Each element is re-serialized and read by Jackson into a new map, so every
                    // list entry is a separate map even though the variable is reused.
                    resultMap = mapper.readValue(jsonObj.toJSONString(), Map.class);
                    // Elements without REQ_UID are skipped and only logged, so they count neither
                    // as successes nor as failures.
                    if (!resultMap.containsKey(Column.REQ_UID)) {
                        log.info("[API] TARGET [REQ_UID] isEmpty  continue ...  sendId:{} ID:{}", sendId, resultMap.get(Column.ID));
                    } else {
                        // SEND_ID and WORKDAY from the request always overwrite any values the
                        // element itself carried.
                        resultMap.put(Column.SEND_ID, params.get(Column.SEND_ID));
                        resultMap.put(Column.WORKDAY, workDay);
                        // CONTENT and ETC act as request-level fallbacks: an element's own value
                        // wins, and the request value is copied in only when the element has no
                        // such key.
                        if (!resultMap.containsKey(Column.CONTENT) && params.containsKey(Column.CONTENT)) {
                            resultMap.put(Column.CONTENT, params.get(Column.CONTENT));
                        }
                        if (!resultMap.containsKey(Column.ETC) && params.containsKey(Column.ETC)) {
                            resultMap.put(Column.ETC, params.get(Column.ETC));
                        }
                        finalResult.add(resultMap);

                        log.info("[{}] resultMap : {} ", i, resultMap.toString());
                    }
                }

                // An array with no element carrying REQ_UID, or an empty array, skips the database
                // entirely and returns 400.
                if (finalResult.size() > 0) {
                    try {
                        // TMS_TMA_USER_LIST Insert
                        BatchSqlExecutor.TmsBatchSqlExecutorResponse resultClass = sqlExecutor.batchUpdateResponse("insertTmaUserList", finalResult, true);
                        List<Map<String, Object>> failList = resultClass.getFails();

                        // Success equals total minus the failures the executor returned. For
                        // example, 5 elements with 1 lacking REQ_UID give a total of 4; if the
                        // batch reports 1 failure, the counts are 4, 3 and 1.
                        log.info("[API] [SUCCESS] 대상자 등록완료 \t 전체 [{}] 성공 [{}] 실패 [{}]", new Object[] { finalResult.size(), finalResult.size() - failList.size(), failList.size() });
                        result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "200", "[API] [SUCCESS] 전체 [" + finalResult.size() + "] 성공 [" + (finalResult.size() - failList.size()) + "] 실패 [" + failList.size() + "]");

                    } catch (Exception e) {
                        log.error("[ERROR] batch insert Exception :{}", e);
                        // The batch error is logged here and replaced by a generic exception, so
                        // the outer catch answers 401 with this fixed text, not the database
                        // message.
                        throw new Exception("[ERROR] batch insert Exception ");
                    }
                } else {
                    log.error("[ERROR] 대상자가 존재하지않습니다. userCnt :[{}]", finalResult.size());
                    result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "400", "[API] 대상자가 존재하지않습니다. userCnt :[" + finalResult.size() + "]");
                }
            }
        } catch (Exception e) {
            log.error("[API] 오류가 발생했습니다. sendId:[{}] : {}", params.get(Column.SEND_ID), e);
            result = putApiDefaultData(result, DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"), "401", "[API] 오류가 발생했습니다. " + e.getMessage());
        }

        return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
    }

    /**
     * Parameter Check
     * @param model
     * @return Parameter name
     */
    public String checkParameter(final Map<String, String> model) {
        // Returns the name of a missing or invalid field, or an empty string when the request is
        // complete. Channel-specific checks run first, but the common checks at the end overwrite
        // their result, so a missing SITE_KEY is reported even when channel fields are also
        // missing. An unrecognized channel type gets only the common checks.
        String errorKey = "";
        String channelType = model.get(Column.CHANNEL_TYPE);

        if (StringUtils.isNull(channelType)) {
            errorKey = Column.CHANNEL_TYPE;
            return errorKey;
        }

        // Email needs every one of these fields, tested in this order; secure-mail and safe-mail
        // fields are checked only after all of them are present.
        if (ChannelType.EMAIL.same(channelType)) {
            if (StringUtils.isNull((model.get(Column.CONTENT)))) {
                errorKey = Column.CONTENT;
            } else if (StringUtils.isNull((model.get(Column.CONTENT_TYPE)))) {
                errorKey = Column.CONTENT_TYPE;
            } else if (StringUtils.isNull((model.get(Column.FROM_NAME)))) {
                errorKey = Column.FROM_NAME;
            } else if (StringUtils.isNull((model.get(Column.FROM_EMAIL)))) {
                errorKey = Column.FROM_EMAIL;
            } else if (StringUtils.isNull((model.get(Column.SUBJECT)))) {
                errorKey = Column.SUBJECT;
            } else if (StringUtils.isNull((model.get(Column.RETURN_PATH)))) {
                errorKey = Column.RETURN_PATH;
            } else if (StringUtils.isNull((model.get(Column.SECURE_YN)))) {
                errorKey = Column.SECURE_YN;
            }

            if (StringUtils.isNull(errorKey)) {
                if ("Y".equals(model.get(Column.SECURE_YN))) {
                    if (StringUtils.isNull((model.get(Column.SECURE_INTRO_TEMPLATE)))) {
                        errorKey = Column.SECURE_INTRO_TEMPLATE;
                    } else if (StringUtils.isNull((model.get(Column.SECURE_PWD)))) {
                        errorKey = Column.SECURE_PWD;
                    }
                }
                // Runs after the secure-mail test and can overwrite its result. With SECURE_YN and
                // SAFEMAIL_YN both "Y", a missing TEMPLATE_WIDTH is reported in place of a missing
                // SECURE_PWD.
                if ("Y".equals(model.get(Column.SAFEMAIL_YN))) {
                    if (StringUtils.isNull((model.get(Column.TEMPLATE_WIDTH)))) {
                        errorKey = Column.TEMPLATE_WIDTH;
                    }
                }
            }
        } else if (ChannelType.SMS.same(channelType)) {
            if (StringUtils.isNull((model.get(Column.CONTENT)))) {
                errorKey = Column.CONTENT;
            } else if (StringUtils.isNull((model.get(Column.CHANNEL_TYPE_SUB)))) {
                errorKey = Column.CHANNEL_TYPE_SUB;
            } else if (StringUtils.isNull((model.get(Column.SWITCH_FLAG)))) {
                errorKey = Column.SWITCH_FLAG;
            } else if (StringUtils.isNull((model.get(Column.FROM_NUMBER)))) {
                errorKey = Column.FROM_NUMBER;
            }

            if (StringUtils.isNull(errorKey)) {
                // SUBJECT is required only when the SMS sub type is LMS or MMS; plain short
                // messages need just the four fields above.
                if (ChannelType.LMS.same(model.get(Column.CHANNEL_TYPE_SUB)) || ChannelType.MMS.same(model.get(Column.CHANNEL_TYPE_SUB))) {
                    if (StringUtils.isNull((model.get(Column.SUBJECT)))) {
                        errorKey = Column.SUBJECT;
                    }
                }
            }
        }else if (ChannelType.PUSH.same(channelType)) {
            if (StringUtils.isNull((model.get(Column.TMA_APP_KEY)))) {
                errorKey = Column.TMA_APP_KEY;
            } else if (StringUtils.isNull((model.get(Column.PUSH_TYPE)))) {
                errorKey = Column.PUSH_TYPE;
            }

            if (StringUtils.isNull(errorKey)) {
                // PUSH_MSG and SUBJECT are required for every push type except "OM".
                if (!"OM".equals(model.get(Column.PUSH_TYPE))) {
                    if (StringUtils.isNull((model.get(Column.PUSH_MSG)))) {
                        errorKey = Column.PUSH_MSG;
                    } else if (StringUtils.isNull((model.get(Column.SUBJECT)))) {
                        errorKey = Column.SUBJECT;
                    }
                }
            }

            if (StringUtils.isNull(errorKey)) {
                // CONTENT is required for "MP" and "OM". So "OM" needs CONTENT only, "MP" needs
                // PUSH_MSG, SUBJECT and CONTENT, and other types need PUSH_MSG and SUBJECT.
                if ("MP".equals(model.get(Column.PUSH_TYPE)) || "OM".equals(model.get(Column.PUSH_TYPE))) {
                    if (StringUtils.isNull((model.get(Column.CONTENT)))) {
                        errorKey = Column.CONTENT;
                    }
                }
            }
        } else if (ChannelType.KAKAO.same(channelType)) {
            if (StringUtils.isNull((model.get(Column.SWITCH_FLAG)))) {
                errorKey = Column.SWITCH_FLAG;
            } else if (StringUtils.isNull((model.get(Column.TEMPLATE_CODE)))) {
                errorKey = Column.TEMPLATE_CODE;
            } else if (StringUtils.isNull((model.get(Column.SENDER_KEY)))) {
                errorKey = Column.SENDER_KEY;
            }else if (StringUtils.isNull((model.get(Column.CHANNEL_TYPE_SUB)))) {
                errorKey = Column.CHANNEL_TYPE_SUB;
            }

            // For Kakao, any SWITCH_FLAG other than "N", including "Y", also requires FROM_NUMBER
            // and SUBJECT.
            if (StringUtils.isNull(errorKey) &&  !"N".equals(model.get(Column.SWITCH_FLAG))) {
                if (StringUtils.isNull((model.get(Column.FROM_NUMBER)))) {
                    errorKey = Column.FROM_NUMBER;
                } else if (StringUtils.isNull((model.get(Column.SUBJECT)))) {
                    errorKey = Column.SUBJECT;
                }
            }
        }
        // These three fields are required for every channel; when all are present, errorKey keeps
        // whatever the channel checks produced.
        if (StringUtils.isNull((model.get(Column.SITE_KEY)))) {
            errorKey = Column.SITE_KEY;
        } else if (StringUtils.isNull((model.get(Column.MSG_NAME)))) {
            errorKey = Column.MSG_NAME;
        } else if (StringUtils.isNull((model.get(Column.CYCLE_TYPE)))) {
            errorKey = Column.CYCLE_TYPE;
        }

        if (!StringUtils.isNull(errorKey)) {
            log.error("[ERROR] parameter [{}] is Null", errorKey);
        }

        return errorKey;
    }

    /**
     * Default값 설정
     * @param params
     * @return Parameter
     */
    public Map<String, String> defaultValueSetting(final Map<String, String> params) {
        // TYPE 설정
        if (params.containsKey(Column.TYPE)) {
            // Mutates the given map in place and returns the same instance. The filled-in values:
            // TYPE falls back to defaultType, NLS_LANG to a channel default, FATIGUE_YN to "N",
            // and TRACKING_YN gets a channel default only when the key is absent.
            params.put(Column.TYPE, StringUtils.isNull(params.get(Column.TYPE)) ? defaultType : params.get(Column.TYPE));
        } else {
            params.put(Column.TYPE, defaultType);
        }

        // NLS_LANG 설정
        if (params.containsKey(Column.NLS_LANG)) {
            // Push gets the PU language default; email and every other channel get the EM default.
            String nlsLang = defaultNlsLangEM;
            if (ChannelType.EMAIL.same(params.get(Column.CHANNEL_TYPE))) {
                nlsLang = defaultNlsLangEM;
            } else if (ChannelType.PUSH.same(params.get(Column.CHANNEL_TYPE))) {
                nlsLang = defaultNlsLangPU;
            }

            params.put(Column.NLS_LANG, StringUtils.isNull(params.get(Column.NLS_LANG)) ? nlsLang : params.get(Column.NLS_LANG));
        } else {
            params.put(Column.NLS_LANG, ChannelType.PUSH.same(params.get(Column.CHANNEL_TYPE)) ? defaultNlsLangPU : defaultNlsLangEM);
        }

        // FATIGUE_YN
        if (params.containsKey(Column.FATIGUE_YN)) {
            // Both an absent key and an empty value become "N", so later code can rely on
            // FATIGUE_YN being set.
            params.put(Column.FATIGUE_YN, StringUtils.isNull(params.get(Column.FATIGUE_YN)) ? "N" : params.get(Column.FATIGUE_YN));
        } else {
            params.put(Column.FATIGUE_YN, "N");
        }

        // TRACKING_YN
        if (!params.containsKey(Column.TRACKING_YN)) {
            // Only an absent TRACKING_YN is filled here: "Y" for email, "N" otherwise. A key that
            // is present but empty is left for insertAutoMsg, which sets "Y" for both email and
            // push.
            if (!ChannelType.EMAIL.same(params.get(Column.CHANNEL_TYPE))) {
                params.put(Column.TRACKING_YN, "N");
            } else {
                params.put(Column.TRACKING_YN, "Y");
            }
        }

        return params;
    }

    /**
     * 피로도 체널정보 조회
     * @param siteId
     * @param channelType
     * @return List<Map<String, Object>>
     */
    public List<Map<String, Object>> selectFatigueInfo(final int siteId, final String channelType) {
        // Returns the fatigue rows for the site and channel; an empty or null list makes
        // autoCampaign reject the registration.
        return autoCampaignDao.selectFatigueInfoByChannel(siteId, channelType);
    }

    /**
     * 등록 결과 데이터 입력
     * @param result / resultTIme / resultCode / resultMsg
     * @return JSONObject
     */
    public JSONObject putApiDefaultData(final JSONObject result, final String resultTime, final String resultCode, final String resultMsg) {
        // Writes into the given object and returns it. Earlier RESULT_* values are replaced, while
        // other keys already placed, such as SEND_ID or SCHD_ID, stay in the response.
        result.put("RESULT_TIME", resultTime);
        result.put("RESULT_CODE", resultCode);
        result.put("RESULT_MSG", resultMsg);
        return result;
    }

    /**
     * 캠페인/채널/컨텐츠 정보 등록 처리
     * @param param
     * @return Map<String, Object>
     */
    public Map<String, Object> insertAutoMsg(Map<String, String> param) {
        // Fills campaign defaults into param, then writes the campaign rows through the DAO. An
        // empty SEND_ID selects the insert path and any other value the update path; the content
        // file is written, and the content row updated last. The returned map holds the summed
        // affected-row count and values read back from param.
        log.info("insertAutoMsg()... param: {}", param);

        // 3.1 캠페인명 설정
        param.put(Column.CAMP_NAME, "API등록_CAMP_NAME");

        // 3.2 타입을 오토를 설정
        param.put(Column.CAMP_TYPE, "A");

        // 3.3 MKT_YN
        param.put(Column.MKT_YN, "N");

        // CONTENT_URL 설정
        if ("L".equals(param.get(Column.CONTENT_TYPE))) {
            // For content type "L" the CONTENT value is used directly as the content URL. For
            // email with type "H", saveAutoChnMsg later replaces CONTENT_URL with the URL of the
            // written file.
            param.put(Column.CONTENT_URL, param.get(Column.CONTENT));
        }

        // 3.5 CHANNEL_MSG_NAME -> autoChnMsgName setting
        param.put(Column.CHANNEL_MSG_NAME, param.get(Column.MSG_NAME));

        // 3.6 기본값
        if (StringUtils.isEmpty(param.get(Column.DUPLICATION_YN)))
            param.put(Column.DUPLICATION_YN, "N");

        // 3.8 기본값
        if (StringUtils.isEmpty(param.get(Column.SAFEMAIL_YN)))
            param.put(Column.SAFEMAIL_YN, "N");

        // 3.9 기본값
        if (StringUtils.isEmpty(param.get(Column.SECURE_YN)))
            param.put(Column.SECURE_YN, "N");

        // 3.10 채널타입
        String channelType = param.get(Column.CHANNEL_TYPE);

        // 3.11 트래킹여부 : 값이 없을 경우 채널별 기본값으로 설정
        if (StringUtils.isEmpty(param.get(Column.TRACKING_YN))) {
            // Used only when TRACKING_YN is still empty after defaultValueSetting: email and push
            // get "Y", and every other channel gets "N".
            if (!(StringUtils.equals("EM", channelType) || StringUtils.equals("PU", channelType))) {
                param.put(Column.TRACKING_YN, "N");
            } else {
                param.put(Column.TRACKING_YN, "Y");
            }
        }

        // 3.12 CYCLE_TYPE
        String cycleType = param.get(Column.CYCLE_TYPE);

        // 3.12.1 CYCLE_TYPE 별 TRIGGER_METHOD 설정
        switch (cycleType) {
            // Maps CYCLE_TYPE to a trigger method; "99" shares C1 with "01". Any other code leaves
            // TRIGGER_METHOD unset. CYCLE_TYPE cannot be null here on the registration path,
            // because checkParameter requires it and the switch would throw on null.
            case "01":
                param.put(Column.TRIGGER_METHOD, Constants.TriggerMethod.C1.name());
                break;
            case "02":
                param.put(Column.TRIGGER_METHOD, Constants.TriggerMethod.C2.name());
                break;
            case "03":
                param.put(Column.TRIGGER_METHOD, Constants.TriggerMethod.C3.name());
                break;
            case "04":
                param.put(Column.TRIGGER_METHOD, Constants.TriggerMethod.C4.name());
                break;
            case "05":
                param.put(Column.TRIGGER_METHOD, Constants.TriggerMethod.C5.name());
                break;
            case "88":
                // A random UUID without dashes is 32 hex characters, and its first 20 become the
                // AUTH_KEY stored with trigger method F1.
                String authKey = UUID.randomUUID().toString().replaceAll("-", "");
                param.put(Column.AUTH_KEY, authKey.substring(0, 20));
                param.put(Column.TRIGGER_METHOD, Constants.TriggerMethod.F1.name());
                break;
            case "99":
                param.put(Column.TRIGGER_METHOD, Constants.TriggerMethod.C1.name());
                break;
        }

        // 3.13 COMPANY 관련 설정
        String company = param.get(Column.COMPANY);
        // A COMPANY sent by the caller is kept. Otherwise SM, PU and KA get their own defaults,
        // and EM or any other code gets the EM default.
        if (StringUtils.isNull(company)) {
            switch (channelType) {
                case "SM":
                    company = defaultCampanySM;
                    break;
                case "PU":
                    company = defaultCampanyPU;
                    break;
                case "KA":
                    company = defaultCampanyKA;
                    break;
                default:
                    company = defaultCampanyEM;
                    break;
            }
        }
        param.put(Column.COMPANY, company);

        int count = 0;

        // An empty SEND_ID means a new campaign, so campaign, channel, send, addition and control
        // rows are inserted. A given SEND_ID updates the addition and channel rows instead.
        // Trigger and content rows are inserted in both cases.
        if (StringUtils.validString(param.get(Column.SEND_ID)).equals("")) {
            // 3.14 캠페인 정보 등록
            count += autoCampaignDao.insertCampInfo(param);
            // 3.15 채널 정보 등록
            count += autoCampaignDao.insertChannelInfo(param);
        }
        // 3.16 trigger insert
        count += autoCampaignDao.insertTriggerInfo(param);
        // 3.17 content insert
        count += autoCampaignDao.insertContentInfo(param);
        // 3.18 SEND_INFO
        if (StringUtils.validString(param.get(Column.SEND_ID)).equals("")) {
            count += autoCampaignDao.insertSendInfo(param);
            // 3.19 ADDITION_INFO
            count += autoCampaignDao.insertAdditionInfo(param);

            // insertControlInfo 수행
            count += autoCampaignDao.insertControlInfo(param);
        }
        else {
            // update 수행
            count += autoCampaignDao.updateAdditionInfo(param);
            count += autoCampaignDao.updateChannelInfo(param);
        }

        // 3.20 조인 테이블 기준으로 send_info를 update 한다.
        count += autoCampaignDao.updateSendInfoByJoinTable(param);

        // 4.1 CYCLE_TYPE 88만 처리
        if ((ChannelType.SMS.same(cycleType) || ChannelType.PUSH.same(cycleType)) && "88".equals(cycleType)) {
            count += autoCampaignDao.insertSendSubInfo(param);
        }

        // 4.2 SECURE_YN
        if (StringUtils.equals(param.get(Column.SECURE_YN), "Y")) {
            // 보안메일 정보 등록/수정
            count += autoCampaignDao.insertUpdateSecuremailInfo(param);
        }

        // 5.0 message파일을 저장한 후 컨텐츠 정보를 update 한다.
        saveAutoChnMsg(param);

        // Must follow saveAutoChnMsg, which puts CONTENT_PATH and CONTENT_URL into param for this
        // update to store.
        count += autoCampaignDao.updateContentInfo(param);

        // 6.0 결과 반환
        Map<String, Object> resultMap = new HashMap<String, Object>();
        // COUNT adds up the affected rows from every DAO call above; the other values are copied
        // out of param after all the writes.
        resultMap.put("COUNT", count);
        resultMap.put(Column.SEND_ID, param.get(Column.SEND_ID));
        resultMap.put(Column.CONTENT_URL, param.get(Column.CONTENT_URL));
        resultMap.put(Column.CONTENT, param.get(Column.CONTENT));
        resultMap.put(Column.REG_ID, param.get(Column.REG_ID));
        resultMap.put(Column.TYPE, param.get(Column.TYPE));

        return resultMap;
    }

    /**
     * content file save
     * @param param
     * @return save count
     */
    public int saveAutoChnMsg(Map<String, String> param) {
        // Writes CONTENT to a file under autoContentPath named after the send id, the current
        // millisecond time and a channel extension. It records the path as CONTENT_PATH and the
        // public address as CONTENT_URL. Write errors are logged, not thrown, and it returns 1 in
        // every case.
        String sendId = String.valueOf(param.get(Column.SEND_ID));
        String channelType = String.valueOf(param.get(Column.CHANNEL_TYPE));
        String content = String.valueOf(param.get(Column.CONTENT));


        // 컨텐츠 디렉토리 생성
        try {
            // A failure to create the directory is only logged; the write below then fails
            // separately and is logged as well.
            FileUtil2.makeUrl(autoContentPath);
        } catch (IOException e1) {
            log.error("makeUrl error : {}", e1);
        }
        if (channelType.equals(ChannelType.EMAIL.getCode())) {
            if ("H".equals(param.get(Column.CONTENT_TYPE))) {

                // Only HTML email content becomes a file. For example, send id 57 gives
                // "57_<millis>.html" under autoContentPath and the same name under autoContentUrl.
                String htmlName = sendId + "_" + System.currentTimeMillis() + ".html";
                String baseContentPath = autoContentPath + "/" + htmlName;
                // CONTENT_PATH is set before the write, so it stays in param even if the write
                // fails; CONTENT_URL is updated only after a successful write.
                param.put(Column.CONTENT_PATH, baseContentPath);
                try {
                    FileUtil2.writeLocal(baseContentPath, content, false);
                    param.put(Column.CONTENT_URL, autoContentUrl + "/" + htmlName);
                } catch (Exception e) {
                    log.error("auto writeLocal error : {}", e);
                }
            }
        } else if (channelType.equals(ChannelType.SMS.getCode())) {

            String htmlName = sendId + "_" + System.currentTimeMillis() + ".sms";
            String baseContentPath = autoContentPath + "/" + htmlName;
            param.put(Column.CONTENT_PATH, baseContentPath);
            try {
                // SMS and Kakao files are written with an explicit "utf-8" charset, while email
                // and push use the overload without one.
                FileUtil2.writeLocal(baseContentPath, content, "utf-8", false);
                param.put(Column.CONTENT_URL, autoContentUrl + "/" + htmlName);
            } catch (Exception e) {
                log.error("auto writeLocal error : {}", e);
            }
        } else if (channelType.equals(ChannelType.PUSH.getCode())) {

            String htmlName = sendId + "_" + System.currentTimeMillis() + ".push";
            String baseContentPath = autoContentPath + "/" + htmlName;
            param.put(Column.CONTENT_PATH, baseContentPath);
            try {
                FileUtil2.writeLocal(baseContentPath, content, false);
                param.put(Column.CONTENT_URL, autoContentUrl + "/" + htmlName);
            } catch (Exception e) {
                log.error("auto writeLocal error : {}", e);
            }
        } else if (channelType.equals(ChannelType.KAKAO.getCode())) {

            String htmlName = sendId + "_" + System.currentTimeMillis() + ".kakao";
            String baseContentPath = autoContentPath + "/" + htmlName;
            param.put(Column.CONTENT_PATH, baseContentPath);
            try {
                FileUtil2.writeLocal(baseContentPath, content, "utf-8", false);
                param.put(Column.CONTENT_URL, autoContentUrl + "/" + htmlName);
            } catch (Exception e) {
                log.error("auto writeLocal error : {}", e);
            }
        }

        // ISCOPY가 Y이면 USE_YN을 N으로 셋팅
        if (StringUtils.validString(param.get(Column.USE_YN)).equals("N"))
            param.put(Column.USE_YN, "N");
        // A copy marked with ISCOPY "Y" is stored with USE_YN "N".
        if (StringUtils.validString(param.get("ISCOPY")).equals("Y"))
            param.put(Column.USE_YN, "N");

        return 1;
    }

    /**
     * selectSiteInfo
     * @param param
     * @return Map<String, String>
     * @throws Exception
     */
    public Map<String, String> selectSiteInfo(final Map<String, String> param) throws Exception {
        // Loads the site for the request's SITE_KEY and copies its IDs into param, returning the
        // same map. It throws when no site is found or when REG_ID or SITE_ID is empty, and for
        // push it also throws when APP_GRP_ID is empty. Callers turn these exceptions into 401
        // responses.
        Map<String, String> siteInfo = autoCampaignDao.selectSiteInfo(param);

        if (siteInfo.isEmpty()) {
            log.error("[ERROR] SiteInfo size zero / SITE_KEY: [{}]", param.get(Column.SITE_KEY));
            throw new Exception("[ERROR] SiteInfo size zero / SITE_KEY: [" + param.get(Column.SITE_KEY) + "]");
        }

        if (StringUtils.isNull(String.valueOf(siteInfo.get(Column.REG_ID))) || StringUtils.isNull(String.valueOf(siteInfo.get(Column.SITE_ID)))) {
            log.error("[ERROR] Site Key is null Or RegId is null / SITE_KEY: [{}]", param.get(Column.SITE_KEY));
            throw new Exception("[ERROR] Site Key is null Or RegId is null / SITE_KEY [" + param.get(Column.SITE_KEY) + "]");
        } else {
            param.put(Column.REG_ID, String.valueOf(siteInfo.get(Column.REG_ID)));
            param.put(Column.SITE_ID, String.valueOf(siteInfo.get(Column.SITE_ID)));
            // DEPT_ID and DB_TYPE are copied without checks; String.valueOf turns a missing value
            // into the text "null", which insertTargetLinkQueryInfo then treats as an unknown
            // database type.
            param.put(Column.DEPT_ID, String.valueOf(siteInfo.get(Column.DEPT_ID)));
            param.put(Column.DB_TYPE, String.valueOf(siteInfo.get(Column.DB_TYPE)));

            // Only push campaigns need the app group; other channels leave APP_GRP_ID untouched.
            if (ChannelType.PUSH.same(param.get(Column.CHANNEL_TYPE))) {
                if (StringUtils.isNull(String.valueOf(siteInfo.get(Column.APP_GRP_ID)))) {
                    log.error("[ERROR] SiteInfo APP_GRP_ID IS NULL / SITE_KEY:[{}] TMA_APP_KEY:[{}]", param.get(Column.SITE_KEY), param.get(Column.TMA_APP_KEY));
                    throw new Exception("[ERROR] SiteInfo APP_GRP_ID IS NULL / SITE_KEY: [" + param.get(Column.SITE_KEY) + "]");
                } else {
                    param.put(Column.APP_GRP_ID, String.valueOf(siteInfo.get(Column.APP_GRP_ID)));
                }
            }
        }

        return param;
    }

    /**
     * Target, targetLink(of each step), targetQuery(of each DBId) Insert
     * @param param
     * @return insert count
     */
    public int insertAutoMsgQuery(final Map<String, String> param) {
        // Makes sure the campaign has a target, reusing the existing TARGET_ID or inserting a new
        // one and linking it to the send info. It then registers the three recipient queries and
        // returns the summed affected-row count, which the caller requires to be above zero.
        int result = 0;

        String targetId = autoCampaignDao.selectTargetId(String.valueOf(param.get(Column.SEND_ID)));
        // On the new-target path the DAO insert is expected to fill TARGET_ID for the following
        // send info update, since param carries it from step to step.
        if (targetId == null) {
            // 기존 Target 데이터가 없다면 신규 등록
            // TARGET_ID 신규발급
            result += autoCampaignDao.insertTargetInfo(param);
            // TMS_SEND_INFO targetId 업데이트
            result += autoCampaignDao.updateSendInfoByTargetId(param);
        } else {
            // 기존 TARGET_ID 사용
            param.put(Column.TARGET_ID, targetId);
        }

        // ENCRYPT_YN
        if (param.containsKey("ENCRYPT_YN")) {
            // The caller's own ENCRYPT_YN is kept as CUST_ENCRYPT_YN before the configured value
            // replaces it.
            param.put("CUST_ENCRYPT_YN", param.get("ENCRYPT_YN"));
        }
        param.put("ENCRYPT_YN", encryptYn);

        result += insertTargetLinkQueryInfo(param);

        return result;
    }

    /**
     * TMS_TARGET_LINK_QUERY_INFO , TMS_TARGET_QUERY_INFO Insert
     * @param param
     * @return insert count
     */
    public int insertTargetLinkQueryInfo(final Map<String, String> param) {

        // Stores three queries for the campaign: 10 selects unsent recipients, 20 reads one
        // recipient's content, and 40 marks a recipient as sent. Each query goes into param as
        // QUERY and QUERY_TYPE before the two inserts that read them, so the inserts must follow
        // those puts. If every insert affects one row, the method returns 6.
        param.put(Column.DB_ID, "-1");

        String sendId = String.valueOf(param.get(Column.SEND_ID));
        String currentTime = "SYSDATE";
        // Oracle and every unrecognized type keep SYSDATE; only MySQL and MariaDB use NOW().
        // DB_TYPE must be non-null here, as equals is called on it.
        if (param.get(Column.DB_TYPE).equals("Oracle")) {
            currentTime = "SYSDATE";
        } else if (param.get(Column.DB_TYPE).equals("MySQL") || param.get(Column.DB_TYPE).equals("MariaDB")) {
            currentTime = "NOW()";
        }

        int result = 0;

        // The loop index selects the query, and its fixed order 0, 1, 2 gives query types 10, 20
        // and 40.
        for (int i = 0; i < 3; i++) {

            StringBuffer query = new StringBuffer();

            switch (i) {
                case 0: // 처음엔 target 데이터를 읽는다.(step 10. SQL Type)
                    // The send id is placed inside the SQL text as a quoted literal, so it passes
                    // through escapeSqlLiteral with the site's database type.
                    query.append(" SELECT ID AS TMS_M_ID, \n").append("        NAME AS TMS_M_NAME, \n").append("        EMAIL AS TMS_M_EMAIL, \n").append("        PHONE AS TMS_M_PHONE, \n").append("        TOKEN AS TMS_M_TOKEN, \n").append("        REQ_UID AS TMA_REQ_UID, \n").append("        ETC AS ETC, \n")
                            .append("        SEQ_ID AS SEQ_ID \n").append(" FROM   TMS_TMA_USER_LIST \n").append(" WHERE  TRAN_YN = 'N' \n").append(" AND    SEND_ID = ").append(" '" + escapeSqlLiteral(sendId, param.get(Column.DB_TYPE)) + "'").append(" ");
                    param.put(Column.QUERY_TYPE, "10");
                    break;
                case 1: // target 데이터를 읽은 내용을 바탕으로 content를 읽는다. (step 20. SQL Type)
                    // "@{SEQ_ID}" is stored literally; the same placeholder also appears in the
                    // type 40 update below.
                    query.append(" SELECT CONTENT AS CONTENT \n").append(" FROM   TMS_TMA_USER_LIST \n").append(" WHERE  SEQ_ID = '@{SEQ_ID}' ");
                    param.put(Column.QUERY_TYPE, "20");
                    break;
                case 2: // target 데이터를 읽은 내용을 바탕으로 발송후 TRAN_YN 을 Y로 변환시켜 다음 발송후보자로 넘어간다. (step 40. SQL Type)
                    // TRAN_YN moves from 'N' to 'Y', which removes the recipient from the type 10
                    // selection, since that query reads only TRAN_YN = 'N'.
                    query.append(" UPDATE TMS_TMA_USER_LIST \n").append(" SET    TRAN_YN = 'Y', \n").append("     \t  UPT_DATE= ").append(currentTime).append(" \n").append(" WHERE  SEQ_ID = '@{SEQ_ID}' ");
                    param.put(Column.QUERY_TYPE, "40");
                    break;
            }

            // Overwrites the previous iteration's QUERY, so each pair of inserts sees only the
            // current query text.
            param.put(Column.QUERY, query.toString());

            result += autoCampaignDao.insertTargetLinkInfo(param);
            result += autoCampaignDao.insertTargetQueryInfo(param);

        }

        return result;
    }

    /**
     * SQL 문자열 리터럴 이스케이프
     * @param value
     * @param dbType
     * @return escaped value
     */
    private String escapeSqlLiteral(final String value, final String dbType) {
        // Prepares a value for use inside single quotes in SQL text. For MySQL and MariaDB
        // backslashes are doubled as well. For example, O'Neil\x becomes O''Neil\\x on MySQL and
        // O''Neil\x on Oracle.
        String escaped = value;
        if ("MySQL".equals(dbType) || "MariaDB".equals(dbType)) {
            escaped = escaped.replace("\\", "\\\\");
        }
        // Every single quote is doubled, which is how SQL writes a literal quote inside a quoted
        // string.
        return escaped.replace("'", "''");
    }

    /**
     * send id count
     * @param params
     * @return count
     */
    public int checkSendId(final Map<String, String> params) {
        // Counts existing rows for the request's SEND_ID; autoCampaign refuses to register when
        // the count is above zero.
        return autoCampaignDao.selectSendIdCnt(params);
    }
}
