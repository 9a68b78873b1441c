/*
 * Sends one app's push messages to iOS devices through an APNS connection and to other devices
 * through a GCM service (HTTP or XMPP, chosen by gcmType), and returns a list of PushResult codes.
 * init must run first: it stores the App, fills the deny-version map, prepares the GCM service and
 * opens the APNS connection from a p12 or p8 key, which also sets iosTopic. The request methods
 * screen each queue entry with checkValidation, send non-iOS entries singly or as one multicast,
 * and collect iOS notifications so that sendNewApns sends them as one batch after the loop.
 * appInfo, apnsNewConnection and iosTopic are instance state that every send path reads.
 */
package com.zaltelio.tms.batch.service.impl;

import com.eatthepath.pushy.apns.DeliveryPriority;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.eatthepath.pushy.apns.util.TokenUtil;
import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.GcmHttpService;
import com.zaltelio.tms.batch.service.PushSendService;
import com.zaltelio.tms.common.security.ZaltelioDecryptor;
import com.zaltelio.tms.common.security.SSLChecker;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.sender.push.apns.ApnsConfiguration;
import com.zaltelio.tms.sender.push.apns.ApnsConnection;
import com.zaltelio.tms.sender.push.apns.ApnsUtil;
import com.zaltelio.tms.sender.push.constrant.ApnsCertType;
import com.zaltelio.tms.sender.push.constrant.PushResponse;
import com.vdurmont.emoji.EmojiParser;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

/**
 * One instance serves the App passed to init; a later init replaces appInfo but only adds keys to
 * denyAppVersionMap, and it keeps any APNS connection that is already open.
 */
public class PushSendServiceImpl implements PushSendService<List<? extends PushQueue>, List<PushResult>> {

	private static final Logger log = LoggerFactory.getLogger(PushSendServiceImpl.class);

	/** http sender 용 상수 **/
	static final String HTTP_URL = "http://";
	/**
	 * Used by the no-argument constructor as the server name.
	 */
	protected static final String DEFAULT_SERVER_NAME = "TMS-SEND-01";
	protected static final String RAINBOOTS_RUN = "Y";
	static final int DEFAULT_PUSH_LIVE_TIME = 1800;

	/**
	 * 푸시 발송을 위해 필요한 App Info
	 **/
	protected App appInfo;


	/** TMS 의 암호화를 위한 Key **/
	@Value("#{config['tms.db.enc.key']}")
	protected String encKey;

	/**
	 * 푸시 발송 모듈이 담당할 server명<br>
	 * default값은 TMS-SEND-01
	 */
	protected final String serverName;

	/** qos apns 설정 **/
	@Value("#{config['tms.private.qos.level']}")
	protected int privateQosLevel;
	/**
	 * Certificate CN values that init passes to SSLChecker.isProduction when it opens a p12
	 * connection.
	 */
	@Value("#{config['tms.apns.production.cn']}")
	protected String productionCN;
	@Value("#{config['tms.apns.development.cn']}")
	protected String developmentCN;


	/**
	 * GCM 발송을 위한 속성
	 **/
	@Value("#{config['send.gcm.type']}")
	// 발송 타입(XMPP/HTTP)
	protected String gcmType;

	/** Push GCM XMPP 발송시 필요한 GCM CCS 발송 객체 **/
	@Autowired
	protected GcmCcsService gcmCcsService;

	/**
	 * Used only when gcmType is "http", both for single sends and for the deduplicated multicast.
	 */
	@Autowired
	@Qualifier("gcmHttpServiceImpl")
	protected GcmHttpService<PushResult, PushQueue> gcmHttpServiceImpl;

	/** 발송 거부 앱 버전 목록 **/
	protected Map<String, Boolean> denyAppVersionMap = new ConcurrentHashMap<String, Boolean>();

	/**
	 * Stays null until an openApnsConnection call succeeds; both open methods do nothing when it
	 * is already set, and close and reconnectApns check it for null.
	 */
	ApnsConnection apnsNewConnection;


	/**
	 * Topic set on every SimpleApnsPushNotification: read from the p12 certificate through
	 * ApnsUtil.getTopicName, or the bundleId for a p8 key, and left null if no connection opened.
	 */
	protected String iosTopic = null;

	@Value("#{config['use.new.apns'] ?: true}")
	private boolean useNewApns;

	/**
	 * Passed to each ApnsConfiguration; the Elvis default of 60 applies when the property is
	 * absent.
	 */
	@Value("#{config['apns.send.async.timeout.per.sec']?: 60}")
	private int maxAsyncWaitTimeoutPerSec;

	@Value("#{config['apns.max.pending.msg.count'] ?: 1000}")
	private int maxPendingMsgCount;

	@Value("#{config['apns.max.concurrent.connections'] ?: 4}")
	private int maxConcurrentConnections;

	@Value("#{config['apns.max.threads'] ?: 4}")
	private int maxApnsThreads;


	/**
	 * default server명(TMS-SEND-01)으로 생성
	 */
	public PushSendServiceImpl() {
		this.serverName = DEFAULT_SERVER_NAME;
		log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", serverName, hashCode());
	}

	/**
	 * 지정한 server명으로 생성
	 *
	 * @param serverName : 푸시 발송 모듈이 담당할 server명
	 */
	public PushSendServiceImpl(String serverName) {
		this.serverName = serverName;
		log.debug("PushSendServiceImpl :{} instance generate hashCode:{}", serverName, hashCode());
	}

	/**
	 * App정보를 기준으로 한 설정 및 인스턴스의 초기화 작업<br>
	 *
	 * @param appInfo 각 App정보
	 */
	@Override
	public synchronized void init(App appInfo) {
		// Any exception, such as a null deny-version or certificate string, is logged by the outer
		// catch and init returns with only the fields set before the failure.
		try {
			this.appInfo = appInfo;

			// 발송 거부 앱 버전 설정
			String[] denyAppVersions = appInfo.getDenyAppVersion().split(",");
			for (String denyAppVer : denyAppVersions) {
				denyAppVersionMap.put(denyAppVer, true);
			}

			final String apnsCert = appInfo.getApnsPushCert();
			final String apnsPwd = appInfo.getApnsPushPwd();
			final String gcmApiKey = appInfo.getGcmApiKey();
			final String teamId = appInfo.getTeamId();
			final String keyId= appInfo.getKeyId();
			final String bundleId = appInfo.getBundleId();

			// GCM 발송을 위한 필드 할당
			final long gcmProjectNum = appInfo.getGcmProjectNum();

			// GCM Setting
			if (gcmApiKey != null) {
				// The GCM service is set up only when the app has an API key; a gcmType other than
				// http or xmpp leaves both services untouched.
				if (gcmType.equalsIgnoreCase("http")) {
					gcmHttpServiceImpl.init(appInfo);
				} else if (gcmType.equalsIgnoreCase("xmpp")) {
					gcmCcsService.init(gcmProjectNum, gcmApiKey);
				}
			}

			// The extension is the text after the last dot; with no dot lastIndexOf gives -1, so
			// "cert" stays "cert", matches neither branch and reaches the error log.
			String pushCertExt = apnsCert.substring(apnsCert.lastIndexOf(".") + 1);

			if ("p12".equalsIgnoreCase(pushCertExt)) {
				if (FileUtil.isValidFile(apnsCert)) {
					try {
						// The stored password is decrypted with encKey before the keystore is
						// read, and the production check result is passed on as isReal.
						String decryptApnsPwd = ZaltelioDecryptor.decrypt(apnsPwd, encKey);
						openApnsConnection(apnsCert, decryptApnsPwd, SSLChecker.isProduction(new FileInputStream(apnsCert), decryptApnsPwd, productionCN, developmentCN, false));
					} catch (Exception e) {
						// A failure here is logged for this app only, so init still returns
						// normally.
						log.error("apns init exception [appInfo:{}]", appInfo.toString(), e);
					}
				} else {
					log.error("APNS Cert File {} is not valid ", apnsCert);
				}
			} else if ("p8".equalsIgnoreCase(pushCertExt)) {
				// A p8 key uses no password; the cert type comes from appInfo, and team id, key id
				// and bundle id identify the key.
				openApnsConnection(appInfo.getApnsCertType(), apnsCert, "", "", teamId,keyId,bundleId);

			} else {
				// Reached for any extension other than p12 or p8.
				log.error("APNS Cert is Null or ApnsPwd is Null {}", appInfo.toString());
			}
		} catch (Exception e) {
			log.error("APNS & GCM init error", e);
		}
	}

	@Override
	public void close() {
		try {
			// The field is not set back to null after close, so a later reconnectApns calls
			// reconnect on this object instead of rerunning init.
			if (apnsNewConnection != null) {

					log.info("apns connection close {}", apnsNewConnection.toString());
					apnsNewConnection.close();

			}
		} catch (Exception e) {
			log.error("error : {}", e);
		}

	}

	@Override
	public void reconnectApns() {
		if (apnsNewConnection != null) {
			// With no connection, init runs again with the stored appInfo, which also re-adds deny
			// versions and re-initialises GCM.
			apnsNewConnection.reconnect(false);
		} else {
			init(appInfo);
		}
	}

	/**
	 * 예외를 호출한 쪽으로 넘기는 발송<br>
	 *
	 * @param list            발송 대상 목록
	 * @param isGcmReSend     boolean GCM재발송배치 여부
	 * @param unActivePublish boolean 비활성유저발송 여부
	 */
	@Override
	public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish) throws Exception {
		// Delegates with useWakeupGcm set to false.
		return request(list, isGcmReSend, unActivePublish, false);
	}

	/**
	 * 대상별 발송(iOS는 모아서 APNS로 일괄 발송)<br>
	 *
	 * @param list            발송 대상 목록
	 * @param isGcmReSend     boolean GCM재발송배치 여부
	 * @param unActivePublish boolean 비활성유저발송 여부
	 * @param useWakeupGcm    boolean gcm상태파악재전송 도입에 따른 gcm http발송배치사용여부
	 */
	@Override
	public List<PushResult> request(List<? extends PushQueue> list, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
		List<PushResult> pushResultList = new ArrayList<PushResult>();
		List<SimpleApnsPushNotification> pushNotifications = new ArrayList<>();
		Map<String, PushQueue> reqIosUserMap = new HashMap<String, PushQueue>();
		int denyAppVerCount = 0;

		// Each entry gets its result right away unless it is iOS, whose result is added only after
		// the loop by sendNewApns.
		for (PushQueue pushQueue : list) {
			try {
				// A non-null result means the entry is blocked (4600) or has notifications off
				// (4400), and it is not sent.
				PushResult pushResult = checkValidation(pushQueue, pushQueue.generateMessageId(), appInfo.getOs(pushQueue.getAppId()));
				if (pushResult != null) {
					pushResultList.add(pushResult);
					continue;
				} else {
					// appInfo.getOs gives the OS code for the entry's app id; "I" marks iOS.
					if ("I".equals(appInfo.getOs(pushQueue.getAppId()))) {
						String token = TokenUtil.sanitizeTokenString(pushQueue.getPushToken());
						String payloadStr = ApnsUtil.createJsonMessage(pushQueue.getPushMessage());
						// ApnsUtil turns the message's TTL into the notification's expiry Date.
						Date invalidationTime = ApnsUtil.getInvalidationTime(pushQueue.getPushMessage().getPushTtl());
						SimpleApnsPushNotification pushNotification = new SimpleApnsPushNotification(token, iosTopic, payloadStr, invalidationTime,
										DeliveryPriority.IMMEDIATE, String.valueOf(pushQueue.getPushId()), UUID.randomUUID());
						pushNotifications.add(pushNotification);
						// Keyed by the pushId string; two entries with the same pushId both stay
						// in pushNotifications, but only the later one stays in this map.
						reqIosUserMap.put(String.valueOf(pushQueue.getPushId()), pushQueue);
					} else if ("http".equalsIgnoreCase(gcmType)) {
						// This path sends each non-iOS entry separately with the app's API key,
						// unlike the five-argument request, which multicasts.
						pushResultList.add(gcmHttpServiceImpl.sendGcmMessage(pushQueue, appInfo.getGcmApiKey()));
					} else if ("xmpp".equalsIgnoreCase(gcmType)) {

						String ccsMessage = gcmCcsService.makeCcsMessage(pushQueue, pushQueue.getPushMessage(), appInfo.getAppGrpId());
						try {
							gcmCcsService.sendDownstreamMessage(ccsMessage);
						} catch (Exception e) {
							log.error("exception in resendGcm (XMPP) : {}", pushQueue.getPushId(), e);
							// A failed XMPP send is recorded as 2009, and the CCS service's hit
							// count is set to 0 and reset before the next entry.
							pushResultList.add(new PushResult(appInfo.getAppGrpId(), "2009", pushQueue.generateMessageId(), "A", pushQueue.getRowId()));
							// shutdown
							gcmCcsService.setHitCount(0);
							gcmCcsService.reset();
							continue;
						}

						// 3002 is recorded as soon as sendDownstreamMessage returns without an
						// exception.
						pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3002", pushQueue.generateMessageId(), "A", pushQueue.getRowId()));
					}
				}
			} catch (Exception e) {
				log.error("send push error", e);
				// Any other exception for this entry becomes 2009 with OS "U", and the loop goes
				// on with the next entry.
				pushResultList.add(new PushResult(appInfo.getAppGrpId(), "2009", pushQueue.generateMessageId(), "U", pushQueue.getRowId()));
			}

		}

		if (denyAppVerCount > 0) {
			log.info("deny app version filter count : {}", denyAppVerCount);
		}

		if (!reqIosUserMap.isEmpty()) {
			// The APNS batch is sent after the loop, so iOS results always come after the results
			// added in the loop.
			sendNewApns(pushResultList, pushNotifications, reqIosUserMap);
		}

		return pushResultList;
	}


	protected void sendNewApns(List<PushResult> pushResultList, List<SimpleApnsPushNotification> pushNotifications, Map<String, PushQueue> requestMap)  {
		// The connection returns a map from message id to response; one PushResult is added for
		// each returned key, and each key is looked up in requestMap to find its queue entry.
		Map<String, PushResponse> resultMap = apnsNewConnection.sendPacketList(pushNotifications);

		Set<String> messageIds = resultMap.keySet();

		for (String messageId : messageIds) {
			PushResponse response = resultMap.get(messageId);
			PushQueue pushQueue = requestMap.get(messageId);
			pushResultList.add(new PushResult(appInfo.getAppGrpId(), response.getStatusCode(), pushQueue.generateMessageId(), "I", pushQueue.getRowId()));
		}
	}

	/**
	 * 비활성유저발송 없이 발송<br>
	 */
	@Override
	public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend) {
		// Delegates with unActivePublish set to false; that method in turn sets useWakeupGcm to
		// false.
		return request(list, pushMessage, isGcmReSend, false);
	}

	/**
	 * wakeup GCM 없이 발송<br>
	 */
	@Override
	public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish) {
		return request(list, pushMessage, isGcmReSend, unActivePublish, false);
	}

	@Override
	public List<PushResult> request(List<? extends PushQueue> list, PushMessage pushMessage, boolean isGcmReSend, boolean unActivePublish, boolean useWakeupGcm) {
		// Collects non-iOS targets when gcmType is not xmpp, so that duplicates are removed before
		// the multicast.
		Map<String, PushQueue> reqAndroidUserMap = new HashMap<String, PushQueue>();
		List<PushResult> pushResultList = new ArrayList<PushResult>();
		List<SimpleApnsPushNotification> pushNotifications = new ArrayList<>();
		Map<String, PushQueue> reqIosUserMap = new HashMap<String, PushQueue>();

		for (PushQueue pushQueue : list) {
			PushResult pushResult = checkValidation(pushQueue, pushQueue.generateMessageId(), appInfo.getOs(pushQueue.getAppId()));
			if (pushResult != null) {
				pushResultList.add(pushResult);
				continue;
			} else {

				// Entries of type "OM" are only logged; they are not sent and get no PushResult.
				if (pushQueue.getPushType().equals("OM")) {
					log.info("OM TARGET : {}", pushQueue.getDeviceId());
					continue;
				}

				if ("I".equals(appInfo.getOs(pushQueue.getAppId()))) {

					String token = TokenUtil.sanitizeTokenString(pushQueue.getPushToken());
					String payloadStr = ApnsUtil.createJsonMessage(pushQueue.getPushMessage());
					Date invalidationTime = ApnsUtil.getInvalidationTime(pushQueue.getPushMessage().getPushTtl());
					SimpleApnsPushNotification pushNotification = new SimpleApnsPushNotification(token, iosTopic, payloadStr, invalidationTime,
								DeliveryPriority.IMMEDIATE, String.valueOf(pushQueue.getPushId()), UUID.randomUUID());
					pushNotifications.add(pushNotification);
					reqIosUserMap.put(String.valueOf(pushQueue.getPushId()), pushQueue);

				} else if ("xmpp".equalsIgnoreCase(gcmType)) {

					// The XMPP path records results the same way as the four-argument request:
					// 2009 with a CCS reset on failure, 3002 on success.
					String ccsMessage = gcmCcsService.makeCcsMessage(pushQueue, pushQueue.getPushMessage(), appInfo.getAppGrpId());
					try {
						gcmCcsService.sendDownstreamMessage(ccsMessage);
					} catch (Exception e) {
						log.error("exception in resendGcm (XMPP) : {}", pushQueue.getPushId(), e);
						pushResultList.add(new PushResult(appInfo.getAppGrpId(), "2009", pushQueue.generateMessageId(), "A", pushQueue.getRowId()));
						// shutdown
						gcmCcsService.setHitCount(0);
						gcmCcsService.reset();
						continue;
					}

					pushResultList.add(new PushResult(appInfo.getAppGrpId(), "3002", pushQueue.generateMessageId(), "A", pushQueue.getRowId()));

				} else {

					// pushId와 deviceId 기준으로 중복 제거
					reqAndroidUserMap.put(pushQueue.getPushId() + "_" + pushQueue.getDeviceId(), pushQueue);
				}
			}
		}

		// Keys are pushId and deviceId joined by "_", so pushId 7 with device "d1" gives "7_d1"; a
		// repeated key keeps the later entry. These entries are sent only when gcmType is "http";
		// otherwise they get no result.
		if (!reqAndroidUserMap.isEmpty()) {
			Collection<PushQueue> androidList = reqAndroidUserMap.values();
			try {
				// HTTP 발송
				PushQueue[] pushQueues = new PushQueue[androidList.size()];
				androidList.toArray(pushQueues);
				long startTime = System.currentTimeMillis();
				// http
				if ("http".equalsIgnoreCase(gcmType)) {
					// The message body is built from the first entry only, so every target in the
					// multicast receives that entry's content.
					String gcmBulkMessage = gcmHttpServiceImpl.makeGcmMessage(pushQueues[0]);
					List<PushResult> gcmSendResult = gcmHttpServiceImpl.sendGcmMulticastMessage(pushQueues, gcmBulkMessage, appInfo.getGcmApiKey());
					pushResultList.addAll(gcmSendResult);
				}

				// The elapsed time covers building the message and the multicast call.
				log.info("send GCM [count:{}, elpasedTime:{}]", androidList.size(), System.currentTimeMillis() - startTime);
			} catch (Exception e) {
				// When the multicast fails, each deduplicated Android target gets 4000, as a failed
				// multicast does, so each has its PushResult.
				log.error("GCM Send Error", e);
				for (PushQueue pushQueue : androidList) {
					pushResultList.add(new PushResult(appInfo.getAppGrpId(), "4000", pushQueue.generateMessageId(), "A", pushQueue.getRowId()));
				}
			}
		}

		// As in the four-argument request, iOS results are appended after all other results.
		if (!reqIosUserMap.isEmpty()) {
			sendNewApns(pushResultList, pushNotifications, reqIosUserMap);
		}

		return pushResultList;
	}


	/**
	 * 단건 APNS 동기 발송<br> (sendQueue와 messageId가 parameter로 사용)
	 */
	public PushResult sendApnsMessage(PushQueue pushQueue, String messageId) {
		// A null connection leads to reconnectApns, which opens it again through init. If it is
		// still null, the send below fails and returns 1111.
		if (apnsNewConnection == null) {
			try {
				// With no connection, reconnectApns runs init, which opens APNS again; 1111 is
				// returned here only if that call throws.
				reconnectApns();
			} catch (Exception e) {
				log.info("APNS reconnect fail... ", e);
				return new PushResult(appInfo.getAppGrpId(), "1111", messageId, "I", pushQueue.getRowId());
			}
		}

		try {
			String token = TokenUtil.sanitizeTokenString(pushQueue.getPushToken());
			String payloadStr = ApnsUtil.createJsonMessage(pushQueue.getPushMessage());
			Date invalidationTime = ApnsUtil.getInvalidationTime(pushQueue.getPushMessage().getPushTtl());


			// The full payload is logged at info level for each single send.
			log.info("payloadStr :{}", payloadStr);
			SimpleApnsPushNotification pushNotification = new SimpleApnsPushNotification(token, iosTopic, payloadStr, invalidationTime,
							DeliveryPriority.IMMEDIATE, messageId, UUID.randomUUID());
			// Waits for one response and copies its status code; the result carries the caller's
			// messageId, not the pushId.
			PushResponse pushResponse = apnsNewConnection.sendSyncPacket(pushNotification);
			return new PushResult(appInfo.getAppGrpId(), pushResponse.getStatusCode(), messageId, "I", pushQueue.getRowId());

		} catch (Exception e) {
			log.error("APNS Send Error", e);
			// Any failure while building or sending, including a connection that is still null,
			// gives 1111.
			return new PushResult(appInfo.getAppGrpId(), "1111", messageId, "I", pushQueue.getRowId());
		}
	}

	/**
	 * 콤마로 구분된 이미지 목록을 {"img":[...]} 형태의 json string으로 반환<br> richImg가 null이면 "" 반환
	 */
	public String makeImgParams(String richImg) {
		// For example, "a.jpg,b.jpg" gives {"img":["a.jpg","b.jpg"]}.
		if (richImg == null) {
			return "";
		}
		JSONObject imgParamJson = new JSONObject();
		List<String> imgList = new ArrayList<String>();
		String[] richImgArray = richImg.split(",");
		for (String imgUrl : richImgArray) {
			imgList.add(imgUrl);
		}

		imgParamJson.put("img", imgList);
		return imgParamJson.toJSONString();
	}

	/**
	 * PushMessage 정보로 rainboots 메시지 json string 생성<br> 오류 시 그때까지 담긴 json 객체 string
	 * 반환
	 */
	protected String makeRainbootsMessage(PushMessage pushMessage) {
		JSONObject messageJson = new JSONObject();
		try {
			// EmojiParser converts emoji aliases in the text to Unicode characters, and
			// validString is applied to the possibly null text first.
			messageJson.put("notiMsg", EmojiParser.parseToUnicode(StringUtils.validString(pushMessage.getPushMsg())));
			messageJson.put("notiTitle", EmojiParser.parseToUnicode(StringUtils.validString(pushMessage.getPushTitle())));

			String pushImage = pushMessage.getPushImg();
			if (pushImage != null && !pushImage.startsWith(PushSendServiceImpl.HTTP_URL) && PushSendServiceImpl.HTTP_URL.length() >= pushImage.length()) {
				pushImage = "";
			}
			messageJson.put("notiImg", (pushImage == null) ? "" : pushImage);
			messageJson.put("message", pushMessage.getPopupContent());
			messageJson.put("t", pushMessage.getMsgType());
			messageJson.put("i", String.valueOf(pushMessage.getMsgUid()));

			// rainboots push message.
			messageJson.put("category", pushMessage.getSpecialPushType());
			messageJson.put("ft", pushMessage.getFrameCycle());
			// "c" holds the image list as a JSON string nested inside this object.
			messageJson.put("c", makeImgParams(pushMessage.getSpecialPushParam()));

			// Holds at most one extra key/value pair; it is stored under "d" as a string, so "d"
			// is JSON text inside the JSON.
			JSONObject json = new JSONObject();

			// add extra.
			if (!StringUtils.isNull(pushMessage.getPushKey())) {
				json.put(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));
			}

			// add sound.
			if (!StringUtils.isNull(appInfo.getPushSound())) {
				// The sound comes from the app settings, not from the message.
				messageJson.put("sound", appInfo.getPushSound());
			}

			messageJson.put("d", json.toString());

			log.info("rainboots message [{}]", messageJson.toString());
		} catch (Exception e) {
			log.error("exception in makeRainboots messaage", e);
		}

		return messageJson.toString();
	}

	protected void openApnsConnection(String certPath, String password, boolean isReal) {
		if (apnsNewConnection == null) {
			try {
				// Cert type, team id, key id and bundle id are read from appInfo even on the p12
				// path.
				ApnsConfiguration configuration = new ApnsConfiguration(appInfo.getApnsCertType(), certPath, certPath, password, 1000, appInfo.getTeamId(), appInfo.getKeyId(), appInfo.getBundleId());
				configuration.setMaxAsyncWaitTimeoutPerSec(maxAsyncWaitTimeoutPerSec);

				apnsNewConnection = new ApnsConnection(configuration, null);
				// The topic is read from the certificate with the same password used for the
				// connection.
				iosTopic = ApnsUtil.getTopicName(certPath, password);
				log.info("iosTopic: {}, certPath:{}", iosTopic, certPath);
			} catch (SSLException e) {
				// Only SSLException is caught here; any other exception propagates to the catch
				// around this call in init.
				log.error("apns connection error [cert:{}]", certPath);
			}
		}
	}

	protected void openApnsConnection(ApnsCertType certType, String certPath, String username, String password,String teamId,String keyId,String bundleId) {
		if (apnsNewConnection == null) {
			try {
				ApnsConfiguration configuration = new ApnsConfiguration(certType, certPath, certPath, password, 1000,teamId,keyId,bundleId);
				configuration.setMaxAsyncWaitTimeoutPerSec(maxAsyncWaitTimeoutPerSec);

				apnsNewConnection = new ApnsConnection(configuration, null);
				// For token-based keys the bundle id is used directly as the topic.
				iosTopic = bundleId;
				log.info("p8 connection success");
			} catch (Exception e) {
				// Any exception is logged without its cause, and the connection stays null.
				log.error("apns p8 connection error");
			}
		}
	}

	/**
	 * BLOCK Time이면서 MKT_YN이 Y인 대상은 4600, noti_flag가 N인 대상은 4400 결과 반환<br> 발송 대상이면 null 반환
	 */
	protected PushResult checkValidation(PushQueue pushQueue, String id, String os) {
		// The block-time check comes first, so a marketing entry with noti flag "N" during the
		// block window gets 4600, not 4400.
		if (checkBlockingTime() && "Y".equals(pushQueue.getMktYn())) {
			return new PushResult(appInfo.getAppGrpId(), "4600", id, os, pushQueue.getRowId());
		} else if ("N".equals(pushQueue.getNotiFlag())) {
			return new PushResult(appInfo.getAppGrpId(), "4400", id, os, pushQueue.getRowId());
		}
		return null;
	}

	/**
	 * block time을 판별하여 boolean값 반환
	 * <p>
	 * 시작 시각이 종료 시각보다 크면 자정을 넘기는 구간으로 보고 판별 결과를 반전
	 *
	 * @return boolean autoBlock여부
	 */
	private boolean checkBlockingTime() {
		boolean isBlockingTime = false;
		// The hour (0–23) comes from the JVM's default time zone.
		int nowTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		int minTime = 0;
		int maxTime = 0;

		// Start 9, end 18 gives the window [9,18): at 10 the result is true, at 20 it is false.
		// Start 22, end 6 swaps the bounds to [6,22) and starts from true: at 23 it stays true,
		// and at 10 it flips to false. Equal start and end hours give an empty window, so the
		// result is never true.
		if (appInfo.getAutoBlockStartHour() <= appInfo.getAutoBlockEndHour()) {
			minTime = appInfo.getAutoBlockStartHour();
			maxTime = appInfo.getAutoBlockEndHour();
		} else {
			minTime = appInfo.getAutoBlockEndHour();
			maxTime = appInfo.getAutoBlockStartHour();
			isBlockingTime = true;
		}

		if (minTime <= nowTime && nowTime < maxTime) {
			isBlockingTime = !isBlockingTime;
		}

		log.debug("autoBlockStart:{}, autoBlockEnd:{}, nowTime:{} / isBlockingTime:{}", appInfo.getAutoBlockStartHour(), appInfo.getAutoBlockEndHour(),
				nowTime, isBlockingTime);

		return isBlockingTime;
	}

}
