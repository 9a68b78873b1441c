/*
 * Holds the HAS_SEND_LIST_YN column name as a static string.
 */
package com.zaltelio.tms.manager.config;

public class MNColumn {
    public static String HAS_SEND_LIST_YN = "HAS_SEND_LIST_YN";
}
