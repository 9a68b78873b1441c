/*
 * Gives scheduled tasks a dedicated thread-pool scheduler whose size comes from a property.
 * Threads are named with the ctScheduler- prefix.
 */
package com.zaltelio.tms.controller.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

@Component
@EnableAsync
@Configuration
public class SchedulingConfiguration implements SchedulingConfigurer{

    private static final Logger log = LoggerFactory.getLogger(SchedulingConfiguration.class);

    /**
     * With the default of -1, setPoolSize is skipped and the scheduler keeps its own default pool
     * size.
     */
    @Value("${tms.controller.schedule.thread-size:-1}")
    private int schedulePoolSize;

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar){

        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        if(schedulePoolSize>=0)taskScheduler.setPoolSize(schedulePoolSize);
        taskScheduler.initialize();
        taskScheduler.setThreadNamePrefix("ctScheduler-");
        log.info("[SchedulingConfiguration] Scheduled set");
        // Tasks registered through this registrar run on this scheduler instead of one the
        // framework would create itself.
        taskRegistrar.setTaskScheduler(taskScheduler);
    }
}
