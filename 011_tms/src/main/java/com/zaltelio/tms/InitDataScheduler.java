/*
 * Boots the Spring application and, through the CommandLineRunner hook, logs a start banner once
 * the context is up, using the engine and node values from the injected configuration.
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
public class InitDataScheduler  implements CommandLineRunner{
	private static final Logger log = LoggerFactory.getLogger(InitDataScheduler.class);
	
	@Autowired TmsCommonConfig tmsConfig;
	public static void main(String[] args) {
		SpringApplication.run(InitDataScheduler.class,  args);
	}

	@Override
	public void run(String... args) throws Exception {
		// Runs only after the context is built, so tmsConfig is already injected here; the banner
		// concatenates engine and node with no separator.
		log.info("=================TMS 5.0 DATA SCHEDULER["+tmsConfig.getEngine()+tmsConfig.getNode()+"] START=================");
	}
}
