/*
 * Masks personal identifiers in strings. Input that fully matches the email pattern gets the tail
 * of its local part replaced by asterisks, and input that fully matches the mobile-number pattern
 * gets its last four digits starred; anything else is returned unchanged. The public getters first
 * test the whole string through isValid and only then call a private masking routine, which runs
 * its own regex with find to locate the part to replace. Patterns are compiled on every call and
 * no state is kept between calls.
 */
package com.zaltelio.tms.common.util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaskingUtil {

    // (1) 2글자 이하면 전체가 *
    // (2) 3글자면 두글자 *
    // (3) 4글자면  세글자  *
    // (4) 5글자 이상이면 뒤에서 세글자 *

    private static final String EMAIL_PATTERN = "^[a-z0-9A-Z._-]*@[a-z0-9A-Z]*.[a-zA-Z.]*$";
    private static final String PHONE_PATTERN = "(01[016789])(\\d{3,4})(\\d{4})";

    /**
     * Number of trailing local-part characters starred when the local part has four or more
     * characters; a three-character local part gets one fewer.
     */
    private static final int EMAIL_MASKING_MAX = 3;
    /**
     * Index of the capture group that holds the final four digits in the phone patterns.
     */
    private static final int PHONE_MASKING_GROUP = 3;

    /**
     * Get masked string(Masking only email or phone num string)
     */
    public static String getMaskedStr(String str) {
        // An email needs '@' and a phone number is digits only, so at most one branch can apply.
        if (isEmail(str)) {
            return maskingEamil(str);
        } else if (isPhoneNum(str)) {
            return maskingPhoneNum(str);
        } else {
            return str;
        }
    }

    /**
     * Get masked email string
     */
    public static String getMaskedEmailStr(String str) {
        if(isEmail(str)) {
            return maskingEamil(str);
        } else {
            return str;
        }
    }

    /**
     * Get masked phone number string
     */
    public static String getMaskedPhoneNumStr(String str) {
        if(isPhoneNum(str)) {
            return maskingPhoneNum(str);
        } else {
            return str;
        }
    }

    /**
     * Validate string is whether email or not
     */
    public static boolean isEmail(String str) {
        return isValid(EMAIL_PATTERN, str);
    }

    /**
     * Validate string is whether phone number or not
     */
    public static boolean isPhoneNum(String str) {
        return isValid(PHONE_PATTERN, str);
    }

    /**
     * Validate string
     */
    private static boolean isValid(String pattern, String str) {
        Pattern ptn = Pattern.compile(pattern);
        Matcher matcher = ptn.matcher(str);

        // matches() requires the entire string to fit the pattern, unlike the find() used by the
        // masking routines.
        return matcher.matches();
    }

    /**
     * Get masked email string(ex. abc***@gmail.com)
     */
    private static String maskingEamil(String emailStr) {
        String patternStr = "\\b(\\S+)+@(\\S+.\\S+)";
        Pattern ptn = Pattern.compile(patternStr);
        Matcher matcher = ptn.matcher(emailStr);

        String regex = "";
        String replaceStr = "";
        String originID = "";

        if (matcher.find()) {
            originID = matcher.group(1); // 아이디
            int strLen = originID.length();
            int maskingLen = 0;

            if (strLen < 3) {
                char[] c = new char[strLen];
                Arrays.fill(c, '*');
                // 2글자 이하는 전부 *로 마스킹
                return emailStr.substring(0, matcher.start(1)) + String.valueOf(c) + emailStr.substring(matcher.end(1));
            } else if (strLen == 3) {
                maskingLen = EMAIL_MASKING_MAX - 1;
            } else {
                maskingLen = EMAIL_MASKING_MAX;
            }

            // Builds maskingLen copies of [^@] and of '*', so three of each for a length of 12.
            for (int i = 0; i < maskingLen; i++) {
                regex += "[^@]";
                replaceStr += "*";
            }
            // The greedy (\S+) keeps all but the last maskingLen characters before '@', and those
            // are replaced: sampleuser42 becomes sampleuser***, abcd becomes a*** and abc becomes
            // a**.
            return emailStr.replaceAll("\\b(\\S+)" + regex + "+@(\\S+)", "$1" + replaceStr + "@$2");

        } else {
            return emailStr;
        }
    }

    /**
     * Get masked phone number string(ex. 0101234****)
     */
    private static String maskingPhoneNum(String phoneNumStr) {
        // Same digits as PHONE_PATTERN but anchored at the end, so group 3 is the final four
        // digits and group 2 takes the three or four before them.
        String patternStr = "(01[016789])(\\d{3,4})(\\d{4})$";
        Pattern ptn = Pattern.compile(patternStr);
        Matcher matcher = ptn.matcher(phoneNumStr);

        String originStr = "";

        if (matcher.find()) {
            originStr = matcher.group(PHONE_MASKING_GROUP); // 뒷 4자리
            char[] c = new char[originStr.length()];
            Arrays.fill(c, '*');
            // Replaces group 3 in place, so 01012345678 gives 0101234**** and 0161234567 gives
            // 016123****.
            return phoneNumStr.substring(0, matcher.start(PHONE_MASKING_GROUP)) + String.valueOf(c)
                    + phoneNumStr.substring(matcher.end(PHONE_MASKING_GROUP));
        } else {
            return phoneNumStr;
        }
    }

    public static void main(String[] args) {
        // Demo inputs; the expected output is sampleuser***@mail.example and 0101234****.
        String email = "sampleuser42@mail.example";
        String phoneNum = "01012345678";
        String maskedEmail = getMaskedEmailStr(email);
        String maskedPhoneNum = getMaskedPhoneNumStr(phoneNum);

        System.out.println("masked email\t\t: " + maskedEmail);
        System.out.println("masked phone number\t: " + maskedPhoneNum);
    }

}
