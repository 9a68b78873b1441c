/*
 * Serves one POST endpoint that fills a message template with per-member values and returns all
 * merged fields as JSON. TYPE selects the path. PREVIEW reads the body through ContentReadWrite
 * from a path or URL and, for DB targets, loads substitution data through ContentMapping. REALVIEW
 * takes the body from CONTENT and substitution values from a MAPPING JSON string. ContentMapping
 * then resolves push fields, body and subject against one shared userMap, with Filter picking the
 * channel subtype between the body and the subject. Each return in the method answers with HTTP
 * 200 and carries a RESULT_CODE, RESULT_MSG and RESULT_TIME set from ApiConstants.
 */
package com.zaltelio.tms.api;

import com.zaltelio.tms.config.ChannelType;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.mapper.content.ContentReadWrite;
import com.zaltelio.tms.mapper.filter.Filter;
import com.zaltelio.tms.mapper.info.MappingInfo;
import com.zaltelio.tms.mapper.mapping.ContentMapping;
import com.zaltelio.tms.mapper.util.StringUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONException;
import org.json.JSONObject;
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

@RestController
public class ApiMappingController {

  private final static Logger log = LoggerFactory.getLogger(ApiMappingController.class);
    @Autowired
    private ContentMapping contentMapping;
    @Autowired
    private ContentReadWrite contentReadWrite; 
    @Autowired
    private Filter filter;
    
    /**
     * A separate named logger for the API trace. Request calls, validation errors and mapping
     * failures go here, and most of them are repeated at debug level on the class logger.
     */
    private Logger apiTraceLogger = LoggerFactory.getLogger("apiTraceLog");
  
    @Value("${mapper.content-save-path}")
    private String contentRootPath;
    
    @Value("${mapper.content-save-url}")
    private String contentRootUrl;
  
    /**
     * Expects a flat map of string parameters, and a missing key falls back to an empty string.
     * The exceptions are TYPE, which defaults to REALVIEW, and SWITCH_FLAG, which defaults to "N".
     * The result is built in one JSONObject and returned as its string form with empty headers, so
     * the content type comes from produces.
     */
    @RequestMapping(value = "/mapper/api/previewMapping", produces = "application/json; charset=utf8", method = RequestMethod.POST)
    public @ResponseBody ResponseEntity<String> priviewMapping(@RequestBody final Map<String, String> params, HttpServletRequest request) throws UnsupportedEncodingException {
      
      apiTraceLogger.info("[API] previewMapping Call... IP [{}] params : {}", request.getRemoteAddr(), params);    
      log.debug("[API] previewMapping Call... IP [{}] params : {}", request.getRemoteAddr(), params); 
      
      final HttpHeaders responseHeaders = new HttpHeaders();
      JSONObject result = new JSONObject();
      
      // Replaced only on the PREVIEW path with TARGET_TYPE DB; on every other path it stays an
      // empty MappingInfo.
      MappingInfo mminfo = new MappingInfo();
      Properties   campProp  = new Properties();
      Map<String,Object>            userMap        = new HashMap<String,Object>();  
      List<Map<String, Object>> attachList     = new ArrayList<Map<String, Object>>(); 
      List<Map<String, Object>> dynamicAttachList     = new ArrayList<Map<String, Object>>(); 
      
      // sendId and memberId are declared outside the try so the outer catch can log them; if the
      // failure happens before they are read from params, they log as empty strings.
      String sendId = "";
      String memberId = "";
      try { 
        
      /* 
       * [회원정보]
       * TMS_M_ID : memberId
       * TMS_M_EMAIL : memberEmail
       * TMS_M_PHONE : memberPhone 
       * TMS_M_TARGET : memberTarget(수신자 전화번호 또는 수신자 이메일 정보 등...)
       */
      
      /*
       * [발송ID 또는 대상ID]
       * SEND_ID : TMS 발송정보 ID
       * TARGET_ID : 개별타겟 등 대상ID
       * TARGET_TYPE : 개별타겟 등 대상유형
       */
      
      /*
       * [매핑소스] 
       * CONTENT_PATH : 본문콘텐츠 경로정보 
       * CONTENT_URL : 본문콘텐츠 URL정보 
       *  - PREVIEW 시 CONTENT_PATH 또는 CONTENT_URL 중 하나의 정보를 반드시 설정해야 한다.
       *  - 단, PUSH_TYPE이 OP인 경우 두가지 정보가 모두 없어도 매핑실행은 가능
       * SUBJECT : 제목정보
       * CHANNEL_TYPE : 채널유형장보
       * CHANNEL_TYPE_SUB : 채널서브유형정보
       * SWITCH_FLAG : SMS/LMS 전환 여부 정보
       * PUSH_VALUE : 딥링크 값 등... 
       * PUSH_MSG : PUSH 메시지
       * PUSH_TYPE : PUSH메시지 유형
       */
               
      /*
       * [매핑정보] 
       * MAPPING : String 타입의 JSON데이터
       */
      String type      = "";
      // With no TYPE key the request is handled as REALVIEW, which then requires CONTENT rather
      // than CONTENT_PATH or CONTENT_URL.
      type      = params.containsKey("TYPE")            ? params.get("TYPE")       : Constants.Type.REALVIEW.name();

      // 회원정보
      memberId      = params.containsKey("TMS_M_ID")            ? params.get("TMS_M_ID")       : "";
      String memberEmail   = params.containsKey("TMS_M_EMAIL")         ? params.get("TMS_M_EMAIL")    : "";
      String memberPhone   = params.containsKey("TMS_M_PHONE")         ? params.get("TMS_M_PHONE")    : "";
      
      // 발송정보
      sendId     = params.containsKey("SEND_ID")           ? params.get("SEND_ID")    : "";
      String targetId     = params.containsKey("TARGET_ID")           ? params.get("TARGET_ID")    : "";
      String targetType     = params.containsKey("TARGET_TYPE")           ? params.get("TARGET_TYPE")    : "";
      
      // 기타 매핑소스 정보
      String contentUrl     = params.containsKey("CONTENT_URL")       ? params.get("CONTENT_URL")    : "";
      String contentPath     = params.containsKey("CONTENT_PATH")       ? params.get("CONTENT_PATH")    : "";
      String channelType     = params.containsKey("CHANNEL_TYPE")       ? params.get("CHANNEL_TYPE")    : "";
      String subject     = params.containsKey("SUBJECT")       ? params.get("SUBJECT")    : "";
      String channelTypeSub     = params.containsKey("CHANNEL_TYPE_SUB")       ? params.get("CHANNEL_TYPE_SUB")    : "";
      String switchFlag     = params.containsKey("SWITCH_FLAG")       ? params.get("SWITCH_FLAG")    : "N";
      String pushValue     = params.containsKey("PUSH_VALUE")       ? params.get("PUSH_VALUE")    : "";
      String pushMsg     = params.containsKey("PUSH_MSG")       ? params.get("PUSH_MSG")    : "";
      String pushType     = params.containsKey("PUSH_TYPE")       ? params.get("PUSH_TYPE")    : "";
      
      String mapping    = params.containsKey("MAPPING")       ? params.get("MAPPING")    : "";
      String content    = params.containsKey("CONTENT")       ? params.get("CONTENT")    : "";
      String tempContent     = "";
      String resultSubject     = "";
      String resultPushValue     = "";
      String resultPushMsg     = "";
      
      // A field with no "${" placeholder is the same for every recipient, so it is skipped later
      // and keeps its raw value from params. For example, SUBJECT "Notice" leaves
      // isBroadcastSubject true and is never substituted, while "Hi ${NAME}" sets it false.
      boolean isBroadcastSubject = true;
      boolean isBroadcastPushValue = true;
      boolean isBroadcastPushMsg = true;
      boolean isRealView = false;
      
      if(subject.indexOf("${") > -1) {
        isBroadcastSubject = false;
      }
      
      if(pushValue.indexOf("${") > -1) {
        isBroadcastPushValue = false;
      }
      
      if(pushMsg.indexOf("${") > -1) {
        isBroadcastPushMsg = false;
      }
      
      // TYPE : PREVIEW | REALVIEW
      if(Constants.Type.PREVIEW.name().equals(type)) {
        isRealView = false;
      }else if(Constants.Type.REALVIEW.name().equals(type)) {
        isRealView = true;
      } else {
        apiTraceLogger.error("[API] Parameter Invalid Error [type] isEmpty");
        result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
        result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_INVALID);
        result.put(ApiConstants.RESULT_MSG  , "[API] Parameter Invalid Error [type] isEmpty");
        return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
      }
      if(isRealView) {
        // REALVIEW needs CONTENT unless PUSH_TYPE is "OP". When StringUtil.isNull reports CONTENT
        // as empty, the reply is 401 with errorKey "content".
        if(!"OP".equals(pushType) && StringUtil.isNull(content)) {
          String errorKey = "content";
          apiTraceLogger.error("[API] Parameter Invalid Error [{}] isEmpty", errorKey);
          result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
          result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_INVALID);
          result.put(ApiConstants.RESULT_MSG  , "[API] Parameter Invalid Error [" + errorKey + "] isEmpty");
          return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
        }
      } else {
        // PREVIEW needs a content source (CONTENT_URL or CONTENT_PATH, unless PUSH_TYPE is "OP")
        // plus TARGET_ID and TARGET_TYPE. errorKey names the first failing check in that order: if
        // both the content source and TARGET_ID are missing, only "contentUrl/contentPath" is
        // reported.
        if((!"OP".equals(pushType) && contentUrl.isEmpty() && contentPath.isEmpty()) || targetId.isEmpty() || targetType.isEmpty() ) {
          String errorKey = "";
          if ((!"OP".equals(pushType) && contentUrl.isEmpty() && contentPath.isEmpty())) {
            errorKey = "contentUrl/contentPath";
          }else if(targetId.isEmpty()) {
            errorKey = "targetId";
          }else if(targetType.isEmpty()) {
            errorKey = "targetType";
          }
          apiTraceLogger.error("[API] Parameter Invalid Error [{}] isEmpty", errorKey);
          log.debug("[API] Parameter Invalid Error [{}] isEmpty", errorKey);
          result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
          result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_INVALID);
          result.put(ApiConstants.RESULT_MSG  , "[API] Parameter Invalid Error [" + errorKey + "] isEmpty");
          return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
        }
      }
      
      // Copies the request into both holders only after validation passes. campProp is handed to
      // ContentReadWrite and ContentMapping as the source properties, while userMap collects the
      // substitution values and finally becomes the response fields.
      campProp.putAll(params);
      userMap.putAll(params);
      
      // 2. 본문 읽기
      if(!isRealView) {
        try {
          // Overwrites any CONTENT that was sent with the body read from the path or URL in
          // campProp. A read failure ends the request with code 500 and the exception message.
          content = contentReadWrite.getContent(campProp);
        } catch (Exception e) {
            apiTraceLogger.error("[API] Content readUrl Error:" + e);
            log.debug("[API] Content readUrl Error:" + e);
            result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
            result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_EXCEPTION);
            result.put(ApiConstants.RESULT_MSG  , e.getMessage());
            return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
        }
      }
      
      // 3. 사용자 치환 정보 추가
      //  3-1 EMAIL/SMS/KAKAO :
      if(ChannelType.EMAIL.same(channelType)) {
        userMap.put("TMS_M_TARGET", memberEmail);
      }else if(ChannelType.SMS.same(channelType) || ChannelType.KAKAO.same(channelType)) {
        userMap.put("TMS_M_TARGET", memberPhone);
      }
      
        if(!isRealView) {
            // DB일경우 치환정보 변경...
          if(Constants.TargetType.DB.name().equals(targetType)) {
            mminfo        =  contentMapping.getMappingData(campProp);
            userMap.putAll(contentMapping.getMappingDataPut(userMap, campProp, mminfo));
          }
        }else {

             // 매핑정보(JSON) 직접 넣어주기
             if(!StringUtil.isNull(mapping)) {
              // A REALVIEW request may supply substitution values directly. Its keys overwrite
              // same-named request parameters. If the string does not parse, or parses to
              // something other than a JSON object so the cast fails, the reply is 500.
              org.json.simple.JSONObject  resultJSON    = new org.json.simple.JSONObject();
              JSONParser parser    = new JSONParser();
              Object obj       = null;
              
              try {
                  obj   = parser.parse(mapping);
                  resultJSON   = (org.json.simple.JSONObject) obj;
                  userMap.putAll(resultJSON);
                  
              } catch (Exception e) {
                  apiTraceLogger.error("[API] Mapping Data Parsing Error :[{}]", memberId);
                  log.debug("[API] Mapping Data Parsing Error :[{}]", memberId);
                  result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
                  result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_EXCEPTION);
                  result.put(ApiConstants.RESULT_MSG  , e.getMessage());
                  return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
              }
            }
         } // end  if  
        
        // Push fields are resolved only on the PUSH channel and only when they contain a
        // placeholder. PUSH_VALUE is resolved before PUSH_MSG, and each result is written back
        // into userMap, so the returned JSON carries the resolved text. A failure in either one
        // returns 500.
        if(ChannelType.PUSH.same(channelType)) {
          if(!StringUtil.isNull(pushValue) && !isBroadcastPushValue ) {
            try {
              resultPushValue = contentMapping.convertMappingExecutor(userMap, campProp, pushValue);
              userMap.put("PUSH_VALUE", resultPushValue);
            }catch (Exception e) {
              apiTraceLogger.error("[API] PUSH_VALUE mapping Error :[{}]", memberId);
              log.debug("[API] PUSH_VALUE mapping Error :[{}]", memberId);
              result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
              result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_EXCEPTION);
              result.put(ApiConstants.RESULT_MSG  , e.getMessage());
              return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);         
            }
          }
          if(!StringUtil.isNull(pushMsg)  && !isBroadcastPushMsg ) {
            try {
              resultPushMsg = contentMapping.convertMappingExecutor(userMap, campProp, pushMsg);
              userMap.put("PUSH_MSG", resultPushMsg);
            }catch (Exception e) {
              apiTraceLogger.error("[API] PUSH_MSG Mapping Error :[{}]", memberId);
              log.debug("[API] PUSH_MSG Mapping Error :[{}]", memberId);
              result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
              result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_EXCEPTION);
              result.put(ApiConstants.RESULT_MSG  , e.getMessage());
              return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);            
            }
          }
        }   
        
        try {
          // A body substitution failure is not fatal, unlike the push and subject steps. The
          // unmerged content is kept and the request still succeeds.
          tempContent        =  contentMapping.convertMappingExecutor(userMap, campProp, content);
        }catch (Exception e) {
          apiTraceLogger.error("[API] Content Mapping Error => OriginalContent Return :{}", e);
          tempContent = content;
        }
        // Replaces CONTENT in userMap with the merged body. On PREVIEW this is the first time the
        // body read from the path or URL enters the response.
        userMap.put("CONTENT", tempContent);         
        
        // 본문텐츠에 따른 서브유형 처리 
        String tempChannelTypeSub        =  filter.exchangeChannelTypeSub(tempContent, channelType, channelTypeSub, switchFlag, attachList, dynamicAttachList);
        
        // 제목 치환(SMS 서브유형이 아닌 경우만)
        if(!StringUtil.isNull(subject)  && !ChannelType.SMS.same(tempChannelTypeSub) && !isBroadcastSubject) {
          try {
              resultSubject = contentMapping.convertMappingExecutor(userMap, campProp, subject);
              userMap.put("SUBJECT", resultSubject);
          }catch (Exception e) {
            apiTraceLogger.error("[API] SUBJECT Mapping Error :[{}]", memberId);
            log.debug("[API] SUBJECT Mapping Error :[{}]", memberId);
            result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
            result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_EXCEPTION);
            result.put(ApiConstants.RESULT_MSG  , e.getMessage());
            return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
          }
        }
        
        // userMap entries are copied in before the status fields, so any parameter named
        // RESULT_CODE, RESULT_MSG or RESULT_TIME is overwritten by the values set next.
        result = convertMapToJSONAppand(userMap, result);
             
        result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
        result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_SUCCESS);
        result.put(ApiConstants.RESULT_MSG  , ApiConstants.RESULT_MSG_SUCCESS);
        
          apiTraceLogger.info("[API] SUCCESS -> sendId:{}  memberId:{}", sendId , memberId);        
          log.debug("[API] SUCCESS -> sendId:{}  memberId:{}", sendId , memberId); 
        
        } catch ( Exception e ) {
          apiTraceLogger.error("[API] priviewMapping Fail  sendId:{} memberId:{} ", sendId , memberId, e);        
          log.debug("[API] priviewMapping Fail  sendId:{} memberId:{} ", sendId , memberId, e);       
          
          // org.json declares put as throwing JSONException, so the error reply is built inside
          // its own try; if that fails too, result keeps whatever was put before.
          try {
                      result.put(ApiConstants.RESULT_TIME , DateUtil.getNowDate("yyyy-MM-dd hh:mm:ss"));
                      result.put(ApiConstants.RESULT_CODE , ApiConstants.RESULT_CODE_EXCEPTION);
                      result.put(ApiConstants.RESULT_MSG  , e.getMessage());
          } catch (JSONException e1) {
              apiTraceLogger.error("[API] priviewMapping Fail-catch   sendId:{} memberId:{} ", sendId , memberId, e1);        
              log.debug("[API] priviewMapping Fail  sendId:{} memberId:{} ", sendId , memberId, e1);       
          }
      } finally {
        if(!userMap.isEmpty()) {
          userMap.clear();
        }
        
        if(!campProp.isEmpty()) {
          campProp.clear();
        }
        
        if(mminfo != null) {
          mminfo = null;
        }
      }
      return new ResponseEntity<String>(result.toString(), responseHeaders, HttpStatus.OK);
    }
    
    /**
     * Adds every userMap entry to jsonObj as a string and returns that same object. String.valueOf
     * turns a null value into "null". Any failure is logged and rethrown as a new Exception whose
     * message includes the original.
     */
    private JSONObject convertMapToJSONAppand(Map<String,Object> userMap ,  JSONObject jsonObj) throws Exception {
              
      try {
        String key            = "";
        String value          = "";
        
        for(Map.Entry<String, Object> entry : userMap.entrySet()) {
        
          key     = entry.getKey();
          // indexOf drops any key that contains "rap_" anywhere, not only as a prefix; for
          // example, "wrap_id" is skipped as well.
          if(key.indexOf("rap_") > -1  ) {
            continue;
          }
          if(key.equals("FIELD_MEMBER_ID")) {
            continue;
          }
    
          value   = String.valueOf(entry.getValue());
          jsonObj.put(key, value);
        }
        
        return jsonObj;
      
      } catch (Exception e) {
        apiTraceLogger.error("[API] convertMapToJSONString Fail:{}", e);      
        log.debug("[API] convertMapToJSONString Fail:{}", e);      
        throw new Exception("convertMapToJSONString Fail:{}" + e);
      }
    
    }
}
