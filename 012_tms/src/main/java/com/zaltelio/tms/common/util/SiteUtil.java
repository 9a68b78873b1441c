package com.zaltelio.tms.common.util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the HTML content of messages.
 */
public class SiteUtil {

    /**
     * Group 1 holds the opening quote and \1 requires the same closing quote, so href="a'b" yields
     * a'b. DOTALL lets a tag span lines. Unquoted href values are not matched.
     */
    private static final Pattern HREF = Pattern.compile("<a\\s[^>]*?href\\s*=\\s*([\"'])(.*?)\\1",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * The link URLs (href of the a tags) of an HTML text in document order, keyed 1..n; an empty map
     * for null or link-less text.
     */
    public static Map<Integer, String> getLinkFromHtml(String html) {
        Map<Integer, String> links = new LinkedHashMap<>();
        if (html == null) {
            return links;
        }
        Matcher matcher = HREF.matcher(html);
        int index = 1;
        while (matcher.find()) {
            String url = matcher.group(2).trim();
            // Blank hrefs are skipped without using up a key, so the keys stay 1..n without gaps.
            if (!url.isEmpty()) {
                links.put(index++, url);
            }
        }
        return links;
    }
}
