/*
 * Declares one method, whoami, returning a String.
 */
package com.zaltelio.tms.monitor;

public interface Whoami {
    String whoami();
}
