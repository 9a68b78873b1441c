/*
 * Starts the Spring Boot application and logs a start banner once startup completes. main hands
 * the class to SpringApplication. Because the class is a CommandLineRunner, Spring calls run after
 * the context is ready, and by then tmsConfig has been injected, so its engine and node values can
 * be joined into the banner.
 */
package com.zaltelio.tms;

import com.zaltelio.tms.config.TmsCommonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class InitMapper implements CommandLineRunner {
  private final static Logger log = LoggerFactory.getLogger(InitMapper.class); 
  
  @Autowired
  TmsCommonConfig tmsConfig;
     
    public static void main(String[] args) {
      SpringApplication.run(InitMapper.class, args);
    }

    public void run(String... args) throws Exception {
      log.info("=================TMS 5.0 MAPPER["+tmsConfig.getEngine()+tmsConfig.getNode()+"] START=================");
    }
}
