package com.zaltelio.tms.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * File helpers of the engines: those of tms-common's FileUtil plus the engines' own.
 */
public class FileUtil extends com.zaltelio.tms.common.util.FileUtil {

	public static String readLocal(String path, String charset) throws IOException {
		return FileUtils.readFileToString(new File(path), charset);
	}

	public static String readUrl(String url, String charset) throws IOException {
		// The stream is closed even when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return IOUtils.toString(in, charset);
		}
	}

	/**
	 * the directory with a separator at its end
	 */
	public static String lastSeparator(String dir) {
		// A trailing / or the platform separator both count, e.g. /data becomes /data/ on Unix.
		if (dir.endsWith("/") || dir.endsWith(File.separator)) {
			return dir;
		}
		return dir + File.separator;
	}

	/**
	 * bytes of a (certificate) file
	 */
	public static byte[] getApnsFile(String path) throws IOException {
		return FileUtils.readFileToByteArray(new File(path));
	}
}
