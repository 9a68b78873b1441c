/*
 * Builds the Spring Batch job repository on the TMS datasource and five named job launchers. Each
 * launcher is bound to its own thread pool, so jobs of different kinds run asynchronously without
 * sharing threads. Every launcher takes the repository as a parameter and gets its executor by
 * calling the matching @Bean method. The @Configuration proxy resolves that call to the container
 * singleton. All pools share the same tms.batch.once sizing properties and differ only in thread
 * group and name prefix, which is how their threads are told apart in logs and thread dumps.
 */
package com.zaltelio.tms.dataschd.batch.task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;

import javax.sql.DataSource;

import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.repository.support.JobRepositoryFactoryBean;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@EnableAsync
@Configuration
public class BatchJobConfig {
	private static final Logger log = LoggerFactory.getLogger(BatchJobConfig.class);

	@Value("${tms.batch.once.core-pool:10}")
	private int corePoolSize;
	@Value("${tms.batch.once.max-pool:20}")
	private int maxPoolSize;
	/**
	 * With the defaults, each pool runs 10 tasks on core threads and queues the next 2. It grows
	 * toward 20 threads only once the queue is full, and rejects a 23rd concurrent submission.
	 */
	@Value("${tms.batch.once.capacity:2}")
	private int queueCapacity;
	@Value("${tms.batch.once.timeout:180}")
	private int threadTimeout;
	/**
	 * When true, closing the context waits for running jobs instead of interrupting them.
	 */
	@Value("${tms.batch.once.waitForTasksToCompleteOnShutdown:true}")
	private boolean isWait;

	/**
	 * Job repository of the targeting jobs (TmsSimpleJobLauncherConfiguration), kept in the BATCH_
	 * tables of the TMS database. Spring Batch has no MariaDB type, so MARIA uses the MySQL one.
	 */
	@Bean("tmsJobRepository")
	public JobRepository tmsJobRepository(@Qualifier("tmsDatasource") DataSource dataSource,
			DefaultDatabaseConfig defaultDatabaseConfig) throws Exception {
		JobRepositoryFactoryBean factoryBean = new JobRepositoryFactoryBean();
		DBType dbType = defaultDatabaseConfig.getDbType();
		factoryBean.setDatabaseType(DBType.MARIA == dbType ? DBType.MYSQL.name() : dbType.name());
		factoryBean.setDataSource(dataSource);
		factoryBean.setTransactionManager(new DataSourceTransactionManager(dataSource));
		// Creating a job execution uses READ_COMMITTED instead of the SERIALIZABLE default. This
		// lowers lock contention when several launchers start jobs at the same time.
		factoryBean.setIsolationLevelForCreate("ISOLATION_READ_COMMITTED");
		// The factory is used directly rather than as a bean, so it must be initialized by hand
		// before getObject() returns a usable repository.
		factoryBean.afterPropertiesSet();
		return factoryBean.getObject();
	}

	@Bean("job.ds.nm")
	@Qualifier("job.ds.nm")
	public SimpleJobLauncher jobLauncher(JobRepository jobRepository) throws Exception {
		SimpleJobLauncher simpleJobLauncher = new SimpleJobLauncher();

		simpleJobLauncher.setJobRepository(jobRepository);
		// A launcher with a task executor returns the JobExecution right after submitting it,
		// while the job itself runs on a pool thread.
		simpleJobLauncher.setTaskExecutor(nmTaskExecutor());
		// Rejects a missing repository; the executor set above is kept rather than replaced by a
		// synchronous one.
		simpleJobLauncher.afterPropertiesSet();
		log.info("[BatchJobConfig] JobLauncher(job.ds.nm) bean set");
		return simpleJobLauncher;
	}

	@Bean("task.ds.nm")
	public ThreadPoolTaskExecutor nmTaskExecutor() {
		ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();

		taskExecutor.setCorePoolSize(corePoolSize);
		taskExecutor.setMaxPoolSize(maxPoolSize);
		taskExecutor.setQueueCapacity(queueCapacity);
		taskExecutor.setWaitForTasksToCompleteOnShutdown(isWait);
		taskExecutor.setThreadGroupName("task.ds.nm");
		taskExecutor.setThreadNamePrefix("dsNormalBatchTask-");
		return taskExecutor;
	}

	@Bean("job.ds.c")
	@Qualifier("job.ds.c")
	public SimpleJobLauncher c5JobLauncher(JobRepository jobRepository) throws Exception {
		SimpleJobLauncher simpleJobLauncher = new SimpleJobLauncher();

		simpleJobLauncher.setJobRepository(jobRepository);
		simpleJobLauncher.setTaskExecutor(cTaskExecutor());
		simpleJobLauncher.afterPropertiesSet();
		log.info("[BatchJobConfig] JobLauncher(job.ds.c) bean set");
		return simpleJobLauncher;
	}

	@Bean("task.ds.c")
	public ThreadPoolTaskExecutor cTaskExecutor() {
		ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();

		taskExecutor.setCorePoolSize(corePoolSize);
		taskExecutor.setMaxPoolSize(maxPoolSize);
		taskExecutor.setQueueCapacity(queueCapacity);
		taskExecutor.setWaitForTasksToCompleteOnShutdown(isWait);
		taskExecutor.setThreadGroupName("task.ds.c");
		taskExecutor.setThreadNamePrefix("dsRealAllBatchTask-");
		return taskExecutor;
	}

	@Bean("job.ds.o1")
	@Qualifier("job.ds.o1")
	public SimpleJobLauncher o1JobLauncher(JobRepository jobRepository) throws Exception {
		SimpleJobLauncher simpleJobLauncher = new SimpleJobLauncher();

		simpleJobLauncher.setJobRepository(jobRepository);
		simpleJobLauncher.setTaskExecutor(o1TaskExecutor());
		simpleJobLauncher.afterPropertiesSet();
		log.info("[BatchJobConfig] JobLauncher(job.ds.o1) bean set");
		return simpleJobLauncher;
	}

	@Bean("task.ds.o1")
	public ThreadPoolTaskExecutor o1TaskExecutor() {
		ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();

		taskExecutor.setCorePoolSize(corePoolSize);
		taskExecutor.setMaxPoolSize(maxPoolSize);
		taskExecutor.setQueueCapacity(queueCapacity);
		taskExecutor.setWaitForTasksToCompleteOnShutdown(isWait);
		taskExecutor.setThreadGroupName("task.ds.o1");
		taskExecutor.setThreadNamePrefix("dsOnceBatchTask-");
		return taskExecutor;
	}

	@Bean("job.ds.o8")
	@Qualifier("job.ds.o8")
	public SimpleJobLauncher o8JobLauncher(JobRepository jobRepository) throws Exception {
		SimpleJobLauncher simpleJobLauncher = new SimpleJobLauncher();

		simpleJobLauncher.setJobRepository(jobRepository);
		simpleJobLauncher.setTaskExecutor(o8TaskExecutor());
		simpleJobLauncher.afterPropertiesSet();
		log.info("[BatchJobConfig] JobLauncher(job.ds.o8) bean set");
		return simpleJobLauncher;
	}

	@Bean("task.ds.o8")
	public ThreadPoolTaskExecutor o8TaskExecutor() {
		ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();

		taskExecutor.setCorePoolSize(corePoolSize);
		taskExecutor.setMaxPoolSize(maxPoolSize);
		taskExecutor.setQueueCapacity(queueCapacity);
		taskExecutor.setWaitForTasksToCompleteOnShutdown(isWait);
		taskExecutor.setThreadGroupName("task.ds.o8");
		taskExecutor.setThreadNamePrefix("dsTestBatchTask-");
		return taskExecutor;
	}

	@Bean
	@Qualifier("job.ds.o9")
	public SimpleJobLauncher o19JobLauncher(JobRepository jobRepository) throws Exception {
		SimpleJobLauncher simpleJobLauncher = new SimpleJobLauncher();

		simpleJobLauncher.setJobRepository(jobRepository);
		simpleJobLauncher.setTaskExecutor(o9TaskExecutor());
		simpleJobLauncher.afterPropertiesSet();
		log.info("[BatchJobConfig] JobLauncher(job.ds.o9) bean set");
		return simpleJobLauncher;
	}

	/**
	 * Like the other four pools, it reads the same size properties. A change to the tms.batch.once
	 * settings resizes every pool at once, including the one in DispatchJobConfig.
	 */
	@Bean("task.ds.o9")
	public ThreadPoolTaskExecutor o9TaskExecutor() {
		ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();

		taskExecutor.setCorePoolSize(corePoolSize);
		taskExecutor.setMaxPoolSize(maxPoolSize);
		taskExecutor.setQueueCapacity(queueCapacity);
		taskExecutor.setWaitForTasksToCompleteOnShutdown(isWait);
		taskExecutor.setThreadGroupName("task.ds.o9");
		taskExecutor.setThreadNamePrefix("dsSpotBatchTask-");
		return taskExecutor;
	}

}
