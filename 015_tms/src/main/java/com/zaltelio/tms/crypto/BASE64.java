package com.zaltelio.tms.crypto;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 text helper.
 */
public class BASE64 {

	/**
	 * Base64 text to the UTF-8 text it encodes (characters outside the Base64 alphabet are skipped).
	 */
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		// The bytes are read as UTF-8; invalid sequences become replacement characters.
		return new String(Base64.decodeBase64(text), StandardCharsets.UTF_8);
	}
}
