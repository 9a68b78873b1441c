package com.zaltelio.tms.convert.aop;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.zaltelio.tms.convert.ConvertInfoResolver;

/**
 * Runs the conversions that a @ConvertTarget method declares: its parameters by their own convert
 * annotations (e.g. @Encrypt) before the call, its result by the method's (e.g. @DecryptAndMasking)
 * after it, through the ConvertInfoResolver and its handlers.
 */
@Aspect
@Component
public class ConvertTargetAspect {

    @Autowired
    private ConvertInfoResolver convertInfoResolver;

    @Around("@annotation(com.zaltelio.tms.convert.aop.ConvertTarget)")
    public Object convert(ProceedingJoinPoint joinPoint) throws Throwable {
        // The annotations sit on the implementation's method, not on the interface's.
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        // Without a target object the declared method is used as it is.
        if (joinPoint.getTarget() != null) {
            method = AopUtils.getMostSpecificMethod(method, joinPoint.getTarget().getClass());
        }
        Object[] args = joinPoint.getArgs();

        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        // The double bound keeps the loop inside both arrays if their lengths differ.
        for (int i = 0; i < args.length && i < parameterAnnotations.length; i++) {
            // Null arguments and parameters without annotations pass through unchanged.
            if (args[i] != null && parameterAnnotations[i].length > 0) {
                // The converted value replaces the argument in args, which is the array handed to
                // the call.
                args[i] = convertInfoResolver.findConvertAnnotationsAndconvert(parameterAnnotations[i], args[i]);
            }
        }

        // Proceeding with args is what applies the converted arguments. proceed() without them
        // would pass the originals.
        Object result = joinPoint.proceed(args);

        // All of the method's annotations, @ConvertTarget among them, are handed to the resolver.
        // A null result is returned unconverted.
        if (result != null && method.getAnnotations().length > 0) {
            result = convertInfoResolver.findConvertAnnotationsAndconvert(method.getAnnotations(), result);
        }
        return result;
    }
}
