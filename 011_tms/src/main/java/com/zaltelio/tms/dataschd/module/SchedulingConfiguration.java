/*
 * Gives Spring's scheduled tasks a thread pool scheduler instead of the default single thread. The
 * pool is sized by tms.ds.schedule.thread, with 10 when the property is absent, and its threads
 * are named with the DS-SCHE- prefix.
 */
package com.zaltelio.tms.dataschd.module;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * 스케줄러 설정
 */
@Component
@EnableAsync
@Configuration
public class SchedulingConfiguration implements SchedulingConfigurer {

    private static final Logger log = LoggerFactory.getLogger(SchedulingConfiguration.class);

    @Value("${tms.ds.schedule.thread:10}")
    private int schedulePoolSize;

    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        ThreadPoolTaskScheduler taskScheduler = new ThreadPoolTaskScheduler();
        // A negative setting skips setPoolSize and leaves the scheduler at its own default size,
        // though the log below still prints the negative value.
        if (schedulePoolSize >= 0) {
            taskScheduler.setPoolSize(schedulePoolSize);
        }

        taskScheduler.initialize();
        taskScheduler.setThreadNamePrefix("DS-SCHE-");

        log.info("[SchedulingConfiguration] TMS[DS-SCHE-] Scheduled pool size[{}]", schedulePoolSize);

        // From here on, the registrar hands scheduled tasks to this pool, so they can run
        // concurrently up to the pool size.
        taskRegistrar.setTaskScheduler(taskScheduler);
    }

}
