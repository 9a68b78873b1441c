/*
 * Processor with an empty alert step, so only throttling and chaining apply.
 */
package com.zaltelio.tms.util.log.logback;

public class TmsBasicErrorLevelProcessor extends BasicErrorLevelProcessor {

    @Override
    protected void alermErrorEvent(String message) {

    }
}
