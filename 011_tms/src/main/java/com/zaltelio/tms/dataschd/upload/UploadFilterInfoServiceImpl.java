/*
 * Builds one Spring Batch job that runs three chunk-oriented steps in a fixed order: site users,
 * then hard bounces, then push BMKT. step() maps a step key to one injected MyBatis cursor reader
 * and its paired writer, all sharing one configured chunk size. job() chains the three keys in
 * order, and the same UploadFilterInfoListener is attached to the job and to every step.
 */
package com.zaltelio.tms.dataschd.upload;

import org.mybatis.spring.batch.MyBatisCursorItemReader;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.JobBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.launch.support.RunIdIncrementer;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class UploadFilterInfoServiceImpl implements UploadFilterInfoService {

	@Autowired
	private JobBuilderFactory jobBuilderFactory;

	@Autowired
	private StepBuilderFactory stepBuilderFactory;

	@Autowired
	private UploadFilterInfoListener listener;

	/**
	 * Readers and writers are looked up by bean name through Qualifier, so each pair must be
	 * registered under exactly these names.
	 */
	@Autowired
	@Qualifier("uploadHardReader")
	private MyBatisCursorItemReader uploadToRedisFilterHardReaderCustom;
	
	@Autowired
    @Qualifier("uploadHardWriter")
	private ItemWriter uploadToRedisFilterHardWriterCustom;
	
	@Autowired
	@Qualifier("uploadSiteReader")
	private MyBatisCursorItemReader UploadToRedisFilterSiteReaderCustom;
	
	@Autowired
	@Qualifier("uploadSiteWriter")
	private ItemWriter UploadToRedisFilterSiteWriterCustom;

	
	@Autowired
	@Qualifier("uploadPushBMKTReader")
	private MyBatisCursorItemReader uploadToRedisFilterPushBMKTReaderCustom;
	
	@Autowired
	@Qualifier("uploadPushBMKTWriter")
	private ItemWriter uploadToRedisFilterPushBMKTWriterCustom;

	/**
	 * Items per chunk; each writer call gets up to this many items. For example, 500 with 1200
	 * rows read gives writes of 500, 500 and 200.
	 */
	@Value("${tms.upload-info.filter.chunk-size}")
	private int chunkSize;

	@Override
	public Job job() {
		// RunIdIncrementer supplies a new run.id for each launch, so the job can be run again with
		// otherwise identical parameters. The steps run one after another, and a failed step stops
		// the ones after it.
		return jobBuilderFactory.get("resultKaJobN")
				.incrementer(new RunIdIncrementer())
				.start(step("UploadSiteUser"))
				.next(step("UploadHardbounce"))
				.next(step("UploadPushBMKT"))
				.listener(listener)
				.build();
	}

	@Override
	@StepScope
	public Step step(String stepKey) {
		// Keys are compared case-sensitively and must match the three names that job() passes in.
		if("UploadHardbounce".equals(stepKey))
		{
			return stepBuilderFactory.get(stepKey)
					.chunk(chunkSize)
					.reader(uploadToRedisFilterHardReaderCustom)
					.writer(uploadToRedisFilterHardWriterCustom)
					.listener(listener)
					.build();
			
		}else if("UploadSiteUser".equals(stepKey))
		{
			return stepBuilderFactory.get(stepKey)
					.chunk(chunkSize)
					.reader(UploadToRedisFilterSiteReaderCustom)
					.writer(UploadToRedisFilterSiteWriterCustom)
					.listener(listener)
					.build();
			
		}else if("UploadPushBMKT".equals(stepKey))
		{
			return stepBuilderFactory.get(stepKey)
					.chunk(chunkSize)
					.reader(uploadToRedisFilterPushBMKTReaderCustom)
					.writer(uploadToRedisFilterPushBMKTWriterCustom)
					.listener(listener)
					.build();
			
		}

		// Any other key returns null, so a new step name used in job() needs its own branch above.
		return null;

	}


}
