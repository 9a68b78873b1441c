/*
 * Callback contract that handles one incoming message of type T.
 */
package com.zaltelio.tms.batch.service;

public interface MgsMDP<T> {
    void handleMessage(T request);
}
