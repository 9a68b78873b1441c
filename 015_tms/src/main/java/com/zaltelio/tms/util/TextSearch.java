/*
 * Keeps a filter that strips everything except Hangul syllables, ASCII letters, digits and
 * whitespace, and a main method that logs sample substring, regex and digit checks.
 */
package com.zaltelio.tms.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextSearch {

	private static final Logger log = LoggerFactory.getLogger(TextSearch.class);


    /**
     * For example, 테$$스&트 becomes 테스트, and 29,000원 becomes 29000원.
     */
    public static String StringReplace(String input) {

        String match = "[^\uAC00-\uD7A3xfe0-9a-zA-Z\\s]";
        input = input.replaceAll(match, "");

        return input;
    }

	public static void main(String[] srgs) {


		String txt1 = "가나다라";
		String txt2 = "해당 내용은 테스트입니다..   테 스   트 스페이스 문자열을 찾고 테$$스&트 문자열도 찾고";
		String txt3 = "가격은 29,000원 입니다";


		if (txt1.contains("나다")) {
			log.info("문자열 있음!");
		} else {
			log.info("문자열 없음!");
		}

		if (txt2.indexOf("테스트") > -1) {
			log.info("문자열 있음!");
		} else {
			log.info("문자열 없음!");
		}

        String real = StringReplace(txt2);
        log.info("특수문자 제거:"+real);

        // With the symbols gone, removing the spaces turns 테 스   트 into 테스트, so .*테스트.* matches
        // it.
        String removedSpaceText =real.replace(" ","");
        log.info("스페이스제외 문자:"+removedSpaceText);

        if (removedSpaceText.matches(".*테스트.*")) {
            log.info("테스트 문자열 찾음 >>  문자열 있음!");
        } else {
            log.info("테스트 문자열 찾음 >> 문자열 없음!");
        }

        if (txt3.matches(".*[0-9].*")) {
            log.info("가격은 29,000원 입니다  >> 숫자 있음!");
        } else {
            log.info("가격은 29,000원 입니다 >> 숫자 없음!");
        }

	}
}
