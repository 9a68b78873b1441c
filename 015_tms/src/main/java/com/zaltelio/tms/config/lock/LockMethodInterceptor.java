/*
 * AOP Alliance interceptor that proceeds to the intercepted method and returns its result
 * unchanged, adding no locking of its own.
 */
package com.zaltelio.tms.config.lock;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class LockMethodInterceptor implements MethodInterceptor {
    
    @Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
        invocation.getMethod();
        
        return invocation.proceed();
    }

}
