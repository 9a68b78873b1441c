/*
 * Single-constant enum, so listenerManager is a JVM-wide singleton instance.
 */
package com.zaltelio.tms.mapper.mq;

public enum TmsMessageListenerFactory {

    listenerManager;

}
