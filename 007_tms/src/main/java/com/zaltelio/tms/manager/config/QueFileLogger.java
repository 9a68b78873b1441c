/*
 * Registers resultLogBlockQueue, one LinkedBlockingQueue of string maps shared by every bean that
 * injects it. No capacity is set, so puts block only at Integer.MAX_VALUE entries.
 */
package com.zaltelio.tms.manager.config;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class QueFileLogger {
    @Bean(name = "resultLogBlockQueue")
    public static BlockingQueue<Map<String,String>> resultLogBlockQueue() {
        return new LinkedBlockingQueue<Map<String,String>>();
    }

}
