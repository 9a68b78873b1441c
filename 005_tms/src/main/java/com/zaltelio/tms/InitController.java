/*
 * Boots the Spring application and, once the context is up, logs a start banner naming the
 * controller's engine and node taken from the injected TmsCommonConfig. The batch and processor
 * beans elsewhere are picked up by the component scan that @SpringBootApplication enables.
 */
package com.zaltelio.tms;

import com.zaltelio.tms.config.TmsCommonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * LifeCycle Management class
 *
 */
@SpringBootApplication
public class InitController implements CommandLineRunner {

	private static final Logger log = LoggerFactory.getLogger(InitController.class);

	@Autowired
	TmsCommonConfig tmsConfig;

	/**
	 * SpringBoot Main Process
	 *
	 * @param args
	 */

	public static void main(String[] args) {
		SpringApplication.run(InitController.class, args);
	}

	/* (non-Javadoc)
	 * @see org.springframework.boot.CommandLineRunner#run(java.lang.String[])
	 */
	@Override
	public void run(String... args) throws Exception {
		// Engine and node are joined with no separator inside the brackets, so an engine "A" and
		// node "1" print as "[A1]".
		log.info("=================TMS 5.0 CONTROLLER["+tmsConfig.getEngine()+tmsConfig.getNode()+"] START=================");
	}
}
