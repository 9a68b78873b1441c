/*
 * Static helpers for APNs sending. They read the topic from a PKCS#12 certificate, build the JSON
 * payload from a PushMessage with Pushy's ApnsPayloadBuilder, encode image URLs as a small JSON
 * object, and turn a TTL into an expiry Date. createAppPushJsonMessage does the payload work; both
 * createJsonMessage overloads forward to it, and it calls makeImgParams for each image field it
 * adds.
 */
package com.zaltelio.tms.sender.push.apns;

import com.eatthepath.pushy.apns.util.ApnsPayloadBuilder;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.common.util.StringUtils;
import com.vdurmont.emoji.EmojiParser;

import io.netty.util.internal.StringUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * APNS Util Class
 *
 */
public class ApnsUtil {

	private static final Logger log = LoggerFactory.getLogger(ApnsUtil.class);

	public static final String PUSH_CATEGORY = "category";
	public static final String ANIMATION_DELAY = "ft";
	public static final String CUSTOM_PARAM = "c";

	/**
	 * Loads the keystore with the password and scans each certificate's subject DN, splitting it
	 * on commas and then on '=' to find a UID attribute; with several certificates the last UID
	 * found wins. Any failure is logged and leads to a null return.
	 */
	public static String getTopicName(String pushCert, String password) {

		Map<String, String> subjectMap = new HashMap<>();

		try {
			KeyStore p12 = KeyStore.getInstance("pkcs12");
			p12.load(new FileInputStream(pushCert), password.toCharArray());

			Enumeration<String> aliases = p12.aliases();

			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				X509Certificate c = (X509Certificate) p12.getCertificate(alias);
				Principal subject = c.getSubjectDN();
				String[] subjectArray = subject.toString().split(",");
				for (String s : subjectArray) {
					String[] keyValue = s.trim().split("=");
					if (keyValue[0].trim().equals("UID")) {
						subjectMap.put(keyValue[0].trim(), keyValue[1].trim());
					}
				}
			}

		} catch (KeyStoreException e) {
			log.error("KeyStoreException", e);
		} catch (NoSuchAlgorithmException e) {
			log.error("NoSuchAlgorithmException", e);
		} catch (CertificateException e) {
			log.error("CertificateException", e);
		} catch (FileNotFoundException e) {
			log.error("FileNotFoundException", e);
		} catch (Exception e) {
			log.error("Exception", e);
		}

		return subjectMap.get("UID");
	}

	/**
	 * Only a PushMessage argument produces a payload, built with the default sound and no badge;
	 * any other object gives null.
	 */
	public static String createJsonMessage(Object pushMessage) {

		if (pushMessage instanceof PushMessage) {
			return createAppPushJsonMessage((PushMessage) pushMessage, null, 0);
		}

		return null;
	}

	public static String createJsonMessage(PushMessage pushMessage, String sound, int badgeCount) {
		if (pushMessage instanceof PushMessage) {
			return createAppPushJsonMessage(pushMessage, sound, badgeCount);
		}

		return null;
	}

	public static String createAppPushJsonMessage(PushMessage pushMessage, String sound, int badgeCount) {

		ApnsPayloadBuilder payloadBuilder = new ApnsPayloadBuilder();

		// EmojiParser converts emoji aliases in the body text into Unicode characters.
		payloadBuilder.setAlertTitle(pushMessage.getPushTitle())
				.setAlertBody(EmojiParser.parseToUnicode(pushMessage.getPushMsg()))
				.setSound(StringUtil.isNullOrEmpty(sound) ? "default" : sound);

		// 이미지가 존재 시 미디어타입을 함께 전송한다.
		if (pushMessage.getPushImg() != null) {
			// Mutable content lets the receiving app change the notification before it is shown;
			// the image list goes under the CUSTOM_PARAM key.
			payloadBuilder.setMutableContent(true);
			payloadBuilder.addCustomProperty(CUSTOM_PARAM, makeImgParams(pushMessage.getPushImg()));
		}

		// The rich type selects the custom key and value. For example, type A with value "v", no
		// frame cycle and rich image "x,y" gives the value v|A|500|{"img":["x","y"]}. S does the
		// same without the delay part, N appends the push image instead, and any other case uses
		// the plain key and value.
		if (pushMessage.getRichType() != null) {
			String additionalParams = "";

			if (pushMessage.getRichType().equals("A") && pushMessage.getRichImg() != null) {
				additionalParams = "|A|" + (pushMessage.getFrameCycle() == null ? "500" : pushMessage.getFrameCycle())
						+ "|" + makeImgParams(pushMessage.getRichImg());
				payloadBuilder.addCustomProperty(
						pushMessage.getPushKey() + "|" + PUSH_CATEGORY + "|" + ANIMATION_DELAY + "|" + CUSTOM_PARAM,
						StringUtils.validString(pushMessage.getPushValue() + additionalParams));
			} else if (pushMessage.getRichType().equals("S") && pushMessage.getRichImg() != null) {
				additionalParams = "|S|" + makeImgParams(pushMessage.getRichImg());
				payloadBuilder.addCustomProperty(pushMessage.getPushKey() + "|" + PUSH_CATEGORY + "|" + CUSTOM_PARAM,
						StringUtils.validString(pushMessage.getPushValue() + additionalParams));

			} else if (pushMessage.getRichType().equals("N") && pushMessage.getPushImg() != null) {
				additionalParams = "|" + makeImgParams(pushMessage.getPushImg());
				payloadBuilder.addCustomProperty(pushMessage.getPushKey() + "|" + CUSTOM_PARAM,
						StringUtils.validString(pushMessage.getPushValue() + additionalParams));
			} else {
				payloadBuilder.addCustomProperty(pushMessage.getPushKey(), StringUtils.validString(pushMessage.getPushValue()));
			}
		}

		// This setSound replaces the sound set above, using the ring tones when present and
		// "default" otherwise.
		payloadBuilder.setSound(pushMessage.getRingTones() == null ? "default" : pushMessage.getRingTones());

		// The plain key is also added with the raw value, even when a rich-type key was added
		// above.
		if (pushMessage.getPushKey() != null && pushMessage.getPushValue() != null) {
			payloadBuilder.addCustomProperty(pushMessage.getPushKey(), pushMessage.getPushValue());
		}
		payloadBuilder.addCustomProperty("t", pushMessage.getMsgType());
		payloadBuilder.addCustomProperty("i", String.valueOf(pushMessage.getMsgUid()));

		// The badge is set only for a positive count; 0 or less leaves it unset.
		if (badgeCount > 0) {
			payloadBuilder.setBadgeNumber(badgeCount);
		}

		// Builds the JSON string, capped at the builder's default maximum payload length.
		return payloadBuilder.buildWithDefaultMaximumLength();
	}

	@SuppressWarnings("unchecked")
	public static String makeImgParams(String richImg) {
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

	public static Date getInvalidationTime(int ttl) {
		// The ttl is in seconds, e.g. 1800 gives half an hour from now; a ttl of 0 or less (none
		// set) keeps one hour (3600000 ms).
		long ttlmillisecs = System.currentTimeMillis() + (ttl > 0 ? ttl * 1000L : 3600000L);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ttlmillisecs);
		return calendar.getTime();
	}
}
