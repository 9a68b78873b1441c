package com.zaltelio.tms.common.security;

/**
 * Reverses ZaltelioEncryptor. Answers null for null and for any text that is not a ciphertext of
 * the key (and of the same useZip).
 */
public class ZaltelioDecryptor {

	/** With the built-in key. */
	public static String decrypt(String cipherText) {
		return decrypt(cipherText, null);
	}

	public static String decrypt(String cipherText, String key) {
		// useZip false, so a ciphertext made with compression answers null here rather than its
		// text.
		return decrypt(cipherText, key, false);
	}

	public static String decrypt(String cipherText, String key, boolean useZip) {
		// Always UTF-8, matching the encrypt overloads that take no charset.
		return ZaltelioCipher.decrypt(cipherText, key, useZip, ZaltelioCipher.utf8());
	}
}
