/*
 * Defines recipient protection: encrypting or decrypting the target in a user info map by channel,
 * or decrypting one string.
 */
package com.zaltelio.tms.mapper.encdec;

import java.util.Map;

public interface EncryptDecrypter {
	 public Map<String, Object> userInfoDecrypt(final Map<String, Object> usersInfoMap, final String channelType, final String encryptYn);

	 public Map<String, Object> userInfoEncrypt(final Map<String, Object> usersInfoMap, final String channelType, final String encryptYn, final String charSet);

	 public String stringDecrypt(String target);
}
