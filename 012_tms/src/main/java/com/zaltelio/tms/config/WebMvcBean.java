/*
 * Runtime-retained marker annotation for types, so code can detect it by reflection while the
 * program runs.
 */
package com.zaltelio.tms.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface WebMvcBean {

}
