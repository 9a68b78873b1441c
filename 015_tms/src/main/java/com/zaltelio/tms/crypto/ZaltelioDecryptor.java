package com.zaltelio.tms.crypto;

/**
 * Decryptor of the engines. The cipher itself is written once, in tms-common
 * (com.zaltelio.tms.common.security.ZaltelioDecryptor / ZaltelioCipher); this class hands on to it.
 *
 * A text that is not a ciphertext of the key is refused with an exception: the engines' callers
 * catch it (and keep a plain value where they allow one), and LicenseJudge then fails.
 * The input is never handed back as the result.
 */
public class ZaltelioDecryptor {

	/**
	 * decrypt with the built-in key
	 */
	public static String decrypt(String cipherText) {
		return check(cipherText, com.zaltelio.tms.common.security.ZaltelioDecryptor.decrypt(cipherText));
	}

	/**
	 * decrypt with the given key
	 */
	public static String decrypt(String cipherText, String key) {
		return check(cipherText, com.zaltelio.tms.common.security.ZaltelioDecryptor.decrypt(cipherText, key));
	}

	private static String check(String cipherText, String plain) {
		if (cipherText != null && plain == null) {
			throw new IllegalArgumentException("not a ciphertext of this key");
		}
		return plain;
	}
}
