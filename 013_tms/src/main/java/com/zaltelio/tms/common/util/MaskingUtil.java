/*
 * Masks personal data in strings. Text that fully matches the email pattern has the end of its
 * local part starred. Text that fully matches the mobile number pattern has its middle digit group
 * starred. getMaskedStr2 stars the second character of anything else, while getMaskedStr returns
 * it unchanged. Both test for email before phone number, and each check compiles its regex on each
 * call.
 */
package com.zaltelio.tms.common.util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * masking el.
 *
 */
public class MaskingUtil {
	
    private static final String EMAIL_PATTERN = "^[a-z0-9A-Z._-]*@[a-z0-9A-Z]*.[a-zA-Z.]*$";
    /**
     * Group 1 is the 01x prefix, group 2 the 3 or 4 middle digits, and group 3 the last four
     * digits. The hyphens are optional.
     */
    private static final String PHONE_PATTERN = "(01[016789])-?(\\d{3,4})-?(\\d{4})";

    /**
     * Local parts shorter than this are starred completely. A part of exactly this length keeps
     * its first character, and longer parts have their last three characters starred.
     */
    private static final int EMAIL_MASKING_MAX = 3;
    private static final int PHONE_MASKING_GROUP = 2;

    public static String getMaskedStr(String str) {

    	if (isEmail(str)) {
            return maskingEamil(str);
        } else if (isPhoneNum(str)) {
            return maskingPhoneNum(str);
        }
    	return str;
    }
    
    public static String getMaskedEmailStr(String str) {

    	if (isEmail(str)) {
            return maskingEamil(str);
        }
    	return str;
    }
    
    public static String getMaskedPhoneNumStr(String str) {

    	if (isPhoneNum(str)) {
            return maskingPhoneNum(str);
        }
    	return str;
    }
	

    /**
     * 이메일 검사.
     * 
     * @param str 검사 문자열
     */
    public static boolean isEmail(String str) {
        return isValid(EMAIL_PATTERN, str);
    }

    /**
     * 전화번호 검사.
     * 
     * @param str 검사문자열
     */
    public static boolean isPhoneNum(String str) {
        return isValid(PHONE_PATTERN, str);
    }

    /**
     * 패턴 검사.
     * 
     * @param regex
     * @param str 검사문자열
     */
    private static boolean isValid(String regex, String str) {
        // matches() requires the whole string to fit the pattern. A null str throws
        // NullPointerException from Pattern.matcher.
        Matcher matcher = Pattern.compile(regex).matcher(str);
        return matcher.matches();
    }

    private static String maskingEamil(String str) {
        String regex = "\\b(\\S+)+@(\\S+.\\S+)";
        Matcher matcher = Pattern.compile(regex).matcher(str);

        if (matcher.find()) {
        	
            String notAt = "";
            String asterisk = "";
            String id = matcher.group(1);

            int length = id.length();
            
            if (length < EMAIL_MASKING_MAX) {
                char[] c = new char[length];
                Arrays.fill(c, '*');
                return str.replace(id, String.valueOf(c));
            } else if (length == EMAIL_MASKING_MAX) {
                for (int i = 0; i < EMAIL_MASKING_MAX - 1; i++) {
                    notAt += "[^@]";
                    asterisk += "*";
                }
                return str.replaceAll("\\b(\\S+)" + notAt + "+@(\\S+)", "$1" + asterisk + "@$2");
            } else {
                for (int i = 0; i < EMAIL_MASKING_MAX; i++) {
                    notAt += "[^@]";
                    asterisk += "*";
                }
                // The pattern ends with three or more non-@ characters before the @, and the
                // greedy group 1 takes the rest. "sample1234" therefore becomes "sample1***".
                return str.replaceAll("\\b(\\S+)" + notAt + "+@(\\S+)", "$1" + asterisk + "@$2");
            }
        } else {
        	return str;
        }
    }

    private static String maskingPhoneNum(String str) {
        // Anchored at the end of the string. Group 2, the middle digits, is the one starred.
        String regex = "(01[016789])-?(\\d{3,4})-?(\\d{4})$";
        Matcher matcher = Pattern.compile(regex).matcher(str);
        
        if (matcher.find()) {
            String replaceGroup = matcher.group(PHONE_MASKING_GROUP);
            char[] c = new char[replaceGroup.length()];
            Arrays.fill(c, '*');
            // For "01012345678", group 2 is "1234", giving "010****5678". replace stars every
            // occurrence of that digit run in the string.
            return str.replace(replaceGroup, String.valueOf(c));
        } else {
        	return str;
        }
    }
    
    
    /**
     * Keeps the first character, stars the second, and keeps the rest. Example: "홍길동" gives "홍*동".
     * Input of 0 or 1 characters is returned fully starred.
     */
    private static String maskingName(String str) {
        if (str.length() < 2) {
            char[] all = new char[str.length()];
            Arrays.fill(all, '*');
            return String.valueOf(all);
        }
    	// 두 번째 글자 * 처리
        char[] c = new char[str.length() - 2];
        Arrays.fill(c, '*');
        StringBuilder sb = new StringBuilder();
        sb.append(str.charAt(0));
        sb.append("*");
        // A two-character input ends with the star, so "ab" gives "a*".
        if(str.length() > 2)
        	sb.append(str.substring(2, str.length()));
        return sb.toString();
    }
    
    public static String getMaskedNameStr(String str){
    	return maskingName(str);
    }
    
    
    public static String getMaskedStr2(String str) {

    	if (isEmail(str)) {
            return maskingEamil(str);
        } else if (isPhoneNum(str)) {
            return maskingPhoneNum(str);
        }
    	// Anything that is neither an email nor a phone number is masked as a name.
    	return maskingName(str);
    	
    }
    
    

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
		String email = "sample1234@mail.example";
		String phoneNum = "01012345678";
		
		
		
		String name = "홍길동임니다";

        // Prints sample results. getMaskedStr leaves the name as it is because it matches neither
        // pattern.
        String maskedEmail = MaskingUtil.getMaskedEmailStr(email);
        String maskedPhoneNum = MaskingUtil.getMaskedPhoneNumStr(phoneNum);
        String maskedName = MaskingUtil.getMaskedStr(name);

        System.out.println("masked email\t\t: " + maskedEmail);
        System.out.println("masked phone number\t: " + maskedPhoneNum);
        System.out.println("masked phone number\t: " + maskedName);
	}

}
