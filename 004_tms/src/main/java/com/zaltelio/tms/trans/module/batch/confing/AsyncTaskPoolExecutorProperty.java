/*
 * Binds the batch.async settings. The top-level pool sizes serve as the fallback pool, and each
 * asyncTaskPoolExecutor entry describes a named pool, matched by exact name such as "O1" in
 * TmsSimpleJobLauncherConfiguration.
 */
package com.zaltelio.tms.trans.module.batch.confing;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.ToString;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.stereotype.Component;

@Data
@ToString
@Component
@ConfigurationProperties(prefix = "batch.async")
public class AsyncTaskPoolExecutorProperty {

    List<String> jobs;

    /**
     * Fallback sizes, used only when no named entry matches: core 20, max 30, queue 10.
     */
    @Value("${batch.async.core_pool_size:20}")
    int core_pool_size;
    @Value("${batch.async.max_pool_size:30}")
    int max_pool_size;
    @Value("${batch.async.capacity:10}")
    int capacity;
    @Value("${batch.async.time_out_second:300}")
    int time_out_second;
    @Value("${batch.async.wait_task_shutdown:false}")
    boolean wait_task_shutdown;

    @Value("${batch.async.chunk_unit:1000}")
    int chunk_unit;

    @Value("${batch.async.group_seq_unit:10000}")
    int group_seq_unit;

    /**
     * One named pool; its name must equal an upper-case two-letter trigger code, or the fallback
     * sizes apply.
     */
    @Data
    @ToString
    public static class AsyncTaskPoolExecutor implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private int core_pool_size;
        private int max_pool_size;
        private int capacity;
        private int time_out_second;
        private boolean wait_task_shutdown;

    }

    @NestedConfigurationProperty
    List<AsyncTaskPoolExecutor> asyncTaskPoolExecutor;
}
