/*
 * Builds and launches a one-step Spring Batch job for a single send schedule. The caller supplies
 * the reader and a PINFO map; the processor and writer are looked up as TargetProcessor and
 * TargetItemWriter beans, and chunk size comes from configuration. The trigger method in the map
 * picks which of the two qualified launchers runs the job. Any failure while building or launching
 * is logged and written back to the schedule through ResultDBHandler.updateSchdError.
 */
package com.zaltelio.tms.controller.batch;

import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.controller.batch.processor.TargetProcessor;
import com.zaltelio.tms.controller.batch.writer.TargetItemWriter;
import com.zaltelio.tms.controller.module.result.ResultDBHandler;
import com.zaltelio.tms.controller.util.JobParameterUtil;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;

@Component
@Configuration
@EnableBatchProcessing
public class BatchLauncher {

	private static final Logger log = LoggerFactory.getLogger(BatchLauncher.class);

	@Autowired
	@Qualifier("ResultDBHandler")
	ResultDBHandler resultSender;

	@Autowired
	StepBuilderFactory stepBuilderFactory;

	@Autowired
	JobBuilderFactory jobBuilderFactory;

	@Autowired
	@Qualifier("job.ct.normal")
	SimpleJobLauncher jobLauncherOnce;
	@Autowired
	@Qualifier("job.ct.cycle")
	SimpleJobLauncher jobLauncherCycle;

	@Autowired
	JobParameterUtil jobParameterUtil;


	/**
	 * Number of items read and processed before the writer is called with them as one chunk;
	 * defaults to 1000 when the property is absent.
	 */
	@Value("${tms.controller.batch.chunk-unit:1000}")
	public int batchChunkUnit;

	@Value("${tms.controller.batch.throttle-limit:5}")
	public int batchThrottleLimit;


	/**
	 * sendId and schdId are used only for error logging and the error update; everything the job
	 * needs travels inside mapPINFO.
	 */
	public void execute(long sendId, long schdId, HashMap<String,Object> mapPINFO, ItemReader<HashMap<String,Object>> itemReader) {

		try {

			// The job parameters built here are what TargetProcessor later turns back into a map
			// with getMapFromJobParam, so any PINFO value the processor needs must survive this
			// conversion.
			JobParameters jobParameters = jobParameterUtil.getJobParamFromMap(mapPINFO);

			// Both beans come from the shared application context rather than injection, so each
			// call asks the context for them again.
			ItemProcessor<HashMap<String,Object>, HashMap<String,String>> itemProcessor = (ItemProcessor<HashMap<String,Object>, HashMap<String,String>>) ClassDispatcher.getApplicationContext().getBean(TargetProcessor.class);

			ItemWriter<HashMap<String,String>>  itemWriter = (ItemWriter<HashMap<String,String>>) ClassDispatcher.getApplicationContext().getBean(TargetItemWriter.class);

			// Step and job names come from String.valueOf, so a missing STEP_NAME or JOB_NAME
			// entry yields the literal name "null" instead of an exception.
			Step step = stepBuilderFactory.get(String.valueOf(mapPINFO.get(Column.STEP_NAME)))
					.<HashMap<String,Object>, HashMap<String,String>>chunk(batchChunkUnit)
	                .reader(itemReader)
	                .processor(itemProcessor)
	                .writer(itemWriter)
	                .build();


            Job job = jobBuilderFactory.get(String.valueOf(mapPINFO.get(Column.JOB_NAME)))
                    .start(step)
                    .build();

            // A missing TRIGGER_METHOD becomes "null", which starts with neither letter, so no job
            // is launched and no error is recorded.
            String triggerMethod = String.valueOf(mapPINFO.get(Column.TRIGGER_METHOD));

			// Only the first letter is checked: for example "O8" goes to the "job.ct.normal"
			// launcher, while any value starting with "C" goes to "job.ct.cycle".
			if(triggerMethod.startsWith("O")) {
				log.info("BatchLauncher. Job :job.ct.normal,  jobName : {} . START", String.valueOf(mapPINFO.get(Column.JOB_NAME)));
				jobLauncherOnce.run(job, jobParameters);
			} else if (triggerMethod.startsWith("C")) {
				log.info("BatchLauncher. Job :job.ct.cycle,  jobName : {} . START", String.valueOf(mapPINFO.get(Column.JOB_NAME)));
				jobLauncherCycle.run(job, jobParameters);
			} else {
				//RealTime.Etc : pass.
			}

		} catch (Exception e) {
			e.printStackTrace();
			log.error("{}|{}|{}|BATCH EXCEPTION. {} : {}",new Object[]{"CT0505", sendId, schdId, getClass().getSimpleName(), e});
			resultSender.updateSchdError(sendId, schdId, e.getMessage());
		}

	}

}
