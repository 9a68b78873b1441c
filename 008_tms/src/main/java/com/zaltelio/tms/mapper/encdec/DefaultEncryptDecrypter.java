/*
 * Encrypts or decrypts the recipient value stored under TMS_M_TARGET in a user info map with the
 * configured key. It then copies the result into the email or phone field that matches the channel
 * type. Both map methods change the given map in place and return that same map, while
 * stringDecrypt handles a single value. Decryption failures keep the original value, but
 * encryption failures are raised to the caller.
 */
package com.zaltelio.tms.mapper.encdec;

import com.zaltelio.tms.config.ChannelType;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.crypto.ZaltelioEncryptor;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

@TmsComponent
public class DefaultEncryptDecrypter implements EncryptDecrypter {
	private static final Logger log = LoggerFactory.getLogger(DefaultEncryptDecrypter.class);
	
	/**
	 * This key is passed to every encrypt and decrypt call and is injected from configuration, so
	 * these methods depend on Spring having set up the bean.
	 */
	@Value("${tms.security.encrypt-key}")
	public String encKey;


	@Override
	public Map<String, Object> userInfoDecrypt(final Map<String, Object> usersInfoMap, final String channelType, final String encryptYn) {

		// Push targets are never decrypted. Any flag other than "Y", including null, returns the
		// map untouched.
		if ("Y".equals(encryptYn) && !ChannelType.PUSH.same(channelType)) {
			String target = (String) usersInfoMap.get("TMS_M_TARGET");
			try {
				target = ZaltelioDecryptor.decrypt(target, encKey);
			} catch (Exception e) {
				// On failure the value read from the map is put back, so the map keeps a target
				// even though it stays encrypted.
				target = (String) usersInfoMap.get("TMS_M_TARGET");
				log.error("Decrypt error. target:[{}] error:{}", target, e.getMessage());
			}

			usersInfoMap.put("TMS_M_TARGET", target);

			// Channels other than email, SMS and Kakao only get TMS_M_TARGET updated.
			if (ChannelType.EMAIL.same(channelType)) {
				usersInfoMap.put("TMS_M_EMAIL", target);
			} else if (ChannelType.SMS.same(channelType) || ChannelType.KAKAO.same(channelType)) {
				usersInfoMap.put("TMS_M_PHONE", target);
			}

		}

		return usersInfoMap;
	}

	@Override
	public Map<String, Object> userInfoEncrypt(final Map<String, Object> usersInfoMap, final String channelType, final String encryptYn, final String charSet) {

		// Unlike decryption, push targets are encrypted here as well when the flag is "Y".
		if ("Y".equals(encryptYn)) {
			String target = (String) usersInfoMap.get("TMS_M_TARGET");

			try {
				target = ZaltelioEncryptor.encrypt(target, encKey, charSet);
			} catch (Exception e) {
				log.error("Encrypt error. error:{}", e.getMessage());
				// Unlike decryption, a failure here stops the caller instead of passing the
				// unencrypted value on.
				throw new IllegalStateException("Encrypt error", e);
			}

			usersInfoMap.put("TMS_M_TARGET", target);

			if (ChannelType.EMAIL.same(channelType)) {
				usersInfoMap.put("TMS_M_EMAIL", target);
			} else if (ChannelType.SMS.same(channelType) || ChannelType.KAKAO.same(channelType)) {
				usersInfoMap.put("TMS_M_PHONE", target);
			}
		}
		
		return usersInfoMap;
	}

	@Override
	public String stringDecrypt(String target) {
		try {
			target = ZaltelioDecryptor.decrypt(target, encKey);
		} catch (Exception e) {
			log.error("Encrypt error. target:[{}] error:{}", target, e.getMessage());
		}
		
		return target;
	}
}
