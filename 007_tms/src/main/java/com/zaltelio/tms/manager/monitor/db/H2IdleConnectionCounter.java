/*
 * Empty class with no fields or methods.
 */
package com.zaltelio.tms.manager.monitor.db;

public class H2IdleConnectionCounter {
}
