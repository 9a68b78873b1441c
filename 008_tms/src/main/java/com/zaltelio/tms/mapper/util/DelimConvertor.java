package com.zaltelio.tms.mapper.util;

/**
 * Escapes the delimiters of the "[key|value]" / "{...}" / "&LIST&" mapping format in a value as
 * %XX (and '%' itself), so a value never ends a pair early; decode turns them back.
 */
public class DelimConvertor {

	/**
	 * '%' is escaped too, so a value that already holds "%5B" comes back unchanged.
	 */
	private static final String DELIMS = "%[]|{}&";

	public static void encodeToBuffer(StringBuffer buffer, String value) {
		if (value == null) {
			return;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (DELIMS.indexOf(c) >= 0) {
				// Two hex digits suffice because every delimiter is ASCII: '|' gives "%7C", '['
				// gives "%5B".
				buffer.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0x0f, 16)));
			} else {
				buffer.append(c);
			}
		}
	}

	public static String decode(String value) {
		if (value == null || value.indexOf('%') < 0) {
			return value;
		}
		StringBuilder buffer = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '%' && i + 2 < value.length()) {
				int code = Character.digit(value.charAt(i + 1), 16) * 16 + Character.digit(value.charAt(i + 2), 16);
				// Only escapes of DELIMS are turned back; any other %XX, such as "%20", stays as
				// written.
				if (code >= 0 && DELIMS.indexOf(code) >= 0) {
					buffer.append((char) code);
					i += 2;
					continue;
				}
			}
			buffer.append(c);
		}
		return buffer.toString();
	}
}
