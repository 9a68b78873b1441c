package com.zaltelio.tms.trans.module.batch.confing;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;

import javax.sql.DataSource;

import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.repository.support.JobRepositoryFactoryBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;

/**
 * <pre>
 * TmsSimpleJobLauncherConfiguration 의 launcher 들이 쓰는 job repository (BATCH_* 테이블, TMS 기본 DB)
 * </pre>
 */
@Configuration
@DependsOn({"defaultDatabaseConfig"})
public class TmsJobRepositoryConfiguration {

    @Bean(name = "tmsJobRepository")
    public JobRepository tmsJobRepository(@Qualifier("tmsDatasource") DataSource dataSource,
            DefaultDatabaseConfig defaultDatabaseConfig) throws Exception {
        JobRepositoryFactoryBean factoryBean = new JobRepositoryFactoryBean();
        DBType dbType = defaultDatabaseConfig.getDbType();
        // MariaDB 는 Spring Batch 의 MYSQL, MSSQL 은 SQLSERVER 형식을 쓴다.
        factoryBean.setDatabaseType(DBType.MARIA == dbType || DBType.MYSQL == dbType ? "MYSQL"
                : DBType.MSSQL == dbType ? "SQLSERVER" : dbType.name());
        factoryBean.setDataSource(dataSource);
        factoryBean.setTransactionManager(new DataSourceTransactionManager(dataSource));
        factoryBean.setIsolationLevelForCreate("ISOLATION_READ_COMMITTED");
        factoryBean.afterPropertiesSet();
        return factoryBean.getObject();
    }
}
