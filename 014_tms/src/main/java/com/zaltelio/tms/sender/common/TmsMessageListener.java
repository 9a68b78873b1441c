/*
 * Receives JMS text messages that carry a send job, loads the job's targets and common campaign
 * settings from Redis hashes, sends through channel-specific hooks and writes a result record per
 * target back to Redis. onMessage drives the flow. It turns the message into JSON, builds a
 * TmsChannelInfo, reads the PINFO hash with getPInfo and collects targets with getTargetData. It
 * then either records every target as failed (resultDataAllFail) or sends the valid ones
 * (startSenderProcess). startSenderProcess sends targets one by one or as a bulk list, and
 * resultDataProcess stores each TmsResponse as a result. All Redis access goes through the wrapper
 * template held by commonConfig.
 */
package com.zaltelio.tms.sender.common;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.common.util.SenderUtil;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.result.ResultBuilder;
import com.zaltelio.tms.sender.result.TmsResult;
import com.zaltelio.tms.sender.result.TmsSendResult;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.messaging.handler.annotation.MessageExceptionHandler;
import org.springframework.util.ObjectUtils;

@Data
public abstract class TmsMessageListener implements MessageListener, BaiscMessageListener {

	//MQ RECEIVER
	private static final Logger log = LoggerFactory.getLogger(TmsMessageListener.class);

	protected Random random;

	/**
	 * Supplies the Redis wrapper template, the server ID and the daemon type used throughout. It
	 * is final, so every instance must be constructed with it.
	 */
	protected final TmsSenderCommonConfig commonConfig;

	@Override
	public void onMessage(Message message) {
		// A null here means parsing failed and was already logged inside getJsonObject, so the
		// message is dropped without writing any result.
		JSONObject mqToJsonObj = getJsonObject(message);

		if( mqToJsonObj == null) {
			return;
		}

		log.info("RECEIVE TO MQ TARGET DATA : {}", mqToJsonObj.toString());

		TmsChannelInfo tmsChannelVo = null;
		// Any failure while building the channel info ends processing here, before Redis is
		// touched.
		try{
			tmsChannelVo = SenderUtil.createTmsChannelVo(mqToJsonObj).build();
		}catch(Exception e) {
			log.error("create Sender Data wrong [{}]", e.toString());
			return;
		}

		TMSCommonPInfo tmsCommonPInfo = getPInfo(tmsChannelVo);
		// Site ID, campaign type and workday are required because every result record built later
		// carries them. When any of them is missing, no result is written for this message.
		if(tmsCommonPInfo == null || tmsCommonPInfo.getSiteId() == null || tmsCommonPInfo.getCampType() == null || tmsCommonPInfo.getWorkday() == null) {
			log.error("Received MQ data's PINFO(PINFO:{}) is INVALID. {}", (tmsChannelVo == null)? "null": tmsChannelVo.getTargetSchdId(), (tmsCommonPInfo==null)?"null":tmsCommonPInfo.toString());
			return;
		}

		log.info("[Sender-Start] {} ", tmsChannelVo.toString());

		Map<String, List<JSONObject>>  mapTargetJsonList = null;

		try{
			mapTargetJsonList = getTargetData(tmsChannelVo);

			// The getTargetData shown here always returns a map holding both keys, even when both
			// lists are empty, so the count log below can read either list.
			if(mapTargetJsonList == null || mapTargetJsonList.isEmpty()) {
				log.info("[Sender-End] Send DATA {} ], TLIST CNT[ {} ], getErrMsg[ {} ] ", tmsChannelVo.toString(), (mapTargetJsonList == null)?0:mapTargetJsonList.size(), tmsChannelVo.getErrMsg() );
				return;
			}

			// If the channel info already carries an error message, nothing is sent and every
			// loaded target, valid or not, is recorded as failed. Otherwise only the
			// TARGET_SUCCESS list is sent, and TARGET_FAIL entries get no result in that branch.
			if(tmsChannelVo.getErrMsg() != null && !tmsChannelVo.getErrMsg().trim().isEmpty()) {
				resultDataAllFail(mapTargetJsonList, tmsCommonPInfo, tmsChannelVo);
			}else {
				startSenderProcess(tmsChannelVo, mapTargetJsonList.get("TARGET_SUCCESS"), tmsCommonPInfo);
			}

			log.info("[Sender-End] Send DATA {} ], TLIST SEND CNT[ {} ], TLIST FAIL CNT[ {} ] ", tmsChannelVo.toString(),  mapTargetJsonList.get("TARGET_SUCCESS").size(), mapTargetJsonList.get("TARGET_FAIL").size());

		}catch(Exception e){
			// Exceptions from loading, sending or the all-fail write are only logged and copied
			// into the channel info's error message. No result record is written for them here.
			log.error("getTargetData error: [{}]",e.toString());
			if(!ObjectUtils.isEmpty(tmsChannelVo))
				tmsChannelVo.setErrMsg(e.toString());
		}
		return;
	}

	/**
	 * Converts the message with SenderUtil and tags it with its JMS destination under
	 * mq_destination. Any exception yields null, including the one thrown by put if the conversion
	 * returned null. The raw text is logged when it can be read.
	 */
	private JSONObject getJsonObject(Message message)
	{
		JSONObject mqToJsonObj = null;
		try{
			mqToJsonObj = SenderUtil.MQmsgToJObj(message);
			mqToJsonObj.put("mq_destination", message.getJMSDestination().toString());

		}catch(Exception e){
			mqToJsonObj = null;
			if (message != null) {
				// If reading the text fails with JMSException, only the original parsing error is
				// logged.
				try {
					String str = ((TextMessage) message).getText();

					if (str != null) {
						log.error("MQ MESSAGE PARSING ERROR. MESSAGE:{}, ERROR:{}", str, e);
					}
				} catch (JMSException ex) {
					log.error("MQ MESSAGE PARSING ERROR. ERROR:{}", e);
				}
			} else {
				log.error("MQ MESSAGE PARSING ERROR. ERROR:{}", e);
			}
		}
		return mqToJsonObj;
	}

	/**
	 * Loads targets from Redis and splits them into TARGET_SUCCESS, which passed checkTargetData,
	 * and TARGET_FAIL, which failed it. When the target field is SKIP_M_ID, the D-list hash holds
	 * a comma-separated list of fields for the domain, and each field is loaded from the target
	 * key. Otherwise the single target field is loaded. A target for which getTlistData returns
	 * null goes into neither list. Any Redis or parse failure is rethrown as one Exception that
	 * names the key and field.
	 */
	public Map<String, List<JSONObject>> getTargetData(TmsChannelInfo tmsChannelVo) throws Exception {
		List<JSONObject> targetSuccessJsonObj = new CopyOnWriteArrayList<>();
		List<JSONObject> targetErrorJsonObj = new CopyOnWriteArrayList<>();
		String targetKey = tmsChannelVo.getTargetKey();
		String targetMemberId = tmsChannelVo.getTargetField();
		String targetDomain = tmsChannelVo.getDomain();

		log.debug("[GET REDIS DATA] target key : {} / target memberId : {} / target domain : {}",
						targetKey,
						targetMemberId,
						targetDomain);
		try{
			if(targetMemberId.equals("SKIP_M_ID")) {
				log.debug("[GET REDIS - DLIST] targetDomain : {} / dlist Key : {}",
					targetDomain,
					tmsChannelVo.getTargetDlistKey());

				String targetDomainValues = commonConfig.getWrapperRedisTemplate().hmget(tmsChannelVo.getTargetDlistKey(), targetDomain);
				// When the domain has no D-list entry, the key and field switch to the D-list key
				// and the domain. The lookups below and the exception message then use them.
				if(targetDomainValues == null) {
					targetKey = tmsChannelVo.getTargetDlistKey();
					targetMemberId = targetDomain;
				}

				// A missing list is treated as empty text. Splitting it yields one empty field
				// with no colon, so it produces a target only if the hash holds data under that
				// field.
				if(targetDomainValues == null) {
					targetDomainValues = "";
				}

				// For example, "A:1,B:2" yields the fields A:1 and B:2, and each is looked up as a
				// separate target.
				String[] targetDlistValues = targetDomainValues.split(",");
				List<String> targetDlistListValues = new ArrayList<String>(Arrays.asList(targetDlistValues));
				for(String targetValue : targetDlistListValues) {
					JSONObject jsonTarget = getTlistData(tmsChannelVo, targetKey, targetValue);
					if(jsonTarget != null) {
						if( checkTargetData(jsonTarget) ) {
							targetSuccessJsonObj.add(jsonTarget);
						}else{
							// An existing STATUS, such as TMS9 from an empty-TLIST placeholder, is
							// kept so that its more specific detail survives.
							if(!jsonTarget.has("STATUS")){
								jsonTarget.put("STATUS", "TMS9");
								jsonTarget.put("LOG_DETAIL", "ChannelListener's checkTargetData function is return false.");
							}
							targetErrorJsonObj.add(jsonTarget);
						}
					}
				}
			}else{
				//하나의 대상을 읽는다.
				JSONObject jsonTarget = getTlistData(tmsChannelVo, targetKey, targetMemberId);
				if(jsonTarget != null) {
					if( checkTargetData(jsonTarget) ) {
						targetSuccessJsonObj.add(jsonTarget);
					}else{
						if(!jsonTarget.has("STATUS")) {
							jsonTarget.put("STATUS", "TMS9");
							jsonTarget.put("LOG_DETAIL", "ChannelListener's checkTargetData function is return false.");
						}
						targetErrorJsonObj.add(jsonTarget);
					}
				}
			}
		}catch(Exception e){
			// The original exception survives only as text inside the message; it is not chained
			// as the cause.
			throw new Exception("[ERROR][REDIS] road redis Data error. key:"+targetKey +", field :"+targetMemberId +",Error :" + e.toString());
		}

		// The two fixed key names are the ones that onMessage and resultDataAllFail read.
		Map<String, List<JSONObject>> mapList = new HashMap<String, List<JSONObject>>();
		mapList.put("TARGET_SUCCESS", targetSuccessJsonObj);
		mapList.put("TARGET_FAIL", targetErrorJsonObj);

		return mapList;
	}

	/**
	 * Returns the parsed JSON stored at field hmValue of hash hmKey. When that field is missing or
	 * blank and hmValue has the member:sequence form, it builds a placeholder already marked TMS9,
	 * so the target can still receive a failure result. Any other missing field returns null.
	 * Malformed stored JSON throws JSONException.
	 */
	public JSONObject getTlistData(TmsChannelInfo tmsChannelVo, String hmKey, String hmValue) throws Exception {
		JSONObject jsonObject = null;

		//하나의 대상을 읽는다.
		String tlistData = commonConfig.getWrapperRedisTemplate().hmget(hmKey, hmValue);

		if(tlistData != null && !tlistData.trim().isEmpty()) {
			jsonObject = jsonObjParser(tlistData);
			return jsonObject;
		}

		//빈 TLIST인경우 STATUS를 설정해준다...
		if(hmValue.contains(":")) {
				jsonObject = new JSONObject();
				// For example, "M100:3" gives TMS_M_ID M100 and UNIQUE_SEQ 3, and any parts after
				// a second colon are ignored. A value such as "M100:" splits into one part, so
				// reading the sequence throws ArrayIndexOutOfBoundsException.
				String[] targetData = hmValue.split(":");
				jsonObject.put("TMS_M_ID", targetData[0]);
				jsonObject.put("UNIQUE_SEQ", targetData[1]);
				jsonObject.put("SCHD_ID", tmsChannelVo.getTargetSchdId());
				jsonObject.put("SEND_ID", tmsChannelVo.getTargetSendId());
				jsonObject.put("TARGET_SEQ", tmsChannelVo.getTargetSeq());
				jsonObject.put("STATUS", "TMS9");
				jsonObject.put("LOG_DETAIL", "TLIST data is empty. RedisKey: "+ hmKey +", RedisField:" + hmValue);
				return jsonObject;
		}

		return null;
	}

	/**
	 * Maps a TLIST or QLIST key to its PINFO key by keeping the second colon-separated part, so
	 * "TLIST:S1:x" becomes "PINFO:S1". Any other prefix returns the marker "SchdID:ERROR" instead
	 * of throwing.
	 */
	public String getSchdID(String tlistKey){
		String[] target = tlistKey.split(":");
		if(!target[0].equals("TLIST") && !target[0].equals("QLIST"))
			return "SchdID:ERROR";
		return "PINFO"+":"+target[1];
	}

	/**
	 * PINFO 정보를 가져온다.
	 * @param tmsChannelVo : 채널 정보
	 * @return PINFO, redis 조회 오류 시 null
	 */
	public TMSCommonPInfo getPInfo(TmsChannelInfo tmsChannelVo) {
		//PINFO key를 만든다.
		String pInfoKey = SenderUtil.getPINFOKey(tmsChannelVo.getTargetKey());
		// The PINFO hash is read in one hgetAll call, and any field absent from it stays unset on
		// the result object.
		Map<Object, Object> targetRedisAllData = new HashMap<Object, Object>();

		TMSCommonPInfo tmsCommonPInfo = new TMSCommonPInfo();

		try{
			//redis hash get all 메서드 사용
			targetRedisAllData = commonConfig.getWrapperRedisTemplate().hgetAll(pInfoKey);

			// The fields from FROM_EMAIL to APP_GRP_ID are copied only when their value is
			// non-null. The fields from TMS_P_IMG onward are copied whenever the key exists.
			if(targetRedisAllData.get("FROM_EMAIL") != null) {
				tmsCommonPInfo.setFromEmail(targetRedisAllData.get("FROM_EMAIL").toString());
			}

			if(targetRedisAllData.get("CONTENT_TYPE") != null) {
				tmsCommonPInfo.setContentType(targetRedisAllData.get("CONTENT_TYPE").toString());
			}

			if(targetRedisAllData.get("PUSH_VALUE") != null) {
				tmsCommonPInfo.setPushValue(targetRedisAllData.get("PUSH_VALUE").toString());
			}

			if(targetRedisAllData.get("FROM_NUMBER") != null) {
				tmsCommonPInfo.setFromNumber(targetRedisAllData.get("FROM_NUMBER").toString());
			}

			if(targetRedisAllData.get("A_PROJECT_NUM") != null) {
				tmsCommonPInfo.setGcmProjectNum(targetRedisAllData.get("A_PROJECT_NUM").toString());
			}

			if(targetRedisAllData.get("A_API_KEY") != null) {
				tmsCommonPInfo.setGcmApiKey(targetRedisAllData.get("A_API_KEY").toString());
			}

			if(targetRedisAllData.get("I_PUSH_PWD") != null) {
				tmsCommonPInfo.setApnsPwd(targetRedisAllData.get("I_PUSH_PWD").toString());
			}

			if(targetRedisAllData.get("PUSH_MSG") != null) {
				tmsCommonPInfo.setPushMsg(targetRedisAllData.get("PUSH_MSG").toString());
			}

			if(targetRedisAllData.get("SUBJECT") != null) {
				tmsCommonPInfo.setSubject(targetRedisAllData.get("SUBJECT").toString());
			}

			if(targetRedisAllData.get("I_PUSH_CERT") != null) {
				tmsCommonPInfo.setApnsPath(targetRedisAllData.get("I_PUSH_CERT").toString());
			}

			if(targetRedisAllData.get("CONTENT_REUSE") != null) {
				tmsCommonPInfo.setContentReUse(targetRedisAllData.get("CONTENT_REUSE").toString());
			}

			if(targetRedisAllData.get("APP_GRP_ID") != null) {
				tmsCommonPInfo.setAppGrpId(targetRedisAllData.get("APP_GRP_ID").toString());
			}

			// TMS_P_IMG and PUSH_IMG both set the push image. PUSH_IMG is copied later, so it wins
			// when both are present.
			if(targetRedisAllData.containsKey("TMS_P_IMG")){
				tmsCommonPInfo.setPushImg(targetRedisAllData.get("TMS_P_IMG").toString());
			}

			if(targetRedisAllData.containsKey("WORKDAY")){
				tmsCommonPInfo.setWorkday(targetRedisAllData.get("WORKDAY").toString());
			}

			if(targetRedisAllData.containsKey("SITE_ID")){
				tmsCommonPInfo.setSiteId(targetRedisAllData.get("SITE_ID").toString());
			}

			if(targetRedisAllData.containsKey("NLS_LANG")){
				tmsCommonPInfo.setNlsLang(targetRedisAllData.get("NLS_LANG").toString());
			}

			if(targetRedisAllData.containsKey("PUSH_IMG")){
				tmsCommonPInfo.setPushImg(targetRedisAllData.get("PUSH_IMG").toString());
			}

			if(targetRedisAllData.containsKey("SWITCH_FLAG")) {
				tmsCommonPInfo.setSwitchFlag(targetRedisAllData.get("SWITCH_FLAG").toString());
			}

			if(targetRedisAllData.containsKey("SENDER_KEY")) {
				tmsCommonPInfo.setSenderKey(targetRedisAllData.get("SENDER_KEY").toString());
			}

			if(targetRedisAllData.containsKey("RETURN_PATH")) {
				tmsCommonPInfo.setReturnPath(targetRedisAllData.get("RETURN_PATH").toString());
			}

			if(targetRedisAllData.containsKey("TEMPLATE_CODE")) {
				tmsCommonPInfo.setTemplateCode(targetRedisAllData.get("TEMPLATE_CODE").toString());
			}

			if(targetRedisAllData.containsKey("TRACKING_CLOSE")) {
				tmsCommonPInfo.setTrackingClose(targetRedisAllData.get("TRACKING_CLOSE").toString());
			}

			if(targetRedisAllData.containsKey("CAMP_TYPE")) {
				tmsCommonPInfo.setCampType(targetRedisAllData.get("CAMP_TYPE").toString());
			}
			
			if(targetRedisAllData.containsKey("MKT_YN")) {
				tmsCommonPInfo.setMktYn(targetRedisAllData.get("MKT_YN").toString());
			}
			
		}catch(Exception e){
			// Any Redis failure returns null, which onMessage treats as invalid PINFO, and the
			// message is dropped.
			log.error("Road to Redis Data => #key : {}, #Error {}" , pInfoKey, e);
			return null;
		}

		// Schedule ID, send ID and target sequence come from the channel info rather than Redis,
		// so they are set even when the hash is empty.
		tmsCommonPInfo.setTargetSeq(tmsChannelVo.getTargetSeq());
		tmsCommonPInfo.setSchdId(tmsChannelVo.getTargetSchdId());
		tmsCommonPInfo.setSendId(tmsChannelVo.getTargetSendId());

		return tmsCommonPInfo;
	}

	/**
	 * Reports whether the send ID is a field of the PCNCL hash. A Redis error is logged and the
	 * result stays false, so a failed lookup lets sending go ahead.
	 */
	public boolean checkCancelSendId(String sendId) {
		boolean cancelFlag = false; //취소 되지 않음으로 초기화한다.
		try {
			cancelFlag = commonConfig.getWrapperRedisTemplate().hasHMKey("PCNCL", sendId);

			if(log.isDebugEnabled()) {
				log.debug("PCNCL TARGET SEND ID : {}, isCancled : {}" , sendId, cancelFlag);
			}
		}catch(Exception e) {
			log.error("SD2001|Error occurred while importing canceled target data. target SendId : {}", sendId);
			log.error("SD2001 - Detail Error : {} ", e);
		}

		return cancelFlag;
	}

	/**
	 * 발송 처리를 한다.
	 * @param targetJsonList : 대상정보 리스트
	 * @param tmsCommonPInfo : 공통 코드
	 * @throws Exception
	 */
	public void startSenderProcess(TmsChannelInfo tmsChannelVo, List<JSONObject> targetJsonList, TMSCommonPInfo tmsCommonPInfo) throws Exception{
		List<TmsResponse> resultData = new ArrayList<>();

		boolean cancelTargetFlag = false;
		// The cancel flag is read once per call, so all targets in this call are either sent or
		// recorded as cancelled together. When the channel's target member ID is not SKIP_M_ID,
		// each target is sent on its own and any exception becomes that target's error result.
		// Otherwise the whole list goes to sendBulkProcess.
		cancelTargetFlag = checkCancelSendId(tmsChannelVo.getTargetSendId());

		TmsResponse errorData = null;

		// This start time is taken before any sending and shared by every result built in this
		// method. Each end time is taken when its result is built.
		String startDate = DateUtil.getFullDate("yyyyMMddHHmmss");

		if(!tmsChannelVo.getTargetMemberId().equals("SKIP_M_ID")){
			//단건 발송
			for(JSONObject targetJson : targetJsonList) {
				try{
					if(!cancelTargetFlag) {
						// A target that fails validationCheck adds no response, so this method
						// writes no result for it.
						if(validationCheck(targetJson, tmsCommonPInfo)) {
							//발송한다.
							if (log.isDebugEnabled())
								log.debug("SENDER TARGET PINFO DATA : {}",tmsCommonPInfo);
	
							resultData.add(sendProcess(targetJson, tmsCommonPInfo, tmsChannelVo));
						}
					} else {
						errorData = new TmsResponse();
						// Member ID and sequence come from the channel info, not from the target
						// JSON.
						errorData.setMemberId(tmsChannelVo.getTargetMemberId());
						errorData.setMemberIdSeq(tmsChannelVo.getTargetMemberIdSeq());
						errorData.setStartDate(startDate);
						errorData.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));

						// For a cancelled target the stored STATUS and LOG_DETAIL, if any, become
						// the result; otherwise the cancel code is recorded.
						if(targetJson.has("STATUS")) {
							errorData.setCode(targetJson.getString("STATUS"));
							// If STATUS is present without LOG_DETAIL, getString throws; the catch
							// below records that JSONException as the target's error result.
							errorData.setDetail(targetJson.getString("LOG_DETAIL"));
						}

						if(!targetJson.has("STATUS")) {
							errorData.setCode("1010");
							errorData.setDetail("this target send Cancel!");
						}

						resultData.add(errorData);
					}
				}catch(NullPointerException e1) {
					// NullPointerException is logged only at debug level and other exceptions at
					// error level. Both record an error result that carries the exception text for
					// the channel's member.
					log.debug("target Error {}, targetJson:{}, tmsCommonPInfo:{}, ",e1.getMessage(),targetJson, tmsCommonPInfo);
					errorData = new TmsResponse();
					resultData.add(errorData.createErrorData(tmsChannelVo.getTargetMemberId(), tmsChannelVo.getTargetMemberIdSeq(), e1.toString()));
				}catch(Exception e) {
					log.error("target Error {}, targetJson:{}, tmsCommonPInfo:{}, ",e.getMessage(),targetJson, tmsCommonPInfo);
					errorData = new TmsResponse();
					resultData.add(errorData.createErrorData(tmsChannelVo.getTargetMemberId(), tmsChannelVo.getTargetMemberIdSeq(), e.toString()));
				}
			}
		} else {
			//대량발송
			if(!cancelTargetFlag) {
				try {
					// The bulk hook's returned list replaces resultData outright and is what gets
					// recorded.
					resultData = sendBulkProcess(targetJsonList, tmsCommonPInfo, tmsChannelVo);
				} catch(Exception e) {
					// If the bulk send throws, every target gets a TMS9 result carrying the
					// exception text, however far the send had progressed.
					log.error("{}",e);
					for(JSONObject targetJson : targetJsonList) {
						errorData = new TmsResponse();
						errorData.setMemberId(targetJson.getString("MEMBER_ID"));
						errorData.setMemberIdSeq(targetJson.getString("UNIQUE_SEQ"));
						errorData.setCode("TMS9");
						errorData.setStartDate(startDate);
						errorData.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
						errorData.setDetail("this bulk send error! : "+e.toString());
						resultData.add(errorData);
					}
				}
			} else {
				// A cancelled bulk send records code 1010 for every target without calling the
				// bulk hook.
				for(JSONObject targetJson : targetJsonList) {
					errorData = new TmsResponse();
					errorData.setMemberId(targetJson.getString("MEMBER_ID"));
					errorData.setMemberIdSeq(targetJson.getString("UNIQUE_SEQ"));
					errorData.setCode("1010");
					errorData.setStartDate(startDate);
					errorData.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
					errorData.setDetail("this target send Cancel!");
					resultData.add(errorData);
				}
			}
		}


		// Results are written only when something was produced. For example, a run in which every
		// single target fails validation writes nothing.
		if(resultData.size() > 0)
			resultDataProcess(resultData, tmsCommonPInfo, tmsChannelVo);

		resultData.clear();
	}

	/**
	 * Builds a failure response from the target's MEMBER_ID and UNIQUE_SEQ with the given code and
	 * start date, using the current time as the end date. It throws JSONException when either
	 * field is missing.
	 */
	public TmsResponse createErrorResponce(JSONObject targetJson, String errorDetail, String code, String startDate) throws JSONException {
		TmsResponse errorData = new TmsResponse();
		errorData.setMemberId(targetJson.getString("MEMBER_ID"));
		errorData.setMemberIdSeq(targetJson.getString("UNIQUE_SEQ"));
		errorData.setCode(code);
		errorData.setStartDate(startDate);
		errorData.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
		errorData.setDetail(errorDetail);
		return errorData;
	}

	/**
	 * Implements the interface method with an empty body, so calling it here has no effect.
	 */
	@Override
	public void errorDataProcess(JSONObject jObj, String targetKey, String targetMemberId, String errorMsg) {
	}

	/**
	 * Writes one Redis hash entry per response through hmset. The builder is created once with the
	 * message-wide values, and each response's member, dates, code and detail are then applied
	 * before build. A failure on one response is logged and the loop moves on to the next.
	 */
	@Override
	public void resultDataProcess(List<TmsResponse> tmsResponseList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo){
		ResultBuilder targetDataResult = TmsResult.newResult("S")
														.channelType(chinfo.getChannelType())
														.schdId(chinfo.getTargetSchdId())
														.sendId(chinfo.getTargetSendId())
														.targetSeq(chinfo.getTargetSeq())
														.siteId(pinfo.getSiteId())
														.serverId(commonConfig.getServerID());

		// The Q send type gets result type Q and intervalMin 30; every other send type gets S and
		// 0.
		if(chinfo.getSendType().equals(Constants.SendType.Q.toString())) {
			targetDataResult.resultType("Q");
			targetDataResult.intervalMin(30);

		} else {
			targetDataResult.resultType("S");
			targetDataResult.intervalMin(0);
		}

		targetDataResult.domain(chinfo.getDomain())
						.workday(pinfo.getWorkday());

		for(TmsResponse tmsResponse : tmsResponseList) {

			if (log.isDebugEnabled())
				log.debug("tmsResponse {}", tmsResponse);


			TmsSendResult result = null;

			try {

				// A response without a member ID takes the channel's member ID and sequence
				// instead.
				if(tmsResponse.getMemberId() != null) {
					targetDataResult.memberId(tmsResponse.getMemberId());
					targetDataResult.memberIdSeq(tmsResponse.getMemberIdSeq());
				}else {
					targetDataResult.memberId(chinfo.getTargetMemberId());
					targetDataResult.memberIdSeq(chinfo.getTargetMemberIdSeq());
				}

				// A missing start or end date defaults to the current time when the result is
				// built.
				if(tmsResponse.getStartDate() != null) {
					targetDataResult.startDate(tmsResponse.getStartDate());
				}else {
					targetDataResult.startDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
				}

				if(tmsResponse.getEndDate() != null) {
					targetDataResult.endDate(tmsResponse.getEndDate());
				}else {
					targetDataResult.endDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
				}

				result = targetDataResult
								.errorCode(tmsResponse.getCode())
								.errorDetail(tmsResponse.getDetail())
								.campType(pinfo.getCampType())
								.build();

				// Result Process
				commonConfig.getWrapperRedisTemplate().hmset(result.getRedisKey(), result.getRedisField(), result.getRedisValue());

				if(ObjectUtils.isEmpty(result)) {
					log.error("redis tms result setting error, tms response = {}", tmsResponse);

				} else {
					if (log.isDebugEnabled())
						log.debug("[REDIS - CRLST]  key:{}, filed:{}, value:{}", result.getRedisKey(), result.getRedisField(), result.getRedisValue());
				}
			} catch (Exception e) {
				// The error log prints the key, field and value when the result was built, and the
				// exception when it was not.
				if(result != null) {
					log.error("Error Process Error targetKey :{}, targetMemberId :{}, ErrorMsg :{} "
										, result.getRedisKey(), result.getRedisField(), result.getRedisValue());
				} else {
					log.error("Error Process Error targetKey :null, targetMemberId :null, ErrorMsg :null ", e);
				}
			}
		}

	}

	/**
	 * Records every loaded target as failed in a single hmsetAll call, without sending.
	 * TARGET_SUCCESS targets get code TMS9 with the channel's error message as detail, while
	 * TARGET_FAIL targets keep their own STATUS and LOG_DETAIL. All entries go into one hash. Its
	 * key comes from the last TARGET_SUCCESS result, or from the first TARGET_FAIL result when
	 * there are no successes. A later entry with the same field replaces the earlier one in the
	 * map.
	 */
	public void resultDataAllFail(Map<String, List<JSONObject>> targetList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) throws Exception{
		if(targetList == null || targetList.size() == 0)
			return;

		Map<String,String> crsltFiledValue = new HashMap<String, String>();

		String redisKey = null;

		for(JSONObject jsonTarget : targetList.get("TARGET_SUCCESS")) {

			ResultBuilder targetDataResult = TmsResult.newResult("S")
				.channelType(chinfo.getChannelType())
				.schdId(chinfo.getTargetSchdId())
				.sendId(chinfo.getTargetSendId())
				.targetSeq(chinfo.getTargetSeq())
				.siteId(pinfo.getSiteId())
				.serverId(commonConfig.getServerID())
				.domain(chinfo.getDomain())
				.workday(pinfo.getWorkday())
				.campType(pinfo.getCampType())
				.errorCode("TMS9")
				.errorDetail(chinfo.getErrMsg())
				.memberId(jsonTarget.getString("TMS_M_ID"))
				.memberIdSeq(jsonTarget.getString("UNIQUE_SEQ"));

			TmsSendResult result = targetDataResult.build();

			redisKey = result.getRedisKey();
			crsltFiledValue.put(result.getRedisField(), result.getRedisValue());
		}

		for(JSONObject jsonTarget : targetList.get("TARGET_FAIL")) {

			ResultBuilder targetDataResult = TmsResult.newResult("S")
				.channelType(chinfo.getChannelType())
				.schdId(chinfo.getTargetSchdId())
				.sendId(chinfo.getTargetSendId())
				.targetSeq(chinfo.getTargetSeq())
				.siteId(pinfo.getSiteId())
				.serverId(commonConfig.getServerID())
				.domain(chinfo.getDomain())
				.workday(pinfo.getWorkday())
				.campType(pinfo.getCampType())
				.errorCode(jsonTarget.getString("STATUS"))
				.errorDetail(jsonTarget.getString("LOG_DETAIL"))
				.memberId(jsonTarget.getString("TMS_M_ID"))
				.memberIdSeq(jsonTarget.getString("UNIQUE_SEQ"));

			TmsSendResult result = targetDataResult.build();

			if(redisKey == null)
				redisKey = result.getRedisKey();

			crsltFiledValue.put(result.getRedisField(), result.getRedisValue());
		}

		// Nothing is written when both lists are empty.
		if(redisKey != null && crsltFiledValue.size() > 0) {
			commonConfig.getWrapperRedisTemplate().hmsetAll(redisKey, crsltFiledValue);
			log.info("[REDIS - CRSLT] resultDataAllFail key:{}, size:{}", redisKey, crsltFiledValue.size());
		}
	}
	/**
	 * 테스트 발송 Result Process
	 * @param tmsResponseList
	 * @param pinfo
	 * @param chinfo
	 */
	public void resultTestDelDataProcess(List<TmsResponse> tmsResponseList, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {

		// Deletes each response's result field from its hash with hmdel instead of storing it. The
		// server ID passed here is the daemon type followed by the server ID, whereas
		// resultDataProcess passes the server ID alone.
		if (log.isDebugEnabled())
			log.debug("DEL REDIS CRSLT Start: [{}]", DateUtil.getFullDateDefaultFormat());

		ResultBuilder targetDataResult = TmsResult.newResult("S")
														.channelType(chinfo.getChannelType())
														.schdId(chinfo.getTargetSchdId())
														.sendId(chinfo.getTargetSendId())
														.targetSeq(chinfo.getTargetSeq())
														.siteId(pinfo.getSiteId())
														.serverId(commonConfig.getDaemonType().concat(commonConfig.getServerID()))
														.resultType("S")
														.domain(chinfo.getDomain())
														.workday(pinfo.getWorkday());


		for(TmsResponse tmsResponse : tmsResponseList) {
			TmsSendResult result = null;

			try {

				result = targetDataResult.memberId(tmsResponse.getMemberId())
										.memberIdSeq(tmsResponse.getMemberIdSeq())
										.errorCode(tmsResponse.getCode())
										.errorDetail(tmsResponse.getDetail())
										.startDate(tmsResponse.getStartDate())
										.endDate(tmsResponse.getStartDate())
										.campType(pinfo.getCampType())
										.build();

				// Result Process
				commonConfig.getWrapperRedisTemplate().hmdel(result.getRedisKey(), result.getRedisField());

			} catch (Exception e) {
				 // A failure on one response is logged and the loop continues with the next.
				 if(result != null) {
					 log.error("Error Process Error targetKey :{}, targetMemberId :{}, ErrorMsg :{} "
										, result.getRedisKey(), result.getRedisField(), result.getRedisValue());
				 } else {
					 log.error("Error Process Error targetKey : null, targetMemberId :null ErrorMsg :null ", e);
				 }
			}

		}
	}

	/**
	 * Parses a text message's body as JSON. Any other message type gets the "Do Nothing" marker
	 * from MQmsgToStr and so returns null, as does a text body that is exactly that marker.
	 */
	public JSONObject MQmsgToJObj(Message message) throws JMSException, JSONException {//MESSAGE TO JSONOBJECT
		String mstToStrData = MQmsgToStr(message);
		if(!mstToStrData.equals("Do Nothing"))
			return jsonObjParser(MQmsgToStr(message));
		return null;
	}

	/**
	 * Throws JSONException when the text is not a JSON object.
	 */
	public JSONObject jsonObjParser(String mqMessage) throws JSONException {
		return new JSONObject(mqMessage);
	}

	/**
	 * Returns the body of a TextMessage, or the fixed marker "Do Nothing" for any other type,
	 * including null, since instanceof is false for null.
	 */
	public String MQmsgToStr(Message message) throws JMSException { //MESSAGE TO STRING
		if(message instanceof TextMessage) {
			TextMessage textMessage = (TextMessage)message;

			return textMessage.getText();
		}
		return "Do Nothing";
	}

	/**
	 * Registered as Spring's handler for RuntimeException; it only logs the exception and does not
	 * rethrow it.
	 */
	@MessageExceptionHandler(RuntimeException.class)
	public void handleException(Throwable exception) {
		log.error("ERROR:{}",exception);
	}
}
