/*
 * Wraps every method annotated with ProcessFeasible: before the method runs, it asks the watcher
 * server whether that job may run, through the shared WatcherHttpCallParser bean, and proceeds
 * only on an ok answer. The call to callWatcher must come before isOk because isOk reads the
 * answer that call stored on the parser. Any failure, including one thrown by the wrapped method,
 * is logged and not rethrown.
 */
package com.zaltelio.tms.monitor.feasibility;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.TmsCommonConfig;

import java.lang.reflect.Method;

import javax.annotation.PostConstruct;

import jodd.util.StringUtil;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Registered unless tms.monitor.watcher.used is set to something other than true; a missing
 * property enables it.
 */
@Aspect
@Component
@ConditionalOnProperty(prefix = "tms.monitor.watcher", name = { "used" }, havingValue = "true", matchIfMissing = true)
public class ProcessFeasibleInterceptor {
    private static final Logger log = LoggerFactory.getLogger(ProcessFeasibleInterceptor.class);

    @Autowired
    private TmsCommonConfig tmsConfig;
    private static String DEMON_NAME = "";
    public static final String NO= "NO";
    
    @Autowired
    WatcherHttpCallParser parser;
    
    @PostConstruct
    public void init() {
        // Runs after injection, so tmsConfig is available; the engine and node names are joined
        // with no separator.
        DEMON_NAME=tmsConfig.getEngine()+tmsConfig.getNode();
    }
    
    
	@Around("@annotation(com.zaltelio.tms.monitor.feasibility.ProcessFeasible)")
	public void around(ProceedingJoinPoint joinPoint) {
		Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();

		if (log.isDebugEnabled()) {
			log.debug("this method[{}] process feasible comfirm..", method.getName());
		}
        
		try {

			ProcessFeasible processFeasible = method.getAnnotation(ProcessFeasible.class);
			
			String demonName = processFeasible.value();
			Constants.JobName jobName = processFeasible.name();
			int min = processFeasible.min();
			
			if(StringUtil.isEmpty(demonName)){
				demonName=DEMON_NAME;
			}
			
			// min is sent as runTime; the answer is kept on the parser rather than returned.
			parser.callWatcher(jobName, min);
	        
	        if(parser.isOk()){
	            joinPoint.proceed();
	        }else{
	            log.warn("job={}(method={}) was ordered to skip by the watcher server. so skiped",jobName.name(), method.getName());
	        }
	        

		} catch (Exception e) {
			log.error("this method[{}] running error", method.getName(), e);
		} catch (Throwable e) {
			log.error("this method[{}] running error", method.getName(), e);
		}
	}
	
}
