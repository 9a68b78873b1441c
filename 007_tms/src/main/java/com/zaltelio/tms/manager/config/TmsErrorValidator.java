/*
 * A method annotation kept at run time so that TmsAdvice can match and time the methods that carry
 * it.
 */
package com.zaltelio.tms.manager.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TmsErrorValidator {

}
