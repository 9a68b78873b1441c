/*
 * Wraps each method annotated with TmsErrorValidator: it logs the arguments, runs the method, then
 * logs the signature with the elapsed milliseconds.
 */
package com.zaltelio.tms.manager.config;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@Aspect
public class TmsAdvice {

    private static final Logger log = LoggerFactory.getLogger(TmsAdvice.class);

    @Around("@annotation(com.zaltelio.tms.manager.config.TmsErrorValidator)")
    public Object checkP(ProceedingJoinPoint joinPoint) throws Throwable {
        log.info("......................................................................................................................................................");
        log.info("@@@@@[TARGET UPDATE ] ProceedingJoinPoint : {}", joinPoint.getArgs());
        long start = System.currentTimeMillis();

        // An exception from the target propagates unchanged and skips the timing line. Otherwise
        // the target's return value is passed back as is.
        Object proceed = joinPoint.proceed();

        long executionTime = System.currentTimeMillis() - start;

        log.info("[TAEZ_TEST] {} executed in {} ms", joinPoint.getSignature(), executionTime);
        return proceed;
    }

}
