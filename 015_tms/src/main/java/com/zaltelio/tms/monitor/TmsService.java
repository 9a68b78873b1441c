package com.zaltelio.tms.monitor;

/**
 * Lifecycle contract for monitor services.
 */
public interface TmsService {
    /**
     * service start
     */
    void start() throws Exception;

    /**
     * service stop
     */
    void stop() throws Exception;
}
