/*
 * Boots the Spring application with InitWatcher as its configuration source, so component scanning
 * and auto-configuration start from this package. Once the context is ready, Spring calls run,
 * which logs a start banner built from the injected config's engine and node values.
 */
package com.zaltelio.tms;

import com.zaltelio.tms.config.TmsCommonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.ComponentScan;

@SpringBootApplication
@ComponentScan
public class InitWatcher implements CommandLineRunner {
    private static final Logger log = LoggerFactory.getLogger(InitWatcher.class);
    @Autowired
    TmsCommonConfig tmsConfig;
	public static void main(String[] args) {

		SpringApplication.run(InitWatcher.class, args);
	}

    public void run(String... args) throws Exception {
        log.info("=================TMS 5.0 WATCHER[" + tmsConfig.getEngine() + tmsConfig.getNode() + "] run=================");
    }
}
