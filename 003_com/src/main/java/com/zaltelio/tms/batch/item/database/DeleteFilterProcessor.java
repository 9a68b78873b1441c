/*
 * Item processor for Long ids that drops every item and asks the JobOperator to stop the running
 * job once a configured time of day has passed. As a step listener it keeps the StepExecution from
 * beforeStep so that process can find the job execution id. It must therefore also be registered
 * as a listener on the step that uses it. Nothing is filtered unless del.use.limitTime is true.
 */
package com.zaltelio.tms.batch.item.database;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.launch.JobOperator;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Filters items and stops the job once the configured limit time (HH:mm) has passed.
 */
public class DeleteFilterProcessor implements ItemProcessor<Long, Long>, StepExecutionListener {

    private static Logger logger = LoggerFactory.getLogger(DeleteFilterProcessor.class);
	
	@Value("#{config['del.use.limitTime']}")
	private boolean useLimitTime;
	
	/**
	 * Compared as text with the current HH:mm, so it must be zero-padded 24-hour time: "09:05"
	 * orders correctly, but "9:05" sorts after "10:00".
	 */
	@Value("#{config['del.limitTime']}")
	private String limitTime;
	
	@Autowired
	private JobOperator jobOperator;
	
	protected StepExecution stepExecution;

	public void beforeStep(StepExecution stepExecution) {
		logger.info("DeleteFilterProcessor beforeStep()");
		this.stepExecution = stepExecution;
	}
	 
	/**
	 * Passes the step's exit status through unchanged.
	 */
	public ExitStatus afterStep(StepExecution stepExecution) {
		logger.info("DeleteFilterProcessor afterStep() {}", stepExecution.getExitStatus().toString());
		return stepExecution.getExitStatus();
	}

	@Override
	public Long process(Long item) throws Exception {
		if(useLimitTime) {
			SimpleDateFormat df = new SimpleDateFormat("HH:mm");
			String currentTime = df.format(new Date());
			// Only a later minute counts. At 16:31 against a limit of 16:30 the result is positive
			// and the item is dropped; at 16:30 itself the result is 0 and the item passes.
			int egt = currentTime.compareTo(limitTime);
			if(egt > 0) {
				logger.debug("filtered raw : {} , currentTime : {}", item.toString(), currentTime);
				try {
					// A failed stop request is ignored. This item is still dropped, and later
					// items keep being dropped while the job runs on.
					jobOperator.stop(stepExecution.getJobExecutionId());
				}catch(Exception e) { }
				// Returning null makes Spring Batch filter the item, so the writer never receives
				// it.
				return null;
			}
		}
		return item;
	}
	
	/**
	 * Prints 0 for equal times, which is the case that process lets through.
	 */
	public static void main(String[] args) {
		String currentTime = "16:30";
		String limitTime = "16:30";
		System.out.println(currentTime);
		System.out.println(limitTime);
		System.out.println(currentTime.compareTo(limitTime));
	}
	
}
