package com.zaltelio.tms.common.util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MaskingUtil {

    // 이메일 패턴
    private static final String EMAIL_PATTERN = "^[a-z0-9A-Z._-]*@[a-z0-9A-Z]*.[a-zA-Z.]*$";
    // 전화번호 패턴
    private static final String PHONE_PATTERN = "(01[016789])(\\d{3,4})(\\d{4})";
    // 이메일 마스킹 처리할 문자열 수
    private static final int EMAIL_MASKING_MAX = 3;
    // 전화번호 마스킹 처리할 그룹 번호
    private static final int PHONE_MASKING_GROUP = 2;
    //마스킹 처리할 문자열 시작 위치
    private static final int BEGIN_INDEX = 1;

    /**
     * 이메일, 휴대폰번호, 일반 문자열등 문자열 체크 후 format에 맞게 마스킹 처리
     *
     * @param input : 문자열
     * @return : 마스킹처리된 문자열
     */
    public static String getMaskedStr(String input) {
        // Email is tested before phone, so an input matching both is masked as an email; a null
        // input fails inside Pattern.matcher before either branch is tried.
        if (isEmail(input)) {
            // 이메일 형식 마스킹 처리
            return maskingEamil(input);
        } else if (isPhoneNum(input)) {
            // 전화번호 형식 마스킹 처리
            return maskingPhoneNum(input);
        } else {
            // 그 외 단순 문자열 마스킹 처리
            return getMaskedNormalStr(input);
        }
    }

    /**
     * 이메일 형식 마스킹 처리 기능
     *
     * @param input : 문자열
     * @return : 마스킹처리된 문자열
     */
    public static String getMaskedEmailStr(String input) {
        if (isEmail(input)) {
            // email 형식
            return maskingEamil(input);
        } else {
            return input;
        }
    }

    /**
     * 전화번호 형식 마스킹 처리 기능
     *
     * @param input : 문자열
     * @return : 마스킹처리된 문자열
     */
    public static String getMaskedPhoneNumStr(String input) {
        if (isPhoneNum(input)) {
            // 전화번호 형태
            return maskingPhoneNum(input);
        } else {
            return input;
        }
    }

    /**
     * 일반 형식 문자열 마스킹 처리 기능
     *
     * @param input : 문자열
     * @return : 마스킹처리된 문자열
     */
    public static String getMaskedNormalStr(String input) {
        // An empty string is returned unchanged because maskingStr would otherwise call
        // substring(1) on it and throw.
        if (input.length() > 0) {
            // 일반 문자열 처리 (첫글자 제외 마스킹)
            return maskingStr(input);
        } else {
            return input;
        }
    }

    /**
     * 문자열이 이메일 형식인지 판단
     *
     * @param input : 문자열
     * @return : true, false
     */
    public static boolean isEmail(String input) {
        return isValid(MaskingUtil.EMAIL_PATTERN, input);
    }

    /**
     * 문자열이 전화번호 형식인지 판단
     *
     * @param input : 문자열
     * @return : true, false
     */
    public static boolean isPhoneNum(String input) {
        return isValid(MaskingUtil.PHONE_PATTERN, input);
    }

    /**
     * 문자열이 패턴과 매칭되는지 판단
     *
     * @param regex : 패턴
     * @param input : 문자열
     * @return : true, false
     */
    private static boolean isValid(String regex, String input) {
        // matches() must cover the whole input, so the phone pattern rejects hyphens or spaces,
        // and the email pattern accepts an empty local part because its unescaped dot matches any
        // character.
        Matcher matcher = Pattern.compile(regex).matcher(input);
        return matcher.matches();
    }

    /**
     * 이메일 형식 마스킹 처리
     *
     * @param input : 문자열
     * @return : 마스킹처리된 문자열
     */
    private static String maskingEamil(String input) {
        // find() picks the first whitespace-free run before '@' as the id, and its length alone
        // chooses how many characters the later replaceAll masks.
        String regex = "\\b(\\S+)+@(\\S+.\\S+)";

        Matcher matcher = Pattern.compile(regex).matcher(input);

        if (matcher.find()) {
            String notAt = "";
            String asterisk = "";

            // @ 앞에 구분된 이메일 아이디
            String id = matcher.group(1);

            // 아이디의 길이
            int length = id.length();

            if (length < 3) {
                // 아이디 길이가 3 미만인 경우 모두 마스킹
                char[] c = new char[length];
                Arrays.fill(c, '*');
                return input.substring(0, matcher.start(1)) + String.valueOf(c) + input.substring(matcher.end(1));
            } else if (length == 3) {
                // 아이디 길이가 3 인경우, 앞자리 1개만 남기고 뒤에 2자리 마스킹
                for (int i = 0; i < EMAIL_MASKING_MAX - 1; i++) {
                    notAt += "[^@]";
                    asterisk += "*";
                }
                return input
                    .replaceAll("\\b(\\S+)" + notAt + "+@(\\S+)", "$1" + asterisk + "@$2");
            } else {
                // 아이디 길이가 3 초과인 경우, 뒤에 3자리 마스킹
                for (int i = 0; i < EMAIL_MASKING_MAX; i++) {
                    notAt += "[^@]";
                    asterisk += "*";
                }
                return input
                    .replaceAll("\\b(\\S+)" + notAt + "+@(\\S+)", "$1" + asterisk + "@$2");
            }
        } else {
            return input;
        }
    }

    /**
     * 전화번호 형식 마스킹 처리
     *
     * @param input : 문자열
     * @return : 마스킹처리된 문자열
     */
    private static String maskingPhoneNum(String input) {

        // The $ anchor ties the match to the end of the input, and the greedy middle group takes
        // four digits when it can, e.g. "01012345678" gives "010****5678".
        String regex = "(01[016789])(\\d{3,4})(\\d{4})$";

        Matcher matcher = Pattern.compile(regex).matcher(input);
        if (matcher.find()) {
            // 전화번호 중 마스킹 처리할 문자열을 구분 (중간 번호)
            String replaceGroup = matcher.group(PHONE_MASKING_GROUP);
            char[] c = new char[replaceGroup.length()];
            Arrays.fill(c, '*');
            // Only the middle group is replaced, so the prefix and last four digits stay and the
            // length is unchanged.
            return input.substring(0, matcher.start(PHONE_MASKING_GROUP)) + String.valueOf(c)
                + input.substring(matcher.end(PHONE_MASKING_GROUP));
        } else {
            return input;
        }

    }

    /**
     * 일반 문자열 형식 마스킹 처리
     *
     * @param input : 문자열
     * @return : 마스킹처리된 문자열
     */
    private static String maskingStr(String input) {
        // Every character after the first is masked, e.g. "홍길동" gives "홍**"; a one-character input
        // comes back unchanged.
        String replaceGroup = input.substring(BEGIN_INDEX);
        char[] c = new char[replaceGroup.length()];
        Arrays.fill(c, '*');

        // 이메일, 전화번호 형식이 아닌 문자열은 첫글자만 남기고 나머지 글자는 모두 마스킹
        return input.substring(0, BEGIN_INDEX) + String.valueOf(c);
    }

    /**
     * Prints one masked email, phone number and name to standard output.
     */
    public static void main(String[] args) {
        // 이메일
        String email = "sample1234@mail.example";
        // 전화번호
        String phoneNum = "01012345678";
        // 이름
        String name = "홍길동";

        String maskedEmail = getMaskedEmailStr(email);
        String maskedPhoneNum = getMaskedPhoneNumStr(phoneNum);
        String maskedName = getMaskedNormalStr(name);

        System.out.println("masked email\t\t: " + maskedEmail);
        System.out.println("masked phone number\t: " + maskedPhoneNum);
        System.out.println("masked Name\t\t: " + maskedName);
    }

}
