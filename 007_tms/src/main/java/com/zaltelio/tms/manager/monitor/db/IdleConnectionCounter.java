/*
 * Interface that declares no methods.
 */
package com.zaltelio.tms.manager.monitor.db;

public interface IdleConnectionCounter {
}
