package com.zaltelio.tms.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Local content files (UTF-8), uploads and content read from a URL.
 */
public class FileUtil {

	/**
	 * True when the path names an existing, readable regular file.
	 */
	public static boolean isValidFile(String path) {
		// A null or blank path answers false without touching the file system.
		if (path == null || path.trim().length() == 0) {
			return false;
		}
		File file = new File(path);
		// Directories, missing files and unreadable files all answer false.
		return file.isFile() && file.canRead();
	}

	/**
	 * True when the file exists in the directory.
	 */
	public static boolean existsLocal(String fileName, String path) {
		return new File(path, fileName).exists();
	}

	/**
	 * Makes the directory (and its parents) when it does not exist yet.
	 */
	public static void makeUrl(String dir) throws IOException {
		File file = new File(dir);
		// mkdirs answers false for a directory that already exists, so isDirectory is checked
		// first to keep that from counting as a failure.
		if (!file.isDirectory() && !file.mkdirs()) {
			throw new IOException("cannot make directory " + dir);
		}
	}

	/**
	 * The name itself, or (not kept) the name behind a time stamp, yyyyMMddHHmmssSSS_name.
	 */
	public static String makeName(String name, boolean keepName) {
		if (keepName) {
			return name;
		}
		// A new SimpleDateFormat per call, as the class is not thread-safe; two calls in one
		// millisecond give the same name, which freeName counts past.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + "_" + name;
	}

	public static String readLocal(String path) throws IOException {
		// Throws IOException when the file is missing.
		return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
	}

	/**
	 * Writes the content to the file (appending or replacing), making its directory first.
	 */
	public static void writeLocal(String path, String content, boolean append) throws IOException {
		writeLocal(path, content, StandardCharsets.UTF_8.name(), append);
	}

	public static void writeLocal(String path, String content, String charset, boolean append) throws IOException {
		// An unknown charset name throws instead of falling back to UTF-8.
		FileUtils.writeStringToFile(new File(path), content, charset, append);
	}

	public static String readUrl(String url) throws IOException {
		// The body is always decoded as UTF-8, whatever charset the response declares.
		URLConnection con = new URL(url).openConnection();
		try (InputStream in = con.getInputStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	/**
	 * Same as readUrl; the https URL is read with the JVM's trust store.
	 */
	public static String readUrlForHttps(String url) throws IOException {
		return readUrl(url);
	}

	/**
	 * Stores the stream at the path.
	 */
	public static void upload(InputStream in, String path) throws IOException {
		// Missing parent directories are made and an existing file is replaced; the stream is
		// closed afterwards.
		FileUtils.copyInputStreamToFile(in, new File(path));
	}

	/**
	 * Stores the stream in the directory under its own name, or under a time-stamped name when
	 * that one is taken; answers the name used.
	 */
	public static String upload(InputStream in, String fileName, String dir) throws IOException {
		// A free name is used as given, a taken one gets a time stamp, so callers must keep the
		// answered name.
		String name = existsLocal(fileName, dir) ? freeName(fileName, dir) : fileName;
		upload(in, new File(dir, name).getPath());
		return name;
	}

	/**
	 * Stores the stream in the directory under a new time-stamped name; answers that name.
	 */
	public static String uploadNew(InputStream in, String fileName, String dir) throws IOException {
		// Always time-stamped, even when the plain name is free.
		String name = freeName(fileName, dir);
		upload(in, new File(dir, name).getPath());
		return name;
	}

	private static String freeName(String fileName, String dir) {
		String name = makeName(fileName, false);
		// The counter goes in front of the name, e.g. stamp_1_a.txt, then stamp_2_a.txt, with a
		// fresh stamp on each try.
		for (int i = 1; existsLocal(name, dir); i++) {
			name = makeName(i + "_" + fileName, false);
		}
		return name;
	}
}
