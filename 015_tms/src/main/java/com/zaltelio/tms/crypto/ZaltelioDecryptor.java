package com.zaltelio.tms.crypto;

/**
 * Decryptor of the engines. The cipher itself is written once, in tms-common
 * (com.zaltelio.tms.common.security.ZaltelioDecryptor / ZaltelioCipher); this class hands on to it.
 * Answers null for null and for a text that is not a ciphertext of the key (never its input).
 */
public class ZaltelioDecryptor {

	/**
	 * decrypt with the built-in key
	 */
	public static String decrypt(String cipherText) {
		// All results, null ones included, are those of the common class; nothing is added here.
		return com.zaltelio.tms.common.security.ZaltelioDecryptor.decrypt(cipherText);
	}

	/**
	 * decrypt with the given key
	 */
	public static String decrypt(String cipherText, String key) {
		return com.zaltelio.tms.common.security.ZaltelioDecryptor.decrypt(cipherText, key);
	}
}
