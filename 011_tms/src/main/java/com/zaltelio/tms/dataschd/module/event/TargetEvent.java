/*
 * Event carrying a payload of type T, which TargetEventListener reads through getTargetEvent.
 */
package com.zaltelio.tms.dataschd.module.event;

public interface TargetEvent<T> {

	public T getTargetEvent();

}
