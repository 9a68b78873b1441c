package com.zaltelio.tms.sender.push.google;

import com.vdurmont.emoji.EmojiParser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tms Sender에서 Emoji 표현을 Unicode 문자로 변환.
 */
public class TmsEmojiParser {

    private static final Logger log = LoggerFactory.getLogger(TmsEmojiParser.class);

    /**
     * emoji function용 class called mehtod이며,
     * emoji 사용여부 및 originalText validate하여 Emoji 관련한 기능을 실제로 실행하는 기능제공.
     * 오류 발생 시 originalText를 그대로 반환.
     */

    public static String parseToUnicode(boolean isUsingEmoji, String originalText) {

        try {

            if(originalText==null || originalText.trim().isEmpty() || !isUsingEmoji) {
                return originalText;
            }

            return EmojiParser.parseToUnicode(originalText);

        } catch(Exception e) {

            log.error("TmsEmojiParser has an Error. Will return originalText. error : {}", e.getMessage());
            return originalText;
        }
    }
}
