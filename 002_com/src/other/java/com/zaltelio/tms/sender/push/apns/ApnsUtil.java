/*
 * Helpers for APNs: reading the topic from the UID attribute of a .p12 certificate's subject,
 * building the JSON payload for a PushMessage with Pushy's ApnsPayloadBuilder, encoding image
 * lists as a small JSON object, and computing an expiry time from a TTL. The two createJsonMessage
 * overloads return null for a null or wrong-typed message and otherwise call
 * createAppPushJsonMessage, which uses makeImgParams for rich and in-app images.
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

public class ApnsUtil {
	
	private static final Logger log = LoggerFactory.getLogger(ApnsUtil.class);
	
	/**
	 * 푸시 인증서에서 토픽명 반환
	 * @param pushCert 푸시 인증서 경로
	 * @param password
	 * @return topicName
	 */
	public static String getTopicName(String pushCert, String password){

		// Collects UID values across all aliases; a later alias with a UID overwrites an earlier
		// one. Null is returned when none is found or when loading fails.
		Map<String, String> subjectMap = new HashMap<String, String>();
		try {
			KeyStore p12 = KeyStore.getInstance("pkcs12");
			try (FileInputStream certStream = new FileInputStream(pushCert)) {
				// A null password throws here and, like every other failure in this block, is only
				// logged, which gives a null topic.
				p12.load(certStream, password.toCharArray());
			}
		        Enumeration<String> e = p12.aliases();
		        while (e.hasMoreElements()) {  
		            String alias = e.nextElement();
		            X509Certificate c = (X509Certificate) p12.getCertificate(alias);  
		            Principal subject = c.getSubjectDN();
		            
		            // The subject DN is split on commas and each part on '=', so a part like
		            // UID=com.example.app yields key UID and value com.example.app.
		            String subjectArray[] = subject.toString().split(",");
		            
		            for(String s : subjectArray){
		            	 String []    keyValue     = s.trim().split("=");
		            	 if(keyValue[0].trim().equals("UID")){
		            		 subjectMap.put(keyValue[0].trim(), keyValue[1].trim());
		            	 }
		            }
		        }
		    	
		    } catch (KeyStoreException ex) {
		    	log.error("KeyStoreException", ex);
		    } catch (NoSuchAlgorithmException ex) {
		    	log.error("NoSuchAlgorithmException", ex);
		    } catch (CertificateException ex) {
		    	log.error("CertificateException", ex);
		    } catch (FileNotFoundException ex) {
		    	log.error("FileNotFoundException", ex);
		    } catch (Exception ex) {
		    	log.error("Exception", ex);
		    }
		return subjectMap.get("UID");
	}
	
	/**
	 * make apns json message, payload (no sound, no badge)
	 * @param pushMessage
	 */
	public static String createJsonMessage(Object pushMessage) {
		if (pushMessage instanceof PushMessage) {
			// Non-PushMessage input, including null, yields null; otherwise the payload has no
			// badge and the default sound.
			return createAppPushJsonMessage((PushMessage)pushMessage, null, 0);
		} else {
			return null;
		}
	}

	/**
	 * make apns json message , payload
	 * @param pushMessage
	 * @param sound
	 * @param badgeCount
	 * @return
	 */
	public static String createJsonMessage(PushMessage pushMessage, String sound, int badgeCount) {
		// With a PushMessage parameter the instanceof check is false only for null.
		if (pushMessage instanceof PushMessage) {
			return createAppPushJsonMessage(pushMessage, sound, badgeCount);
		} else {
			return null;
		}
	}

	/**
	 * make Apns Json String for payload
	 * @param pushMessage
	 * @param sound
	 * @param badgeCount
	 * @return
	 */
	public static String createAppPushJsonMessage(PushMessage pushMessage, String sound, int badgeCount) {
		final ApnsPayloadBuilder payloadBuilder = new ApnsPayloadBuilder();
		// EmojiParser turns emoji aliases in the title and body into Unicode characters before
		// they go into the alert.
		payloadBuilder.setAlertTitle(EmojiParser.parseToUnicode(StringUtils.validString(pushMessage.getPushTitle()))).setAlertBody(EmojiParser.parseToUnicode(StringUtils.validString(pushMessage.getPushMsg())))
		.setSound(StringUtil.isNullOrEmpty(sound) ? "default" : sound);

		// Rich Push
		if (!StringUtils.isNull(pushMessage.getPushImg())){
			// Mutable content lets the app's notification service extension change the
			// notification before display, for example to fetch the images listed under "c".
			payloadBuilder.setMutableContent(true);
			payloadBuilder.addCustomProperty("c", makeImgParams(pushMessage.getPushImg()));
		}
        
        // 인앱
		// 리치 푸쉬, 인앱 푸시 같이 사용, 리치푸쉬와 다른건 카테고리명 존재 유무
        if (!StringUtils.isNull(pushMessage.getSpecialPushType()) && !StringUtils.isNull(pushMessage.getSpecialPushParam()) && 
        	!pushMessage.getSpecialPushType().startsWith("${")) {
        	// 카테고리명 : IOS는 카테고리명, (ex: CNAME)
    	    payloadBuilder.setMutableContent(true);
			// A special push type starting with "${" is treated as unset. This block writes "c"
			// after the rich-push block, so when both apply, its value goes in last.
			payloadBuilder.setCategoryName(pushMessage.getSpecialPushType());
			// 프레임 주기
			payloadBuilder.addCustomProperty("ft", pushMessage.getFrameCycle());
			payloadBuilder.addCustomProperty("c", makeImgParams(pushMessage.getSpecialPushParam()));
		}
		// 링크 (장문메시지) 웹, CONTENTSLINK
		if (pushMessage.getPushKey() != null && pushMessage.getPushValue() != null) {
			// Both key and value come from the message, so any key name can appear beside the
			// fixed keys set here.
			payloadBuilder.addCustomProperty(pushMessage.getPushKey(), pushMessage.getPushValue());
		}
		
		payloadBuilder.addCustomProperty("t", pushMessage.getMsgType());
		payloadBuilder.addCustomProperty("i", String.valueOf(pushMessage.getMsgUid()));

		// A badge count of 0 or less leaves the badge out of the payload.
		if (badgeCount > 0)
			payloadBuilder.setBadgeNumber(badgeCount);

		// This later call decides the final sound: null becomes "default", and any other value
		// replaces the one set above exactly as given.
		if (sound != null)
			payloadBuilder.setSound(sound);
		else
			payloadBuilder.setSound("default");

		// Builds the JSON string, with the payload held to Pushy's default maximum length.
		return payloadBuilder.buildWithDefaultMaximumLength();
	}

	// json key-value map!! do not modify and add any keys.
	public static String makeImgParams(String richImg) {
		// Null gives an empty string. Otherwise the comma-separated list becomes {"img":[...]}:
		// for example "a.jpg,b.jpg" gives {"img":["a.jpg","b.jpg"]}. Entries are not trimmed, and
		// an empty input gives one empty entry.
		if ( richImg == null ) return "";

		JSONObject imgParamJson = new JSONObject();
		List<String> imgList = new ArrayList<String>();

		String[] richImgArray = richImg.split(",");
		for(String imgUrl : richImgArray) {
			imgList.add(imgUrl);
		}
		imgParamJson.put("img", imgList);

		return imgParamJson.toJSONString();
	}	

	public static Date getInvalidationTime(int ttl) {
		// The ttl is in seconds, e.g. 1800 gives half an hour from now; a ttl of 0 or less (none
		// set) keeps one hour (3,600,000 ms).
		final long ttlmillisecs = System.currentTimeMillis() + (ttl > 0 ? ttl * 1000L : 1 * 60 * 60 * 1000); // 1 hour
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ttlmillisecs);
		return calendar.getTime();
	}

	public static void main(String args[]) {
		// Prints a sample payload with fixed values to standard output.
		final ApnsPayloadBuilder payloadBuilder = new ApnsPayloadBuilder();
		payloadBuilder.setAlertTitle("푸시 제목").setAlertBody(EmojiParser.parseToUnicode("푸시 내용"))
		.setSound("default");

		payloadBuilder.setMutableContent(true);
		payloadBuilder.addCustomProperty("c", makeImgParams("http://cdn.example/apk/youtube.jpg"));
		payloadBuilder.addCustomProperty("l", "value");
		payloadBuilder.addCustomProperty("t", "T");
		payloadBuilder.addCustomProperty("i", "1"); // msgUid
		payloadBuilder.setBadgeNumber(1);
		payloadBuilder.setSound("default");
		System.out.println(payloadBuilder.buildWithDefaultMaximumLength());
	}
}
