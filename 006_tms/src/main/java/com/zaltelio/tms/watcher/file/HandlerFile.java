package com.zaltelio.tms.watcher.file;

/**
 * 파일 처리 핸들러
 *
 */
public class HandlerFile {
}
