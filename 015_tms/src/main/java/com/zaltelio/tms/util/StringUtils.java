package com.zaltelio.tms.util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * String helpers of the engines: those of tms-common's StringUtils (isNull, validString,
 * isEmailError, isSmsError and commons-lang3's) plus the engines' own.
 */
public class StringUtils extends com.zaltelio.tms.common.util.StringUtils {

	/**
	 * the map with each value as text (null becomes "null")
	 */
	public static Map<String, String> convertStringMap(Map<String, Object> originalMap) throws Exception {
		Map<String, String> newMap = new HashMap<String, String>();
		for (String key : originalMap.keySet()) {
			// Null values become the text null; a null map throws.
			newMap.put(key, String.valueOf(originalMap.get(key)));
		}
		return newMap;
	}

	/**
	 * the number in a DecimalFormat pattern, e.g. ("1234.56", "#,##0.#") gives 1,234.6
	 */
	public static String toFormatedNumber(String number, String pattern) {
		// The text is trimmed; non-numeric text throws NumberFormatException. Separators follow
		// the default locale, and rounding is DecimalFormat's half-even.
		return new DecimalFormat(pattern).format(Double.parseDouble(number.trim()));
	}
}
