package com.zaltelio.tms.batch;

import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobInstance;
import org.springframework.batch.core.explore.JobExplorer;

/**
 * What the tests of the push batch share: the settings folder that the program is started with
 * (-Dconf.path, as README's start names it) and the wait for a job that a scheduler launched.
 */
final class TestBatch {

	/** the MGS relay queues of the tests, set in the settings folder (the shipped ones are MGS.PUSH.*) */
	static final String REQUEST_QUEUE = "T010.MGS.PUSH.REQUEST";
	static final String RESPONSE_QUEUE = "T010.MGS.PUSH.RESPONSE";

	/**
	 * This folder is filled once, when the class loads, and useConf points conf.path at it.
	 */
	private static final String CONF = "target/test-conf";

	static {
		// the shipped settings (target/classes), with the relay queues of the tests
		try {
			Path from = Paths.get("target/classes");
			Path to = Paths.get(CONF);
			Files.createDirectories(to.resolve("config"));
			for (String file : new String[] { "logback.xml", "config/tms-db.properties", "config/tms-batch.properties" }) {
				List<String> lines = new ArrayList<String>();
				// ISO-8859-1 maps every byte to one char, so each line is copied byte for byte
				// whatever the files' own encoding.
				for (String line : Files.readAllLines(from.resolve(file), StandardCharsets.ISO_8859_1)) {
					if (line.startsWith("mgs.request.queue=")) {
						line = "mgs.request.queue=" + REQUEST_QUEUE;
					} else if (line.startsWith("mgs.response.queue=")) {
						line = "mgs.response.queue=" + RESPONSE_QUEUE;
					}
					lines.add(line);
				}
				Files.write(to.resolve(file), lines, StandardCharsets.ISO_8859_1);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private TestBatch() {
	}

	/** starts the program's context (in the test calling it) with the tests' settings folder */
	static void useConf() {
		// This must be set before the Spring context is created to take effect.
		System.setProperty("conf.path", CONF);
	}

	/** the ended execution of the job (launched by its scheduler after start) whose parameter key has the value */
	static JobExecution waitForJob(JobExplorer jobExplorer, String jobName, String key, String value, long start)
			throws InterruptedException {
		start -= 1000; // the job repository keeps whole seconds
		// 120 rounds of 500 ms give about a minute before the test fails.
		for (int i = 0; i < 120; i++) {
			// Only the first 50 instances returned are searched.
			for (JobInstance instance : jobExplorer.getJobInstances(jobName, 0, 50)) {
				for (JobExecution execution : jobExplorer.getJobExecutions(instance)) {
					// Any ended execution is returned, failed ones too, so callers assert the
					// status.
					if (value.equals(execution.getJobParameters().getString(key)) && execution.getCreateTime().getTime() >= start
							&& execution.getEndTime() != null) {
						return execution;
					}
				}
			}
			Thread.sleep(500);
		}
		fail(jobName + " " + key + "=" + value + " did not end");
		return null;
	}
}
