package com.zaltelio.tms.util.net;

import com.zaltelio.tms.monitor.feasibility.WatcherHttpCallParser;

/**
 * HTTP helpers.
 */
public class HttpUtil {

	/**
	 * body of a GET of the url (see WatcherHttpCallParser.jsonCallUrl)
	 */
	public static String jsonCallUrl(String url) throws Exception {
		// Same result and exceptions as WatcherHttpCallParser.jsonCallUrl.
		return WatcherHttpCallParser.jsonCallUrl(url);
	}
}
