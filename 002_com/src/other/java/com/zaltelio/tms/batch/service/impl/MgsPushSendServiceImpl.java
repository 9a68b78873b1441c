package com.zaltelio.tms.batch.service.impl;

import com.google.android.gcm.server.Message;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.MqProducer;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.mq.model.MgsPushV2;
import com.zaltelio.tms.sender.push.apns.ApnsUtil;
import com.vdurmont.emoji.EmojiParser;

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

public class MgsPushSendServiceImpl extends PushSendServiceImpl {

	private static final Logger log = LoggerFactory.getLogger(MgsPushSendServiceImpl.class);
	
	/**
	 * Publishes the built MgsPushV2 requests; used only in queue mode.
	 */
	@Autowired
	private MqProducer mgsProducer;
	
	Gson gson = new GsonBuilder().create();
	
	/**
	 * Read from the config bean; when true, init, close and both request methods take the queue
	 * path.
	 */
	@Value("#{config['use.mgs.public.push']}")
	protected boolean useMgsPublicPush;
	
	public MgsPushSendServiceImpl() {
		log.debug("MQPushSendServiceImpl :{} instance generate hashCode:{}", serverName, hashCode());
	}

	public MgsPushSendServiceImpl(String serverName) {
		super(serverName);
	}
	
	/**
	 * In queue mode no inherited setup runs. The app is stored, and each comma-separated entry of
	 * its deny version string is marked true in denyAppVersionMap, so "1.0,1.1" adds keys 1.0 and
	 * 1.1. Calls on the same instance run one at a time.
	 */
	@Override
	public synchronized void init(App appInfo) {
		if(useMgsPublicPush == false) {
			super.init(appInfo);
		} else {
			this.appInfo = appInfo;
			
			String[] denyAppVersions = appInfo.getDenyAppVersion().split(",");
			for(String denyAppVer : denyAppVersions) {
				denyAppVersionMap.put(denyAppVer, true);
			}
		}
	}

	/**
	 * In queue mode close does nothing, matching init, which skipped the inherited setup.
	 */
	@Override
	public void close() {
		if(useMgsPublicPush == false) {
			super.close();
		}
	}
	
	/**
	 * ONE2ONE mode: each accepted item carries its own message inside its payload. Request
	 * builders exist only for platforms whose app key is set, and items for a platform without a
	 * builder add no payload.
	 */
	@Override
	public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
		if(useMgsPublicPush == false) return super.request(list, isGcmReSend, unActivePublish, useWakeupGcm);
		
		
		Map<String, PushQueue> reqAndroidUserMap = new HashMap<String, PushQueue>();
		List<PushResult> pushResultList = new ArrayList<PushResult>();
		
		appInfo.getAppKey("A");

		int denyAppVerCount =0;
		MgsPushV2.Request.Builder gcmRequestBuilder = null;
		MgsPushV2.Request.Builder apnsRequestBuilder = null;
		if(appInfo.getAppKey("A") != null) {
			gcmRequestBuilder= MgsPushV2.Request.newBuilder()
					.setAppKey(appInfo.getAppKey("A"))
					.setAckMode(MgsPushV2.Request.AckMode.ACK)
					.setPushChnType(MgsPushV2.PushChnType.GCM)
					.setSendType(MgsPushV2.Request.SendType.ONE2ONE)
					.setSeverId("01");
		}

		if(appInfo.getAppKey("I") != null) {
			apnsRequestBuilder = MgsPushV2.Request.newBuilder()
					.setAppKey(appInfo.getAppKey("I"))
					.setAckMode(MgsPushV2.Request.AckMode.ACK)
					.setPushChnType(MgsPushV2.PushChnType.APNS)
					.setSendType(MgsPushV2.Request.SendType.ONE2ONE)
					.setSeverId("01");
		}

		MgsPushV2.PushPayload.Builder pushPayloadBuilder = MgsPushV2.PushPayload.newBuilder();


		StringBuilder sb = new StringBuilder();
		String id = null;
		// One payload builder is cleared and refilled per item. build() returns an immutable
		// protobuf message, so clearing the builder does not change payloads already added.
		for (PushQueue pushQueue : list) {
			// 임시 아이디 정책 : push_id-did-reqUid-custId

			sb.setLength(0);
			id = sb.append(pushQueue.getPushId()).append("&&").append(pushQueue.getDeviceId()).append("&&").append(pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId()).toString();
			pushPayloadBuilder.clear();

			// A non-null result means checkValidation rejected the item. That result is returned
			// as is and nothing is queued for the item.
			PushResult pushResult = checkValidation(pushQueue, id, appInfo.getOs(pushQueue.getAppId()));

			if(pushResult != null) {
				pushResultList.add(pushResult);
				continue;
			}
			if("I".equals(appInfo.getOs(pushQueue.getAppId()))) { // apns  output
				pushPayloadBuilder.setToken(pushQueue.getPushToken()).setId(id).setApnsMessage(makeApnsMqMessage(pushQueue.getPushMessage()));
				if(apnsRequestBuilder != null) {
					apnsRequestBuilder.addPayload(pushPayloadBuilder.build());
				}
				pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "I", pushQueue.getRowId()));
			} else {
				// The map is keyed by pushId_deviceId, but in this path the payload and result are
				// added for every Android item, duplicates included.
				reqAndroidUserMap.put(pushQueue.getPushId() + "_" + pushQueue.getDeviceId(), pushQueue);
				pushPayloadBuilder.setId(id).setToken(pushQueue.getPushToken()).setGcmMessage(makeGcmMqMessage(pushQueue.getPushMessage()));
				if(gcmRequestBuilder != null) {
					gcmRequestBuilder.addPayload(pushPayloadBuilder.build());
				}
				pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "A", pushQueue.getRowId()));
			}
		}

		if(denyAppVerCount > 0) {
			log.info("deny app version filter count : {}", denyAppVerCount);
		}

		if(reqAndroidUserMap.size() > 0) {
			Collection<PushQueue> androidList = reqAndroidUserMap.values();
			for (PushQueue gcmPushQueue : androidList) {
				// 임시 아이디 정책 : push_id-did-reqUid-custId
				sb.setLength(0);
				id = sb.append(gcmPushQueue.getPushId()).append("&&").append(gcmPushQueue.getDeviceId()).append("&&").append(gcmPushQueue.getReqUid()).append("&&").append(gcmPushQueue.getCustId()).toString();
			}
		}

		// APNS is published before GCM, and a request is sent only if it holds at least one
		// payload. This path logs the full request content.
		if(apnsRequestBuilder != null && apnsRequestBuilder.getPayloadList().isEmpty() == false) {
			log.info("mgs apns public push send [payloadSize:{}, payload:{}]", apnsRequestBuilder.getPayloadList().size(), apnsRequestBuilder.build().toString());
			mgsProducer.send(apnsRequestBuilder.build());
		}
		
		if(gcmRequestBuilder != null && gcmRequestBuilder.getPayloadList().isEmpty() == false) {
			log.info("mgs gcm public push send [payloadSize:{}, payload:{}]", gcmRequestBuilder.getPayloadList().size(), gcmRequestBuilder.build().toString());
			mgsProducer.send(gcmRequestBuilder.build());
		}
		
		return pushResultList;
	}
	
	/**
	 * Builds the APNS message JSON with ApnsUtil using the app's push sound, and tags it with the
	 * message uid.
	 */
	private MgsPushV2.ApnsMessage makeApnsMqMessage(PushMessage pushMessage) {
		MgsPushV2.ApnsMessage.Builder apnsMsgBuilder = MgsPushV2.ApnsMessage.newBuilder();
		apnsMsgBuilder.setMessage(ApnsUtil.createJsonMessage(pushMessage, appInfo.getPushSound(), 1))
			.setId(pushMessage.getMsgUid());
		
		return apnsMsgBuilder.build();
		
	}
	
	/**
	 * Builds the same data fields as GcmHttpServiceImpl.makeGcmMessage, serializes the Message
	 * with Gson, and wraps it with its TTL and uid. The Message builder gets a TTL only when the
	 * value is above zero, while the wrapper always carries the raw value.
	 */
	private MgsPushV2.GcmMessage makeGcmMqMessage(PushMessage pushMessage) {
		MgsPushV2.GcmMessage.Builder gcmMsgBuilder = MgsPushV2.GcmMessage.newBuilder();
		Message.Builder builder = new Message.Builder();

		builder.addData("notiMsg", EmojiParser.parseToUnicode(pushMessage.getPushMsg()));
        builder.addData("notiTitle", EmojiParser.parseToUnicode(StringUtils.validString(pushMessage.getPushTitle())));

        String pushImage = pushMessage.getPushImg();
        // Non-http image values of 7 characters or fewer become empty, as in the HTTP sender.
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

        JSONObject json = new JSONObject();
        if (!StringUtils.isNull(pushMessage.getPushKey())) {
            json.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));
        }
        builder.addData("d", json.toString());
        builder.delayWhileIdle(false);
        builder.priority(Message.Priority.HIGH);
        if(pushMessage.getPushTtl() > 0)
        	builder.timeToLive(pushMessage.getPushTtl());
		
        log.debug("gcm message [{}]", gson.toJson(builder.build()));
        
        gcmMsgBuilder.setTimeToLive(pushMessage.getPushTtl())
        	.setMessage(gson.toJson(builder.build()))
        	.setId(pushMessage.getMsgUid());
		
		return gcmMsgBuilder.build();
	}
	
	/**
	 * MULTICAST mode: pushMessage is built once into each request, and payloads carry only an id
	 * and a token. That shared message is sent to every token, whatever PushMessage the list items
	 * hold.
	 */
	@Override
	public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
		if(useMgsPublicPush == false) return super.request(list, pushMessage, isGcmReSend, unActivePublish, useWakeupGcm);
		
		 

		Map<String, PushQueue> reqAndroidUserMap = new HashMap<String, PushQueue>();
		List<PushResult> pushResultList = new ArrayList<PushResult>();
		
		MgsPushV2.Request.Builder mgsGcmRequestBuilder = null;
		MgsPushV2.Request.Builder apnsRequestBuilder = null;
	
	
		if(appInfo.getAppKey("A") != null) {
			mgsGcmRequestBuilder = MgsPushV2.Request.newBuilder()
						.setAppKey(appInfo.getAppKey("A"))
						.setAckMode(MgsPushV2.Request.AckMode.ACK)
						.setSendType(MgsPushV2.Request.SendType.MULTICAST)
						.setGcmMessage(makeGcmMqMessage(pushMessage)) // 멀티캐스트 이므로 pushMessage 는 하나
						.setPushChnType(MgsPushV2.PushChnType.GCM);
		}

		if(appInfo.getAppKey("I") != null) {
			apnsRequestBuilder = MgsPushV2.Request.newBuilder()
					.setAppKey(appInfo.getAppKey("I"))
					.setAckMode(MgsPushV2.Request.AckMode.ACK)
					.setSendType(MgsPushV2.Request.SendType.MULTICAST)
					.setApnsMessage(makeApnsMqMessage(pushMessage)) // 멀티캐스트 이므로 pushMessage 는 하나
					.setPushChnType(MgsPushV2.PushChnType.APNS);
		}
		
		
		MgsPushV2.PushPayload.Builder mgsPublicPayloadBuilder = MgsPushV2.PushPayload.newBuilder();
		
		StringBuilder sb = new StringBuilder();
		
		for (PushQueue pushQueue : list) {
			// 임시 아이디 정책 : push_id-did-reqUid-custId
			mgsPublicPayloadBuilder.clear();			
			sb.setLength(0);
			String id = sb.append(pushQueue.getPushId()).append("&&").append(pushQueue.getDeviceId()).append("&&").append(pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId()).toString();

			// A rejected item returns its checkValidation result and is skipped, as in the ONE2ONE
			// path.
			PushResult pushResult = checkValidation(pushQueue, id, appInfo.getOs(pushQueue.getAppId()));

			if(pushResult != null) {
				pushResultList.add(pushResult);
				continue;
			}
			
			mgsPublicPayloadBuilder.clear();
			
			if("I".equals(appInfo.getOs(pushQueue.getAppId()))) { // apns  output
				if(apnsRequestBuilder != null) {
					apnsRequestBuilder.addPayload(mgsPublicPayloadBuilder.setId(id).setToken(pushQueue.getPushToken()).build());
				}
				
				pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "I", pushQueue.getRowId()));
			} else {
				// Android items are deduplicated by pushId_deviceId. A later item with the same
				// key replaces the earlier one, so each key gets one payload and one 3001 result.
				reqAndroidUserMap.put(pushQueue.getPushId() + "_" + pushQueue.getDeviceId(), pushQueue);
			}
		}

		// HashMap iteration order is unspecified. Android results are appended after the APNS and
		// rejected results, in no fixed order rather than input order.
		if(reqAndroidUserMap.isEmpty() == false) {
			Collection<PushQueue> androidList = reqAndroidUserMap.values();
			for (PushQueue pushQueue : androidList) {
				// 임시 아이디 정책 : push_id-did-reqUid-custId
				sb.setLength(0);
				String id = sb.append(pushQueue.getPushId()).append("&&").append(pushQueue.getDeviceId()).append("&&").append(pushQueue.getReqUid()).append("&&").append(pushQueue.getCustId()).toString();
				
				mgsPublicPayloadBuilder.clear();
				mgsPublicPayloadBuilder.setId(id).setToken(pushQueue.getPushToken());
				if(mgsGcmRequestBuilder != null) {
					mgsGcmRequestBuilder.addPayload(mgsPublicPayloadBuilder.build());
				}
				
				pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3001", id, "A", pushQueue.getRowId()));
			}
		}


		// APNS is published before GCM, each only when it has payloads; this path logs only the
		// payload count.
		if(apnsRequestBuilder != null && apnsRequestBuilder.getPayloadList().isEmpty() == false) {
			log.info("mgs apns public push send [payloadSize:{}]", apnsRequestBuilder.getPayloadList().size());
			mgsProducer.send(apnsRequestBuilder.build());
		}
		
		if(mgsGcmRequestBuilder != null && mgsGcmRequestBuilder.getPayloadList().isEmpty() == false) {
			log.info("mgs gcm public push send [payloadSize:{}]", mgsGcmRequestBuilder.getPayloadList().size());
			mgsProducer.send(mgsGcmRequestBuilder.build());
		}
		
		return pushResultList;
	}
}
