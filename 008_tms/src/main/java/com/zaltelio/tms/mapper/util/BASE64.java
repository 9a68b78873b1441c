package com.zaltelio.tms.mapper.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 of the mapper. Text (header words, tracking ids) is encoded as one line of its UTF-8
 * bytes; bytes (attachment parts of a mail body) are encoded in MIME lines of 76 characters.
 */
public class BASE64 {

	public static String encode(String text) {
		// One line, with no breaks, so it fits inside a header word.
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String encode(byte[] bytes) {
		// Lines of 76 characters separated by CRLF, with no CRLF after the last one.
		return Base64.getMimeEncoder().encodeToString(bytes);
	}

	public static String decode(String text) {
		// The MIME decoder skips line breaks, so output of either encode decodes.
		return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
	}
}
