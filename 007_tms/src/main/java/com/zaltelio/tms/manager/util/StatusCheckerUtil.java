/*
 * Judges whether two Spring thread-pool executors are saturated and formats their load as text.
 * Both checks compare live active-thread counts and queue lengths against the configured max-pool
 * and capacity properties, not limits read from the executors, so both pools are measured against
 * the same numbers.
 */
package com.zaltelio.tms.manager.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
public class StatusCheckerUtil {
	private static final Logger log = LoggerFactory.getLogger(StatusCheckerUtil.class);
	/**
	 * Executor read by isAsyncThreadStocked and getThreadStatus.
	 */
	@Autowired
	@Qualifier("mnAsyncTask")
	ThreadPoolTaskExecutor asyncJobExecutor;
	/**
	 * manager thread core pool size
	 */
	@Value("${tms.manager.thread.async.core-pool:30}")
	private int corePoolSize;
	/**
	 * manager thread maximum pool size
	 */
	@Value("${tms.manager.thread.async.max-pool:50}")
	private int maxPoolSize;
	/**
	 * manager thread blocking queue capacity
	 */
	@Value("${tms.manager.thread.async.capacity:80}")
	private int queueCapacity;
	/**
	 * thread timeout
	 */
	@Value("${tms.manager.thread.async.timeout:180}")
	private int threadTimeout;
	
	
	/**
	 * Executor read by isAsyncJobLauncherStocked and getAsyncJobLauncherStatus.
	 */
	@Autowired
	@Qualifier("mnAsyncJobExecutor")
	ThreadPoolTaskExecutor asyncJobLauncherExecutor;
	
	/**
	 * Returns true only when maxPoolSize is positive, active threads reach it, and the queue holds
	 * exactly queueCapacity tasks; with the defaults, 50 active and 80 queued gives true, while 50
	 * active and 79 queued gives false. A null className suppresses the log line.
	 */
	public boolean isAsyncThreadStocked(String className) {
		boolean isStock = false;
		
		int nmActiveCount = asyncJobExecutor.getActiveCount();
		int nmTaskQueueSize = asyncJobExecutor.getThreadPoolExecutor().getQueue().size();
		isStock = false;
		// A maxPoolSize of zero or less skips the check, so the result stays false.
		if(maxPoolSize > 0 &&  nmActiveCount >= maxPoolSize) {
			isStock = true;
			
			// The result is decided by this comparison, not by the assignment above it.
			if(queueCapacity == nmTaskQueueSize) {
				isStock = true;
			}else {
				isStock = false;
			}
		}
		
		if(isStock && className != null) {
			log.info("[{}] don't start work. asyncJobLauncher is full. active:{}/maxPool:{}, taskQueueSize:{}/capacity:{}", className, nmActiveCount, maxPoolSize, nmTaskQueueSize, queueCapacity);
		}
		
		return isStock;
	}
	
	/**
	 * Uses the same counts the stock check reads, e.g. "active:12/maxPool:50,
	 * taskQueueSize:0/capacity:80".
	 */
	public String getThreadStatus() {
		int nmActiveCount = asyncJobExecutor.getActiveCount();
		int nmTaskQueueSize = asyncJobExecutor.getThreadPoolExecutor().getQueue().size();
		return "active:" + nmActiveCount +"/maxPool:" + maxPoolSize+ ", taskQueueSize:"+ nmTaskQueueSize +"/capacity:"+ queueCapacity; 
	}
	
	/**
	 * Same rule as isAsyncThreadStocked, applied to the job-launcher executor with the same
	 * configured limits.
	 */
	public boolean isAsyncJobLauncherStocked(String className) {
		boolean isStock = false;
		
		int nmActiveCount = asyncJobLauncherExecutor.getActiveCount();
		int nmTaskQueueSize = asyncJobLauncherExecutor.getThreadPoolExecutor().getQueue().size();
		isStock = false;
		if(maxPoolSize > 0 &&  nmActiveCount >= maxPoolSize) {
			isStock = true;
			
			if(queueCapacity == nmTaskQueueSize) {
				isStock = true;
			}else {
				isStock = false;
			}
		}
		
		if(isStock && className != null) {
			log.info("[{}] don't start work. asyncJobLauncher is full. active:{}/maxPool:{}, taskQueueSize:{}/capacity:{}", className, nmActiveCount, maxPoolSize, nmTaskQueueSize, queueCapacity);
		}
		
		return isStock;
	}
	
	public String getAsyncJobLauncherStatus() {
		int nmActiveCount = asyncJobLauncherExecutor.getActiveCount();
		int nmTaskQueueSize = asyncJobLauncherExecutor.getThreadPoolExecutor().getQueue().size();
		return "active:" + nmActiveCount +"/maxPool:" + maxPoolSize+ ", taskQueueSize:"+ nmTaskQueueSize +"/capacity:"+ queueCapacity; 
	}
}
