/*
 * Declares an empty utility class with no members.
 */
package com.zaltelio.tms.sender.util;

public class JsonUtil {
}
