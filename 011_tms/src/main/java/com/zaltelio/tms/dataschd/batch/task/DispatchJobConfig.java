/*
 * Declares two general-purpose job launchers on the shared job repository: one blocks, and the
 * other runs jobs on the dsAsyncJobExecutor pool defined here. The async launcher holds a lazy
 * reference to that pool, resolved only when it first submits a job. All sizing comes from the
 * same tms.batch.once properties used elsewhere.
 */
package com.zaltelio.tms.dataschd.batch.task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;

@Configuration
@Component
@EnableAsync
public class DispatchJobConfig {
	private static final Logger log = LoggerFactory.getLogger(DispatchJobConfig.class);

	/**
	 * Resolved by type, so it picks up the single JobRepository bean the context provides.
	 */
	@Autowired
	JobRepository jobRepository;
	@Value("${tms.batch.once.core-pool:10}")
	private int corePoolSize;
	@Value("${tms.batch.once.max-pool:20}")
	private int maxPoolSize;
	@Value("${tms.batch.once.capacity:2}")
	private int queueCapacity;
	@Value("${tms.batch.once.timeout:180}")
	private int threadTimeout;
	@Value("${tms.batch.once.waitForTasksToCompleteOnShutdown:true}")
	private boolean isWait;

	/**
	 * Refers to the executor bean declared in this same class; resolved on first use, so this
	 * class can be created while that bean is requested.
	 */
	@Autowired
	@Lazy
	@Qualifier("dsAsyncJobExecutor")
	ThreadPoolTaskExecutor asyncJobExecutor;

	/**
	 * With no task executor, afterPropertiesSet installs a synchronous one, so run() returns only
	 * after the job ends on the calling thread.
	 */
	@Bean("syncJobLauncher")
	public JobLauncher syncJobLauncher() {
		SimpleJobLauncher jobLauncher = new SimpleJobLauncher();

		try {
			jobLauncher.setJobRepository(jobRepository);
			jobLauncher.afterPropertiesSet();
			log.info("[JobService] syncJobLauncher bean set");

		} catch (Exception e) {
			// A failed check is only printed; the launcher is still registered as a bean.
			e.printStackTrace();
		}

		return jobLauncher;
	}

	@Bean("asyncJobLauncher")
	public JobLauncher asyncJobLauncher() {
		SimpleJobLauncher jobLauncher = new SimpleJobLauncher();
		jobLauncher.setJobRepository(jobRepository);
		// The lazy proxy is stored here and resolves to the real pool on the first job submission.
		jobLauncher.setTaskExecutor(asyncJobExecutor);

		try {
			jobLauncher.afterPropertiesSet();
			log.info("[JobService] asyncJobLauncher bean set");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jobLauncher;
	}

	@Bean("dsAsyncJobExecutor")
	public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
		// Unlike the BatchJobConfig pools, it has no thread group, though it reads the same sizing
		// properties. The container initializes it as a bean.
		ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();

		threadPoolTaskExecutor.setCorePoolSize(corePoolSize);
		threadPoolTaskExecutor.setMaxPoolSize(maxPoolSize);
		threadPoolTaskExecutor.setQueueCapacity(queueCapacity);
		threadPoolTaskExecutor.setWaitForTasksToCompleteOnShutdown(isWait);
		threadPoolTaskExecutor.setThreadNamePrefix("dsAsyncJob-");
		log.info("[JobService] dsAsyncJobExecutor bean set");

		return threadPoolTaskExecutor;
	}

}
