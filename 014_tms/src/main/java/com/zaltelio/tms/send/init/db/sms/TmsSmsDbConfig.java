/*
 * Sets up the sms database connection for the mapper interfaces in the dao.sms package, but only
 * when sm.database.enabled is exactly true. Settings bind from sm.datasource into the nested
 * properties class, and the inherited createDataSource turns them into smsDatasource. That pool,
 * with the XML location from sm.database.mybatis.xml, becomes smsSessionFactory; the dynamic
 * mapper, batch executor and session template each take that factory by name. The data source and
 * session factory are Primary, so where the biz config is also active an unqualified injection of
 * either type resolves to these.
 */
package com.zaltelio.tms.send.init.db.sms;

import com.zaltelio.tms.adaptor.jdbc.mybatis.DynamicMapSqlMapper;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsBatchSqlExecutor;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsDataSourceProperties;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsDatabaseConfig;

import javax.sql.DataSource;

import lombok.Data;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.annotation.MapperScan;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * <pre>
 *
 *  sms
 *
 * </pre>
 *
 */
@Configuration
@MapperScan(
        value = "com.zaltelio.tms.sender.repository.dao.sms",
        sqlSessionFactoryRef = "smsSessionFactory"
)
@EnableTransactionManagement
@ConditionalOnProperty(name = "sm.database.enabled", havingValue = "true", matchIfMissing = false)
public class TmsSmsDbConfig extends TmsDatabaseConfig {

    private static final Logger log = LoggerFactory.getLogger(TmsSmsDbConfig.class);

    /**
     * No default on the placeholder: enabling this config without sm.database.mybatis.xml fails
     * startup.
     */
    @Value("${sm.database.mybatis.xml}")
    private String smsMybatisDaoConfig;

    /**
     * Not required, so if no properties bean exists the field is null and that null reaches
     * createDataSource.
     */
    @Autowired(required = false)
    private TmsSmsDataSourceProperties tmsSmsDataSourceProperties;

    /**
     * close() runs at context shutdown; Primary settles unqualified DataSource injections here.
     */
    @Bean(name = "smsDatasource", destroyMethod = "close")
    @Primary
    public DataSource dataSource() {
        return createDataSource(tmsSmsDataSourceProperties);
    }

    /**
     * Qualified by smsDatasource so the sms mappers under the scanned dao.sms package always use
     * this pool rather than biz. Primary, like smsDatasource, for the field that the batch
     * executors inherit (each executor is then bound to the factory it was built with).
     */
    @Bean(name = "smsSessionFactory")
    @Primary
    public SqlSessionFactory sqlSessionFactory(@Autowired @Qualifier("smsDatasource") DataSource dataSource, ApplicationContext applicationContext) throws Exception {
        // Resolves to the inherited overload by its three arguments, so there is no recursion.
        return sqlSessionFactory(dataSource, applicationContext, smsMybatisDaoConfig);
    }

    /**
     * Callers pick this sms-bound instance by the bean name dynamicsmsMapSqlMapper.
     */
    @Bean(name = "dynamicsmsMapSqlMapper")
    public DynamicMapSqlMapper dynamicsmsMapSqlMapper(@Autowired @Qualifier("smsSessionFactory") SqlSessionFactory sqlSessionFactory) {
        return new DynamicMapSqlMapper(sqlSessionFactory);
    }

    /**
     * Built on smsSessionFactory, so batches run against the sms pool.
     */
    @Bean(name = "tmsSmsBatchSqlExecutor")
    public <T> TmsBatchSqlExecutor<T> tmsbatchSqlExecutor(@Autowired @Qualifier("smsSessionFactory") SqlSessionFactory sqlSessionFactory) {
        return new TmsBatchSqlExecutor<T>(sqlSessionFactory);
    }

    /**
     * Gives sms DAO code a Spring-managed session over the sms factory.
     */
    @Bean(name = "smsSqlSessionTemplate")
    public SqlSessionTemplate sqlSessionTemplate(@Autowired @Qualifier("smsSessionFactory") SqlSessionFactory sqlSessionFactory) throws Exception {
        return new SqlSessionTemplate(sqlSessionFactory);
    }

    /**
     * <pre>
     *  TmsSmsDataSourceProperties 설정
     * </pre>
     *
     * @ClassName : TmsSmsDataSourceProperties
     */
    @Configuration
    @Qualifier("TmsSmsDataSourceProperties")
    @ConfigurationProperties(prefix = "sm.datasource")
    @Data
    public static class TmsSmsDataSourceProperties extends TmsDataSourceProperties {
        /**
         * Defaults hold until sm.datasource keys set them through the Lombok setters; testOnBorrow
         * starts false and validationQuery null.
         */
        int maxActive = 20;
        int maxIdle = 20;
        boolean testOnBorrow;
        String validationQuery;
        boolean testWhileIdle = true;

        boolean exConnectionMaintain = false;  // connection pool 이 처리하는 MaxActive 스레드 제외하고, 런닝하는 쓰레드
        int exMaxActive = 20;                // connection pool MaxActive 스레드 제외
        int exMinIdle = 1;                // connection pool MinIdle 스레드 제외
    }

}
