package com.zaltelio.tms.config.lock;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * mutex lock or distribute lock
 * distribute lock is able to HA
 **/
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DistributeLock {
    /**
     * lock name
     * @return
     */
    String value() default "DF-LOCK";

    /**
     * try lock 을 몇 밀리 초 동안 재 시도 할지 ..
     * @return
     */
    long waiting() default 1000;
}
