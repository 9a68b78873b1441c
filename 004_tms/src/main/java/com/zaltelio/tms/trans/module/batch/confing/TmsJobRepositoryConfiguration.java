/*
 * Builds one Spring Batch infrastructure set by hand over tmsDatasource: a transaction manager,
 * job repository, job explorer and synchronous launcher, all returned through a single
 * BatchConfigurer. The same repository is also exposed as a named bean. @DependsOn makes
 * defaultDatabaseConfig be created first, since its database type chooses the repository dialect.
 */
package com.zaltelio.tms.trans.module.batch.confing;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;

import javax.sql.DataSource;

import org.springframework.batch.core.configuration.annotation.BatchConfigurer;
import org.springframework.batch.core.explore.JobExplorer;
import org.springframework.batch.core.explore.support.JobExplorerFactoryBean;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.SimpleJobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.repository.dao.DefaultExecutionContextSerializer;
import org.springframework.batch.core.repository.support.JobRepositoryFactoryBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * <pre>
 * 배치 설정 (@EnableBatchProcessing 이 쓰는 BatchConfigurer) 과
 * TmsSimpleJobLauncherConfiguration 의 launcher 들이 쓰는 job repository "tmsJobRepository".
 * 둘 다 TMS 기본 DB (BATCH_* 테이블) 위의 같은 repository 와 transaction manager 이다.
 * execution context 는 Java 직렬화로 저장한다 (XStream 기본값은 JDK 17 에서 java.base 를 열어야 한다).
 * </pre>
 */
@Configuration
@DependsOn({"defaultDatabaseConfig"})
public class TmsJobRepositoryConfiguration {

    @Bean
    public BatchConfigurer tmsBatchConfigurer(@Qualifier("tmsDatasource") DataSource dataSource,
            DefaultDatabaseConfig defaultDatabaseConfig) throws Exception {
        // One transaction manager on the same data source, used by the repository and handed out
        // by getTransactionManager, so steps and batch metadata share it.
        final DataSourceTransactionManager transactionManager = new DataSourceTransactionManager(dataSource);

        JobRepositoryFactoryBean factoryBean = new JobRepositoryFactoryBean();
        // Any type other than MARIA, MYSQL and MSSQL is passed by its enum name, which then has to
        // be a database type name that Spring Batch knows.
        DBType dbType = defaultDatabaseConfig.getDbType();
        // MariaDB 는 Spring Batch 의 MYSQL, MSSQL 은 SQLSERVER 형식을 쓴다.
        factoryBean.setDatabaseType(DBType.MARIA == dbType || DBType.MYSQL == dbType ? "MYSQL"
                : DBType.MSSQL == dbType ? "SQLSERVER" : dbType.name());
        factoryBean.setDataSource(dataSource);
        factoryBean.setTransactionManager(transactionManager);
        // Job execution creation runs at READ_COMMITTED instead of the factory's SERIALIZABLE
        // default.
        factoryBean.setIsolationLevelForCreate("ISOLATION_READ_COMMITTED");
        factoryBean.setSerializer(new DefaultExecutionContextSerializer());
        // These factory beans are not container-managed, so afterPropertiesSet must run before
        // getObject can build the repository.
        factoryBean.afterPropertiesSet();
        final JobRepository jobRepository = factoryBean.getObject();

        JobExplorerFactoryBean explorerFactoryBean = new JobExplorerFactoryBean();
        explorerFactoryBean.setDataSource(dataSource);
        // Explorer and repository use the same serializer, so the explorer can read the execution
        // contexts the repository wrote.
        explorerFactoryBean.setSerializer(new DefaultExecutionContextSerializer());
        explorerFactoryBean.afterPropertiesSet();
        final JobExplorer jobExplorer = explorerFactoryBean.getObject();

        // No task executor is set, so this launcher runs each job synchronously in the caller's
        // thread.
        final SimpleJobLauncher jobLauncher = new SimpleJobLauncher();
        jobLauncher.setJobRepository(jobRepository);
        jobLauncher.afterPropertiesSet();

        // Each getter returns the single instance built above, on every call.
        return new BatchConfigurer() {
            @Override
            public JobRepository getJobRepository() {
                return jobRepository;
            }

            @Override
            public PlatformTransactionManager getTransactionManager() {
                return transactionManager;
            }

            @Override
            public JobLauncher getJobLauncher() {
                return jobLauncher;
            }

            @Override
            public JobExplorer getJobExplorer() {
                return jobExplorer;
            }
        };
    }

    @Bean(name = "tmsJobRepository")
    public JobRepository tmsJobRepository(BatchConfigurer tmsBatchConfigurer) throws Exception {
        // The same repository instance as the configurer's, so the launchers in
        // TmsSimpleJobLauncherConfiguration and the default launcher share job metadata.
        return tmsBatchConfigurer.getJobRepository();
    }
}
