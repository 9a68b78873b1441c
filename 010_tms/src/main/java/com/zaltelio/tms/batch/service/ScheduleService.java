package com.zaltelio.tms.batch.service;

import java.util.List;

/**
 * Source of the schedules that a scheduler launches jobs for, with the running flags that keep
 * one key from being launched twice.
 *
 * @param <T> schedule type
 */
public interface ScheduleService<T> {

    List<T> getScheduleList();

    List<T> getScheduleList(Object[] params);

    int updateScheduleStatus(String key, String status);

    /**
     * isRunning and setRunning share the key the scheduler passes as job parameter;
     * ScheduleRunningJobListener clears it.
     */
    boolean isRunning(String key);

    void setRunning(String key, boolean isRun);

    boolean isCanceled(String key);
}
