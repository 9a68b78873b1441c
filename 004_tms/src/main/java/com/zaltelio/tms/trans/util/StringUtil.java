/*
 * String helpers that extend Commons Lang StringUtils: blank checks, splitting to arrays, lists
 * and index maps, null-safe map key checks, gzip compression of UTF-8 text, map value conversion
 * and e-mail domain extraction. The split methods return null rather than an empty result for null
 * or blank input, so callers must check for null.
 */
package com.zaltelio.tms.trans.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class StringUtil<T> extends StringUtils {

	private static final Logger log = LoggerFactory.getLogger(StringUtil.class);

	private static DecimalFormat numberFormatter = new DecimalFormat();

	public static boolean isValidate(final String text) {
		boolean result = false;

		// True only for a non-null string that still has a character after trimming. Both null and
		// "  " give false.
		if (text != null && !text.trim().isEmpty()) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	public static String[] splitToList(String strData, String delimiter) {

		if (isValidate(strData) == false) {
			return null;
		}
		
		// String.split takes a regular expression, so only "|" is escaped here; any other
		// delimiter is used as a pattern as given. Trailing empty tokens are dropped, so "a|b||"
		// gives [a, b].
		if( delimiter.equalsIgnoreCase("|")) { delimiter="\\|"; }

		return strData.split(delimiter);
	}

	public static ArrayList<String> splitToList(final String strData,
			String delimiter, String excludeString) {

		if (isValidate(strData) == false) {
			return null;
		}
		if( delimiter.equalsIgnoreCase("|")) { delimiter="\\|"; }
		
		String[] arrSplited = strData.split(delimiter);

		ArrayList<String> arrSplitedData = new ArrayList<String>();
		for (int i = 0; i < arrSplited.length; i++) {
			final String token = arrSplited[i].trim();
			// Trims each token and keeps it only if it is non-blank and not equal to
			// excludeString, ignoring case. For example "a, ,X,b" split on "," with exclude "x"
			// gives [a, b].
			if (isValidate(token)
					&& token.equalsIgnoreCase(excludeString.trim()) == false) {
				arrSplitedData.add(token);
			}
		}

		return arrSplitedData;
	}

	public static LinkedHashMap<String, Integer> splitToMap(String strData,
			String delimiter) {

		if (isValidate(strData) == false) {
			return null;
		}

		// StringTokenizer treats each character of delimiter as a separator and skips empty
		// tokens, with no regular expression involved.
		StringTokenizer strToken = new StringTokenizer(strData, delimiter);
		LinkedHashMap<String, Integer> mapSplitList = new LinkedHashMap<String, Integer>();
		int i = 0;

		while (strToken.hasMoreTokens()) {
			// Maps each trimmed token to its position. A repeated token keeps its first place in
			// the order but takes the later index, so "a,b,a" gives {a=2, b=1}.
			mapSplitList.put(strToken.nextToken().trim(), i);
			i++;
		}

		return mapSplitList;
	}

	public static <V> boolean hasKey(Map<String, V> map, String keyName) {

		try {
			// Returns true only if the key is present, its value is non-null and the value's
			// string form is non-blank. Any exception, such as a null map, gives false.
			if(!map.containsKey(keyName))
			{
				return false;
			}
			
			if(map.get(keyName) == null)
			{
				return false;
			}

			if (!String.valueOf(map.get(keyName)).trim().isEmpty()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	public static byte[] compress(String data) throws IOException {
		// data.length() is only the initial buffer size; the buffer grows as needed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length());
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		// Encodes as UTF-8, matching the charset that decompress reads.
		gzip.write(data.getBytes("UTF-8"));
		// Closing the gzip stream writes the trailer, so the bytes must be read only after this.
		gzip.close();
		byte[] compressed = bos.toByteArray();
		bos.close();

		return compressed;
	}

	public static String decompress(byte[] compressed) throws IOException {
		ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
		GZIPInputStream gis = new GZIPInputStream(bis);
		BufferedReader br = new BufferedReader(new InputStreamReader(gis,
				"UTF-8"));

		StringBuilder sb = new StringBuilder();

		// Reads raw characters so line breaks are kept as they were.
		char[] buf = new char[4096];
		int n;
		// Reads until the end of the stream, so the whole decompressed text is returned.
		while ((n = br.read(buf)) != -1) {
			sb.append(buf, 0, n);
		}

		br.close();
		gis.close();
		bis.close();

		return sb.toString();
	}

	public static Map<String, String> convertStringMap(
			Map<String, Object> originalMap) throws Exception {
		Map<String, String> newMap = new HashMap<String, String>();
		for (String strKey : originalMap.keySet()) {
			// String.valueOf turns a null value into the text "null" instead of leaving it null.
			newMap.put(strKey, String.valueOf(originalMap.get(strKey)));
		}

		return newMap;
	}

	public static Map<String, String> convertMap(
			Map<String, String> originalMap) throws Exception {
		Map<String, String> newMap = new HashMap<String, String>();
		for (String strKey : originalMap.keySet()) {
			newMap.put(strKey, String.valueOf(originalMap.get(strKey)));
		}

		return newMap;
	}

	public final static String getDomain(final String str) {
		if(str == null) { return "";}
		int index = str.indexOf('@');
		if(index < 0) { return "";}
		// Returns everything after the first '@', so "a@b@c" gives "b@c", and "a@" gives "".
		return str.substring(index + 1);
	}


	public static void main(String[] args) {

		String text = "C3-2451:1534819026484";
		String[] split = text.split(":");

		// Prints the last colon-separated token, "1534819026484".
		System.out.println("split="+split[split.length -1]);

	}
}
