package com.zaltelio.tms.mapper.util;

import java.util.Properties;

/**
 * String helpers of the mapper: those of the engines' StringUtils (isNull, validString, ...) plus
 * the mapper's own. Also loaded as the FreeMarker static model of the content templates.
 */
public class StringUtil extends com.zaltelio.tms.util.StringUtils {

	/**
	 * Length in message bytes: ASCII counts one, every other character (Korean and the rest) two.
	 */
	public static int checkByteEnKrEtc(String target) {
		int length = 0;
		for (char c : target.toCharArray()) {
			// Only 1..127 count one, so '\0' counts two; "ab" plus one Hangul syllable counts 4.
			length += (c > 0 && c <= 127) ? 1 : 2;
		}
		return length;
	}

	/**
	 * Replaces each start+key+end span of src with the property of that key; unknown keys stay
	 * as written.
	 */
	public static String convertString(String src, Properties prop, String start, String end) {
		return StringConvertUtil.convertString(src, prop, start, end, false, true);
	}

	/**
	 * The tag with the value of its attribute attr replaced by value (quoted with "); the
	 * attribute is added after the tag name when the tag has none.
	 */
	public static String switchAttribute(String tag, String attr, String value) {
		// Example: ("<a href='x' id=1>", "href", "y") gives "<a href=\"y\" id=1>".
		String lower = tag.toLowerCase();
		int tagEnd = lower.indexOf('>');
		if (tagEnd < 0) {
			tagEnd = lower.length();
		}
		// A match needs whitespace before it and '=' after optional whitespace, so "data-href" is
		// skipped; only the first tag, up to its '>', is searched.
		int idx = lower.indexOf(attr.toLowerCase(), 0);
		while (idx >= 0 && idx < tagEnd) {
			int eq = idx + attr.length();
			while (eq < tagEnd && Character.isWhitespace(lower.charAt(eq))) {
				eq++;
			}
			if (idx > 0 && Character.isWhitespace(lower.charAt(idx - 1)) && eq < tagEnd && lower.charAt(eq) == '=') {
				int valStart = eq + 1;
				while (valStart < tagEnd && Character.isWhitespace(lower.charAt(valStart))) {
					valStart++;
				}
				int valEnd;
				// An unterminated quote makes the old value run to the end of the tag.
				char quote = valStart < tagEnd ? tag.charAt(valStart) : ' ';
				if (quote == '"' || quote == '\'') {
					valEnd = tag.indexOf(quote, valStart + 1) + 1;
					if (valEnd <= 0) {
						valEnd = tagEnd;
					}
				} else {
					valEnd = valStart;
					while (valEnd < tagEnd && !Character.isWhitespace(tag.charAt(valEnd)) && tag.charAt(valEnd) != '>') {
						valEnd++;
					}
				}
				// The value is inserted as given, always in double quotes, whatever quoting the
				// old value had.
				return tag.substring(0, valStart) + "\"" + value + "\"" + tag.substring(valEnd);
			}
			idx = lower.indexOf(attr.toLowerCase(), idx + 1);
		}
		// With no such attribute it goes right after the tag name: ("<img src=a>", "alt", "v")
		// gives "<img alt=\"v\" src=a>".
		int nameEnd = 1;
		while (nameEnd < tagEnd && !Character.isWhitespace(tag.charAt(nameEnd)) && tag.charAt(nameEnd) != '>') {
			nameEnd++;
		}
		return tag.substring(0, nameEnd) + " " + attr + "=\"" + value + "\"" + tag.substring(nameEnd);
	}
}
