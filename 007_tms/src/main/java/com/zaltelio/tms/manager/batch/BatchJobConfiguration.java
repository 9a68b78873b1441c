/*
 * Builds the primary JobRepository in which Spring Batch records job and step executions, storing
 * them through the datasource qualified as tmsDatasource. The repository gets a
 * DataSourceTransactionManager created here on that same datasource. The bean waits on
 * defaultDatabaseConfig so that the datasource exists first. Any failure while building the
 * repository stops application startup.
 */
package com.zaltelio.tms.manager.batch;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.BatchConfigurationException;
import org.springframework.batch.core.configuration.annotation.EnableBatchProcessing;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.repository.support.JobRepositoryFactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Component
@Configuration
@EnableBatchProcessing
@DependsOn({"defaultDatabaseConfig"})
public class BatchJobConfiguration {

    
    private static final Logger log = LoggerFactory.getLogger(BatchJobConfiguration.class);

    @Autowired
    @Qualifier("tmsDatasource")
    private DataSource dataSource;

    @Autowired
    PlatformTransactionManager transactionManager;
  
    @Bean
    @Primary
    @Qualifier("tmsJobRepository")
    public JobRepository createJobRepository() {
        // The factory bean is used by hand instead of being registered with the container, so
        // afterPropertiesSet has to be called before getObject; without it the factory's checks
        // and setup never run.
        JobRepositoryFactoryBean factoryBean = new JobRepositoryFactoryBean();
        factoryBean.setDataSource(dataSource);
        factoryBean.setTransactionManager(getDataSourceTransactionManager());
        // Job executions are created under read-committed isolation rather than the library's
        // default serializable level.
        factoryBean.setIsolationLevelForCreate("ISOLATION_READ_COMMITTED");
        try {
            factoryBean.afterPropertiesSet();
            return factoryBean.getObject();
        } catch(Exception e) {
            log.error("JobRepository bean could not be initialized, error:{}", e);
            // Wrapping the cause in BatchConfigurationException makes this bean's creation fail,
            // and with it the whole context start.
            throw new BatchConfigurationException(e);
        }
    }

    /* 배치 프레임 워크 트랜잭션 격리 레벨 설정 */
    private PlatformTransactionManager getDataSourceTransactionManager() {
        // Required propagation and read-committed isolation apply only to the single transaction
        // opened and committed below; the repository's own transactions are set up by the factory.
        DefaultTransactionDefinition defaultTransactionDefinition = new DefaultTransactionDefinition();
        defaultTransactionDefinition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
        defaultTransactionDefinition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
        PlatformTransactionManager manager = new DataSourceTransactionManager(dataSource);
        // This opens and commits a transaction on the new manager when the bean is created, before
        // it is returned.
        manager.commit(manager.getTransaction(defaultTransactionDefinition));
        return manager;        
    }

}
