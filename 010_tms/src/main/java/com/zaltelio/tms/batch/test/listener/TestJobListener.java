/*
 * Marks a Spring Batch job as running in TestUtil, keyed by its job name, when the job starts, and
 * clears that mark when the job ends.
 */
package com.zaltelio.tms.batch.test.listener;

import com.zaltelio.tms.batch.test.util.TestUtil;

import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobExecutionListener;

public class TestJobListener implements JobExecutionListener {

    public void beforeJob(JobExecution jobExecution) {
        TestUtil.setRunning(jobExecution.getJobInstance().getJobName(), true);
    }

    public void afterJob(JobExecution jobExecution) {
        TestUtil.setRunning(jobExecution.getJobInstance().getJobName(), false);
    }

}
