/*
 * Supplies the thread pools for scheduled and async work. configureTasks installs a
 * ThreadPoolTaskScheduler on the registrar, so the scheduled tasks it runs share that pool.
 * mnAsyncTask builds the executor named by @Async("mnAsyncTask"). Every pool size comes from a
 * tms.manager.* property with a default.
 */
package com.zaltelio.tms.manager.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

@Component
@EnableAsync
@Configuration
public class SchedulingConfiguration implements SchedulingConfigurer {

    private static final Logger log = LoggerFactory.getLogger(SchedulingConfiguration.class);

    /**
     * The default of -1 leaves the scheduler at its own pool size of one thread. Values from 0
     * upward are passed on as given, and the scheduler rejects sizes below 1.
     */
    @Value("${tms.manager.schedule.thread-size:-1}")
    private int schedulePoolSize;

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar){

        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        if(schedulePoolSize >= 0){
            taskScheduler.setPoolSize(schedulePoolSize);
        }
        // initialize() creates the underlying executor, which must exist before the registrar
        // hands tasks to this scheduler.
        taskScheduler.initialize();
        taskScheduler.setThreadNamePrefix("mnScheduler-");
        log.info("[SchedulingConfiguration] Scheduled set");
        taskRegistrar.setTaskScheduler(taskScheduler);
    }

    /**
     * With core 30, queue 80 and max 50, a 31st concurrent task waits in the queue. Threads beyond
     * 30 start only once 80 tasks are waiting. With 50 threads busy and the queue full, the
     * default abort policy rejects the task.
     */
    @Value("${tms.manager.thread.async.core-pool:30}")
    private int asyncCorePoolSize;

    @Value("${tms.manager.thread.async.max-pool:50}")
    private int asyncMaxPoolSize;

    @Value("${tms.manager.thread.async.capacity:80}")
    private int asyncQueueCapacity;

    /**
     * Idle time in seconds after which threads above the core size are stopped.
     */
    @Value("${tms.manager.thread.async.timeout:180}")
    private int asyncThreadTimeout;

    /**
     * Pool of the @Async("mnAsyncTask") result handlers, sized by tms.manager.thread.async.*.
     */
    @Bean("mnAsyncTask")
    public ThreadPoolTaskExecutor mnAsyncTask() {
        // No initialize() call is made here; the container initializes the executor when it
        // creates the bean.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(asyncCorePoolSize);
        executor.setMaxPoolSize(asyncMaxPoolSize);
        executor.setQueueCapacity(asyncQueueCapacity);
        executor.setKeepAliveSeconds(asyncThreadTimeout);
        executor.setThreadNamePrefix("mnAsyncTask-");
        log.info("[SchedulingConfiguration] mnAsyncTask bean set");
        return executor;
    }

}
