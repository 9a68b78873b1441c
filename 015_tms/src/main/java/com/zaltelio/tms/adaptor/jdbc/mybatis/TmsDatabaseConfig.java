package com.zaltelio.tms.adaptor.jdbc.mybatis;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.DBTypeDetector;
import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.util.StringUtils;

/**
 * Base of the database configurations: builds the pool from TmsDataSourceProperties and the
 * MyBatis SqlSessionFactory on it, and tells the kind of database.
 */
public abstract class TmsDatabaseConfig {

	private static final Logger log = LoggerFactory.getLogger(TmsDatabaseConfig.class);

	/**
	 * Set only by createDataSource, so it stays null until a data source has been made here.
	 */
	private DBType dbType;

	public abstract DataSource dataSource();

	/**
	 * Hikari pool on the given settings (password decrypted by the properties).
	 */
	public DataSource createDataSource(TmsDataSourceProperties properties) {
		// Null properties give a null data source and leave dbType as it was.
		if (properties == null) {
			log.error("datasource properties are not set, no datasource created");
			return null;
		}
		String driver = properties.determineDriverClassName();
		// The driver class name is asked first; the URL decides only when the driver name tells no
		// kind.
		dbType = DBTypeDetector.databaseType(driver);
		if (dbType == null) {
			dbType = DBTypeDetector.databaseType(properties.getUrl());
		}

		HikariConfig config = new HikariConfig();
		config.setDriverClassName(driver);
		config.setJdbcUrl(properties.getUrl());
		config.setUsername(properties.getUsername());
		config.setPassword(properties.getPassword());
		config.setMaximumPoolSize(properties.getMaxActive());
		// Keeps the idle minimum within the pool size, e.g. max-idle 20 and max-active 10 give 10.
		config.setMinimumIdle(Math.min(properties.getMaxIdle(), properties.getMaxActive()));
		// Without a validation query, Hikari checks connections on its own.
		if (StringUtils.hasText(properties.getValidationQuery())) {
			config.setConnectionTestQuery(properties.getValidationQuery());
		}
		log.info("create datasource url[{}] db-type[{}] max-active[{}]", properties.getUrl(), dbType,
				properties.getMaxActive());
		return new HikariDataSource(config);
	}

	/**
	 * SqlSessionFactory on the data source, with the MyBatis config file (a resource location such
	 * as classpath:mybatis/mybatis-config.xml) when one is named.
	 */
	public SqlSessionFactory sqlSessionFactory(DataSource dataSource, ApplicationContext applicationContext,
			String mybatisXml) throws Exception {
		SqlSessionFactoryBean sessionFactory = new SqlSessionFactoryBean();
		sessionFactory.setDataSource(dataSource);
		if (StringUtils.hasText(mybatisXml)) {
			sessionFactory.setConfigLocation(applicationContext.getResource(mybatisXml));
		}
		return sessionFactory.getObject();
	}

	/**
	 * kind of database of this configuration's data source
	 */
	public DBType getDbType() {
		return dbType;
	}

	/**
	 * kind of the default (TMS) database
	 */
	public DBType getDefaultDBType() {
		// Answers the same field as getDbType.
		return dbType;
	}

	/**
	 * A data source of its own on the default database (not the shared pool of this
	 * configuration), which its user may close.
	 */
	public DataSource directLocalDataSource() {
		return TmsBatchDataSourceManager.INSTANCE.getDefaultDataSource();
	}
}
