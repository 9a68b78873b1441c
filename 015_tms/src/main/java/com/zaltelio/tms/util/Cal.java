package com.zaltelio.tms.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the current time.
 */
public class Cal {

	private static String format(String pattern, Date date) {
		// A new format on each call, because SimpleDateFormat is not thread-safe; it uses the
		// JVM's default time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** yyyyMMdd */
	public static String getDayDate() {
		return format("yyyyMMdd", new Date());
	}

	/** yyyyMMddHH */
	public static String getHourDate() {
		return format("yyyyMMddHH", new Date());
	}

	/** yyyyMM */
	public static String getYYYYMM() {
		return format("yyyyMM", new Date());
	}

	/** MM */
	public static String getMonth() {
		return format("MM", new Date());
	}

	/** dd (day of the month) */
	public static String getDay() {
		return format("dd", new Date());
	}

	/** day of the week, 1 (Sunday) to 7 (Saturday) */
	public static String getWeekDay() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	}

	/** yyyyMMdd of today plus the given days */
	public static String getAddDayDate(int days) {
		Calendar cal = Calendar.getInstance();
		// The month and year roll over at their ends.
		cal.add(Calendar.DATE, days);
		return format("yyyyMMdd", cal.getTime());
	}

	/** date of a mail header (RFC 822), e.g. Mon, 01 Jul 2024 10:00:00 +0900 */
	public static String getHeaderDate() {
		// Locale.US keeps day and month names in English, whatever the JVM locale.
		return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());
	}

	/** yyyyMMddHHmmss, for MIME boundaries */
	public static String getBoundaryDate() {
		return format("yyyyMMddHHmmss", new Date());
	}
}
