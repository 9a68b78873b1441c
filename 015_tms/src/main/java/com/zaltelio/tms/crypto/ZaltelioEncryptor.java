package com.zaltelio.tms.crypto;

/**
 * Encryptor of the engines. The cipher itself is written once, in tms-common
 * (com.zaltelio.tms.common.security.ZaltelioEncryptor / ZaltelioCipher); this class hands on to it.
 */
public class ZaltelioEncryptor {

	/**
	 * The charset used to turn the text into bytes is that of the common encryptor; the
	 * three-argument form names it.
	 */
	public static String encrypt(String plain, String key) {
		return com.zaltelio.tms.common.security.ZaltelioEncryptor.encrypt(plain, key);
	}

	/**
	 * the text is taken as bytes of the given charset
	 */
	public static String encrypt(String plain, String key, String charset) {
		return com.zaltelio.tms.common.security.ZaltelioEncryptor.encrypt(plain, key, charset);
	}
}
