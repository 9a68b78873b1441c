/*
 * Builds the Spring Batch job repository on the tmsDatasource and two job launchers, one per
 * thread pool (normal and cycle). Each pool is sized from properties. A property of -1 leaves that
 * executor setting at its default. The class waits on defaultDatabaseConfig because the repository
 * reads its database type.
 */
package com.zaltelio.tms.controller.config;

import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.BatchConfigurationException;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.repository.support.JobRepositoryFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.core.task.TaskExecutor;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Component
@Configuration
@EnableBatchProcessing
@DependsOn("defaultDatabaseConfig")
public class BatchConfiguration{

    private static final Logger log = LoggerFactory.getLogger(BatchConfiguration.class);
    @Autowired
    @Qualifier("tmsDatasource")
    private DataSource dataSource;
    @Autowired
    PlatformTransactionManager transactionManager;
    @Autowired
    DefaultDatabaseConfig databaseConfig;

    /**
     * Every size property below defaults to -1, and the executor builders skip the setter for
     * negative values.
     */
    @Value("${tms.controller.job-thread-pool.once.core-pool:-1}")
    private int nmCorePoolSize;

    @Value("${tms.controller.job-thread-pool.once.max-pool:-1}")
    private int nmMaxPoolSize;

    @Value("${tms.controller.job-thread-pool.once.capacity:-1}")
    private int nmQueueCapacity;

    @Value("${tms.controller.job-thread-pool.once.keepAliveSeconds:-1}")
    private int nmKeepAliveSeconds;

    @Value("${tms.controller.job-thread-pool.once.waitForTasksToCompleteOnShutdown:true}")
    private boolean nmIsWait;

    @Value("${tms.controller.job-thread-pool.cycle.core-pool:-1}")
    private int cycleCorePoolSize;

    @Value("${tms.controller.job-thread-pool.cycle.max-pool:-1}")
    private int cycleMaxPoolSize;

    @Value("${tms.controller.job-thread-pool.cycle.capacity:-1}")
    private int cycleQueueCapacity;

    @Value("${tms.controller.job-thread-pool.cycle.keepAliveSeconds:-1}")
    private int cycleKeepAliveSeconds;

    @Value("${tms.controller.job-thread-pool.cycle.waitForTasksToCompleteOnShutdown:true}")
    private boolean cycleIsWait;

    @Bean(name = "tmsJobRepository")
    public JobRepository getJobRepository()
    {

        // The MARIA type is passed as MYSQL. Any other type name goes in unchanged, so it must be
        // a database type name the factory accepts.
        JobRepositoryFactoryBean factoryBean = new JobRepositoryFactoryBean();
        if(databaseConfig.getDefaultDBType().name().equals("MARIA")){ factoryBean.setDatabaseType("MYSQL"); }
        else { factoryBean.setDatabaseType(databaseConfig.getDefaultDBType().name()); }
        factoryBean.setDataSource(this.dataSource);
        factoryBean.setTransactionManager(getDataSourceTransactionManager());
        factoryBean.setIsolationLevelForCreate("ISOLATION_READ_COMMITTED");
        try {
            // afterPropertiesSet must run before getObject. A failure in either is logged and
            // rethrown as BatchConfigurationException, which stops context startup.
            factoryBean.afterPropertiesSet();
            return factoryBean.getObject();
        } catch (Exception e) {
            log.error("JobRepository bean could not be initialized");
            throw new BatchConfigurationException(e);
        }

    }

    /**
     * Builds a fresh READ_COMMITTED, PROPAGATION_REQUIRED manager over the same data source on
     * each call, separate from the injected transactionManager.
     */
    private PlatformTransactionManager getDataSourceTransactionManager() {
        DefaultTransactionDefinition defaultTransactionDefinition = new DefaultTransactionDefinition();
        defaultTransactionDefinition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        defaultTransactionDefinition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
        DataSourceTransactionManager dataSourceTransactionManager = new DataSourceTransactionManager(this.dataSource);
        // Opens a transaction on the data source as soon as the manager is built; the returned
        // status is committed straight away so the connection goes back to the pool.
        dataSourceTransactionManager.commit(dataSourceTransactionManager.getTransaction(defaultTransactionDefinition));
        return dataSourceTransactionManager;
    }

    @Bean("job.ct.normal")
    public SimpleJobLauncher jobLauncher(JobRepository jobRepository) throws Exception {

        SimpleJobLauncher simpleJobLauncher = new SimpleJobLauncher();
        // In a @Configuration class these bean-method calls go through the bean proxy, so they
        // return the tmsJobRepository and task.ct.normal singletons rather than new objects.
        simpleJobLauncher.setJobRepository(getJobRepository());
        simpleJobLauncher.setTaskExecutor(normalTaskExecutor());

        // Checks that a job repository has been set; with this executor, jobs launched here run on
        // its threads instead of the caller's.
        simpleJobLauncher.afterPropertiesSet();
        log.info("[BatchJobConfig] JobLauncher(job.ct.normal) bean set");
        return simpleJobLauncher;
    }

    @Bean("task.ct.normal")
    public TaskExecutor normalTaskExecutor(){

        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
        // For example, a core-pool property of 4 sets four core threads, while the default of -1
        // keeps the executor's own default.
        if(nmCorePoolSize>= 0)taskExecutor.setCorePoolSize(nmCorePoolSize);
        if(nmMaxPoolSize >= 0)taskExecutor.setMaxPoolSize(nmMaxPoolSize);
        if(nmQueueCapacity >= 0)taskExecutor.setQueueCapacity(nmQueueCapacity);
        if(nmKeepAliveSeconds >= 0)taskExecutor.setKeepAliveSeconds(nmKeepAliveSeconds);
        // When true, shutdown waits for running jobs to finish instead of interrupting them.
        taskExecutor.setWaitForTasksToCompleteOnShutdown(nmIsWait);
        taskExecutor.setThreadGroupName("task.ct.normal");
        // Threads are named ctNormalTask-1, ctNormalTask-2 and so on, which tells the two pools
        // apart in logs.
        taskExecutor.setThreadNamePrefix("ctNormalTask-");
        return taskExecutor;
    }

    /**
     * Same wiring as job.ct.normal, but jobs run on the cycle pool.
     */
    @Bean("job.ct.cycle")
    public SimpleJobLauncher cycleJobLauncher(JobRepository jobRepository) throws Exception {

        SimpleJobLauncher simpleJobLauncher = new SimpleJobLauncher();
        simpleJobLauncher.setJobRepository(getJobRepository());
        simpleJobLauncher.setTaskExecutor(cycleTaskExecutor());

        simpleJobLauncher.afterPropertiesSet();
        log.info("[BatchJobConfig] JobLauncher(job.ct.cycle) bean set");
        return simpleJobLauncher;
    }

    @Bean("task.ct.cycle")
    public TaskExecutor cycleTaskExecutor(){

        // Returned as a bean, so the container initializes it. Its sizing rules match the normal
        // pool but read the cycle properties.
        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
        if(cycleCorePoolSize >= 0)taskExecutor.setCorePoolSize(cycleCorePoolSize);
        if(cycleMaxPoolSize >= 0)taskExecutor.setMaxPoolSize(cycleMaxPoolSize);
        if(cycleQueueCapacity >= 0)taskExecutor.setQueueCapacity(cycleQueueCapacity);
        if(cycleKeepAliveSeconds >= 0)taskExecutor.setKeepAliveSeconds(cycleKeepAliveSeconds);
        taskExecutor.setWaitForTasksToCompleteOnShutdown(cycleIsWait);
        taskExecutor.setThreadGroupName("task.ct.cycle");
        taskExecutor.setThreadNamePrefix("ctCycleTask-");

        return taskExecutor;
    }
}
