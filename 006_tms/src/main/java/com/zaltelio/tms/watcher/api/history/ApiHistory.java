/*
 * Declares an empty type with no fields or methods.
 */
package com.zaltelio.tms.watcher.api.history;

public class ApiHistory {
}
