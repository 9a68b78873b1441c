/*
 * Removes every non-hex character from a token string, so "<aB 12>" becomes "aB12".
 */
package com.zaltelio.tms.sender.push.apns.util;

public class TokenUtil {
    public static String sanitizeTokenString(String tokenString) {
        return tokenString.replaceAll("[^a-fA-F0-9]", "");
    }
}
