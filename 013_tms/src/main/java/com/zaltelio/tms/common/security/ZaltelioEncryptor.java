package com.zaltelio.tms.common.security;

import java.nio.charset.Charset;

/**
 * Symmetric encryption of member fields, passwords and settings (see ZaltelioCipher). The same
 * text and key always give the same ciphertext; a null text gives null.
 */
public class ZaltelioEncryptor {

	/** With the built-in key. */
	public static String encrypt(String plain) {
		return encrypt(plain, null);
	}

	public static String encrypt(String plain, String key) {
		// Uncompressed and UTF-8; decrypt(cipherText, key) reverses exactly this form.
		return encrypt(plain, key, false);
	}

	/** useZip: the text is compressed before it is encrypted. */
	public static String encrypt(String plain, String key, boolean useZip) {
		return ZaltelioCipher.encrypt(plain, key, useZip, ZaltelioCipher.utf8());
	}

	/** The text is taken as bytes of the given charset. */
	public static String encrypt(String plain, String key, String charset) {
		// Charset.forName throws for an unknown or unsupported name; ZaltelioDecryptor always
		// reads the bytes back as UTF-8.
		return ZaltelioCipher.encrypt(plain, key, false, Charset.forName(charset));
	}
}
