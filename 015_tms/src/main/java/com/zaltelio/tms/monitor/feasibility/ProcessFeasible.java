/*
 * Runtime-visible marker for methods that run only after the watcher server approves them; its job
 * name and minutes go into that request.
 */
package com.zaltelio.tms.monitor.feasibility;

import com.zaltelio.tms.config.Constants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ProcessFeasible {

	public String value() default "";
	
	public Constants.JobName name() default  Constants.JobName.NOTHING;
	public int min() default 60;
}
