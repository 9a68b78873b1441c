package com.zaltelio.tms.mapper.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * File helpers of the mapper: those of the engines' FileUtil (readLocal, readUrl, writeLocal with
 * a charset) plus reading a URL's bytes (attachments).
 */
public class FileUtil extends com.zaltelio.tms.util.FileUtil {

	/**
	 * The bytes at the URL; the charset is that of the caller's attachment and does not change the
	 * bytes.
	 */
	public static byte[] readUrlToByteArray(String url, String charset) throws IOException {
		// The stream is closed on every path, and the whole content is held in memory.
		try (InputStream in = new URL(url).openStream()) {
			return IOUtils.toByteArray(in);
		}
	}
}
