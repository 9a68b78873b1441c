/*
 * Creates two JobLaunchers over the tmsJobRepository repository. syncJobLauncher runs a job on the
 * caller's thread and returns when the job ends. asyncJobLauncher hands the job to the
 * mnAsyncJobExecutor pool defined here and returns at once. Pool sizes and the idle timeout come
 * from tms.manager.thread.async properties, with defaults.
 */
package com.zaltelio.tms.manager.batch;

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

/**
 * 배치 JobLauncher를 2개(동기,비동기) 생성
 */
@Configuration
@Component
@EnableAsync
public class JobService {

	private static final Logger log = LoggerFactory.getLogger(JobService.class);

	@Autowired
	@Qualifier("tmsJobRepository")
	JobRepository jobRepository;

	/**
	 * With the defaults the pool runs 30 jobs on core threads, queues the next 80, and only then
	 * grows toward 50 threads; a submission that arrives with 50 busy threads and a full queue is
	 * rejected.
	 */
	@Value("${tms.manager.thread.async.core-pool:30}")
	private int corePoolSize;

	@Value("${tms.manager.thread.async.max-pool:50}")
	private int maxPoolSize;

	@Value("${tms.manager.thread.async.capacity:80}")
	private int queueCapacity;

	/**
	 * Seconds an idle thread above the core count waits before it is removed.
	 */
	@Value("${tms.manager.thread.async.timeout:180}")
	private int threadTimeout;

    /**
     * This is the pool built by threadPoolTaskExecutor below, and the async launcher submits its
     * jobs to it. Lazy, because the pool is a bean of this same configuration: whichever of the
     * two is asked for first, the other is not yet built.
     */
    @Lazy
    @Autowired
    @Qualifier("mnAsyncJobExecutor")
    ThreadPoolTaskExecutor asyncJobExecutor;

	//직접 실행
	@Bean("syncJobLauncher")
	public JobLauncher syncJobLauncher() {
		// No task executor is set, so the launcher runs the job synchronously and run blocks until
		// the job ends.
		SimpleJobLauncher jobLauncher = new SimpleJobLauncher();
		try {
			jobLauncher.setJobRepository(jobRepository);
			jobLauncher.afterPropertiesSet();
            log.info("[JobService] syncJobLauncher bean set");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jobLauncher;
	}

	@Bean("asyncJobLauncher")
	public JobLauncher asyncJobLauncher() {
		SimpleJobLauncher jobLauncher = new SimpleJobLauncher();
		jobLauncher.setJobRepository(jobRepository);
		// This is the lazy proxy, so the pool bean is looked up when the launcher first submits a
		// job; run then returns a JobExecution while the job is still going.
		jobLauncher.setTaskExecutor(asyncJobExecutor);

		try {
			jobLauncher.afterPropertiesSet();
            log.info("[JobService] asyncJobLauncher bean set");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jobLauncher;
	}

	// 비동기 launcher용 스레드 풀
    @Bean("mnAsyncJobExecutor")
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        // The pool is not started here; the container initializes it after this method returns,
        // because the executor is an initializing bean.
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(corePoolSize);
        threadPoolTaskExecutor.setMaxPoolSize(maxPoolSize);
        threadPoolTaskExecutor.setQueueCapacity(queueCapacity);
        threadPoolTaskExecutor.setKeepAliveSeconds(threadTimeout);
        threadPoolTaskExecutor.setThreadNamePrefix("mnAsyncJob-");

        log.info("[JobService] mnAsyncJobExecutor bean set");
        
        return threadPoolTaskExecutor;
    }
	
}
