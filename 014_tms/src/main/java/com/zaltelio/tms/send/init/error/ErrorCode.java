/*
 * Contract for types that expose their error code as a string.
 */
package com.zaltelio.tms.send.init.error;

public interface ErrorCode {
    public String getErrorCode();
}
