package com.zaltelio.tms.monitor;

/**
 * Observer of monitor events: the observer of util.observer (NotificationContext) under the name
 * the monitor listeners use.
 */
public interface Observer<T> extends com.zaltelio.tms.util.observer.Observer<T> {
}
