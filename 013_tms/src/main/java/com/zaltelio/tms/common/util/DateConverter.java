/*
 * Converts between date strings, Date objects and formatted text using SimpleDateFormat and
 * Calendar. It also adds days and months, counts days between dates, checks whether a string is a
 * valid date and compares two dates, shifts times by offsets such as "+09:00" (turned into
 * "GMT+09:00" zone IDs), and renders second or millisecond durations. Formatters are created
 * inside each call rather than kept in fields, so calls share no formatter state. Blank format
 * arguments mostly fall back to yyyyMMdd. Many overloads end in getFormattedDate(Date,
 * DateFormat). Parse failures are printed and returned as null or false, except in
 * convertString2Date, which throws them.
 */
package com.zaltelio.tms.common.util;

import com.zaltelio.tms.common.security.ZaltelioEncryptor;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateConverter {
    private static final Logger logger = LoggerFactory.getLogger(ZaltelioEncryptor.class);

    /**
     * 날짜 문자열 포맷.
     * 
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyyMMdd";

    /**
     * Default Locale.
     * 
     */
    public static final Locale DEFAULT_LOCALE = Locale.KOREA;

    /**
     * 현재 날짜를 포맷형태로 반환한다.
     * 
     * @param format
     * @return
     */
    public static String getCurrentDate(String format) {
        // A null or empty format falls back to yyyyMMdd, and no zone is set, so the current moment
        // is rendered in the JVM default time zone.
        if (format == null || format.length() == 0)
            format = DEFAULT_DATE_FORMAT;

        DateFormat df = new SimpleDateFormat(format);
        Date date = new Date();

        return getFormattedDate(date, df);
    }

    /**
     * 타임존을 고려한 현재 날짜를 포맷형태로 반환한다.
     * 
     * @param format
     * @return
     */
    public static String getCurrentDate(String format, String timezone) {
        // Unlike the offset-based methods below, timezone is used as a complete zone ID with no
        // "GMT" prefix, so callers pass IDs such as "UTC". TimeZone.getTimeZone treats an ID it
        // does not recognize as GMT.
        if (format == null || format.length() == 0)
            format = DEFAULT_DATE_FORMAT;

        DateFormat df = new SimpleDateFormat(format);
        // 현재 타임존 설정.
        df.setTimeZone(TimeZone.getTimeZone(timezone));

        Date date = new Date();

        return getFormattedDate(date, df);
    }

    /**
     * 날짜 문자열을 포맷에 맞춰 변환한다. (yyyyMMdd 형식의 문자열을 읽어 변환한다)
     * 
     * @param date
     * @param format
     * @return
     */
    public static String getFormattedDate(String date, String format) {
        if (format == null || format.length() == 0)
            format = DEFAULT_DATE_FORMAT;

        // The input is always read as yyyyMMdd, whatever the caller passes; format only controls
        // the output pattern.
        return getFormattedDate(date, DEFAULT_DATE_FORMAT, format);
    }

    /**
     * 해당 날짜 문자열 기준 새로운 날짜 문자열 포맷을 반환한다. 현재 날짜기준이 아닌 일자에 대한 날짜 문자열을 새로운 포맷기반으로 변경한다.
     * 
     * @param date
     * @param oldFormat
     * @param newFormat
     * @return
     */
    public static String getFormattedDate(String date, String oldFormat, String newFormat) {
        // Returns null for null or empty input before anything is parsed.
        if (date == null || date.length() == 0)
            return null;

        if (oldFormat == null || oldFormat.length() == 0)
            oldFormat = DEFAULT_DATE_FORMAT;

        try {
            // Parsing and formatting both use the default time zone, so the calendar fields carry
            // over unchanged and only the layout differs. A parse failure is printed and the
            // method returns null.
            return getFormattedDate(convertString2Date(date, oldFormat), newFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Treats the input as a UTC wall time and re-renders it at the given offset through the
     * three-argument Date overload. For example, a time of 05:50:10 with "+09:00" comes out as
     * 14:50:10, moving to the next day when the hour passes midnight.
     */
    public static String getFormattedDate(String date, String oldFormat, String newFormat, String timezone) {
        if (date == null || date.length() == 0)
            return null;

        if (oldFormat == null || oldFormat.length() == 0)
            oldFormat = DEFAULT_DATE_FORMAT;

        DateFormat df = new SimpleDateFormat(oldFormat);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date d = df.parse(date);
            return getFormattedDate(d, newFormat, timezone);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * This is the only parser here that passes ParseException on to the caller. Null or empty
     * input returns null. A blank format means yyyyMMdd. The parser is lenient by default, so
     * out-of-range fields roll over instead of failing.
     */
    public static Date convertString2Date(String date, String format) throws ParseException {
        if (date == null || date.length() == 0)
            return null;

        if (format == null || format.length() == 0)
            format = DEFAULT_DATE_FORMAT;

        DateFormat df = new SimpleDateFormat(format);
        return df.parse(date);
    }

    /**
     * 해당 날짜를 새로운 날짜 문자열 포맷으로 변경한다.
     * 
     * @param date
     * @param format
     * @return
     */
    public static String getFormattedDate(Date date, String format) {
        // No zone is set, so the Date is rendered in the JVM default time zone.
        if (format == null || format.length() == 0)
            format = DEFAULT_DATE_FORMAT;

        DateFormat df = new SimpleDateFormat(format);

        return df.format(date);
    }

    /**
     * 해당 날짜를 새로운 날짜 문자열 포맷으로 변경한다.
     * 
     * @param date
     * @param format
     * @return
     */
    public static String getFormattedDate(Date date, String format, String timezone) {
        if (format == null || format.length() == 0)
            format = DEFAULT_DATE_FORMAT;

        DateFormat df = new SimpleDateFormat(format);

        // An offset such as "+09:00" becomes the custom ID "GMT+09:00". An empty string is passed
        // on as is, and TimeZone.getTimeZone does not recognize it, so it falls back to GMT.
        if (timezone != null && !(timezone.equals("")) ) 
            timezone = "GMT"+timezone;
        df.setTimeZone(TimeZone.getTimeZone(timezone));
        return df.format(date);
    }

    /**
     * Several overloads end here for the final rendering. When debug logging is on, the date is
     * formatted once for the log and again for the return value.
     */
    public static String getFormattedDate(Date date, DateFormat df) {
        if (logger.isDebugEnabled()) {
            logger.debug("getFormattedDate : {}", df.format(date));
        }
        return df.format(date);
    }

    /**
     * 커스텀 날짜를 from date로 하여 nDays 만큼 증가 또는 감소시킨다. 단 계산은 변동되는 UTC/GMT는 고려하지 않는다.
     * 
     * @param nDays
     *            증가시킬 날짜
     * @param format
     *            from date
     * @return
     */
    public static String changeCurrentDay(int nDays, String format) {
        // The second argument is read as a yyyyMMdd date string, not as a pattern, and the result
        // uses the same pattern. Calendar.add handles month and year rollover. Unparseable input
        // is printed and returns null.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");

        try {
            Date date = df.parse(format);
            Calendar c = Calendar.getInstance();

            c.setTime(date);
            c.add(Calendar.DATE, nDays);

            Date d = c.getTime();

            return getFormattedDate(d, df);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 현재날짜(yyyyMMdd format)기반 nDays 추가한 날짜 문자열 반환
     * 
     * @param nDays
     * @return
     */
    public static String addCurrentDays(int nDays) {
        // Adds days to the current moment, which is taken in the JVM default time zone.
        return addDays(new Date(), nDays, DEFAULT_DATE_FORMAT);
    }

    /**
     * 현재날짜 기반 nDays 추가한 날짜 문자열 반환
     * 
     * @param nDays
     * @param format
     * @return
     */
    public static String addCurrentDays(int nDays, String format) {
        if(format == null || format.length() == 0) format = DEFAULT_DATE_FORMAT;
        return addDays(new Date(), nDays, format);
    }

    /**
     * 주어진 날짜에 nDays 추가한 날짜 문자열 반환
     * 
     * @param input
     *            주어진 날짜
     * @param nDays
     *            추가하려는 일
     * @param format
     *            날짜 포맷
     * @return
     */
    public static String addDays(Date input, int nDays, String format) {
        DateFormat df = new SimpleDateFormat(format);
        return addDays(input, nDays, df);
    }

    /**
     * Calendar.add(DATE) carries across month and year boundaries; for example, adding 1 to the
     * last day of a month gives the first day of the next month. A negative nDays moves backwards.
     */
    public static String addDays(Date input, int nDays, DateFormat df) {
        Calendar c = Calendar.getInstance();
        c.setTime(input);
        c.add(Calendar.DATE, nDays); // days 만큼 증가한다.
        Date d = c.getTime();

        return getFormattedDate(d, df);
    }

    /**
     * 현재날짜기반 nMonths 추가한 날짜 문자열 반환
     * 
     * @param nMonths
     * @param format
     * @return
     */
    public static String addCurrentMonth(int nMonths, String format) {
        if(format == null || format.length() == 0) format = DEFAULT_DATE_FORMAT;
        return addMonth(new Date(), nMonths, format);
    }

    /**
     * Parses input with format, adds months, and renders the result with the separate target
     * pattern. A parse failure is printed and returns null.
     */
    public static String addMonth(String input, String format, int nMonths, String target) {
        DateFormat df = new SimpleDateFormat(target);

        Date date = null;
        try {
            date = convertString2Date(input, format);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return addMonth(date, nMonths, df);

    }

    public static String addMonth(Date input, int nMonths, String format) {
        DateFormat df = new SimpleDateFormat(format);
        return addMonth(input, nMonths, df);
    }

    /**
     * 주어진 날짜(input)에 nMonths 추가한 날짜 문자열 반환
     * 
     * @param input
     *            주어진 날짜
     * @param nMonths
     *            추가하려는 월
     * @param df
     *            날짜 포맷
     * @return
     */
    public static String addMonth(Date input, int nMonths, DateFormat df) {
        Calendar c = Calendar.getInstance();
        c.setTime(input);
        // Calendar.add(MONTH) clamps the day to the length of the target month, so the 31st of
        // January plus one month gives the last day of February.
        c.add(Calendar.MONTH, nMonths);

        return getFormattedDate(c.getTime(), df);
    }

    /**
     * 주어진 날짜(input)에 nMonths 추가한 날짜에 대한 일수를 구한다.
     * 
     * @return
     */
    public static String calcDaysFromAddMonth(String input, String dateFormat, int nMonths) {
        // 현재 날짜 구하기
        DateFormat sdf = new SimpleDateFormat(dateFormat);
        // Today's date is taken as the UTC calendar date in dateFormat, then parsed back below
        // with a default-zone parser. This puts "today" and the target date at the same local
        // midnight, so they can be subtracted.
        TimeZone tz = TimeZone.getTimeZone("UTC");

        sdf.setTimeZone(tz);

        Date present = new Date();
        String presentStr = sdf.format(present.getTime());

        DateFormat df = new SimpleDateFormat(dateFormat);
        try {
            Date pDate = df.parse(presentStr); // 현재
            Date fDate = df.parse(input);
            // The target date is input moved forward (or back, if nMonths is negative) by nMonths,
            // with month-end clamping, and passed back through dateFormat text.
            String toDate = addMonth(fDate, nMonths, df);

            Date tDate = df.parse(toDate);

            // 날수 계산
            long Diff = tDate.getTime() - pDate.getTime();
            if (logger.isDebugEnabled()) {
                logger.debug("calc days diff : {}", Diff);
            }

            boolean isMinus = false;
            // 마이너스 값이면 값을 절대값으로 변경하여 계산한다.
            if (Diff < 0) {
                isMinus = true;
            }
            // The absolute millisecond gap is divided by 86,400,000 and truncated, and the sign is
            // added back as a "-" prefix. A target 45 days ahead gives "45"; one 10 days back
            // gives "-10".
            long nDiffDays = Math.abs(Diff) / (1000 * 60 * 60 * 24);
            if (isMinus)
                return "-" + Long.toString(nDiffDays);
            else
                return Long.toString(nDiffDays);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * fromDate로 부터 toDate 날수 계산
     *
     * @param fromDate
     *            YYYYMMdd yyyymm
     * @param toDate
     *            YYYYMMdd yyyymm
     * @param dateFormat
     * @return
     */
    public static String calcDaysFromDate(String fromDate, String toDate, String dateFormat) {

        try {
            // If any argument is empty, the result is the text "-" instead of a count.
            if (fromDate.length() <= 0 || toDate.length() <= 0 || dateFormat.length() <= 0) {
                return "-";
            }

            DateFormat df = new SimpleDateFormat(dateFormat);

            Date fDate = df.parse(fromDate);
            Date tDate = df.parse(toDate);

            // 날수 계산
            long Diff = tDate.getTime() - fDate.getTime();

            boolean isMinus = false;
            if (Diff < 0) {
                isMinus = true;
            }
            // Signed long division truncates toward zero and Long.toString keeps the sign, so
            // going from the 1st to the 11th of a month gives "10" and the reverse gives "-10".
            long nDiffDays = Diff / (1000 * 60 * 60 * 24);

            if (isMinus)
                return Long.toString(nDiffDays);
            else
                return Long.toString(nDiffDays);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 최종결제일 리턴
     * 
     * @return
     */
    public static String getLastPayedDate(String date, String dateFormat, int nMonths) {

        // Parses date with dateFormat, adds nMonths with month-end clamping, and renders the
        // result with the same dateFormat. A parse failure returns null.
        DateFormat df = new SimpleDateFormat(dateFormat);
        try {
            Date fDate = df.parse(date); // 요청일
            return addMonth(fDate, nMonths, df);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 허용 승인 해금일자 리턴
     * 
     * @param registDate
     * @return
     */
    public static String getRegistApprovalDate(String registDate) {

        // Gives the last day of the month after the registration month. The steps are: take the
        // first 6 characters (yyyyMM) and append "01", add two months, then subtract one day. A
        // March registration therefore gives the last day of April. Input shorter than 6
        // characters throws from substring.
        try {
            // 요청일자로부터 이번달 1일
            String initDate = registDate.substring(0, 6) + "01";
            logger.debug("getRegistApprovalDate initDate : {}", initDate);

            // +2MONTH
            String addTwoMonthDate = addMonth(initDate, DEFAULT_DATE_FORMAT, 2, DEFAULT_DATE_FORMAT);
            logger.debug("getRegistApprovalDate addTwoMonthDate : {}", addTwoMonthDate);

            // -1DAY
            DateFormat df = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
            // The +2 month string is parsed back to a Date so that addDays can step back one day,
            // including across a year boundary.
            Date approvalDate = df.parse(addTwoMonthDate);
            
            String resultStr = addDays(approvalDate, -1, DEFAULT_DATE_FORMAT);
            logger.debug("getRegistApprovalDate resultStr : {}", resultStr);

            return resultStr;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * 날짜 포맷에 MATCHING하는지 검사한다. Default Locale을 사용.
     * 
     * @param date
     * @param format
     * @return
     */
    public static boolean valid(String date, String format) {
        // Null or empty input is false. The format is applied with DEFAULT_LOCALE, which matters
        // for patterns with month or weekday names.
        if (date == null || date.length() == 0)
            return false;

        DateFormat df = new SimpleDateFormat(format, DEFAULT_LOCALE);

        return valid(date, df);
    }

    /**
     * 날짜 포맷에 MATCHING하는지 검사한다.
     * 
     * @param date
     * @param format
     * @param locale
     * @return
     */
    public static boolean valid(String date, String format, Locale locale) {
        if (date == null || date.length() == 0)
            return false;

        // A null locale falls back to DEFAULT_LOCALE.
        if (locale == null)
            locale = DEFAULT_LOCALE;

        DateFormat df = new SimpleDateFormat(format, locale);

        return valid(date, df);
    }

    /**
     * 유효한 일자인지를 판단한다. rollover된다면 false.
     * 
     * @param date
     * @param df
     * @return
     */
    public static boolean valid(String date, DateFormat df) {
        Date d = null;

        if (date == null || date.length() == 0)
            return false;

        try {
            // A parse failure prints the stack trace and returns false, so every badly shaped
            // input shows up in the error output.
            d = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        // The lenient parser rolls out-of-range fields over; for example, a month field of 13
        // becomes January of the next year. Re-formatting therefore no longer gives the original
        // text, and the input is rejected.
        if (!df.format(d).equals(date))
            return false;

        return true;
    }

    /**
     * date2가 date1보다 이전인지 검사한다.
     * 
     * @param date1
     * @param date2
     * @param format
     * @return
     */
    public static boolean before(String date1, String date2, String format) {
        if (date1 == null || date1.length() == 0)
            return false;

        if (date2 == null || date2.length() == 0)
            return false;

        if (format == null || format.length() == 0)
            format = DEFAULT_DATE_FORMAT;

        // The locale here is Locale.KOREA directly, the same value as DEFAULT_LOCALE.
        DateFormat df = new SimpleDateFormat(format, Locale.KOREA);

        return before(date1, date2, df);
    }

    /**
     * date2가 date1보다 이전인지 검사한다.
     * 
     * @param date1
     * @param date2
     * @param locale
     * @return
     */
    public static boolean before(String date1, String date2, Locale locale) {
        if (date1 == null || date1.length() == 0)
            return false;

        if (date2 == null || date2.length() == 0)
            return false;

        if (locale == null)
            locale = DEFAULT_LOCALE;

        // This overload always uses the yyyyMMdd pattern and varies only the locale.
        DateFormat df = new SimpleDateFormat(DEFAULT_DATE_FORMAT, locale);

        return before(date1, date2, df);
    }

    /**
     * date2가 date1보다 이전인지 검사한다.
     * 
     * @param date1
     * @param date2
     * @param format
     * @param locale
     * @return
     */
    public static boolean before(String date1, String date2, String format, Locale locale) {
        if (date1 == null || date1.length() == 0)
            return false;

        if (date2 == null || date2.length() == 0)
            return false;

        if (format == null || format.length() == 0)
            format = DEFAULT_DATE_FORMAT;

        if (locale == null)
            locale = DEFAULT_LOCALE;

        DateFormat df = new SimpleDateFormat(format, locale);

        return before(date1, date2, df);
    }

    /**
     * date2가 date1보다 이전인지 검사한다.
     * date1 또는 date2가 rollover되면 false를 반환
     * @param date1
     * @param date2
     * @param df
     * @return
     */
    public static boolean before(String date1, String date2, DateFormat df) {
        // Returns true only when date1 is strictly later than date2. Equal dates, blank input,
        // unparseable input or input that rolls over all give false.
        if (date1 == null || date1.length() == 0)
            return false;

        if (date2 == null || date2.length() == 0)
            return false;

        Date d1 = null, d2 = null;

        try {
            d1 = df.parse(date1);
            d2 = df.parse(date2);

            // Both strings must round-trip through df unchanged, the same rollover check as
            // valid(String, DateFormat).
            if (!df.format(d1).equals(date1))
                return false;
            if (!df.format(d2).equals(date2))
                return false;
            
            if (!d1.after(d2)) {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 구분자'.'을 추가해 준다.
     * 
     * @param date1
     * @return
     */
    public static String addDot(String date1) {
        // Only an input of exactly 8 characters is split 4-2-2 with dots between the parts. Null
        // and other lengths are returned unchanged.
        if (date1 == null || date1.length() != 8)
            return date1;
        StringBuilder sb = new StringBuilder();
        sb.append(date1.substring(0, 4));
        sb.append(".");
        sb.append(date1.substring(4, 6));
        sb.append(".");
        sb.append(date1.substring(6, 8));

        return sb.toString();
    }

    /**
     * 주어진 날짜(yyyymmdd)에 해당하는 요일을 반환한다.
     * 
     * @param date
     *            ex)20150220
     * @return 영문 약자 요일 (sun,mon,tue...)
     */
    public static String getDayOfWeek(String date) {
        // Passes "ko", but getWeekArray returns the same lowercase English abbreviations for every
        // locale value.
        return getDayOfWeek(date, "ko");
    }

    /**
     * 주어진 날짜(yyyymmdd)에 해당하는 요일을 반환한다.
     * 
     * @param date
     *            ex)20150220
     * @return 영문 약자 요일 (sun,mon,tue...)
     */
    public static String getDayOfWeek(String date, String locale) {

        if (date == null) {
            return null;
        }

        // Removing '.', '-' and '_' lets dotted or dashed layouts such as yyyy.MM.dd be read as
        // yyyyMMdd.
        date = date.replace(".", "");
        date = date.replace("-", "");
        date = date.replace("_", "");

        // Fewer than 8 characters gives null. Longer text is allowed and only the first 8 are
        // read. Non-digits there throw NumberFormatException from Integer.parseInt.
        if (date.length() < 8) {
            return null;
        }

        int year = Integer.parseInt(date.substring(0, 4));
        // GregorianCalendar months are zero-based, hence the subtraction. The calendar is lenient,
        // so an out-of-range day rolls into the next month.
        int month = Integer.parseInt(date.substring(4, 6)) - 1;
        int dates = Integer.parseInt(date.substring(6, 8));

        Calendar c = new GregorianCalendar(year, month, dates);

        // 요일구함(일요일 1, 월요일 2 ..)
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
        // Sunday-first array.
        String[] week = getWeekArray(locale);
        return week[dayOfWeek - 1];

    }

    /**
     * Parses the input as UTC, shifts it to the offset and re-renders it in oldFormat, then looks
     * up the weekday. newFormat fills the locale slot of the two-argument overload. The lookup
     * reads the first 8 digits, so oldFormat must begin with year, month and day once separators
     * are removed.
     */
    public static String getDayOfWeek(String date, String oldFormat, String newFormat, String timezone) {
        if (date == null || date.length() == 0)
            return null;

        if (oldFormat == null || oldFormat.length() == 0)
            oldFormat = DEFAULT_DATE_FORMAT;

        DateFormat df = new SimpleDateFormat(oldFormat);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            Date d = df.parse(date);

            if (timezone != null && !(timezone.equals("")) ) 
                timezone = "GMT"+timezone;

            df.setTimeZone(TimeZone.getTimeZone(timezone));
            return getDayOfWeek(df.format(d), newFormat);

        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns a new Sunday-first array on each call, in the order that getDayOfWeek indexes.
     */
    public static String[] getWeekArray(String locale) {
        return new String[] { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
    }

    /**
     * Returns the twelve Korean month labels as one bracketed, comma-separated string of
     * single-quoted items.
     */
    public static String getMonthChartString(String locale) {
        StringBuilder month = new StringBuilder();
        month.append("[");
        month.append("'1월', '2월', '3월', '4월', '5월', '6월'").append(", ").append("'7월', '8월', '9월', '10월', '11월', '12월'");
        month.append("]");
        return month.toString();
    }

    /**
     * ms to string (minute,second)
     * 
     * @param time
     * @return
     */
    public static String convertMilli2String(long time) {
        // 1 sec = 1000 ms
        return String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes(time), TimeUnit.MILLISECONDS.toSeconds(time)
                                                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)));
    }

    /**
     * second to string (hh:mm:ss)
     * 
     * @param time
     * @return
     */
    public static String convertSecond2Date(int time) {
        // The int value is widened to long, so this gives the same result as the long overload.
        return convertSecond2Date((long) time);
    }

    public static String convertSecond2Date(BigDecimal time) {
        // longValue drops any fractional part, so 90.7 seconds renders as 00:01:30.
        return convertSecond2Date(time.longValue());
    }

    public static String convertSecond2Date(long time) {
        // 56360 : 15시간 39분 20초

        long hh = time / 3600;
        // Hours are not capped at 24; for example, 90000 seconds gives "25:00:00". Negative input
        // yields negative fields.
        long mm = (time % 3600) / 60;
        long ss = (time % 3600) % 60;

        return String.format("%02d:%02d:%02d", hh, mm, ss);
    }

    /**
     * second to time unit(day,hour)
     * 
     * @param seconds
     * @param days
     * @return
     */
    public static String convertSecond2DayTime(String seconds, String days) {
        // seconds must be a decimal integer string, or Long.parseLong throws
        // NumberFormatException. days is the label placed after the day count.
        long time = Long.parseLong(seconds);
        double day = 0;

        if (time >= 86400) {
            // Dividing a long by a long already floors non-negative values. Whole days are taken
            // out first, so 90061 with label "d" gives "1d 01:01:01".
            day = Math.floor(time / 86400);
            time = time % 86400;
        }

        long hh = time / 3600;
        long mm = (time % 3600) / 60;
        long ss = (time % 3600) % 60;

        // Under one day, the day part and label are left out entirely.
        if (day > 0) {
            return String.format("%d%s %02d:%02d:%02d", (int) day, days, hh, mm, ss);
        } else {
            return String.format("%02d:%02d:%02d", hh, mm, ss);
        }
    }

    /**
     * The reverse of the four-argument getFormattedDate: it reads the input as wall time at the
     * offset (UTC when the offset is blank) and writes it back in the same pattern as UTC. With
     * "+09:00", an hour field of 09 becomes 00.
     */
    public static String convertUtcTime(String input, String oldFormat, String timezone) {
        if (input == null || input.length() == 0)
            return null;

        String gmt = "UTC";

        if (timezone != null && !(timezone.equals("")) ) 
            gmt = "GMT"+timezone;

        if (oldFormat == null || oldFormat.length() == 0)
            oldFormat = DEFAULT_DATE_FORMAT;

        DateFormat df = new SimpleDateFormat(oldFormat);
        df.setTimeZone(TimeZone.getTimeZone(gmt));

        Date d = null;
        try {
            d = df.parse(input);
            // The same formatter is reused after switching its zone, so the output keeps the
            // input's layout exactly.
            df.setTimeZone(TimeZone.getTimeZone("UTC"));

            return df.format(d);

        } catch (ParseException e) {
            logger.error("convertUtcTime error", e);
        }

        return null;
    }

    /**
     * 현재시간 UTC 시간
     * @return
     */
    public static String getUtcCurrentTime() {
        // Today's date, yyyyMMdd, at the fixed "+09:00" offset.
        return getUtcCurrentTime("+09:00");
    }

    /**
     * 현재 UTC 시간에 minus 시간을 더한 시간.
     * 
     * @param minus
     * @return yyyyMMddHH
     */
    public static String getUtcBeforeHourTime(int minus) {
        // Adds minus hours to the current moment, so a negative value goes back; for example, -3
        // gives the UTC hour three hours ago as yyyyMMddHH.
        Date date = new Date();

        DateFormat df = new SimpleDateFormat("yyyyMMddHH");
        TimeZone tz = TimeZone.getTimeZone("UTC");

        df.setTimeZone(tz);

        // The hour count is converted to milliseconds in int arithmetic before being added to the
        // long timestamp.
        return df.format(date.getTime() + minus * 60 * 60 * 1000);
    }

    /**
     * timezone 적용 시간
     * 
     * @param timezone
     * @param format
     * @return
     */
    public static String getUtcCurrentTime(String timezone, String format) {

        // UTC TIME
        Date date = new Date();

        // timezone is used as a full zone ID, with no "GMT" prefix added.
        DateFormat df = new SimpleDateFormat(format);
        df.setTimeZone(TimeZone.getTimeZone(timezone));

        return df.format(date);

    }

    /**
     * 사용자 시간대에 동일한 시간(UTC + timezone)를 추출한다.
     * 
     * @param timezone
     *            timezone이 없는 경우는 UTC
     * @return
     */
    public static String getUtcCurrentTime(String timezone) {
        // A non-blank offset becomes a "GMT" custom ID; null or empty means UTC. Only the date
        // part, yyyyMMdd, is returned.
        if (timezone != null && !(timezone.equals("")))
            timezone  = "GMT"+timezone;
        else timezone = "UTC";

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyyMMdd");
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));
        return sdf.format(new Date().getTime());
    }

    /**
     * 사용자 시간대에 동일한 시간(UTC + timezone)를 추출한다.
     * 
     * @param timezone
     * @param h
     *            현재시간 hour 기준으로 h 만큼 현재시간기준으로 더한다.
     * @return
     */
    public static String getUtcCurrentTime(String timezone, int h) {
        if (timezone != null && !(timezone.equals("")))
            timezone  = "GMT"+timezone;
        else timezone = "UTC";

        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyyMMddHH");
        sdf.setTimeZone(TimeZone.getTimeZone(timezone));

        // Calendar adds h hours to the current instant in the default zone. The resulting instant
        // is then rendered in the target zone as yyyyMMddHH.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR, h);
        Date d = c.getTime();

        return sdf.format(d.getTime());
    }

    public static String changeFileNameType(String term) {
        String changeTerm = "";

        term = term.replace(".", "");

        // After the dots are removed, the term must be exactly six characters, read as yyyyMM;
        // otherwise the result is null.
        if (term.length() != 6)
            return null;

        changeTerm = term.substring(0, 4);
        // Non-numeric month digits throw NumberFormatException. A month outside 1 to 12 matches no
        // case, so only the year is returned.
        int month = Integer.parseInt(term.substring(4));

        switch (month) {
        	case 1:
            	changeTerm += "January";
                break;
            case 2:
            	changeTerm += "February";
                break;
            case 3:
            	changeTerm += "March";
                break;
            case 4:
            	changeTerm += "April";
                break;
            case 5:
            	changeTerm += "May";
                break;
            case 6:
            	changeTerm += "June";
                break;
            case 7:
            	changeTerm += "July";
                break;
            case 8:
            	changeTerm += "August";
                break;
            case 9:
            	changeTerm += "September";
                break;
            case 10:
            	changeTerm += "October";
                break;
            case 11:
            	changeTerm += "November";
                break;
            case 12:
            	changeTerm += "December";
                break;
        }
        return changeTerm;
    }

    /**
     * Logs one sample UTC-to-offset conversion at debug level.
     */
    public static void main(String[] args) throws Exception {
        if (logger.isDebugEnabled()) {
            logger.debug(DateConverter.getFormattedDate("20120131055010", "yyyyMMddHHmmss", "yyyy.MM.dd HH:mm:ss", "+09:00"));
        }
    }
}
