/*
 * Plain class with no members and no Spring annotations.
 */
package com.zaltelio.tms.watcher.common;

public class GlobalExceptionHandler {
}
