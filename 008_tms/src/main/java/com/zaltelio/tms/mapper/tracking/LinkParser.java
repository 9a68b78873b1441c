package com.zaltelio.tms.mapper.tracking;

import com.zaltelio.tms.mapper.util.PlutoLinkedList;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits content into its parts, in order: a LinkContent for each anchor with an href
 * (from "<a" to its "</a>", numbered from 1), and the text between them as Strings. Joining the
 * parts' toString() gives the content back.
 */
public class LinkParser extends PlutoLinkedList {

	/**
	 * Searches run on the lower-case copy, and the parts are cut from content at the same
	 * positions, so their case is kept.
	 */
	public void parse(String content) throws Exception {
		String lower = content.toLowerCase();
		int linkCnt = 0;
		int pos = 0;
		int start = nextAnchor(lower, 0);
		while (start >= 0) {
			int tagEnd = lower.indexOf('>', start);
			// An anchor with no '>' or no closing "</a...>" ends parsing, and the rest stays text.
			int close = tagEnd < 0 ? -1 : lower.indexOf("</a", tagEnd);
			int end = close < 0 ? -1 : lower.indexOf('>', close);
			if (end < 0) {
				break;
			}
			String tag = content.substring(start, tagEnd + 1);
			String url = attribute(tag, "href");
			// An anchor without href is not split out; pos stays put, so it remains inside the
			// next text part.
			if (url != null) {
				if (start > pos) {
					add(content.substring(pos, start));
				}
				String inner = content.substring(tagEnd + 1, close);
				String original = content.substring(start, end + 1);
				// Numbers count only anchors with href. alt comes from the first tag inside the
				// anchor, and the text is the inner part with its tags removed.
				add(new LinkContent(++linkCnt, attribute(inner, "alt"), inner.replaceAll("<[^>]*>", "").trim(), url, original));
				pos = end + 1;
			}
			start = nextAnchor(lower, end + 1);
		}
		if (pos < content.length()) {
			add(content.substring(pos));
		}
	}

	private static int nextAnchor(String lower, int from) {
		int idx = lower.indexOf("<a", from);
		// "<a" must be followed by whitespace, so "<abbr" and a bare "<a>" are passed over.
		while (idx >= 0 && idx + 2 < lower.length() && !Character.isWhitespace(lower.charAt(idx + 2))) {
			idx = lower.indexOf("<a", idx + 2);
		}
		return idx + 2 < lower.length() ? idx : -1;
	}

	/** The value of the attribute in the first tag of the text, or null. */
	private static String attribute(String text, String name) {
		// Whitespace must come before the name, so "data-href" does not match; the value may be
		// double-quoted, single-quoted or bare.
		Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE)
				.matcher(text);
		if (!m.find()) {
			return null;
		}
		return m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
	}
}
