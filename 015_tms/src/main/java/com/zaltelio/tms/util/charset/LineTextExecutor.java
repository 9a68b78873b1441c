/*
 * Per-line callback for readLineFileController; offByOneError decides whether a failing line
 * aborts the read.
 */
package com.zaltelio.tms.util.charset;

interface LineTextExecutor {
    void task(String s) throws Exception;
    boolean offByOneError();
}
