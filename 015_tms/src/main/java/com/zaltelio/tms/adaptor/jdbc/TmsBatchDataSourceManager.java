/*
 * Builds, caches and closes JDBC DataSources and plain connections for batch work, as a single
 * enum instance. Target databases are found by id in the TMS_TARGET_DB_INFO table of the default
 * database, or are given directly as URL, driver, user and password. Every getDataSource overload
 * packs these into a map with the keys DB_URL, DB_DRV, DB_USR and DB_PWD and ends in
 * createDataSource. createDataSource reuses a live cached pool or builds a DBCP pool for IBM
 * drivers and a HikariCP pool for the rest, and caches it only when isMaintain is set. The
 * getDBConnection overloads bypass pooling entirely. Settings are read once from Spring beans
 * through ClassDispatcher, so the application context must be ready before INSTANCE is first
 * touched.
 */
package com.zaltelio.tms.adaptor.jdbc;

import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsDataSourceProperties;
import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The enum form gives one lazily created instance per class loader; all cached pools live in that
 * one instance.
 */
public enum TmsBatchDataSourceManager {

	/**
	 * Touching INSTANCE runs the constructor, which fails class initialisation if the Spring beans
	 * it looks up are not available yet.
	 */
	INSTANCE;

	/**
	 * Logger
	 */
	private static final Logger log = LoggerFactory.getLogger(TmsBatchDataSourceManager.class);
	/**
	 * dataSourceContainer
	 */
	private Map<String, DataSource> dataSourceContainer;

	/**
	 * Uses the same keys as dataSourceContainer and is removed with it in removeDataSource;
	 * createDataSource writes it only on a cache hit, not when a pool is first stored.
	 */
	private Map<String, Integer> lastUsedTime;

	private final TmsDataSourceProperties dataSourceProperties;

	/**
	 * Default for the isMaintain flag in every overload that does not take one: true caches new
	 * pools in dataSourceContainer.
	 */
	final boolean isConnectionMaintain;

	/**
	 * Fallback minimum idle count for Hikari pools whose target row has no MIN_IDLE_SIZE.
	 */
	final int minIdle;

	/**
	 * Fallback maximum pool size for Hikari pools whose target row has no MAX_POOL_SIZE.
	 */
	final int maxActive;

	/**
	 * DataSource closer.
	 */
	Set<DataSource> dataSourceManager = new HashSet<DataSource>();

	/**
	 * DATA ENCRYPTION KEY
	 */
	private final String ENCRYPT_KEY;

	TmsBatchDataSourceManager() {
		TmsCommonConfig config = ClassDispatcher.getApplicationContext().getBean(TmsCommonConfig.class);
		this.ENCRYPT_KEY = config.getZaltelioKey();
		this.dataSourceProperties = ClassDispatcher.getApplicationContext().getBean(DefaultDatabaseConfig.DefaultDataSourceProperties.class);
		this.isConnectionMaintain = dataSourceProperties.isExConnectionMaintain();
		this.minIdle = dataSourceProperties.getExMinIdle();
		this.maxActive = dataSourceProperties.getExMaxActive();
		this.dataSourceContainer = new HashMap<String, DataSource>();
		// A concurrent map, unlike the container, because usedTime hands it out and it may be read
		// outside this class's locks.
		this.lastUsedTime = new ConcurrentHashMap<String, Integer>();
	}

	/**
	 * Returns the live map, not a copy, so changes by the caller affect the entries that
	 * removeDataSource clears.
	 */
	public Map<String, Integer> usedTime(){
		return this.lastUsedTime;
	}

	/**
	 * DeaultDataSouce 반환.
	 *
	 * @return DataSource object.
	 */
	public DataSource getDefaultDataSource() {
		return getDefaultDataSource(isConnectionMaintain);
	}

	/**
	 * DeaultDataSouce 반환.
	 *
	 * @param boolean
	 *            - Datasource를 등록 할것인지 결정한다..
	 * @return DataSource object.
	 */
	public DataSource getDefaultDataSource(boolean isMaintain) {
		// The password is decrypted here, and createDataSource runs decryptPwd on the map value
		// again before using it.
		return getDataSource(
				dataSourceProperties.getUrl(),
				dataSourceProperties.getDriverClassName(),
				dataSourceProperties.getUsername(),
				decryptPwd(dataSourceProperties.getPassword()), isMaintain);
	}

	/**
	 * DataSource 반환.
	 *
	 * @param resource
	 *            Map.
	 * @return DataSource object.
	 */
	public DataSource getDataSource(Map<String, Object> resource) {
		return getDataSource(resource, isConnectionMaintain);
	}

	/**
	 * DataSource 반환.
	 *
	 * @param resource
	 *            Map.
	 * @param boolean
	 *            - Datasource를 등록 할것인지 결정한다.
	 * @return DataSource object.
	 */
	public DataSource getDataSource(Map<String, Object> resource, boolean isMaintain) {

		// All four keys must be present and non-null, or toString throws NullPointerException
		// before any pool is looked up.
		return getDataSource(resource.get("DB_URL").toString(),
				resource.get("DB_DRV").toString(),
				resource.get("DB_USR").toString(),
				resource.get("DB_PWD").toString(), isMaintain);
	}

	/**
	 * DataSource 반환.
	 *
	 * @param . url
	 * @param . drv
	 * @param . user
	 * @param . pwd
	 * @return DataSource object.
	 */
	public DataSource getDataSource(String url, String drv, String user, String pwd) {
		return getDataSource(url, drv, user, pwd, isConnectionMaintain);
	}

	/**
	 * DataSource 반환.
	 *
	 * @param . url
	 * @param . drv
	 * @param . user
	 * @param . pwd
	 * @param boolean
	 *            - Datasource를 등록 할것인지 결정한다..*
	 * @return DataSource object.
	 */
	public DataSource getDataSource(String url, String drv, String user, String pwd, boolean isMaintain) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("DB_URL", url);
		map.put("DB_DRV", drv);
		map.put("DB_USR", user);
		map.put("DB_PWD", pwd);
		return createDataSource(1000, map, isMaintain);
	}

	/**
	 * DataSource 반환.
	 *
	 * @param . dbId
	 * @param . url
	 * @param . drv
	 * @param . user
	 * @param . pwd
	 * @return DataSource object.
	 */
	public DataSource getDataSource(int dbId, String url, String drv,
			String user, String pwd, boolean isMaintain) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("DB_URL", url);
		map.put("DB_DRV", drv);
		map.put("DB_USR", user);
		map.put("DB_PWD", pwd);
		return createDataSource(dbId, map, isMaintain);
	}


	/**
	 * DataSource 반환.
	 *
	 * @param dbId
	 *            int.
	 * @return DataSource object.
	 */
	public DataSource getDataSource(int dbId) {
		return getDataSource(dbId, isConnectionMaintain);
	}

	/**
	 * DataSource 반환.
	 *
	 * @param dbId
	 *            int.
	 * @return DataSource object.
	 */
	public DataSource getDataSource(int dbId, boolean isMaintain) {
		// -1: no target database of its own (BatchDbTargetInfo), the engine's default one
		if (dbId == -1) {
			return getDefaultDataSource(isMaintain);
		}
		try {
			// Throws if the default database cannot be reached or the driver class is missing;
			// both cases are logged and turned into a null result below.
			Map<String, Object> map = getTmsTargetDatabaseInfo(dbId);
			return createDataSource(dbId, map, isMaintain);
		} catch (ClassNotFoundException e) {
			log.error("0023|error call datasource[db_id={}] return null", dbId, e);
		} catch (SQLException e) {
			log.error("0024|error call datasource[db_id={}] return null", dbId, e);
		}

		// Reached only after a logged failure, so callers of an id other than -1 must handle null.
		return null;
	}

	/**
	 * Get connection from the DriverManager.
	 *
	 * @param dbId
	 *            int.
	 * @return Connection object.
	 */
	public synchronized Connection getDBConnection(int dbId) {

		Connection dbConnection = null;
		Map<String, Object> map = null;

		try {
			// Each call opens its own connection to the default database to read the target row.
			map = getTmsTargetDatabaseInfo(dbId);
			// The driver is loaded only when the row has a DB_DRV column; otherwise DriverManager
			// must already know a driver for the URL.
			if(map.containsKey("DB_DRV")) {
				Class.forName(map.get("DB_DRV").toString());
			}

			// The connection is neither pooled nor tracked, so the caller owns it and must close
			// it.
			dbConnection = DriverManager.getConnection(
					map.get("DB_URL").toString(),
					map.get("DB_USR").toString(),
					decryptPwd(map));

		} catch (ClassNotFoundException e) {
			log.error("0025|db_id[{}] driver[{}] don't find class", dbId, map == null ? null : map.get("DB_DRV"), e);
		} catch (SQLException e) {
			log.error("0026|db_id[{}] driver[{}] create connection error", dbId, map == null ? null : map.get("DB_DRV"), e);
		}
		// Null here means a failure that has already been logged.
		return dbConnection;
	}

	/**
	 * Get connection from the DriverManager.
	 *
	 * @return Connection object.
	 */
	public synchronized Connection getDBConnection(Map<String, Object> map) {

		Connection dbConnection = null;

		try {
			// Unlike the id-based overload, DB_DRV is required here; a missing key throws
			// NullPointerException, which is not caught.
			Class.forName(map.get("DB_DRV").toString());
			dbConnection = DriverManager.getConnection(
					map.get("DB_URL").toString(),
					map.get("DB_USR").toString(),
					decryptPwd(map));

		} catch (ClassNotFoundException e) {
			log.error("0027|db driver[{}] don't find class", map.get("DB_DRV"), e);
		} catch (SQLException e) {
			log.error("0028|db driver[{}] create connection error", map.get("DB_DRV"), e);
		}
		return dbConnection;
	}

	/**
	 * Get connection from the DriverManager.
	 *
	 * @return Connection object.
	 */
	public synchronized Connection getDBConnection(String url, String driver, String user, String pass) {

		Connection dbConnection = null;

		try {
			Class.forName(driver);
			// The password goes through decryptPwd, so both encrypted and plain-text values are
			// accepted.
			dbConnection = DriverManager.getConnection(url, user, decryptPwd(pass));

		} catch (ClassNotFoundException e) {
			log.error("0029|db driver[driver={}, url={}, user={}] don't find class",
							driver, url, user, e);
		} catch (SQLException e) {
			log.error("0030|db driver[driver={}, url={}, user={}] create connection error",
									driver, url, user, e);
		}
		return dbConnection;
	}

	/**
	 * Get TmsTargetDatabaseInfo from the default database.
	 *
	 * @param dbId
	 *            int.
	 * @return Map.
	 */
	public Map<String, Object> getTmsTargetDatabaseInfo(int dbId)
			throws ClassNotFoundException, SQLException {
		// The default driver must be loaded before DriverManager can serve the default URL.
		Class.forName(dataSourceProperties.getDriverClassName());

		// dbId is an int, so concatenating it yields only digits in the SQL text.
		final String sql = " SELECT * FROM TMS_TARGET_DB_INFO WHERE DB_ID=" + dbId;
		Map<String, Object> map = null;
		// The connection and result set close when the block ends; closing the connection also
		// releases the statement it created.
		try(Connection con = DriverManager.getConnection(
				dataSourceProperties.getUrl(),
				dataSourceProperties.getUsername(),
				decryptPwd(dataSourceProperties.getPassword()));
			ResultSet rs = con.createStatement().executeQuery(sql)) {
				// Only the first row is mapped, so one DB_ID is expected to match one row.
				rs.next();
				// The row becomes the map that callers read by DB_URL, DB_DRV, DB_USR and DB_PWD.
				map = new MapRowMapperExecutor(false).commonRowMapping(rs);
		} catch (SQLException e) {
			log.error("0031|Query error return null, SQL[{}] ", sql, e);
			// Logs the SQL for context, then rethrows so getDataSource(int, boolean) can return
			// null.
			throw e;
		}
		return map;
	}

	/**
	 * Shut down a datasource that is not managed in the datasource container.
	 *
	 * @param dataSource.
	 *            DataSource object.
	 */
	public synchronized void destory(DataSource datasource) {
		// Pools held in the container are shared with later callers; closing them would hand
		// closed pools to the next cache hit, so they are left alone.
		if (dataSourceContainer.containsValue(datasource)) {
			log.warn("this datasource[{}] don't destroy because of it is being managed in a datasource container", datasource);

			return;
		}

		if (datasource instanceof HikariDataSource) {
			((HikariDataSource) datasource).close();
		} else if (datasource instanceof DriverManagerDataSource) {
			// DriverManagerDataSource keeps no pool; this branch opens one connection and closes
			// it, and other DataSource types fall through untouched.
			try {
				((DriverManagerDataSource) datasource).getConnection().close();
			} catch (Exception e) {
				log.error("0032|don't closing driver manager datasource[{}]", datasource, e);
			}
		} else if (datasource instanceof BasicDataSource) {
			try {
				((BasicDataSource) datasource).close();
			} catch (SQLException e) {
				log.error("0033|don't closing basic datasource[{}]", datasource, e);
			}
		}
	}

	private void dataSourceDetect(DataSource datasource) {
		Iterator<String> iter = dataSourceContainer.keySet().iterator();

		while (iter.hasNext()) {
			String key = iter.next();
			// Matches cache entries by hash code; Hikari matches are closed and removed, while
			// others only open and close one connection.
			if (datasource.hashCode() == dataSourceContainer.get(key).hashCode()) {
				if (datasource instanceof HikariDataSource) {
					((HikariDataSource) datasource).close();
					dataSourceContainer.remove(key);
					log.info("datasource[{}] closed", ((HikariDataSource) datasource).getPoolName());
				} else {
					// The empty try-with-resources body exists only to open and then close a
					// connection.
					try (Connection conn = datasource.getConnection()){
					} catch (SQLException e) {
						log.error("0034|error closeing datasource[{}] ", datasource, e);
					}
				}
			}
		}
	}

	private synchronized DataSource createDataSource(int dbId, Map<String, Object> map, boolean isMaintain) {
		// Cache key is URL, user and decrypted password joined with no separator, so the same
		// target with a changed password gets a new pool.
		String key = map.get("DB_URL").toString() + map.get("DB_USR").toString() + decryptPwd(map);
		if (dataSourceContainer.containsKey(key)) {
			lastUsedTime.put(key, Integer.valueOf(DateUtil.getWorkday()));
			// DBCP pools are returned without checking; a Hikari pool is returned only while it is
			// not closed, and a closed one is dropped and rebuilt below.
			if (dataSourceContainer.get(key) instanceof BasicDataSource || !isConnectionClosed(key)) {
				return dataSourceContainer.get(key);
			} else {
				removeDataSource(key);
			}
		}
		// For example, com.ibm.db2.jcc.DB2Driver upper-cases to a string with IBM at index 4, so
		// it gets a DBCP pool.
		if(isDB2(map.get("DB_DRV").toString())) {

			//DBCP
			BasicDataSource dmDatasource = new BasicDataSource();
			dmDatasource.setDriverClassName(map.get("DB_DRV").toString());
			dmDatasource.setUrl(map.get("DB_URL").toString());
			dmDatasource.setUsername(map.get("DB_USR").toString());
			dmDatasource.setPassword(decryptPwd(map));
			// Without isMaintain the pool is returned unregistered, and the caller must close it,
			// for instance through destory.
			if(isMaintain) {
				dataSourceContainer.put(key, dmDatasource);
			}
			return dmDatasource;
		}else {

			HikariConfig config = new HikariConfig();

			config.setDriverClassName(map.get("DB_DRV").toString());
			config.setJdbcUrl(map.get("DB_URL").toString());
			config.setUsername(map.get("DB_USR").toString());
			config.setPassword(decryptPwd(map));
			// Runs once on every new physical connection; the statement needs a DUAL table on the
			// target.
			config.setConnectionInitSql("select 1 from dual");

			// Connection validation waiting time
			config.setValidationTimeout(60000L);

			//Caching statements when pooling
			config.addDataSourceProperty("cachePrepStmts", "true");
			// These entries are passed to the driver as-is, and drivers ignore names they do not
			// know.
			config.addDataSourceProperty("implicitCachingEnabled", "true");
			// Setting the number of caching statements
			config.addDataSourceProperty("prepStmtCacheSize", "250");


			config.addDataSourceProperty("characterEncoding", "utf8");
			config.addDataSourceProperty("useUnicode", "true");

			// See makePoolName for the name format; two pools on the same host and type get the
			// same name.
			config.setPoolName(makePoolName(map.get("DB_DRV").toString(), map.get("DB_URL").toString()));
			config.setTransactionIsolation("TRANSACTION_READ_COMMITTED");
			HikariDataSource dataSource = new HikariDataSource(config);
			// In HikariCP, an idle timeout of 0 keeps idle connections in the pool for good, while
			// 3600000 ms below retires each connection after one hour.
			dataSource.setIdleTimeout(0);
			dataSource.setMaxLifetime(3600000L);			// Setting the lifetime of a connection pool

			// Set size of connection pool
			if (map.containsKey("MAX_POOL_SIZE")) {
				// The value must be a java.lang.Integer in the row map; another numeric type
				// throws ClassCastException.
				dataSource.setMaximumPoolSize((Integer) map.get("MAX_POOL_SIZE"));
			} else {
				dataSource.setMaximumPoolSize(maxActive);
			}

			if (map.containsKey("MIN_IDLE_SIZE")) {
				dataSource.setMinimumIdle((Integer) map.get("MIN_IDLE_SIZE"));
			} else {
				dataSource.setMinimumIdle(minIdle);
			}

			// In HikariCP a connection timeout of 0 means a borrower waits with no practical limit
			// when the pool is exhausted.
			dataSource.setConnectionTimeout(0);

			if(isMaintain) {
				dataSourceContainer.put(key, dataSource);
			}
			return dataSource;
		}
	}

	/**
	 * Virify connection did opend or closed.
	 *
	 * @param key
	 * @return boolean
	 */
	private boolean isConnectionClosed(String key) {
		try {
			// Reached only for non-DBCP entries, so a cast failure here still counts as closed and
			// forces a rebuild.
			HikariDataSource datasource = (HikariDataSource)dataSourceContainer.get(key);
			return datasource.isClosed();
		} catch (Exception e) {
			log.warn("0035|this key[{}] get connection error. so create datasource ", key, e);
			return true;
		}
	}

	/**
	 * Decrypt pwd.
	 *
	 * @param pwd
	 * @return String
	 */
	private String decryptPwd(String pwd) {
		try {
			// If decryption fails (the decryptor answers null for what is no ciphertext of the key),
			// the input is returned unchanged, so plain-text passwords also work.
			String decrypted = ZaltelioDecryptor.decrypt(pwd, ENCRYPT_KEY);
			if (decrypted != null) pwd = decrypted;
		} catch (Exception e) {
			log.warn("0036|pwd decrypt error. so return org data");
		}
		return pwd;
	}


	/**
	 * Decrypt pwd.
	 *
	 * @param map
	 * @return String
	 */
	private String decryptPwd(Map<String, Object> map) {
		// DB_PWD must be present, since this toString runs outside the try and a
		// NullPointerException would escape.
		String pwd = map.get("DB_PWD").toString();
		try {
			String decrypted = ZaltelioDecryptor.decrypt(pwd, ENCRYPT_KEY);
			if (decrypted != null) pwd = decrypted;
		} catch (Exception e) {
			log.warn("0037|pwd decrypt error. so return org data");
		}
		return pwd;
	}


	/**
	 * Check whether the driver is an IBM (DB2) driver.
	 *
	 * @param driver
	 * @return boolean
	 */
	private boolean isDB2(String driver) {
		// Matches IBM anywhere after the first character, ignoring case.
		return driver.toUpperCase().indexOf("IBM") > 0;
	}

	/**
	 * Get Databvase Type
	 *
	 * @param driverClassName
	 * @return String
	 */
	private String getDatabaseType(String driverClassName) {
		try {
			for(DBType type : DBType.values()) {
				// The first DBType constant whose name appears in the driver name wins, so enum
				// order decides when several names match.
				if(driverClassName.toLowerCase().indexOf(type.name().toLowerCase()) >= 0) {
					return type.name();
				}
			}
			return null;
		} catch (Exception e) {
			// A null driver name fails at toLowerCase and lands here, giving null.
			log.error("0038|db type detect error return null. driver_class_name[{}]", driverClassName, e);
			return null;
		}
	}

	/**
	 * db type , url check
	 *
	 * @param  drvClassName, url
	 * @return String
	 */
	private String makePoolName(String drvClassName, String url) {
		String dbType = getDatabaseType(drvClassName);
		if(dbType == null) {
			// All unrecognised drivers share this one pool name.
			return "DB-TYPE:EMPTY";
		}
		return "DIRECT-" + dbType + ":" + getURL(dbType, url);
	}

	/**
	 * url type parsing
	 *
	 * @param  dbType, url
	 * @return String
	 */
	private String getURL(String dbType, String url) {
		try {
			if(DBType.ORACLE.name().equals(dbType)) {
				// For jdbc:oracle:thin:@host:1521:orcl this gives host:1521:orcl; with no @,
				// indexOf is -1 and the whole URL is kept.
				return url.substring(url.indexOf("@") + 1);
			} else if(DBType.MARIA.name().equals(dbType) || DBType.MYSQL.name().equals(dbType)) {
				return url.substring(url.indexOf("://") + 1 , url.lastIndexOf("/") );
			}
			return "IP-EMPTY";
		} catch (Exception e) {
			log.warn("0039|db-type[{}], url[{}] poolname setting error. so set poolname=IP-EMPTY", dbType, url, e);
			return "IP-EMPTY";
		}
	}

	/**
	 * POOL DECRYPT with default zaltelio key
	 *
	 * @param map
	 *            Map.
	 * @return password String
	 */
	private String decryptPassward(int dbId, Map<String, Object> map) throws Exception {
		try {
			// Unlike decryptPwd, a null result from the decryptor is returned as-is instead of
			// falling back to the stored text.
			return ZaltelioDecryptor.decrypt(map.get("DB_PWD").toString(), ENCRYPT_KEY);
		} catch (Exception e) {
			log.warn("0040|db[{}] connection decrypt error. so return orginal pw", dbId);
			return map.get("DB_PWD").toString();
		}
	}

	/**
	 * Close connection.
	 *
	 * @param key
	 *            String.
	 */
	public synchronized void removeDataSource(String key){
		try {
			// The cast fails for DBCP and other non-Hikari pools, which are handled in the
			// ClassCastException branch.
			HikariDataSource datasource = (HikariDataSource)dataSourceContainer.get(key);
			if(!datasource.isClosed()) {
				datasource.close();
			}
			datasource = null;

		} catch (ClassCastException ce) {
			DataSource datasource = dataSourceContainer.get(key);
			try {
				// A pooled getConnection here borrows a connection, and close hands it back rather
				// than shutting the pool.
				if(datasource != null && !datasource.getConnection().isClosed()) {
					datasource.getConnection().close();
					log.info("datasource[{}] close and datasource container remove", datasource.toString());
				}
				datasource = null;
			} catch (SQLException e) {
				log.error("0041|datasource connection close error", datasource);
			}
		} catch (Exception e) {
			// Also catches a missing key, where the null datasource fails at isClosed.
			log.error("0042|datasource close error.", e);
		}
		// Runs after every branch, so the key leaves both maps even when closing failed.
		dataSourceContainer.remove(key);
		lastUsedTime.remove(key);
	}

}
