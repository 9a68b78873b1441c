/*
 * Starts a Spring Boot application and logs a start banner with the configured engine and node
 * once the context is ready. main hands control to SpringApplication, which injects tmsConfig
 * before it calls run.
 */
package com.zaltelio.tms;

import com.zaltelio.tms.config.TmsCommonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.FilterType;

/**
 * DataSourceAutoConfiguration is excluded and scanning skips every class under
 * com.zaltelio.tms.adaptor.jdbc, so no DataSource is auto-configured.
 */
@SpringBootConfiguration
@EnableAutoConfiguration(exclude={DataSourceAutoConfiguration.class})
@ComponentScan(excludeFilters = {@ComponentScan.Filter(type=FilterType.REGEX, pattern = {"com\\.zaltelio\\.tms\\.adaptor\\.jdbc\\..*"})})
public class InitSender implements CommandLineRunner{
	
	private static final Logger log = LoggerFactory.getLogger(InitSender.class);
	
	@Autowired
	TmsCommonConfig tmsConfig;
	
	public static void main(String[] args) {
		SpringApplication.run(InitSender.class, args);
	}

	@Override
	public void run(String... args) throws Exception {
		// Engine and node are joined with no separator, so engine "A" and node "1" print as [A1].
		log.info( "=================TMS 5.0 SENDER["+tmsConfig.getEngine()+tmsConfig.getNode()+"] START=================");
	}

}
