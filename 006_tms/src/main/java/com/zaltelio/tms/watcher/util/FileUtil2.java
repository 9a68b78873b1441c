package com.zaltelio.tms.watcher.util;

/**
 * File helpers of the auto-campaign API: makeUrl (makes the content directory) and
 * writeLocal (writes a content file, UTF-8 unless a charset is given), from the engines' FileUtil.
 */
public class FileUtil2 extends com.zaltelio.tms.util.FileUtil {
}
