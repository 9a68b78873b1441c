/*
 * Target event that also names the trigger method, which TargetEventListener writes into its error
 * logs.
 */
package com.zaltelio.tms.dataschd.module.event;

import com.zaltelio.tms.config.Constants;

public interface TypeTargetEvent<T> extends TargetEvent<T> {
	
	public Constants.TriggerMethod getType();

}
