/*
 * Hashes text with SHA-256 over its UTF-8 bytes and renders the 32-byte digest as 64 lower-case
 * hex characters.
 */
package com.zaltelio.tms.batch.domain;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of a text as lower-case hex; null stays null.
 */
public class ShaEncoder {

	public static String SharEncode(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// %02x prints each signed byte as its unsigned value in two digits, e.g. -1 gives
				// ff and 10 gives 0a.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
