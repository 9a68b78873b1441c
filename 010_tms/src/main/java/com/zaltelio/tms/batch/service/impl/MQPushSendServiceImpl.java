/*
 * Sends push notifications through an MGS message producer when the use.mgs.public.push setting is
 * on, and otherwise hands each overridden call to PushSendServiceImpl. Every overridden method
 * checks useMgsPublicPush first. init must have run so appInfo can supply app keys, OS lookups and
 * the group id. The two request methods filter each queue entry with checkValidation, batch iOS
 * entries into one APNS request and Android entries into one GCM request, and may route Android
 * entries through the Rainboots private channel first. Each returns one PushResult per handled
 * entry, whose id joins pushId, deviceId, reqUid and custId with "&&".
 */
package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.server.Message;
import com.zaltelio.rainboots.proto.messages.PushProtos;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.MgsProducer;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mq.model.MgsPush;
import com.zaltelio.tms.mq.model.MgsPush.PushPayload;
import com.zaltelio.tms.mq.model.MgsPush.Request.AckMode;
import com.zaltelio.tms.mq.model.MgsPush.Request.SendType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class MQPushSendServiceImpl extends PushSendServiceImpl {

	private static final Logger log = LoggerFactory.getLogger(MQPushSendServiceImpl.class);

	/**
	 * Publishes each built MgsPush.Request; every MGS send in this class goes through this
	 * producer.
	 */
	@Autowired
	private MgsProducer mgsProducer;
	
	/**
	 * Read from the config bean's use.mgs.public.push entry; it decides, method by method, between
	 * the MGS path here and the parent implementation.
	 */
	@Value("#{config['use.mgs.public.push']}")
	protected boolean useMgsPublicPush;
	
	public MQPushSendServiceImpl() {
		log.debug("MQPushSendServiceImpl :{} instance generate hashCode:{}", this.serverName, this.hashCode());
	}
	
	public MQPushSendServiceImpl(String serverName) {
		super(serverName);
	}
	
	/**
	 * With public push on, only appInfo and the deny-version map are set and the parent's init is
	 * skipped. The comma split turns "1.0,1.1" into the keys "1.0" and "1.1", each mapped to true.
	 * Being synchronized keeps concurrent init calls from interleaving these writes.
	 */
	@Override
	public synchronized void init(App appInfo) {
		if(useMgsPublicPush) {
			this.appInfo = appInfo;
			
			// set denyAppVersion
			String denyAppVersions[] = appInfo.getDenyAppVersion().split(",");		
			for (String denyAppVer : denyAppVersions) {
				denyAppVersionMap.put(denyAppVer, true);			
			}
			return;
		}
		super.init(appInfo);
	}
	
	/**
	 * With public push on nothing is closed here, which matches init skipping the parent's setup
	 * in that mode.
	 */
	@Override
	public void close() {
		if(!useMgsPublicPush) {
			super.close();
		}
	}
	
	/**
	 * Per-entry (ONE2ONE) send: each MGS payload carries its own message, unlike the broadcast
	 * overload, where one message sits on the whole request.
	 */
	@Override
	/**
	 * 개인화 전송 메소드
	 */
	public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
		
		// MGS 공용 푸시 비사용 시 상위 구현으로 처리한다.
		if(!useMgsPublicPush) {
			return super.request(list, isGcmReSend, unActivePublish, useWakeupGcm);
		}
		
		// Keyed by the composite entry id, so two entries with the same id leave only the later
		// one in the map.
		Map<String, PushQueue> reqAndroidUserMap = new HashMap<String, PushQueue>();	// RequestMap
		List<PushResult> pushResultList = new ArrayList<PushResult>();					// ResultList
		
		PushProtos.PushRequest.Builder builder = PushProtos.PushRequest.newBuilder();
		String androidAppKey = appInfo.getAppKey("A");
		
		// The Rainboots header is filled only when Rainboots is in use, an Android key exists and
		// the private flag is Y. Payloads are added later under the Rainboots and flag checks
		// alone, and the send below also requires at least one payload.
		if (privateService.useRainboots() && !StringUtils.isNull(androidAppKey) && "Y".equals(appInfo.getPrivateFlag())) {
			builder.setAppkey(androidAppKey);
			builder.setAlias(serverName);
			builder.setType(PushProtos.PushRequest.PushType.ONE2ONE);
			builder.setQosLevel(PushProtos.PushRequest.QosLevel.valueOf(privateQosLevel));
			builder.setUnActivePublish(unActivePublish);
		}
		
		int denyAppVerCount = 0;
		
		// Both MGS requests use ACK mode and ONE2ONE send type, with the message attached to each
		// payload rather than to the request.
		MgsPush.Request.Builder gcmRequestBuilder = MgsPush.Request.newBuilder()
				.setAppKey(appInfo.getAppKey("A"))
				.setAckMode(AckMode.ACK)		// ACK 설정
				.setPushChnType(MgsPush.PushChnType.GCM)
				.setSendType(SendType.ONE2ONE);
		
		MgsPush.Request.Builder apnsRequestBuilder = MgsPush.Request.newBuilder()
				.setAppKey(appInfo.getAppKey("I"))
				.setAckMode(AckMode.ACK)		// ACK 설정
				.setPushChnType(MgsPush.PushChnType.APNS)
				.setSendType(SendType.ONE2ONE);
		
		PushPayload.Builder pushPayloadBuilder = PushPayload.newBuilder();
		
		StringBuilder sb = new StringBuilder();
		String id = null;
		
		for (PushQueue pushQueue : list) 
		{
			// sb is shared across iterations, so it is emptied before each id is built.
			sb.setLength(0);
			
			// For example, pushId 15, deviceId 200, reqUid 7 and custId C01 give the id
			// 15&&200&&7&&C01.
			id = sb.append(pushQueue.getPushId()).append("&&").append(pushQueue.getDeviceId())
					.append("&&").append(pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId()).toString();
			
			PushResult pushResult;
			
			// The shared payload builder is cleared so that no token or message from the previous
			// entry carries into this one.
			pushPayloadBuilder.clear();
			
			// 푸시 백을 통한 필터링
			pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()));
			
			// A non-null result from checkValidation means the entry is filtered: that result is
			// recorded and nothing is sent for the entry.
			if (pushResult != null) 
			{
				/* 푸시 백 발송 필터링 */
				pushResultList.add(pushResult);
			} 
			else if ("I".equals(appInfo.getOs(pushQueue.getAppId()))) 
			{ // ios 일 경우
				pushPayloadBuilder.setToken(pushQueue.getPushToken())
							  .setId(id)
							  .setApnsMessage(makeApnsMqMessage(pushQueue.getPushMessage()));
				
				apnsRequestBuilder.addPayload(pushPayloadBuilder.build());
				// iOS entries get result code 3001 as soon as they join the APNS batch, before any
				// send happens.
				pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "I"));
			}
			else 
			{			
				PushProtos.PushRequest.Payload.Builder payloadBuilder = PushProtos.PushRequest.Payload.newBuilder();
				// rainboots push 일 경우
				if (privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag())) 
				{					
					// Rainboots addresses the device by its device id rather than its push token,
					// and takes the TTL from the entry's message with msgId fixed at 0.
					payloadBuilder.setId(id);
					payloadBuilder.setToken(String.valueOf(pushQueue.getDeviceId()));
					payloadBuilder.setTimeToLive(pushQueue.getPushMessage().getPushTtl());
					payloadBuilder.setMsgId(0);
					
					String realTimeRainbootsMsg = makeRainbootsMessage(pushQueue.getPushMessage());
					log.debug("realtime rainboots send message : {}", realTimeRainbootsMsg);
					
					payloadBuilder.setMessage(realTimeRainbootsMsg);				
					builder.addPayload(payloadBuilder.build());
				} 
				
				// Android 사용자를 요청 맵에 추가
				reqAndroidUserMap.put(id, pushQueue);							
			}
		}		
		
		if (denyAppVerCount > 0) {
			log.info("deny app version filter count : {}", denyAppVerCount);
		}
		
		if (reqAndroidUserMap.size() > 0) 
		{
			// builder.build() runs once for the debug log and again for the send; each call
			// returns a separate built request.
			if (privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag()) && builder.getPayloadCount() > 0) 
			{									
				long startTime = System.currentTimeMillis();
				
				if(log.isDebugEnabled()) {
					log.debug("rainboots reqeust : {}", builder.build());
				}
				
				// The map is handed to sendRainboots and checked again afterwards; the GCM loop
				// below sends to whatever entries it then holds.
				List<PushResult> rainbootsResult = sendRainboots(reqAndroidUserMap, builder.build(), isGcmReSend, false);
				pushResultList.addAll(rainbootsResult);
			
				if (log.isDebugEnabled()) {
					log.debug("SEND PUSH RAINBOOTS REQUEST DURATION TIME :{}" ,	System.currentTimeMillis() - startTime);
				}				
			}
			
			if (!reqAndroidUserMap.isEmpty()) 
			{ // SuccessMap 이 비어있지 않을 경우
				
				Collection<PushQueue> androidList 		 = reqAndroidUserMap.values();
				log.info("reqAndroidUserMap size :{} gcmReSendFlag:{}"
						, reqAndroidUserMap.size(), isGcmReSend);
				
				for (PushQueue gcmPushQueue : androidList) 
				{
					sb.setLength(0);
					
					id = sb.append(gcmPushQueue.getPushId()).append("&&").append(gcmPushQueue.getDeviceId())
							.append("&&").append(gcmPushQueue.getReqUid()).append("&&").append(gcmPushQueue.getCustId()).toString();
					
					// This loop does not clear the builder, but it sets id, token and GCM message
					// again for each entry, replacing the previous entry's values.
					pushPayloadBuilder
								   .setId(id)
								   .setToken(gcmPushQueue.getPushToken())
								   .setGcmMessage(makeGcmMqMessage(gcmPushQueue.getPushMessage()));
					
					gcmRequestBuilder.addPayload(pushPayloadBuilder.build());
					pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "A"));
				}				
			}			
		}
		
		// APNS goes out before GCM. An exception from either send leaves the method without
		// returning the results built so far.
		if(!apnsRequestBuilder.getPayloadList().isEmpty()) {
			log.info("mgs apns public push send [payloadSize:{}, payload:{}]", apnsRequestBuilder.getPayloadList().size(), apnsRequestBuilder.build().toString());
			mgsProducer.send(apnsRequestBuilder.build());
		}		
		
		if(!gcmRequestBuilder.getPayloadList().isEmpty()) {
			log.info("mgs gcm public push send [payloadSize:{}]", gcmRequestBuilder.getPayloadList().size());
			mgsProducer.send(gcmRequestBuilder.build());
		}
		
		return pushResultList;
		
	}
	
	/**
	 * ApnsMessage make method 
	 * @param pushMessage
	 * @return
	 */
	private MgsPush.ApnsMessage makeApnsMqMessage(PushMessage pushMessage) {
						
		// The APNS alert text is title, newline, message; a null title becomes an empty title.
		MgsPush.ApnsMessage.Builder apnsMsgBuilder = MgsPush.ApnsMessage.newBuilder();
		  
		apnsMsgBuilder.setMessage(new StringBuilder(StringUtils.validString(pushMessage.getPushTitle())).append("\n").append(pushMessage.getPushMsg()).toString())
			.setSound(StringUtils.validString(appInfo.getPushSound()))
			.setMsgType(pushMessage.getMsgType())
			.setMsgId(String.valueOf(pushMessage.getMsgUid()));
		  
		// The push key and value are added only when a key is present, and the value passes
		// through validString as the title does.
		if (!StringUtils.isNull(pushMessage.getPushKey())) {
			apnsMsgBuilder
				.setPushKey(pushMessage.getPushKey())
				.setPushValue(StringUtils.validString(pushMessage.getPushValue()));
			} 
	  
		return apnsMsgBuilder.build();
	}
	
	/**
	 * Gcm Message make method 
	 * @param pushMessage
	 * @return
	 */
	private MgsPush.GcmMessage makeGcmMqMessage(PushMessage pushMessage) {
		
		MgsPush.GcmMessage.Builder gcmMsgBuilder = MgsPush.GcmMessage.newBuilder();
		
		// delayWhileIdle is always false. Text fields pass through validString, while TTL, message
		// type and message id are copied as given.
		gcmMsgBuilder.setTimeToLive(pushMessage.getPushTtl())
			.setDelayWhileIdle(false)
			.setPushNotiMsg(StringUtils.validString(pushMessage.getPushMsg()))
			.setPushRichContent(StringUtils.validString(pushMessage.getPopupContent()))
			.setPushNotiTitle(StringUtils.validString(pushMessage.getPushTitle()))
			.setPushNotiImg(StringUtils.validString(pushMessage.getPushImg()))
			.setMsgType(pushMessage.getMsgType())
			.setMsgId(pushMessage.getMsgUid())
			;
		 
		// The push data is a JSON object with at most one entry, the push key mapped to its value;
		// without a key it serializes as {}.
		JSONObject json = new JSONObject();
	  
		if (!StringUtils.isNull(pushMessage.getPushKey())) {
			json.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));
		} 
			
		gcmMsgBuilder.setPushData(json.toString());
		
		return gcmMsgBuilder.build();
	}
	
	/**
	 * 공통 전송 메소드
	 */
	@Override
	public List<PushResult> request(List<? extends PushQueue> list,PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
		
		// MGS 공용 푸시 비사용 시 상위 구현으로 처리한다.
		if(!useMgsPublicPush) {
			return super.request(list, pushMessage, isGcmReSend, unActivePublish, useWakeupGcm);
		}
		
		// Broadcast variant: one pushMessage serves every entry, so both MGS requests are
		// MULTICAST with the message set once and payloads holding only id and token.
		Map<String, PushQueue> reqAndroidUserMap = new HashMap<String, PushQueue>(); // SuccessMap
		List<PushResult> pushResultList = new ArrayList<PushResult>(); // ResultList
		
		PushRequest.Builder privateReqBuilder = PushRequest.newBuilder();
		
		if (privateService.useRainboots() && appInfo.getAppKey("A") != null && "Y".equals(appInfo.getPrivateFlag())) {
			privateReqBuilder.setAppkey(appInfo.getAppKey("A"));
			privateReqBuilder.setAlias(serverName);
			privateReqBuilder.setType(PushRequest.PushType.BROADCAST);
			// msgId is the message uid taken modulo 32767; for example, uid 100000 gives 1699. A
			// non-numeric uid makes Long.parseLong throw NumberFormatException.
			privateReqBuilder.setMsgId((int) (Long.parseLong(pushMessage.getMsgUid()) % 32767));
			privateReqBuilder.setQosLevel(PushRequest.QosLevel.valueOf(privateQosLevel));
			privateReqBuilder.setUnActivePublish(unActivePublish);
			
			// The TTL is set only when it is positive, so 0 leaves the request without one.
			if (pushMessage.getPushTtl() > 0) {
				privateReqBuilder.setTimeToLive(pushMessage.getPushTtl());
			}
			
			String rainbootsBulkMsg = makeRainbootsMessage(pushMessage);
			privateReqBuilder.setMessage(rainbootsBulkMsg);							
		}
		
		MgsPush.Request.Builder mgsGcmRequestBuilder = MgsPush.Request.newBuilder()
				.setAppKey(appInfo.getAppKey("A"))
				.setAckMode(AckMode.ACK)
				.setSendType(SendType.MULTICAST)
				.setGcmMessage(makeGcmMqMessage(pushMessage))
				.setPushChnType(MgsPush.PushChnType.GCM);
		
		MgsPush.Request.Builder apnsRequestBuilder = MgsPush.Request.newBuilder()
				.setAppKey(appInfo.getAppKey("I"))
				.setAckMode(AckMode.ACK)
				.setSendType(SendType.MULTICAST)
				.setApnsMessage(makeApnsMqMessage(pushMessage))
				.setPushChnType(MgsPush.PushChnType.APNS);
		
		PushPayload.Builder mgsPublicPayloadBuilder = MgsPush.PushPayload.newBuilder();
		
		StringBuilder sb = new StringBuilder();
		String id = null;
		
		for (PushQueue pushQueue : list) 
		{			
			mgsPublicPayloadBuilder.clear();
			
			sb.setLength(0);
			id = sb.append(pushQueue.getPushId())
				.append("&&")
				.append(pushQueue.getDeviceId())
				.append("&&")
				.append(pushQueue.getReqUid())
				.append("&&")
				.append(pushQueue.getCustId())
				.toString();
			
			/* 푸시 백 발송 필터링 */	
			PushResult pushResult;
			
			// Filtered entries and iOS entries both end in continue, so only Android entries reach
			// the map and the Rainboots payloads.
			pushResult = checkValidation(pushQueue, appInfo.getOs(pushQueue.getAppId()));
			
			//--------------------------------Push Back 필터링
			if (pushResult != null) { // 푸시백을 통한 검증후 문제가 있다면
				pushResultList.add(pushResult);
				continue;
			}
			
			mgsPublicPayloadBuilder.clear();
			
			// ios 일 경우
			if ("I".equals(appInfo.getOs(pushQueue.getAppId()))) 
			{ 
				apnsRequestBuilder.addPayload(mgsPublicPayloadBuilder
						.setId(id)
						.setToken(pushQueue.getPushToken())
						.build()
						);
				// As in the per-entry overload, iOS entries are marked 3001 when they are batched,
				// not when they are sent.
				pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "I"));				
				continue;
			}
			
			reqAndroidUserMap.put(id, pushQueue);
			
			if (privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag())) {
				
				PushProtos.PushRequest.Payload.Builder payloadBuilder = PushProtos.PushRequest.Payload.newBuilder();
				// Broadcast Rainboots payloads carry only id and device id; the message, TTL and
				// msgId come from the request header set above.
				payloadBuilder
					.setId(id)
					.setToken(String.valueOf(pushQueue.getDeviceId()))
					;
								
				privateReqBuilder.addPayload(payloadBuilder.build());
				
			}
			
		}		
		
		if (!reqAndroidUserMap.isEmpty()) 
		{
			/*
			  private public push 별로 구분한다		
			*/
			
			if (privateService.useRainboots() && "Y".equals(appInfo.getPrivateFlag()) && privateReqBuilder.getPayloadCount() > 0) 
			{
				
				long startTime = System.currentTimeMillis();
				
				// useWakeupGcm is passed through here, while the per-entry overload always passes
				// false.
				List<PushResult> rainbootsResult
						= sendRainboots(reqAndroidUserMap, privateReqBuilder.build(), isGcmReSend, useWakeupGcm);
				
				pushResultList.addAll(rainbootsResult);
				
				log.info("send rainboots [size:{}, elapseTime:{}]", reqAndroidUserMap.size(), (System.currentTimeMillis() - startTime));
				
			}
			
			// Android entries reach MGS GCM only on a resend. Otherwise each entry still in the
			// map is recorded with result code 8000 and no GCM payload is built.
			if (isGcmReSend) 
			{ // GCM 재발송일 경우
				
				Collection<PushQueue> androidList = reqAndroidUserMap.values();
				for (PushQueue pushQueue : androidList) {
					
					sb.setLength(0);
					id = sb.append(pushQueue.getPushId())
							.append("&&")
							.append(pushQueue.getDeviceId())
							.append("&&")
							.append(pushQueue.getReqUid())
							.append("&&")
							.append(pushQueue.getCustId())
							.toString();
					
					mgsPublicPayloadBuilder.clear();
					
					mgsPublicPayloadBuilder
						.setId(id)
						.setToken(pushQueue.getPushToken())
						;
					
					mgsGcmRequestBuilder.addPayload(mgsPublicPayloadBuilder.build());
					pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "A"));
					
				}
			} else {
				
				if (!reqAndroidUserMap.isEmpty()) { // SuccessMap 이 비어있지 않을 경우
					log.error("reqAndroidUserMap size :{} reqAndroidUserMap.values():{}, gcmReSendFlag:{}",
								reqAndroidUserMap.size(),
								reqAndroidUserMap.values().size(), isGcmReSend);
					
					Collection<PushQueue> androidList = reqAndroidUserMap.values();
					for (PushQueue pushQueue : androidList) {
						
						sb.setLength(0);
						id = sb.append(pushQueue.getPushId())
							.append("&&")
							.append(pushQueue.getDeviceId())
							.append("&&")
							.append(pushQueue.getReqUid())
							.append("&&")
							.append(pushQueue.getCustId())
							.toString();
						
						pushResultList.add(
							new PushResult(
								appInfo.getAppGrpId(),
							 	"8000", 
							 	id, "A"));
					}
				}
			}
		}
		
		// As in the per-entry overload, APNS is sent before GCM, and each request is sent only if
		// it holds at least one payload.
		if(!apnsRequestBuilder.getPayloadList().isEmpty()) {
			log.info("mgs apns public push send [payloadSize:{}]", apnsRequestBuilder.getPayloadList().size());
			mgsProducer.send(apnsRequestBuilder.build());
		}
		
		if(!mgsGcmRequestBuilder.getPayloadList().isEmpty()) {
			log.info("mgs gcm public push send [payloadSize:{}]", mgsGcmRequestBuilder.getPayloadList().size());
			mgsProducer.send(mgsGcmRequestBuilder.build());
		}
		
		return pushResultList;
		
	}
	
	@Override
	protected void sendWakeupGcm(PushRequest pushRequest, Map<String, PushQueue> androidMap) {
		// MGS wakeup sending runs only when useMgsPublicPush is on; when it is off, the parent
		// implementation is used instead.
		if(useMgsPublicPush) {
			long startTime = System.currentTimeMillis();
			
			Collection<PushQueue> wakeupGcmList = androidMap.values();
			// Wakeup requests use NOACK and carry no message, only tokens. Their payload id is the
			// bare pushId rather than the composite id used elsewhere.
			MgsPush.Request.Builder wakeupRequestBuilder = MgsPush.Request.newBuilder()
					.setAppKey(appInfo.getAppKey("A"))
					.setAckMode(AckMode.NOACK)
					.setSendType(SendType.MULTICAST)
					.setPushChnType(MgsPush.PushChnType.GCM)
					;
			
			MgsPush.PushPayload.Builder payloadBuilder = MgsPush.PushPayload.newBuilder();
			
			for(PushQueue wakeUpQueue : wakeupGcmList) {
				
				payloadBuilder.clear();
				wakeupRequestBuilder.addPayload(payloadBuilder
						.setId(String.valueOf(wakeUpQueue.getPushId()))
						.setToken(wakeUpQueue.getPushToken())
						.build()
						);
			}
			
			if(!wakeupRequestBuilder.getPayloadList().isEmpty()) {
				log.info("mgs gcm wakeup public push send [payloadSize:{}]", wakeupRequestBuilder.getPayloadList().size());
				mgsProducer.send(wakeupRequestBuilder.build());
			}
			
			long gcmWakeUpPushElapsedTime = System.currentTimeMillis() - startTime;
			
			// The logged count is the payload count of the incoming pushRequest, not the number of
			// MGS payloads built here.
			log.info("gcm wakeup push count : {} elapsedTime : {}"
					, pushRequest.getPayloadCount()
					, gcmWakeUpPushElapsedTime);
			
			return;
		}
		
		super.sendWakeupGcm(pushRequest, androidMap);
	}
	
	@Override
	public PushResult sendGcmMessage(PushQueue pushQueue) {
		
		// The composite id is built before the mode check; the toString result at the end of the
		// chain is discarded, and sb.toString() is read again below.
		StringBuilder sb = new StringBuilder();
		sb.append(pushQueue.getPushId())
					.append("&&")
					.append(pushQueue.getDeviceId()) 
					.append("&&")
					.append(pushQueue.getReqUid())
					.append("&&")
					.append(pushQueue.getCustId())
					.toString();
		
		// MGS 공용 푸시 비사용 시 상위 구현으로 처리한다.
		if(!useMgsPublicPush) {
			return super.sendGcmMessage(pushQueue);
		}
		
		MgsPush.PushPayload pushPayload = MgsPush.PushPayload.newBuilder()
				.setId(sb.toString())
				.setToken(pushQueue.getPushToken())
				.build();
		
		MgsPush.Request mgsGcmRequest = MgsPush.Request.newBuilder()
				.setAppKey(appInfo.getAppKey("A"))
				.setAckMode(AckMode.ACK)
				.setSendType(SendType.ONE2ONE)
				.setGcmMessage(makeGcmMqMessage(pushQueue.getPushMessage()))
				.setPushChnType(MgsPush.PushChnType.GCM)
				.addPayload(pushPayload)
				.build();
		
		// An exception from the producer is caught and turned into a result with code 8000 instead
		// of propagating; a send that returns normally yields 3001.
		try {
			
			mgsProducer.send(mgsGcmRequest);
			return new PushResult(appInfo.getAppGrpId(), "3001", sb.toString(), "A");
			
		} catch(Exception e) {
			
			log.error("GCM One2One MQ send error {}", e);
			return new PushResult(appInfo.getAppGrpId(), "8000", sb.toString(), "A");
			
		}
	}

	@Override
	public List<PushResult> sendGcmMulticastMessage(final PushQueue[] rawUser, final Message msg) {
		
		// MGS 공용 푸시 비사용 시 상위 구현으로 처리한다.
		if(!useMgsPublicPush) {
			return super.sendGcmMulticastMessage(rawUser, msg);
		}

		// rawUser must hold at least one entry: the GCM message comes from rawUser[0] and is
		// shared by every recipient of the multicast.
		MgsPush.Request.Builder mgsGcmRequestBuilder = MgsPush.Request.newBuilder()
				.setAppKey(appInfo.getAppKey("A"))
				.setAckMode(AckMode.ACK)
				.setSendType(SendType.MULTICAST)
				.setGcmMessage(makeGcmMqMessage(rawUser[0].getPushMessage()))
				.setPushChnType(MgsPush.PushChnType.GCM)
				;
		
		List<PushResult> resultList = new ArrayList<PushResult>();		
		StringBuilder sb = new StringBuilder();
		String id = null;
		
		// Any exception while building or sending discards the 3001 results and records 8000 for
		// every entry in rawUser, so a normal return gives one result per input entry.
		try {
			for(PushQueue pushQueue : rawUser) {
				
				sb.setLength(0);
				
				id = sb.append(pushQueue.getPushId())
						.append("&&")
						.append(pushQueue.getDeviceId())
						.append("&&")
						.append(pushQueue.getReqUid())
						.append("&&")
						.append(pushQueue.getCustId())
						.toString();
				
				PushPayload pushPayload = PushPayload.newBuilder()
						.setId(id)
						.setToken(pushQueue.getPushToken())
						.build();
						
				mgsGcmRequestBuilder.addPayload(pushPayload);
				resultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "A"));
			}
			
			// A single MULTICAST request carries the tokens of every entry.
			mgsProducer.send(mgsGcmRequestBuilder.build());
		} catch(Exception e) {
			
			log.error("GCM Muticast MQ send error", e);
			
			resultList.clear();
			
			for(PushQueue pushQueue : rawUser) {
			
				sb.setLength(0);
				id = sb.append(pushQueue.getPushId())
						.append("&&")
						.append(pushQueue.getDeviceId())
						.append("&&")
						.append(pushQueue.getReqUid())
						.append("&&")
						.append(pushQueue.getCustId())
						.toString();
				
				resultList.add(new PushResult(appInfo.getAppGrpId(), "8000", id, "A"));
			}
		}
		
		return resultList;
	}
}
