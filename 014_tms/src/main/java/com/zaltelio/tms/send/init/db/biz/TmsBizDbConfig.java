/*
 * Sets up a second database connection for the mapper interfaces in the dao.biz package, but only
 * when biz.database.enabled is exactly true; a missing property leaves it off. Pool settings bind
 * from biz.datasource into the nested properties class. The inherited createDataSource turns them
 * into bizDatasource, and that pool feeds bizSessionFactory together with the MyBatis XML
 * location. The mapper scan, dynamic mapper, batch executor and session template all take that
 * factory by name. None of these beans is Primary, so when both configs are active an unqualified
 * DataSource or SqlSessionFactory injection resolves to the sms beans.
 */
package com.zaltelio.tms.send.init.db.biz;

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
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * <pre>
 * 
 *  biz 소스 설정
 * 
 * </pre>
 * 
 */

@Configuration
@MapperScan(
	value = "com.zaltelio.tms.sender.repository.dao.biz",
	sqlSessionFactoryRef = "bizSessionFactory"
)
@EnableTransactionManagement
@ConditionalOnProperty(name = "biz.database.enabled", havingValue = "true", matchIfMissing = false)
public class TmsBizDbConfig extends TmsDatabaseConfig {
	
	private static final Logger log = LoggerFactory.getLogger(TmsBizDbConfig.class);
	
	/**
	 * The placeholder has no default, so with this config enabled a missing
	 * biz.database.mybatis.xml stops startup.
	 */
	@Value("${biz.database.mybatis.xml}")
	private String bizMybatisDaoConfig;
	
	/**
	 * Optional: with no such bean the field stays null, and dataSource() passes that null on.
	 */
	@Autowired(required=false)
	private TmsBizDataSourceProperties tmsBizDataSourceProperties;
	
	/**
	 * Spring calls close() on the pool at context shutdown.
	 */
	@Bean(name="bizDatasource", destroyMethod = "close")
	public DataSource dataSource(){
		return createDataSource(tmsBizDataSourceProperties);
	}
	
	@Bean(name="bizSessionFactory")
	public SqlSessionFactory sqlSessionFactory(@Autowired @Qualifier("bizDatasource")DataSource dataSource, ApplicationContext applicationContext ) throws Exception{
		// Calls the inherited three-argument overload, not this bean method, adding the biz XML
		// location.
		return sqlSessionFactory(dataSource, applicationContext, bizMybatisDaoConfig);				
	}

	@Bean(name="dynamicbizMapSqlMapper")
	public DynamicMapSqlMapper dynamicsmsMapSqlMapper(@Autowired @Qualifier("bizSessionFactory")SqlSessionFactory sqlSessionFactory) {
		return new DynamicMapSqlMapper(sqlSessionFactory);
	}
	
	@Bean(name="tmsBizBatchSqlExecutor")
	public <T> TmsBatchSqlExecutor<T> tmsbatchSqlExecutor(@Autowired @Qualifier("bizSessionFactory")SqlSessionFactory sqlSessionFactory) {
		return new TmsBatchSqlExecutor<T>(sqlSessionFactory);
	}
	
	@Bean(name="bizSqlSessionTemplate")
	public SqlSessionTemplate sqlSessionTemplate(@Autowired @Qualifier("bizSessionFactory")SqlSessionFactory sqlSessionFactory) throws Exception {
		return new SqlSessionTemplate(sqlSessionFactory);
	}
	
	/**
	 * <pre>
	 *  TmsBizDataSourceProperties 설정
	 * </pre>
	 * @ClassName : TmsBizDataSourceProperties
	 */
	@Configuration
	@Qualifier("TmsBizDataSourceProperties")
	@ConfigurationProperties(prefix = "biz.datasource")
	@Data
	public static class TmsBizDataSourceProperties extends TmsDataSourceProperties  {
		int maxActive = 20;
		int maxIdle = 20;
		boolean testOnBorrow;
		String validationQuery;
		boolean testWhileIdle = true;
		
		boolean	exConnectionMaintain = false;  // connection pool 이 처리하는 MaxActive 스레드 제외하고, 런닝하는 쓰레드 
		int		exMaxActive = 20;				// connection pool MaxActive 스레드 제외 
		int		exMinIdle = 1;				// connection pool MinIdle 스레드 제외
	}
}
