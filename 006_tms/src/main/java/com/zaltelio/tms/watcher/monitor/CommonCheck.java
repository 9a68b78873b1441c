/*
 * Declares an empty public class with no fields or methods.
 */
package com.zaltelio.tms.watcher.monitor;

public class CommonCheck {
}
