/*
 * Declares the table list and the Spring Batch step for a send-result job.
 */
package com.zaltelio.tms.manager.result;

import java.util.List;

import org.springframework.batch.core.Step;

public interface ResultSend {

	public List<String> makeTableList();

	public Step step1();

}
