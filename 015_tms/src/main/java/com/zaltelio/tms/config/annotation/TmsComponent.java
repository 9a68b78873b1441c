/*
 * Marks a class as a Spring component through the @Component meta-annotation, kept at runtime so
 * key and value can be read; both default to empty.
 */
package com.zaltelio.tms.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * bean alias name setting annotation
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Component
@Documented
public @interface TmsComponent {

    String key() default "";

    String value() default "";
}
