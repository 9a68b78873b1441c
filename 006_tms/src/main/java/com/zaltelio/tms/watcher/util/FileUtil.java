package com.zaltelio.tms.watcher.util;

/**
 * The WATCHER's name for the engines' file helpers (readUrl, readLocal, writeLocal ...):
 * the same class as com.zaltelio.tms.util.FileUtil.
 */
public class FileUtil extends com.zaltelio.tms.util.FileUtil {
}
