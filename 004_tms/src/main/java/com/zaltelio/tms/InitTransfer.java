/*
 * Starts the Spring application and, once the context is up, logs a start banner built from the
 * engine and node values of the injected configuration, which run only reads.
 */
package com.zaltelio.tms;

import com.zaltelio.tms.config.TmsCommonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * implements CommandLineRunner interface.
 */
@SpringBootApplication
public class InitTransfer implements CommandLineRunner {
	private static final Logger log = LoggerFactory.getLogger(InitTransfer.class);

	final TmsCommonConfig tmsConfig;

	/**
	 * TRANSFER エンジンを起動する
	 */
	public static void main(String[] args) {
		// Spring calls run after the context has started, so the banner appears only once startup
		// has succeeded.
		SpringApplication.run(InitTransfer.class, args);
	}

	/**
	 * 起動メッセージを出力する
	 * 
	 * @return void
	 */
	@Override
	public void run(String... args) throws Exception {
		// Engine and node are joined with no separator, e.g. engine A and node 01 print as A01.
		log.info("### TMS 5.0 TRANSFER[" + tmsConfig.getEngine() + tmsConfig.getNode() + "] START ###");
	}

	/**
	 * Configuration 設定
	 */
	public InitTransfer(TmsCommonConfig tmsConfig) {
		this.tmsConfig = tmsConfig;
	}
}
