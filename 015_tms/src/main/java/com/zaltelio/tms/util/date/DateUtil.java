package com.zaltelio.tms.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.commons.lang.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * com.zaltelio.tms.util.date
 * DateUtil.java
 *
 * DESC : 날짜 유틸
 * </pre>
 */
@Component
public class DateUtil {

    private static final Logger log = LoggerFactory.getLogger(DateUtil.class);

    /**
     * <pre>
     * 전체 날짜형식을 조회
     * @name     method name  : getFullDateDefaultFormat
     * DESC : YYYYMMDDHHMMSS 형식으로 조회
     * </pre>
     * @Method Name : getFullDateDefaultFormat
     * @return      : {@link String} YYYYMMDDHHMMSS
     */
    public static String getFullDateDefaultFormat() {
        // Delegates with the 14-digit pattern that checkTimeoutSecondToNow parses.
        return DateUtil.getFullDate("yyyyMMddHHmmss");
    }

    /**
     * Expects the dash-and-colon form with seconds; any other shape makes LocalDateTime.parse
     * throw DateTimeParseException.
     */
    public static LocalDateTime stringToLocalDateTime(String date) {
        return stringToLocalDateTime(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static LocalDateTime stringToLocalDateTime(String date, String format) {

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
        // Parsing is strict on length: with the default pattern, "2018-08-09 00:00" lacks seconds
        // and is rejected.
        return LocalDateTime.parse(date, formatter);
    }

    /**
     * Takes and returns yyyyMMdd; Calendar rolls month and year, so "20181231" gives "20190101".
     */
    public static String nextDate(String date) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();

        // SimpleDateFormat is lenient by default, so an out-of-range day such as "20180231" is
        // rolled forward instead of rejected.
        java.util.Date d = sdf.parse(date);
        c.setTime(d);
        c.add(Calendar.DATE, 1);
        return sdf.format(c.getTime());
    }

    /**
     * <pre>
     * 입력한 Format 형태의 날짜 값 조회
     * @name     method name  : getFullDate
     * DESC : @param format 형태
     * </pre>
     * @Method Name : getFullDate
     * @param        : {@link String}
     * @return      : {@link String}
     */
    public static String getFullDate(String format) {
        // FastDateFormat instances are cached and thread-safe, unlike the per-call
        // SimpleDateFormat objects elsewhere in this class.
        FastDateFormat fdf = FastDateFormat.getInstance(format);
        Date dateObj = new Date();
        return fdf.format(dateObj);

    }

    /**
     * <pre>
     * 입력한 Format 형태와 날짜객체를 문자열로 조회
     * @name     method name  : getFullDate
     * DESC : @param format
     * @param dateObj
     * @return
     * </pre>
     * @Method Name : getFullDate
     * @param        : format
     * @param        : dateObj
     * @return      : {@link String}
     */
    public static String getFullDate(String format, java.util.Date dateObj) {
        // A null dateObj is passed straight through to format.
        FastDateFormat fdf = FastDateFormat.getInstance(format);
        return fdf.format(dateObj);

    }

    /**
     * <pre>
     * 현재 날짜(yyyyMMdd)와 시간(HHmmss)을 나누어 조회
     * @name     method name  : getDivideDateDefault
     * DESC :
     * @return
     * </pre>
     * @Method Name : getDivideDateDefault
     * @return      : {@link String[]}
     */
    public static String[] getDivideDateDefault() {

        String[] dates = new String[2];
        String date = getFullDate("yyyyMMddHHmmss");
        // The split relies on the fixed 14-character yyyyMMddHHmmss layout: chars 0-7 are the
        // date, 8-13 the time.
        dates[0] = date.substring(0, 8);
        dates[1] = date.substring(8, 14);
        return dates;
    }

    /**
     * <pre>
     * 어제 작업일
     * @name     method name  : getYesterdayWorkday
     * DESC :
     * @return
     * </pre>
     * @Method Name : getYesterdayWorkday
     * @return      : {@link String}
     */
    public static String getYesterdayWorkday() {
        Calendar cal = Calendar.getInstance();
        // Subtracting through Calendar crosses month and year borders, so on 20180301 this yields
        // 20180228.
        cal.add(Calendar.DATE, -1);
        return getFullDate("yyyyMMdd", cal.getTime());
    }

    /**
     * <pre>
     * 작업일(오늘 날짜) 조회
     * @name     method name  : getWorkday
     * DESC :
     * @return
     * </pre>
     * @Method Name : getWorkday
     * @return      : {@link String}
     */
    public static String getWorkday() {
        Calendar cal = Calendar.getInstance();
        return getFullDate("yyyyMMdd", cal.getTime());
    }

    /**
     * <pre>
     * 날짜에 플러스 마이너스 며칠 더하기
     * @name     method name  : getDateCalculationDay
     * DESC :
     * @param format
     * @param cntDay 더할 날짜(- 날짜 가능 ) 양수면 미래 , 음수면 과거
     * @return
     * </pre>
     * @Method Name : getDateCalculationDay
     * @param        : format
     * @param        : cntDay
     * @return      : {@link String}
     */
    public static String getDateCalculationDay(String format, int cntDay) {
        Calendar cal = new GregorianCalendar();
        cal.add(Calendar.DATE, cntDay);

        return getFullDate(format, cal.getTime());
    }

    /**
     * <pre>
     * 날짜에 플러스 마이너스 몇 달 더하기
     * @name     method name  : getDateCalculationMonth
     * DESC :
     * @param format
     * @param cntMonth 더할 달 수(- 가능 ) 양수면 미래 , 음수면 과거
     * @return
     * </pre>
     * @Method Name : getDateCalculationMonth
     * @param        : format
     * @param        : cntMonth
     * @return      : {@link String}
     */
    public static String getDateCalculationMonth(String format, int cntMonth) {
        Calendar cal = new GregorianCalendar();
        // Month addition clamps the day to the target month's length, e.g. Jan 31 plus one month
        // becomes Feb 28 or 29.
        cal.add(Calendar.MONTH, cntMonth);

        return getFullDate(format, cal.getTime());
    }

    /**
     * <pre>
     * 하루의 종료시간 조회
     * @name     method name  : getDateEndTime
     * DESC :
     * @return
     * </pre>
     * @Method Name : getDateEndTime
     * @return      : {@link String}
     */
    public static String getDateEndTime() {
        Calendar cal = Calendar.getInstance();
        // Milliseconds are left at the current value; the output pattern drops them, so only the
        // string form is exactly 23:59:59.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        return getFullDate("yyyy-MM-dd HH:mm:ss", cal.getTime());
    }

    /**
     * <pre>
     * 애프터 타임을 구하는 메소드
     * @name     method name  : getAfterTime
     * DESC :
     * @param format
     * @param term   더할 시간 ( -값으로 미래 시간 또는 과거 시간 구할수 있음)
     * @param termFormat Calendar 에서 지원하는 시간 관련 포맷  Calendar.MINUTE or Calendar.SECOND
     * @return
     * </pre>
     * @Method Name : getAfterTime
     * @param        : format
     * @param        : term
     * @param        : termFormat
     * @return      : {@link String}
     */
    public static String getAfterTime(String format, int term, int termFormat) {
        Calendar cal = new GregorianCalendar();
        // termFormat is any Calendar field constant; a negative term moves into the past.
        cal.add(termFormat, term);

        return getFullDate(format, cal.getTime());
    }

    /**
     * <pre>
     * 날짜 더하기 로직
     * @name     method name  : addDate
     * DESC :
     * @param format
     * @param term
     * @return
     * </pre>
     * @Method Name : addDate
     * @param        : format
     * @param        : term
     * @return      : {@link String}
     */
    public static String addDate(String format, int term) {

        return getDateCalculationDay(format, term);
    }

    /**
     * <pre>
     * 현재 시간과의 비교로 timout 시간 판단
     * @name     method name  : checkTimeoutSecondToNow
     * DESC :
     * @param stand
     * @param targetTime
     * @return 현재 시간과의 차이가 기준(stand) 보다 크면 true : 시간이 초과 되면 false : 시간이 초과 되지 않는 경우
     * </pre>
     * @Method Name : checkTimeoutSecondToNow
     * @param        : stand   초 단위
     * @param        : targetTime
     * @return      : {@link boolean}
     */
    public static boolean checkTimeoutSecondToNow(int stand, String targetTime) {

        boolean result = false;

        // 현재시간이 작다면 무조건 false
        LocalDateTime nowDate = stringToLocalDateTime(getFullDateDefaultFormat(), "yyyyMMddHHmmss");
        // targetTime must be a time in yyyyMMddHHmmss form; anything else throws
        // DateTimeParseException.
        LocalDateTime targetDate = stringToLocalDateTime(targetTime, "yyyyMMddHHmmss");

        if (Duration.between(targetDate, nowDate).getSeconds() > stand) {
            result = true;
        }

        return result;
    }

    /**
     * <pre>
     * sdf 객체 조회, thread 안전하지 않아 static 사용불가. sdf를 공통으로 사용하는 곳에서 개별적으로 생성
     * @name     method name  : getSimpleDateFormat
     * DESC :
     * @return
     * </pre>
     * @Method Name : getSimpleDateFormat
     * @return      : {@link SimpleDateFormat}
     */
    public static SimpleDateFormat getSimpleDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static String getNowDate(String outputFormat) {
        // Each call builds a new formatter because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(outputFormat);
        // Output is fixed to Seoul time regardless of the JVM default zone, unlike the other
        // methods here.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return sdf.format(Long.valueOf(new java.util.Date().getTime()));
    }

    public static void main(String[] args) {
        log.info(DateUtil.getFullDateDefaultFormat());
        log.info(DateUtil.getFullDate("yyyyMMddHHmm"));

        log.info("{}", DateUtil.checkTimeoutSecondToNow(0, "20180809000000"));

    }

}
