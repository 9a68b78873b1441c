/*
 * Turns a preview request into a mapper request and returns either the mapper's answer or a
 * response assembled here. getMpResponce reads the send and schedule ids from the body and loads
 * the schedule row through PreviewDao. From that row's ids it loads the content, target and
 * channel rows and fills a MapperRequestModel builder, directly and through
 * CreateMapperRequestService. The built request goes to createRequest, which posts it as JSON to
 * the configured mapper URL. When a push in-app message was found it skips the post and instead
 * copies the request's fields into a response with code 200 or 900.
 */
package com.zaltelio.tms.watcher.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.watcher.model.ContentInfoModel;
import com.zaltelio.tms.watcher.model.InAppMsgModel;
import com.zaltelio.tms.watcher.model.MapperRequestModel;
import com.zaltelio.tms.watcher.model.MapperResponseModel;
import com.zaltelio.tms.watcher.repository.dao.PreviewDao;
import com.zaltelio.tms.watcher.service.CreateMapperRequestService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * content-gateway에서 요청을 받고 mp로 보내기 위해 요청 객체를 생성한다. 보낼때 mapperrequestmodel 형식으로 변경이 필요함. 
 * 여기서는 필요한 모든 정보를 polling 으로 가져와 mp 요청형식으로 변경한 객체를 생성한다. 
 *
 */
@RestController
public class ContentViewController {

	/**
	 * Writes to the logger named autoApiTraceLog instead of a logger named after this class.
	 */
	private Logger log = LoggerFactory.getLogger("autoApiTraceLog");

	/**
	 * Target URL of the POST made in createRequest.
	 */
	@Value("${tms.mapper.content-real-view-url}")
	private String mapperUrl;

	@Autowired
	@Qualifier("tmsRestTemplate")
	RestTemplate restTemplate;

	@Autowired
	PreviewDao previewDao;

	@Autowired
	@Qualifier("tmsObjectMapper")
	ObjectMapper objectMapper;

	@Autowired
	TmsCommonConfig tmsCommonConfig;

	@Autowired
	CreateMapperRequestService mpReqService;

	/**
	 * mp로 보내기 위한 요청 string 형식 생성 method
	 * @param mpModel contentview 요청 데이터
	 * @return json형태 mapperrequest 요청 string
	 * @throws JsonProcessingException json 생성시 예외
	 */
	public String getMappingCompliteData(MapperRequestModel mpModel) throws JsonProcessingException {
		// Serializes with the tmsObjectMapper bean, the same mapper createRequest uses for the
		// posted body.
		return objectMapper.writeValueAsString(mpModel);
	}

	/**
	 * 실제 mp로 요청을 보낸다. 
	 * @param params 컨텐츠 미리보기 요청 데이터
	 * @return mp요청으로 받은 결과 객체
	 */
	@RequestMapping(value = {"/watcher/realView", "/warcher/realView"}, method = RequestMethod.POST, produces = "application/json")
	public MapperResponseModel getMpResponce(@RequestBody Map<String, Object> params) {

		log.info("[WT] Review Process : WEB REQUEST ] {}", params);

		// Holds the first exception message; a non-empty value makes a locally built response
		// carry code 900 with this text.
		String result_str = null;
		// Set to false only when a push in-app message row exists, which makes createRequest skip
		// the HTTP call and answer from the request itself.
		boolean mpUse = true;

		MapperRequestModel.MapperRequestModelBuilder mpReqModelBuilder = MapperRequestModel.builder();
		String channelType = (String) params.get(Column.CHANNEL_TYPE);
		String encryptYn = null;

		ContentInfoModel contentData = null;
		MapperResponseModel result = null;
		List<InAppMsgModel> inAppDatas = null;
		Map<String, Object> schdData = null;
		Map<String, Object> targetData = null;
		Map<String, Object> channelData = null;

		// String.valueOf accepts a number or a text value, so 123 and "123" both give 123L, and a
		// missing key gives 0. A non-numeric value throws NumberFormatException here, before the
		// try, so it is not caught by this handler.
		long sendId = (params.containsKey(Column.SEND_ID)) ? Long.parseLong(String.valueOf(params.get(Column.SEND_ID))) : 0;
		long schdId = (params.containsKey(Column.SCHD_ID)) ? Long.parseLong(String.valueOf(params.get(Column.SCHD_ID))) : 0;

		try{
			
			/* 스케줄 정보 생성 */
			schdData = previewDao.selectTargetSchd(schdId, sendId);
			log.info("[WT] Review Process : SCHD DATA ] {}", schdData);
			
			// Each lookup runs only when the schedule row has the matching id column; of the
			// content rows, only the first is used.
			if (schdData.containsKey("CONTENT_ID")) {
				contentData = previewDao.selectTargetContent(Long.parseLong(schdData.get("CONTENT_ID").toString())).get(0);
				log.info("[WT] Review Process : CONTENT DATA ] {}", contentData);
			}

			if (schdData.containsKey("TARGET_ID")) {
				targetData = previewDao.selectTargetInfo(Long.parseLong(schdData.get("TARGET_ID").toString()));
				log.info("[WT] Review Process : TARGET DATA ] {}", targetData);
			}

			if (schdData.containsKey("CHANNEL_ID")) {
				channelData = previewDao.selectTargetChannelInfo(Long.parseLong(schdData.get("CHANNEL_ID").toString()));
				log.info("[WT] Review Process : CHANNEL DATA ] {}", channelData);
				
			}
			
			if(channelData.containsKey("CHANNEL_TYPE_SUB")) {
				mpReqModelBuilder.channelTypeSub(channelData.get("CHANNEL_TYPE_SUB").toString());
			}
			
			// The encryption flag is copied only when present and non-empty; its value decides
			// later whether the email and phone from the body are decrypted.
			if (schdData.containsKey("ENCRYPT_YN") && schdData.get("ENCRYPT_YN") != null && !StringUtils.isEmpty(schdData.get("ENCRYPT_YN").toString())) {
				encryptYn = schdData.get("ENCRYPT_YN").toString();
				mpReqModelBuilder.encryptYn(encryptYn);
			}

			if (targetData.containsKey("TARGET_ID")) {
				mpReqModelBuilder.targetId(targetData.get("TARGET_ID").toString());
			}

			if (targetData.containsKey("TARGET_TYPE") ) {
				mpReqModelBuilder.targetType(targetData.get("TARGET_TYPE").toString());
			}

			// The builder passes through the service in a fixed sequence: target data from the
			// request body, then content, then mapping data.
			mpReqModelBuilder = mpReqService.getTargetData(mpReqModelBuilder, params);

			// For channel type PU, the member's in-app message for this schedule and send is used
			// instead of the stored content. With no such message, the stored content is shaped by
			// getPushContentData.
			if (channelType.equals("PU")) {
				inAppDatas = previewDao.selectTargetInAppMsg((String) params.get(Column.TMS_M_ID), schdId, sendId);
				if (inAppDatas.size() > 0) {
					mpReqModelBuilder = mpReqService.getContentData(mpReqModelBuilder, inAppDatas.get(0));
					mpUse = false;
				} else {
					mpReqModelBuilder = mpReqService.getPushContentData(mpReqModelBuilder, contentData); 
				}
			} else {
				mpReqModelBuilder = mpReqService.getContentData(mpReqModelBuilder, contentData);
			}
			mpReqModelBuilder = mpReqService.getMappingData(mpReqModelBuilder, params);
			// Only the flag value "Y" triggers decryption, with the key from TmsCommonConfig; the
			// decrypted email and phone are set on the builder after the mapping step.
			if (encryptYn != null && "Y".equals(encryptYn)) {
				mpReqModelBuilder.targetEmail(
						ZaltelioDecryptor.decrypt((String) params.get(Column.TMS_M_EMAIL), tmsCommonConfig.getZaltelioKey()));
				mpReqModelBuilder.targetPhone(
						ZaltelioDecryptor.decrypt((String) params.get(Column.TMS_M_PHONE), tmsCommonConfig.getZaltelioKey()));
			}
		} catch (Exception e) {
			// An exception does not end the request: the partly filled builder is still built and
			// passed on, and its message is kept so a locally built response reports it.
			log.error("[WT] Review Process : sendId:{} / schdId:{} =>" , sendId, schdId, e);
			result_str = e.getMessage();
		}
		MapperRequestModel mpRequest = mpReqModelBuilder.build();
		log.debug("[WT] Review Process : MP REQUEST ] {}", mpRequest);

		result = createRequest(mpRequest, mpUse, result_str);

		return result;
	}

	/**
	 * 실제 mp로 요청을 보내고 결과를 받는다. 
	 * @param mpRequest MapperRequestModel 객체
	 * @param isMpUsed mp 결과를 받을 것인가?
	 * @param result_str 예외발생시 예외 메시지
	 * @return mp 응답 또는 요청 데이터로 만든 결과 객체
	 */
	public MapperResponseModel createRequest( MapperRequestModel mpRequest, boolean isMpUsed, String result_str){

		MapperResponseModel result = null;
		String request = null;
		
		// Serialization and the POST share one try; a failure in either leaves result null and
		// replaces result_str with the new message.
		if (isMpUsed) {
			 try {
				 request = objectMapper.writeValueAsString(mpRequest);
				 log.info("MP Requset : {}",request);
				 
				 HttpHeaders headers = new HttpHeaders();
				 headers.setContentType(MediaType.APPLICATION_JSON_UTF8);
				 HttpEntity<String> entity = new HttpEntity<String>(request,headers);
				 result = restTemplate.postForObject(mapperUrl, entity, MapperResponseModel.class);
				 
			 }catch(Exception e) {
				 log.error("[WT] REALVIEW Process : createReqyest() : {}", e);
				 result_str = e.getMessage();
			 }
		}

		// isEmpty on an object is true for null, so this branch runs when the mapper was skipped,
		// failed or returned no body.
		if(StringUtils.isEmpty(result)) {
			MapperResponseModel.MapperResponseModelBuilder resultBuilder = MapperResponseModel.builder();
			resultBuilder.channelType(mpRequest.getChannelType());
			resultBuilder.channelTypeSub(mpRequest.getChannelTypeSub());
			resultBuilder.content(mpRequest.getContent());
			resultBuilder.switchFlag(mpRequest.getSwitchFlag());
			resultBuilder.pushType(mpRequest.getPushType());
			resultBuilder.type(mpRequest.getType());
			resultBuilder.targetId(mpRequest.getTargetId());
			resultBuilder.targetType(mpRequest.getTargetType());
			resultBuilder.memberId(mpRequest.getMemberId());
			resultBuilder.targetName(mpRequest.getTargetName());
			resultBuilder.sendId(mpRequest.getSendId());
			resultBuilder.encryptYn(mpRequest.getEncryptYn());
			resultBuilder.subject(mpRequest.getSubject());
			resultBuilder.pushMsg(mpRequest.getPushMsg());
			resultBuilder.pushImg(mpRequest.getPushImg());
			resultBuilder.pushType(mpRequest.getPushType());
			// The response time is stamped when this fallback is built, not taken from the
			// request.
			resultBuilder.resultTime(DateUtil.getFullDateDefaultFormat());
			
			// No message means a normal local answer with code 200 and SUCCESS. Otherwise code 900
			// carries the exception text; for example, a failed schedule lookup yields 900 with
			// that exception's message.
			if(StringUtils.isEmpty(result_str)) {
				resultBuilder.resultCode("200");
				resultBuilder.resultMsg("SUCCESS");
			}else {
				resultBuilder.resultCode("900");
				resultBuilder.resultMsg(result_str);
			}
			result = resultBuilder.build();
		}
		
		log.info("[WT] Review Process : Result ] {}", result);
		return result;
	}

}
