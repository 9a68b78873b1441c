package com.zaltelio.tms.common.util;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * String helpers of the batch programs and the admin layer; isEmpty/isNotEmpty come from
 * commons-lang3.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

	/** Per-month send list: TMS_CAMP_SEND_LIST_ + characters 4..5 (the month) of a yyyyMMdd... id. */
	public static final String SEND_LIST_TABLE_PREFIX = "TMS_CAMP_SEND_LIST_";

	/**
	 * Needs a dot and a top-level part of two or more letters after @, so user@host alone is
	 * rejected.
	 */
	private static final Pattern EMAIL_PATTERN =
			Pattern.compile("^[_A-Za-z0-9+-]+(\\.[_A-Za-z0-9+-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 01 then one of 0, 1, 6, 7, 8, 9, with optional dashes, e.g. 010-1234-5678 or 0161234567.
	 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^01[016789]-?\\d{3,4}-?\\d{4}$");

	/**
	 * True for null, for the text "null" and for blank text.
	 */
	public static boolean isNull(Object value) {
		if (value == null) {
			return true;
		}
		String str = value.toString().trim();
		// Any object counts through its toString, so a value printing as NULL or blanks is taken
		// as absent.
		return str.length() == 0 || "null".equalsIgnoreCase(str);
	}

	/**
	 * The text of a value, or "" for null.
	 */
	public static String validString(Object value) {
		return value == null ? "" : value.toString();
	}

	/**
	 * Send list table of a message / post id, e.g. 20240712... gives TMS_CAMP_SEND_LIST_07.
	 */
	public static String getSendListTable(String id) {
		// Throws for a null id or one shorter than six characters.
		return SEND_LIST_TABLE_PREFIX + id.substring(4, 6);
	}

	/**
	 * Domain part of an e-mail address in lower case, or "" when there is none.
	 */
	public static String getDomain(String email) {
		if (isNull(email) || email.lastIndexOf('@') < 0) {
			return "";
		}
		return email.substring(email.lastIndexOf('@') + 1).trim().toLowerCase();
	}

	/**
	 * Carrier prefix of a mobile number (e.g. 010 of 010-1234-5678), or "" when there is none.
	 */
	public static String getTeleCom(String phone) {
		if (isNull(phone)) {
			return "";
		}
		String digits = phone.replaceAll("[^0-9]", "");
		// Non-digits are dropped first, e.g. (010) 1234-5678 gives 010.
		return digits.length() < 3 ? "" : digits.substring(0, 3);
	}

	/**
	 * True when the value is not a well-formed e-mail address.
	 */
	public static boolean isEmailError(String email) {
		return isNull(email) || !EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/**
	 * True when the value is not a well-formed mobile number.
	 */
	public static boolean isSmsError(String phone) {
		return isNull(phone) || !PHONE_PATTERN.matcher(phone.trim()).matches();
	}

	/**
	 * A number with thousands separators, e.g. 1234567 gives 1,234,567; text that is no number
	 * comes back unchanged.
	 */
	public static String moneyForm(String number) {
		if (isNull(number)) {
			// Blank or "null" input answers "0", not the input.
			return "0";
		}
		try {
			// Rounds to three decimals, e.g. 1234.56789 gives 1,234.568; separators follow the
			// default locale.
			return new DecimalFormat("#,##0.###").format(Double.parseDouble(number.trim()));
		} catch (NumberFormatException e) {
			return number;
		}
	}
}
