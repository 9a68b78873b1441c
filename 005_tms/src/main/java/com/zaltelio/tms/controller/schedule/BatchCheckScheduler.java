/*
 * Every fixed delay (300000 ms by default), logs the active thread and queue counts of the normal
 * and cycle task executors. It then asks LiveCheckScheduler whether heap use has reached its
 * critical percent and, if so, requests a garbage collection. isBatchStocked lets callers test, by
 * trigger-method prefix, whether the matching executor is full. The pool and capacity limits come
 * from properties, not from the executors, so both the log and the test compare live counts with
 * configured numbers.
 */
package com.zaltelio.tms.controller.schedule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnProperty(
		prefix = "tms.controller.schedule.use", 
		name = "batch-check", 
		havingValue = "true",
		matchIfMissing = true
	)
public class BatchCheckScheduler {

	private static final Logger log = LoggerFactory.getLogger(BatchCheckScheduler.class);

    /**
     * 스레드풀 max pool size
     */
    @Value("${tms.controller.job-thread-pool.once.max-pool:0}")
    private int nmMaxPoolSize;
    /**
     * 스레드풀 큐 용량
     */
    @Value("${tms.controller.job-thread-pool.once.capacity:0}")
    private int nmQueueCapacity;

    /**
     * 스레드풀 max pool size
     */
    @Value(value="${tms.controller.job-thread-pool.cycle.max-pool:4}")
    private int cycleMaxPoolSize;
    /**
     * 스레드풀 큐 용량
     */
    @Value(value="${tms.controller.job-thread-pool.cycle.capacity:4}")
    private int cycleQueueCapacity;

    /**
     * Both executors are cast to ThreadPoolTaskExecutor below, so a bean of any other TaskExecutor
     * type raises ClassCastException at the first check.
     */
    @Autowired
	@Qualifier("task.ct.normal")
	TaskExecutor nmTask;

    @Autowired
    @Qualifier("task.ct.cycle")
    TaskExecutor cyTask;
    
    /**
     * LiveCheckScheduler is only created when its live-check property is true or missing; with it
     * disabled, this required injection fails at startup.
     */
    @Autowired
    LiveCheckScheduler checkLiveScheduler;

	/**
	 * 상태 출력 & 모니터링
	 */
	@Scheduled(fixedDelayString = "${tms.controller.schedule.batch-check:300000}")
	private void status() {
		logging();
		if (checkLiveScheduler.isCheckMemory()) {
			// System.gc only requests a collection; the JVM may ignore it.
			System.gc();
		}
	}

	/**
     *
     * @MethodName logging
     * @Description : 풀 상황 확인
     */
    public void logging() {
		int nmTaskActiveCount = ((ThreadPoolTaskExecutor)nmTask).getActiveCount();
		int nmTaskQueueSize = ((ThreadPoolTaskExecutor)nmTask).getThreadPoolExecutor().getQueue().size();

		int cyTaskActiveCount = ((ThreadPoolTaskExecutor)cyTask).getActiveCount();
		int cyTaskQueueSize = ((ThreadPoolTaskExecutor)cyTask).getThreadPoolExecutor().getQueue().size();

		log.info(">>>BATCH TaskExecutor NORMAL(active:{}/maxPool:{}), (queueSize:{}/capacity:{}))\n>>>BATCH TaskExecutor CYCLE(active:{}/maxPool:{}), (queueSize:{}/capacity:{}))"
				,nmTaskActiveCount, nmMaxPoolSize, nmTaskQueueSize, nmQueueCapacity
				,cyTaskActiveCount, cycleMaxPoolSize, cyTaskQueueSize, cycleQueueCapacity
		);
    }


   /**
    * Returns true only when the executor picked by the first letter (C for cycle, O for normal)
    * has at least max-pool active threads and its queue size equals the configured capacity. For
    * example, with max 4 and capacity 4, active 4 and queue 4 gives true, while queue 3 gives
    * false. Other prefixes give false, and a null triggerMethod throws NullPointerException.
    */
   public boolean isBatchStocked(String triggerMethod) {

		boolean isStock = false;
		if(triggerMethod.startsWith("C")) {
			int cyActiveCount = ((ThreadPoolTaskExecutor)cyTask).getActiveCount();
			int cyTaskQueueSize = ((ThreadPoolTaskExecutor)cyTask).getThreadPoolExecutor().getQueue().size();

			log.debug("TRIGGER_METHOD:{}, activeTask:{}/maxPool:{}, taskQueueSize:{}/capacity:{}"
					, triggerMethod, cyActiveCount, cycleMaxPoolSize, cyTaskQueueSize, cycleQueueCapacity);

			if(cycleMaxPoolSize > 0 && cyActiveCount >= cycleMaxPoolSize){		// 최대 코어사이즈가 size 가되면
				isStock = true;
				if(cycleQueueCapacity == cyTaskQueueSize) {		// 큐까지 차면
					isStock = true;
				} else {
					isStock = false;
				}

			}

		} else if(triggerMethod.startsWith("O")) {
			int nmActiveCount = ((ThreadPoolTaskExecutor)nmTask).getActiveCount();
			int nmTaskQueueSize = ((ThreadPoolTaskExecutor)nmTask).getThreadPoolExecutor().getQueue().size();

			log.debug("TRIGGER_METHOD:{}, activeTask:{}/maxPool:{}, taskQueueSize:{}/capacity:{}"
					, triggerMethod, nmActiveCount, nmMaxPoolSize, nmTaskQueueSize, nmQueueCapacity);

			isStock = false;
			// With the default once max-pool of 0, this guard is never met, so O methods report
			// not stocked.
			if(nmMaxPoolSize > 0 && nmActiveCount >= nmMaxPoolSize){		// 최대 코어사이즈가 size 가되면
				isStock = true;
				if(nmQueueCapacity == nmTaskQueueSize) {		// 큐까지 차면
					isStock = true;
				} else {
					isStock = false;
				}
			}
		}

	   return isStock;
   }

}
