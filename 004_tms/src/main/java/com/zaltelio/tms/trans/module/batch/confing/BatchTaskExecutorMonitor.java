/*
 * Reports the spare capacity of the injected ThreadPoolTaskExecutor beans for a trigger code. It
 * finds the pool whose thread name prefix contains that code, and the first match in injection
 * order is used.
 */
package com.zaltelio.tms.trans.module.batch.confing;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Component
public class BatchTaskExecutorMonitor {
    private static final Logger log = LoggerFactory.getLogger(BatchTaskExecutorMonitor.class);

    @Autowired
    List<ThreadPoolTaskExecutor> threadPoolTaskExecutors;

    /**
     * trigger method 에 대한 실행이 가능한 상태인지 체크하는 함수
     */
    public synchronized boolean isAvailable(String triggerMethodName) {
        for (ThreadPoolTaskExecutor taskExecutor : threadPoolTaskExecutors) {
            // The test is > 0, not >= 0: prefixes begin with "DS-", so a code such as "O1" sits at
            // index 3 in "DS-O1-ASYNC-".
            if (taskExecutor.getThreadNamePrefix().indexOf(triggerMethodName) > 0) {
                log.info("this trigger[{}] is pool size[{}] active count[{}]",
                        triggerMethodName, taskExecutor.getCorePoolSize(), taskExecutor.getActiveCount());

                // When busy threads equal or exceed the core size, the pool counts as unavailable,
                // even though it may still grow toward its max size.
                return taskExecutor.getCorePoolSize() > taskExecutor.getActiveCount();
            }
        }

        log.warn("this trigger method[{}] don't found so return true", triggerMethodName);
        return true;
    }

    /**
     * trigger method 풀에서 더 띄울 수 있는 작업 수 (core pool size - active count, 0 이상).
     * 풀을 찾지 못하면 defaultSize.
     */
    public synchronized int freePoolsize(String triggerMethodName, int defaultSize) {
        for (ThreadPoolTaskExecutor taskExecutor : threadPoolTaskExecutors) {
            if (taskExecutor.getThreadNamePrefix().indexOf(triggerMethodName) > 0) {
                // Active threads can exceed the core size up to the max pool: core 20 with 23
                // active gives -3, which is clamped to 0.
                return Math.max(0, taskExecutor.getCorePoolSize() - taskExecutor.getActiveCount());
            }
        }
        log.warn("this trigger method[{}] don't found so return default free pool size[{}]", triggerMethodName, defaultSize);
        return defaultSize;
    }

}
