/*
 * Builds the Spring Batch infrastructure for two separate databases, the sms and biz data sources.
 * For each one it creates a job repository on that data source, plus a synchronous and an
 * asynchronous job launcher on top of that repository. Both asynchronous launchers hand their jobs
 * to the single thread pool defined at the end. Pool sizes come from tms.sender.job-thread-pool
 * properties, with defaults in code. A BatchConfigurer based on the sms data source is also
 * supplied for the framework's own batch setup.
 */
package com.zaltelio.tms.sender.batch.config;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.BatchConfigurationException;
import org.springframework.batch.core.configuration.annotation.BatchConfigurer;
import org.springframework.batch.core.configuration.annotation.DefaultBatchConfigurer;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.repository.support.JobRepositoryFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
@EnableAsync
@Component
public class DispatchJobConfig {

    private static final Logger log = LoggerFactory.getLogger(DispatchJobConfig.class);

    @Autowired
    JobRepository jobRepository;


    /**
     * Pool sizing follows ThreadPoolExecutor rules. With the defaults 10, 20 and 2, up to 10 jobs
     * run on core threads and the next 2 wait in the queue. Only then are extra threads started,
     * up to 20. A launch that arrives with 20 running and 2 queued is rejected.
     */
    @Value("${tms.sender.job-thread-pool.core-pool:10}")
    private int corePoolSize;

    @Value("${tms.sender.job-thread-pool.max-pool:20}")
    private int maxPoolSize;

    @Value("${tms.sender.job-thread-pool.capacity:2}")
    private int queueCapacity;

    @Value("${tms.sender.job-thread-pool.timeout:180}")
    private int threadTimeout;

    /**
     * When true, shutting down the context waits for jobs already running on the pool instead of
     * interrupting them.
     */
    @Value("${tms.sender.job-thread-pool.waitForTasksToCompleteOnShutdown:true}")
    private boolean isWait;

   @Autowired
   PlatformTransactionManager transactionManager;


    /*
	* SMS
	
	* */

    @Bean(name = "smsJobRepository")
    public JobRepository createSmsJobRepository(@Autowired @Qualifier("smsDatasource") DataSource dataSource) {


        // The factory bean is built by hand rather than registered, so Spring does not run its
        // lifecycle; afterPropertiesSet must be called before getObject or the repository is not
        // set up. READ_COMMITTED replaces the factory's default SERIALIZABLE isolation for the
        // transaction that creates job executions.
        JobRepositoryFactoryBean factoryBean = new JobRepositoryFactoryBean();
        factoryBean.setDataSource(dataSource);
        factoryBean.setTransactionManager(transactionManager);
        factoryBean.setIsolationLevelForCreate("ISOLATION_READ_COMMITTED");

        try {
            factoryBean.afterPropertiesSet();
            return factoryBean.getObject();
        } catch (Exception e) {
            // Setup failure is rethrown, so the context does not start without this repository.
            log.error("1011|JobRepository bean could not be initialized");
            throw new BatchConfigurationException(e);
        }

    }

    @Bean(name = "smsSyncJobLauncher")
    public JobLauncher smsSyncJobLauncher(@Autowired @Qualifier("smsJobRepository") JobRepository jobRepository) {
        // No task executor is set, so the launcher runs the job on the calling thread and run
        // returns only when the job has finished. A failure in afterPropertiesSet is logged and
        // the launcher is returned anyway.
        SimpleJobLauncher jobLauncher = new SimpleJobLauncher();
        try {
            jobLauncher.setJobRepository(jobRepository);
            jobLauncher.afterPropertiesSet();
            log.info("[JobService] syncJobLauncher bean set");
        } catch (Exception e) {
            log.error("print stack trace", e);
        }
        return jobLauncher;
    }

    @Bean
    BatchConfigurer configurer(@Qualifier("smsDatasource") DataSource dataSource) {
        return new DefaultBatchConfigurer(dataSource);
    }


    @Bean(name = "smsAsyncJobLauncher")
    public JobLauncher smsAsyncJobLauncher(@Autowired @Qualifier("smsJobRepository") JobRepository jobRepository) {
        // With a task executor set, run returns as soon as the job is handed to the pool, and the
        // caller receives an execution that is still in progress.
        SimpleJobLauncher jobLauncher = new SimpleJobLauncher();
        jobLauncher.setJobRepository(jobRepository);
        // Calling threadPoolTaskExecutor() here goes through the configuration class proxy, so it
        // yields the one sdAsyncJobExecutor bean. Sms and biz asynchronous jobs therefore share
        // the same threads and queue.
        jobLauncher.setTaskExecutor(threadPoolTaskExecutor());

        try {
            jobLauncher.afterPropertiesSet();
            log.info("[JobService] asyncJobLauncher bean set");
        } catch (Exception e) {
            log.error("print stack trace", e);
        }
        return jobLauncher;
    }


    /*
	* BIZ
	
	* */

    @Bean(name = "bizJobRepository")
    public JobRepository createBizJobRepository(@Autowired @Qualifier("bizDatasource") DataSource dataSource) {


        // Built the same way as the sms repository, but on the biz data source, with the same
        // injected transaction manager and isolation setting.
        JobRepositoryFactoryBean factoryBean = new JobRepositoryFactoryBean();
        factoryBean.setDataSource(dataSource);
        factoryBean.setTransactionManager(transactionManager);
        factoryBean.setIsolationLevelForCreate("ISOLATION_READ_COMMITTED");

        try {
            factoryBean.afterPropertiesSet();
            return factoryBean.getObject();
        } catch (Exception e) {
            log.error("1011|JobRepository bean could not be initialized");
            throw new BatchConfigurationException(e);
        }

    }

    @Bean(name = "bizSyncJobLauncher")
    public JobLauncher bizSyncJobLauncher(@Autowired @Qualifier("bizJobRepository") JobRepository jobRepository) {
        SimpleJobLauncher jobLauncher = new SimpleJobLauncher();
        try {
            jobLauncher.setJobRepository(jobRepository);
            jobLauncher.afterPropertiesSet();
            log.info("[JobService] syncJobLauncher bean set");
        } catch (Exception e) {
            log.error("print stack trace", e);
        }
        return jobLauncher;
    }


    @Bean(name = "bizAsyncJobLauncher")
    public JobLauncher bizAsyncJobLauncher(@Autowired @Qualifier("bizJobRepository") JobRepository jobRepository) {
        // Mirrors smsAsyncJobLauncher on the biz repository, submitting to the same shared pool.
        SimpleJobLauncher jobLauncher = new SimpleJobLauncher();
        jobLauncher.setJobRepository(jobRepository);
        jobLauncher.setTaskExecutor(threadPoolTaskExecutor());

        try {
            jobLauncher.afterPropertiesSet();
            log.info("[JobService] asyncJobLauncher bean set");
        } catch (Exception e) {
            log.error("print stack trace", e);
        }
        return jobLauncher;
    }

    @Bean(name = "sdAsyncJobExecutor")
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        // Not initialized here; as a registered bean Spring initializes it after this method
        // returns. The sdAsyncJob- prefix marks pool threads in logs and thread dumps.
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(corePoolSize);
        threadPoolTaskExecutor.setMaxPoolSize(maxPoolSize);
        threadPoolTaskExecutor.setQueueCapacity(queueCapacity);
        threadPoolTaskExecutor.setWaitForTasksToCompleteOnShutdown(isWait);
        threadPoolTaskExecutor.setThreadNamePrefix("sdAsyncJob-");
        log.info("[JobService] sdAsyncJobExecutor bean set");
        return threadPoolTaskExecutor;
    }
}
