/*
 * Adds parameter registration, task execution and run-status checks to the start/stop contract.
 */
package com.zaltelio.tms.monitor.command;

import com.zaltelio.tms.monitor.TmsService;

public interface MonitorCommand<T> extends TmsService {

    void regParam(T t);

    boolean taskExecute();

    boolean isRunStatus();

}
