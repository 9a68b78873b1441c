/*
 * Spring configuration, active only when tms.database.enabled is exactly "true", that builds the
 * application's primary DataSource and puts MyBatis beans on top of it. The DataSource comes from
 * the inherited createDataSource, which is given the injected pool settings. The primary
 * SqlSessionFactory is built on that DataSource, selected by the tmsDatasource qualifier, using
 * the mapper XML location from tms.database.mybatis.xml. DynamicMapSqlMapper and
 * TmsBatchSqlExecutor then receive the primary factory, so all three beans work against the same
 * pool. The nested properties class binds spring.datasource.* keys over built-in defaults.
 */
package com.zaltelio.tms.adaptor.jdbc.mybatis;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

@Configuration
@ConditionalOnProperty(name = "tms.database.enabled", havingValue = "true", matchIfMissing = false)
public class DefaultDatabaseConfig extends TmsDatabaseConfig {

	private static final Logger log = LoggerFactory.getLogger(DefaultDatabaseConfig.class);

	/**
	 * Bound as a String, not a boolean. It defaults to "false" when tms.database.initial is unset.
	 */
	@Value("${tms.database.initial:false}")
	private String initDatabase;

	/**
	 * Defaults to an empty string when no script property is given.
	 */
	@Value("${tms.database.initial.script:}")
	private String ddlScript;

	/**
	 * There is no default, so this placeholder must resolve or the context fails to start.
	 */
	@Value("${tms.database.mybatis.xml}")
	private String mybatisDaoConfig;

	/**
	 * Injection is optional: with no DefaultDataSourceProperties bean this stays null, and null is
	 * what createDataSource receives.
	 */
	@Autowired(required = false)
	private DefaultDataSourceProperties dataSourceProperties;

	@Override
	@Primary
	@Bean(destroyMethod = "close")
	@Qualifier("tmsDatasource")
	@ConditionalOnClass(DataSource.class)
	public DataSource dataSource() {
		return createDataSource(dataSourceProperties);
	}

	/**
	 * Marked primary so that unqualified SqlSessionFactory parameters, including those of the two
	 * beans below, receive this factory.
	 */
	@Bean
	@Primary
	public SqlSessionFactory firstSqlSessionFactory(@Qualifier("tmsDatasource") DataSource firstDataSource,
			ApplicationContext applicationContext) throws Exception {
		return sqlSessionFactory(firstDataSource, applicationContext, mybatisDaoConfig);
	}

	@Bean(name = "dynamicMapSqlMapper")
	public DynamicMapSqlMapper dynamicMapSqlMapper(SqlSessionFactory sqlSessionFactory) {
		return new DynamicMapSqlMapper(sqlSessionFactory);
	}

	@Bean(name = "tmsBatchSqlExecutor")
	public <T> TmsBatchSqlExecutor<T> tmsbatchSqlExecutor(SqlSessionFactory sqlSessionFactory) {
		return new TmsBatchSqlExecutor<T>(sqlSessionFactory);
	}

	/**
	 * Pool settings are bound through the setters from spring.datasource.* keys. The field
	 * initializers apply when a key is absent: maxActive and maxIdle 20, testWhileIdle true, and
	 * testOnBorrow false.
	 */
	@Primary
	@Configuration
	@Qualifier("DefaultDataSourceProperties")
	@ConfigurationProperties(prefix = "spring.datasource")
	public class DefaultDataSourceProperties extends TmsDataSourceProperties {
		int maxActive = 20;
		int maxIdle = 20;
		boolean testOnBorrow;
		String validationQuery;
		boolean testWhileIdle = true;

		/**
		 * Defaults for the ex* group: maintenance off, at most 20 active, at least 1 idle.
		 */
		boolean exConnectionMaintain = false;
		int exMaxActive = 20;
		int exMinIdle = 1;

		@Override
		public int getMaxActive() {
			return maxActive;
		}

		@Override
		public int getMaxIdle() {
			return maxIdle;
		}

		@Override
		public boolean isTestOnBorrow() {
			return testOnBorrow;
		}

		@Override
		public String getValidationQuery() {
			return validationQuery;
		}

		@Override
		public boolean isTestWhileIdle() {
			return testWhileIdle;
		}

		@Override
		public boolean isExConnectionMaintain() {
			return exConnectionMaintain;
		}

		@Override
		public int getExMaxActive() {
			return exMaxActive;
		}

		@Override
		public int getExMinIdle() {
			return exMinIdle;
		}

		public void setMaxActive(int maxActive) {
			this.maxActive = maxActive;
		}

		public void setMaxIdle(int maxIdle) {
			this.maxIdle = maxIdle;
		}

		public void setTestOnBorrow(boolean testOnBorrow) {
			this.testOnBorrow = testOnBorrow;
		}

		public void setValidationQuery(String validationQuery) {
			this.validationQuery = validationQuery;
		}

		public void setTestWhileIdle(boolean testWhileIdle) {
			this.testWhileIdle = testWhileIdle;
		}

		public void setExConnectionMaintain(boolean exConnectionMaintain) {
			this.exConnectionMaintain = exConnectionMaintain;
		}

		public void setExMaxActive(int exMaxActive) {
			this.exMaxActive = exMaxActive;
		}

		public void setExMinIdle(int exMinIdle) {
			this.exMinIdle = exMinIdle;
		}

		/**
		 * Value equality over all eight settings. canEqual lets a subclass decline equality, which
		 * keeps the relation symmetric.
		 */
		@Override
		public boolean equals(final Object o) {
			if (o == this)
				return true;
			if (!(o instanceof DefaultDataSourceProperties))
				return false;
			final DefaultDataSourceProperties other = (DefaultDataSourceProperties) o;
			if (!other.canEqual(this))
				return false;
			if (this.getMaxActive() != other.getMaxActive())
				return false;
			if (this.getMaxIdle() != other.getMaxIdle())
				return false;
			if (this.isTestOnBorrow() != other.isTestOnBorrow())
				return false;
			final Object this$validationQuery = this.getValidationQuery();
			final Object other$validationQuery = other.getValidationQuery();
			// Null-safe comparison, so two null validation queries count as equal.
			if (this$validationQuery == null ? other$validationQuery != null
					: !this$validationQuery.equals(other$validationQuery))
				return false;
			if (this.isTestWhileIdle() != other.isTestWhileIdle())
				return false;
			if (this.isExConnectionMaintain() != other.isExConnectionMaintain())
				return false;
			if (this.getExMaxActive() != other.getExMaxActive())
				return false;
			if (this.getExMinIdle() != other.getExMinIdle())
				return false;
			return true;
		}

		protected boolean canEqual(final Object other) {
			return other instanceof DefaultDataSourceProperties;
		}

		@Override
		public int hashCode() {
			// Fields are folded in declaration order with multiplier 59. A boolean adds 79 for
			// true or 97 for false, and a null validation query adds 43, so objects that are equal
			// under equals always hash alike.
			final int PRIME = 59;
			int result = 1;
			result = result * PRIME + this.getMaxActive();
			result = result * PRIME + this.getMaxIdle();
			result = result * PRIME + (this.isTestOnBorrow() ? 79 : 97);
			final Object $validationQuery = this.getValidationQuery();
			result = result * PRIME + ($validationQuery == null ? 43 : $validationQuery.hashCode());
			result = result * PRIME + (this.isTestWhileIdle() ? 79 : 97);
			result = result * PRIME + (this.isExConnectionMaintain() ? 79 : 97);
			result = result * PRIME + this.getExMaxActive();
			result = result * PRIME + this.getExMinIdle();
			return result;
		}

		@Override
		public String toString() {
			return "DefaultDatabaseConfig.DefaultDataSourceProperties(maxActive=" + this.getMaxActive() + ", maxIdle="
					+ this.getMaxIdle() + ", testOnBorrow=" + this.isTestOnBorrow() + ", validationQuery="
					+ this.getValidationQuery() + ", testWhileIdle=" + this.isTestWhileIdle()
					+ ", exConnectionMaintain=" + this.isExConnectionMaintain() + ", exMaxActive="
					+ this.getExMaxActive() + ", exMinIdle=" + this.getExMinIdle() + ")";
		}
	}

}
