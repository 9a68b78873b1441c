/*
 * Starts the Spring Boot application with Spring Batch's auto-configuration excluded, so the job
 * repository and launchers come from the application's own batch configuration classes. Once the
 * context is up, run only writes a start banner that includes the engine and node values read from
 * the common TMS configuration.
 */
package com.zaltelio.tms;

import com.zaltelio.tms.config.TmsCommonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.batch.BatchAutoConfiguration;

@SpringBootApplication
@EnableAutoConfiguration(exclude = {BatchAutoConfiguration.class})
public class InitManager implements CommandLineRunner {

    private static final Logger log = LoggerFactory.getLogger(InitManager.class);

    @Autowired
    TmsCommonConfig tmsConfig;

    public static void main( String[] args ) {
        SpringApplication.run(InitManager.class, args);
    }

    @Override
    public void run(String... args) throws Exception {
        log.info("=================TMS 5.0.333 MANAGER[" + tmsConfig.getEngine() + tmsConfig.getNode() + "] START=================");
    }
}
