/*
 * Runs SQL that carries placeholder keys such as ${name}, @{name} or #{name}, filling them from a
 * Map or from a bean's getters, through a Spring JdbcTemplate over a Hikari pool or through a raw
 * JDBC Connection. A db overload must be called first: it sets jdbcTemplate, and for the
 * Connection overload also conn and dbType, which every query method relies on. For selects and
 * single updates, String values become bound "?" parameters and other values are inlined as text.
 * Batch updates run as one JDBC batch; when it fails, they are retried row by row and the rows
 * that still fail are kept in errorDatas until close or errClear.
 */
package com.zaltelio.tms.adaptor.jdbc.mybatis;

import com.google.common.collect.Lists;
import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.DynamicJdbcTemplate;
import com.zaltelio.tms.adaptor.jdbc.MapRowMapperExecutor;
import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.util.Pair;
import com.zaxxer.hikari.HikariDataSource;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.ibatis.parsing.TokenHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.util.ObjectUtils;

public class TmsJdbcTemplate20190220 {
	private static final Logger log = LoggerFactory.getLogger(TmsJdbcTemplate20190220.class);

	private Status status;

	DynamicJdbcTemplate dynamicJdbcTemplate;

	enum Status {
		CONNECTING, EXECUTING, TIME_OVER, CLOSING, CLOSE
	}

	/**
	 * Chunk size for updateBatch: a list longer than this is partitioned by split, and each chunk
	 * is sent as its own batch.
	 */
	@Value("${adaptor.move.from.chunk-count:1000}")
	private int batchExecutorCount = 1000;

	/**
	 * Default opening placeholder marker; DEFAULT_CLOSE_CODE closes the ${, @{ and #{ styles
	 * alike.
	 */
	static final String DEFAULT_MAPPING_KEY = "${";
	static final String DEFAULT_CLOSE_CODE = "}";

	static final String SINGLE_QUTATION = "'";
	/**
	 * Closing marker for a placeholder wrapped in quotes, as in '${name}'.
	 */
	static final String SINGLE_QUTATION_CLOSE = "}'";
	boolean addOnSingleQuatation;
	boolean multiOpenCode = false;

	/**
	 * When true, selectOnlyOne and the selectList variants call close() in their finally blocks,
	 * so each query ends the owned connection.
	 */
	boolean onlyOnceQuery = false;
	Charset charset;

	private boolean setAllInOne = false;
	private int individualCount = 5;
	private int commitCount = 100;

	/**
	 * Set only by db(DataSource), which casts to HikariDataSource, so any other DataSource type
	 * fails there with ClassCastException.
	 */
	private HikariDataSource dataSource = null;

	/**
	 * Rows that failed the row-by-row retry after a batch failure. It is null until the first
	 * retry and is replaced by a new list on each retry.
	 */
	private List<TmsJdbcError> errorDatas = null;

	private DataSourceTransactionManager dataSourceTransactionManager;
	DefaultTransactionDefinition transactionDefinition;

	Connection conn = null;
	/**
	 * True only after db(Connection): updateBatchDistribute then takes the PreparedStatement path
	 * on conn, and close() closes conn.
	 */
	boolean isNewConnection = false;

	private boolean isOracle;
	/**
	 * Set to false for pools whose name marks MariaDB or MySQL; batchUpdateOfJdbcTemplate then
	 * switches the pool to auto-commit before batching.
	 */
	private boolean autoCommit = true;
	private DBType dbType;

	/**
	 * Resolves a placeholder name to literal text that is inlined into the SQL rather than bound
	 * as a parameter.
	 */
	class JdbcTokenHandler implements TokenHandler {
		private final Map<String, Object> map;
		private final boolean addOnSingleQuatation;

		JdbcTokenHandler(Map<String, Object> map, boolean addOnSingleQuatation) {
			this.map = map;
			this.addOnSingleQuatation = addOnSingleQuatation;
		}

		@Override
		public String handleToken(String content) {
			// A present key yields its value's toString. With addOnSingleQuatation on, a String is
			// also wrapped in quotes, so "abc" becomes 'abc' while 5 stays 5. A null value returns
			// null, and a missing key yields an empty string after a warning.
			if (map.containsKey(content)) {
				if (log.isDebugEnabled())
					log.debug("mapping key[{}] value[{}]", content, map.containsKey(content));
				Object obj = map.get(content);
				if (addOnSingleQuatation) {
					if (obj == null)
						return null;
					else
						return obj instanceof String ? (SINGLE_QUTATION + obj.toString() + SINGLE_QUTATION) : obj.toString();
				} else
					return obj == null ? null : obj.toString();
			} else {
				if (log.isWarnEnabled())
					log.warn("There is no mapping key[{}]. so return blank mapping", content);
				return "";
			}
		}
	}

	/**
	 * Needs jdbcTemplate to be set already by a db overload or setJdbcTemplate, otherwise it
	 * throws NullPointerException.
	 */
	public void setFetchSize(int fetchsize) {
		jdbcTemplate.setFetchSize(fetchsize);
	}

	public TmsJdbcTemplate20190220 setUnmappedSql(String sql) {
		return this;
	}

	public TmsJdbcTemplate20190220 setAllInOne(boolean one) {
		setAllInOne = one;
		return this;
	}

	public TmsJdbcTemplate20190220 setIndividualCount(int count) {
		individualCount = count;
		return this;
	}

	public TmsJdbcTemplate20190220 setCommitCount(int count) {
		commitCount = count;
		return this;
	}

	JdbcTemplate jdbcTemplate;

	public JdbcTemplate jdbcTemplate() {
		return jdbcTemplate;
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	public TmsJdbcTemplate20190220 db(int dbId) throws Exception {
		return db(dbId, false);
	}

	public TmsJdbcTemplate20190220 db(Map<String, Object> map) throws Exception {
		return db(map, false);
	}

	public TmsJdbcTemplate20190220 db(String url, String driver, String user, String pass) {
		return db(url, driver, user, pass, false);
	}

	/**
	 * Keeps the given connection as owned, so close() will close it and batch updates will use it.
	 * setDbType opens its probe connection from the dataSource field, so the type is detected only
	 * if a pool was set earlier through db(DataSource); otherwise the warning path is taken and
	 * dbType stays as it was.
	 */
	public TmsJdbcTemplate20190220 db(Connection connection) {
		conn = connection;
		setDbType();

		isNewConnection = true;
		return this;
	}

	public TmsJdbcTemplate20190220 db(int dbId, boolean single) throws Exception {
		// Looks up the pool by id in the shared TmsBatchDataSourceManager and continues through
		// db(DataSource).
		return db(TmsBatchDataSourceManager.INSTANCE.getDataSource(dbId));
	}

	public TmsJdbcTemplate20190220 db(Map<String, Object> map, boolean single) throws Exception {
		return db(TmsBatchDataSourceManager.INSTANCE.getDataSource(map));
	}

	/**
	 * A failure while creating the pool is logged and swallowed, so this returns this with
	 * jdbcTemplate unchanged.
	 */
	public TmsJdbcTemplate20190220 db(String url, String driver, String user, String pass, boolean single) {
		status = Status.CLOSE;
		try {
			status = Status.CONNECTING;
			db(TmsBatchDataSourceManager.INSTANCE.getDataSource(url, driver, user, pass));
		} catch (Exception e) {
			log.error("error create datasource", e);
		}
		return this;
	}

	public TmsJdbcTemplate20190220 db(DataSource dataSource) {
		this.dataSource = (HikariDataSource)dataSource;
		// The type name must appear after the first character of the pool name, because the check
		// is index > 0: "pool-MYSQL-1" matches, but "MYSQL-1" does not.
		if((this.dataSource.getPoolName().indexOf(DBType.MARIA.name()) > 0) || (this.dataSource.getPoolName().indexOf(DBType.MYSQL.name()) > 0)) {
			autoCommit =  false;
		}
		status = Status.CLOSE;
		try {
			status = Status.CONNECTING;
			// The JdbcTemplate shares the pool, so every later query borrows its connections from
			// it.
			jdbcTemplate = new JdbcTemplate(this.dataSource);
		} catch (Exception e) {
			log.error("error create datasource", e);
		}
		return this;
	}


	/**
	 * Clears the collected error rows and closes conn only when it came from db(Connection). The
	 * Hikari pool itself is left open.
	 */
	public void close() {
		try {
			if (errorDatas != null)
				errorDatas.clear();

			if (isNewConnection && !conn.isClosed()) {
				conn.close();
			}
		} catch (Exception e) {
			log.error("error connection closing ", e);
		}
	}

	/**
	 * Returns true when ds is null or already closed. Otherwise it closes the pool and reports
	 * isClosed; if an exception is thrown it returns false.
	 */
	private boolean hikariDatasourceClose(HikariDataSource ds) {
		try {
			if (ds == null)
				return true;
			if (ds.isClosed()) {
				return true;
			} else {
				ds.close();
			}
		} catch (Exception e) {
			log.error("don't closed hikari datasource. pool name[{}]", ds.getPoolName(), e);
			return false;
		}
		return ds.isClosed();
	}

	public List<TmsJdbcError> getErrorDatas() {
		return errorDatas;
	}

	public boolean setFromFile(String fullPathFileName) {
		return false;
	}

	/*	--------------------------------------------
	 *	SELECT ZONE
	 *	-------------------------------------------- */

	/**
	 * select문 실행
	 * 
	 * #단순하게 쿼리만 받아서 실행함.
	 * 
	 * @param sql 쿼리
	 * @return 값
	 */
	public Map<String, Object> selectOne(String sql) {
		// Runs the SQL unchanged and returns the first row as a column-to-value map, or null when
		// there are no rows or a handled error occurs.
		return selectOnlyOne(sql);
	}

	/**
	 * A null value gives an empty map, so every placeholder then takes the missing-key path. A Map
	 * is returned as the same instance, and any other object is read through its getters.
	 */
	private Map<String, Object> beanToMap(Object value) {
		if (value == null) {
			return new HashMap<>();
		} else {
			if (!(value instanceof Map)) {
				return convertObjectToMap(value);
			} else {
				return (Map<String, Object>) value;
			}
		}
	}

	/**
	 * Reads every field declared directly on the object's class, static ones included but not
	 * inherited ones, after making each accessible. It returns null when reflection access fails.
	 */
	public static Map ConverObjectToMap(Object obj)
	{
		try {
			Field[] fields = obj.getClass().getDeclaredFields();
			Map resultMap = new HashMap();
			for (int i = 0; i <= fields.length - 1; i++) {
				fields[i].setAccessible(true);
				resultMap.put(fields[i].getName(), fields[i].get(obj));
			}
			return resultMap;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException el) {
			el.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a map from the object's public methods, inherited ones included, whose names start
	 * with get or is. It invokes each of them, so a matching method that takes parameters makes
	 * invoke throw, and the whole conversion returns null.
	 */
	public static Map<String,Object> convertObjectToMap(Object obj)
	{
		Map<String,Object> map = new HashMap<>();

		Class<?> pomclass;

		try {
			pomclass = obj.getClass();
			pomclass = obj.getClass();
			Method[] methods = obj.getClass().getMethods();

			for (Method m : methods) {
				if (m.getName().startsWith("get") && !m.getName().startsWith("getClass")) {
					Object value = m.invoke(obj);
					// The key is the name with its prefix removed and decapitalized, so
					// getUserName gives userName and isActive gives active.
					map.put(Introspector.decapitalize(m.getName().substring(3)), value);
				} else if (m.getName().startsWith("is") && !m.getName().startsWith("getClass")) {
					Object value = m.invoke(obj);
					map.put(Introspector.decapitalize(m.getName().substring(2)), value);
				}
			}
		} catch (IllegalAccessException|IllegalArgumentException|InvocationTargetException e) {
			log.error("error bean[{}] to map change. return null",obj,e);
			return null;
		}

		// An empty map is still returned after the error is logged; callers then see every key as
		// missing.
		if (map.isEmpty()) {
			log.error("failed convert object[{}] to map, map is empty",obj);
		}

		return map;
	}

	public <T> T queryForObject(String sql, Class<T> requiredType) {
		// Spring's queryForObject throws when the query returns anything other than exactly one
		// row.
		return jdbcTemplate.queryForObject(sql, requiredType);
	}

	/**
	 * Returns null for an empty SQL string or a null value. The placeholder style is taken from
	 * the SQL, and quoted mode is chosen when any placeholder is wrapped in quotes.
	 */
	public Map<String, Object> selectOne(String sql, Object value) {
		if (isEmpty(sql, value))
			return null;
		Map<String, Object> map = beanToMap(value);
		String openCode = detectMappingKey(sql);
		// The flag is true when no placeholder is quote-wrapped; bindMapperedSql then skips its
		// unwrapping pass.
		boolean addSingleQuatation = !isSingleQutationMappingKeyInSql(sql);

		return selectOne(openCode, DEFAULT_CLOSE_CODE, sql, map, addSingleQuatation);
	}

	private Map<String, Object> selectOne(String startKey, String endKey, String sql, Map<String, Object> map, boolean addOnSingleQuatation) {
		List<Object> args = new ArrayList<>();
		String mapperedQuery = bindMapperedSql(startKey, endKey, sql, map, addOnSingleQuatation, args);

		if (log.isDebugEnabled())
			log.debug("orginal query[{}] \nmapping query[{}]", sql, mapperedQuery);

		// args holds the bound values in the order their "?" markers were produced.
		return selectOnlyOne(mapperedQuery, args.toArray());
	}

	/**
	 * select문 실행 후 첫 행을 resultType 객체로 변환
	 * 
	 * 매핑 키는 ${}, @{}, #{} 중 하나를 사용한다.
	 * @param sql    : 쿼리
	 * @param value : 매핑할 값
	 * @return : 값
	 */

	public <T> T selectOne(String sql, Object value, Class<T> resultType) {
		// Binds the SQL the same way as the Map overload, then copies the first row into a new
		// resultType instance through mapToBean. It returns null when there is no row.
		if (isEmpty(sql, value))
			return null;
		List<Object> args = new ArrayList<>();
		String mapperedQuery = selectMapperedSql(sql, value, args);
		return mapToBean(resultType, selectOnlyOne(mapperedQuery, args.toArray()));
	}

	/**
	 * Inlines every value as literal text through JdbcTokenHandler, quoting Strings only when the
	 * SQL has no quote-wrapped placeholder; nothing is bound as a parameter.
	 */
	private String selectMapperedSql(String sql, Object value) {
		Map<String, Object> map = beanToMap(value);
		/*
		 * detect mapping key
		 * ${}, #{}, @{}
		 */
		String openCode = detectMappingKey(sql);
		boolean addSingleQuatation = !isSingleQutationMappingKeyInSql(sql);

		/*
		 * parse mapping key
		 * 매핑 key를 최초로 처리해 놓는다.
		 */
		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		mapperedDataTokenHandler.setToken(openCode, DEFAULT_CLOSE_CODE, new JdbcTokenHandler(map, addSingleQuatation), true);
		String mapperedQuery = mapperedDataTokenHandler.parse(sql);

		if (log.isDebugEnabled())
			log.debug("org SQL[{}] \nmappered SQL[{}]", sql, mapperedQuery);

		mapperedDataTokenHandler.clear();
		return mapperedQuery;
	}

	private String selectMapperedSql(String sql, Object value, List<Object> args) {
		Map<String, Object> map = beanToMap(value);
		String openCode = detectMappingKey(sql);
		boolean addSingleQuatation = !isSingleQutationMappingKeyInSql(sql);

		String mapperedQuery = bindMapperedSql(openCode, DEFAULT_CLOSE_CODE, sql, map, addSingleQuatation, args);

		if (log.isDebugEnabled())
			log.debug("org SQL[{}] \nmappered SQL[{}]", sql, mapperedQuery);

		return mapperedQuery;
	}

	/**
	 * Produces SQL with "?" markers and fills args in marker order. Example: "a='${x}' and b=${y}"
	 * with x="A" and y=5. The first pass rewrites '${x}' as ${'x}; the second pass turns ${'x}
	 * into ? (binding "A") and ${y} into the literal 5. The result is "a=? and b=5" with args
	 * ["A"].
	 */
	private String bindMapperedSql(String openCode, String closeCode, String sql, Map<String, Object> map, boolean addOnSingleQuatation, List<Object> args) {
		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		String mapperedQuery = sql;
		if (!addOnSingleQuatation) {
			final String quotedOpenCode = openCode + SINGLE_QUTATION;
			// The rewrite drops the surrounding quotes and marks the name with a leading quote, so
			// the second pass knows that this position must be bound.
			mapperedDataTokenHandler.setToken(SINGLE_QUTATION + openCode, closeCode + SINGLE_QUTATION, new TokenHandler() {
				@Override
				public String handleToken(String content) {
					return quotedOpenCode + content + closeCode;
				}
			}, true);
			mapperedQuery = mapperedDataTokenHandler.parse(mapperedQuery);
			final TokenHandler quotedHandler = literalBindHandler(map, args, true);
			final TokenHandler unquotedHandler = literalBindHandler(map, args, false);
			// The same handler object is reconfigured before the second parse, so the marker pair
			// set for the first pass no longer applies.
			mapperedDataTokenHandler.setToken(openCode, closeCode, new TokenHandler() {
				@Override
				public String handleToken(String content) {
					return content.startsWith(SINGLE_QUTATION) ? quotedHandler.handleToken(content.substring(1)) : unquotedHandler.handleToken(content);
				}
			}, true);
		} else {
			// No placeholder is quote-wrapped, so each one goes through the unquoted rules:
			// Strings are bound, and other values are inlined.
			mapperedDataTokenHandler.setToken(openCode, closeCode, literalBindHandler(map, args, false), true);
		}
		mapperedQuery = mapperedDataTokenHandler.parse(mapperedQuery);
		mapperedDataTokenHandler.clear();
		return mapperedQuery;
	}

	/**
	 * Each call that returns "?" appends exactly one entry to args, so args stays aligned with the
	 * markers in the order the parser visits them.
	 */
	private TokenHandler literalBindHandler(final Map<String, Object> map, final List<Object> args, final boolean quotedInSql) {
		return new TokenHandler() {
			@Override
			public String handleToken(String content) {
				if (!map.containsKey(content)) {
					if (log.isWarnEnabled())
						log.warn("There is no mapping key[{}]. so return blank mapping", content);
					// A missing key in a quoted position still needs a marker, so it binds an
					// empty string. A missing unquoted key just disappears from the SQL.
					if (quotedInSql) {
						args.add("");
						return "?";
					}
					return "";
				}
				Object obj = map.get(content);
				// Quoted positions bind the value's text form, so 5 is bound as "5"; a null stays
				// null.
				if (quotedInSql) {
					args.add(obj == null ? null : obj.toString());
					return "?";
				}
				if (obj instanceof String) {
					args.add(obj);
					return "?";
				}
				// A non-String value is inlined as text, for example 42 or true; a null value
				// returns null to the parser.
				return obj == null ? null : obj.toString();
			}
		};
	}

	private Map<String, Object> selectOnlyOne(String mapperedQuery) {
		return selectOnlyOne(mapperedQuery, new Object[0]);
	}

	/**
	 * With no args the parameterless query overload is used. Grammar errors, empty results and
	 * wrong result sizes are logged and turned into null, while other data-access exceptions
	 * propagate.
	 */
	private Map<String, Object> selectOnlyOne(String mapperedQuery, Object[] args) {
		try {
			List<Map<String, Object>> results;
			if (args.length == 0)
				results = jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false));
			else
				results = jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false), args);
			if (ObjectUtils.isEmpty(results))
				return null;
			else
				return results.get(0);
		} catch (BadSqlGrammarException ex) {
			log.warn("this query is bad sql grammar. return null. SQL[{}]", ex.getMessage(), mapperedQuery);
			return null;
		} catch (EmptyResultDataAccessException ee) {
			log.warn("query {} so return null. SQL[{}]", ee.getMessage(), mapperedQuery);
			return null;
		} catch (IncorrectResultSizeDataAccessException e) {
			log.error("if the query does not return exactly one row over. \nso return null SQL[{}]", mapperedQuery, e);
			return null;
		} finally {
			if (onlyOnceQuery)
				close();
		}
	}

	public void setOnceQueryClose(boolean onlyOnceQuery) {
		this.onlyOnceQuery = onlyOnceQuery;
	}

	/**
	 * The styles are checked in priority order ${, then @{, then #{, and ${ is used when none is
	 * present. Only one style is replaced per statement: in "a=${x} and b=#{y}", ${ is chosen and
	 * #{y} is left as written.
	 */
	private String detectMappingKey(String sql) {
		if (sql.contains("${"))
			return "${";
		else if (sql.contains("@{"))
			return "@{";
		else if (sql.contains("#{"))
			return "#{";
		else
			return "${";
	}

	/**
	 * True when a placeholder of any of the three styles directly follows a single quote.
	 */
	private boolean isSingleQutationMappingKeyInSql(String sql) {
		if (sql.contains("'${") || sql.contains("'@{") || sql.contains("'#{"))
			return true;
		else
			return false;
	}

	/**
	 * True when any argument is an empty String or null. Other objects, an empty list for example,
	 * count as present.
	 */
	private boolean isEmpty(Object... values) {
		for (Object obj : values) {
			if (obj instanceof String) {
				if (obj.toString().isEmpty())
					return true;
			} else {
				if (obj == null)
					return true;
			}
		}
		return false;
	}

	public <T> T selectOne(String sql, Class<T> resultType) {
		// Goes straight to Spring's queryForObject, with no placeholder handling and no close on
		// onlyOnceQuery.
		return jdbcTemplate.queryForObject(sql, resultType);
	}

	public List<Map<String, Object>> selectList(String sql) {
		try {
			return jdbcTemplate.query(sql, new MapRowMapperExecutor(false));
		} finally {
			if (onlyOnceQuery)
				close();
		}
	}

	/**
	 * null값을 ""처리
	 */
	public List<Map<String, Object>> selectListOptNullToEmpty(String sql) {
		try {
			// The row mapper is built with true and overrides columnMapping, so a null column
			// comes out as "" in the row map.
			return jdbcTemplate.query(sql, new MapRowMapperExecutor(true) {
				@Override
				protected void columnMapping(Map<String, Object> mapper, String columnLabel, Object value) {
					mapper.put(columnLabel, value == null ? "" : value);
				}
			});
		} finally {
			if (onlyOnceQuery)
				close();
		}
	}

	/**
	 * Returns null for empty input. Otherwise it binds the SQL like selectOne and returns all
	 * rows, using the parameterless overload when nothing was bound.
	 */
	public List<Map<String, Object>> selectList(String sql, Object value) {
		if (isEmpty(sql, value))
			return null;

		List<Object> args = new ArrayList<>();
		String mapperedQuery = selectMapperedSql(sql, value, args);
		try {
			if (args.isEmpty())
				return jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false));
			return jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false), args.toArray());
		} finally {
			if (onlyOnceQuery)
				close();
		}
	}

	/**
	 * sql and mapper must both be non-empty, because selectList returns null for empty input and
	 * the loop then throws NullPointerException. A row that fails conversion is added as a null
	 * element.
	 */
	public <T> List<T> selectBeanList(String sql, Object mapper, Class<T> resultType) {
		List<Map<String, Object>> queryResultList = selectList(sql, mapper);
		List<T> resultBeanList = new ArrayList<>();
		for (Map<String, Object> map : queryResultList) {
			resultBeanList.add(mapToBean(resultType, map));
		}

		if (!queryResultList.isEmpty() && resultBeanList.isEmpty()) {
			log.error("failed List<Map> count[{}] to List<Bean> count[0] change error", queryResultList.size());
			return null;
		}

		return resultBeanList;
	}

	/**
	 * resultType needs an accessible no-argument constructor. BeanUtils.populate copies matching
	 * map keys into the bean's setters and converts types. Failures are logged and return null, so
	 * the caller moves on to the next row.
	 */
	private <T> T mapToBean(Class<T> resultType, Map<String, Object> map) {
		T t;
		try {
			t = resultType.newInstance();
			BeanUtils.populate(t, map);
			return t;
		} catch (IllegalAccessException | InvocationTargetException e) {
			log.error("map[{}] to bean[{}] change error. next continue..", map, resultType.getName());
		} catch (InstantiationException e) {
			log.error("create new Instance error. \nmap[{}] to bean[{}] next continue..", map, resultType.getName());
			e.printStackTrace();
		}
		return null;
	}

	// select end
	/*	--------------------------------------------
	 * 	UPDATE ZONE
	 *	-------------------------------------------- */
	public static final int[] merge(int[]... arrays) {
		int size = 0;
		for (int[] array : arrays) {
			size += array.length;
		}

		int[] res = new int[size];

		int destPos = 0;
		for (int i = 0; i < arrays.length; i++) {
			if (i > 0)
				destPos += arrays[i - 1].length;
			int length = arrays[i].length;
			System.arraycopy(arrays[i], 0, res, destPos, length);
		}

		return res;
	}

	public int update(String sql) {
		return jdbcTemplate.update(sql);
	}

	/**
	 * Returns 0 for empty input. Otherwise it binds the SQL like the select methods and returns
	 * the affected row count.
	 */
	public int update(String sql, Object value) {
		if (isEmpty(sql, value))
			return 0;
		List<Object> args = new ArrayList<>();
		String mapperedQuery = selectMapperedSql(sql, value, args);
		if (args.isEmpty())
			return jdbcTemplate.update(mapperedQuery);
		return jdbcTemplate.update(mapperedQuery, args.toArray());
	}

	/**
	 * 저장 쿼리 실행 쉽게.
	 * 
	 * @param    sql      : save sql
	 * @param  mapper  : patern mapper
	 * @param    values : 실제 값
	 * @return          : saved count
	 * @throws Exception the exception
	 */
	public int[] updateBatch(String sql, Object mapper, List<? extends Object> values, String preStartMapperKey) throws Exception {
		// Two-stage mapping: keys that use preStartMapperKey are first filled once from mapper as
		// literal text, and the remaining placeholders are then filled per row. With "@{" and
		// "insert into @{tbl} values(${a})", tbl="T" gives "insert into T values(${a})".
		String mapperedQuery = preMappingSql(sql, mapper, preStartMapperKey);
		return updateBatch(mapperedQuery, values);
	}

	/**
	 * JdbcTokenHandler is built with quoting off, so every value, a String included, is inlined
	 * without quotes. Returns null for an empty SQL string or a null mapper.
	 */
	public String preMappingSql(String sql, Object mapper, String preStartMapperKey) {
		if (isEmpty(sql, mapper))
			return null;
		Map<String, Object> map = beanToMap(mapper);

		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		mapperedDataTokenHandler.setToken(preStartMapperKey, DEFAULT_CLOSE_CODE, new JdbcTokenHandler(map, false), true);
		String mapperedQuery = mapperedDataTokenHandler.parse(sql);
		mapperedDataTokenHandler.clear();

		if (log.isDebugEnabled())
			log.debug("one step['${'] mappered query[{}]", mapperedQuery);

		return mapperedQuery;
	}

	/**
	 * @param	sql       : save sql
	 * @param	values : 실제 값
	 * @return          : saved count
	 */
	@Deprecated
	public int[] updateBatch(String sql, List<? extends Object> values) throws Exception {

		// For the list, isEmpty only catches null; an empty list reaches updateBatchDistribute,
		// which logs it and returns null.
		if (isEmpty(sql, values))
			return null;

		List<List<Object>> objList = new ArrayList<>();
		// With a chunk size of 1000, 2500 rows run as batches of 1000, 1000 and 500, and their
		// counts are merged in the same order.
		if (values.size() > batchExecutorCount) {
			objList = split(values);
			int[][] arrayResult = new int[objList.size()][];
			for (int i = 0; i < objList.size(); i++) {
				arrayResult[i] = updateBatchDistribute(sql, objList.get(i));
			}
			return merge(arrayResult);
		} else {
			return updateBatchDistribute(sql, values);
		}
	}

	/**
	 * Turns the placeholder SQL into a prepared statement, converts each row into an argument
	 * array, and runs them as one batch. Rows must be all Maps or all beans: only non-Map rows are
	 * converted, and once any exist the converted list replaces values entirely.
	 */
	public int[] updateBatchDistribute(String sql, List<? extends Object> values) throws Exception {
		if (values == null || values.isEmpty()) {
			log.error("update data is empty. return null sql[{}]", sql);
			return null;
		}

		Map<Integer, Integer> orgRepository = new HashMap<>();

		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		try {
			String tmpSql = sql;
			/* ${}만 파랑 ''감싸져 있는 경우만 처리함 */
			if (isSingleQutationMappingKeyInSql(sql))
				sql = singleQutationMapping(sql, mapperedDataTokenHandler);

			// The last argument tells the handler whether the quote pass changed the SQL, which it
			// uses when parsing the remaining placeholders.
			mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, !tmpSql.equals(sql));

			String mappingSql = mapperedDataTokenHandler.parse(sql);

			if (log.isDebugEnabled())
				log.debug("preparead mappered query[{}]", mappingSql);

			List<Map<String, Object>> tempMapList = new ArrayList<>();
			for (int i = 0; i < values.size(); i++) {
				Object obj = values.get(i);
				if (!(obj instanceof Map)) {
					tempMapList.add(convertObjectToMap(obj));
				}
			}

			List<Object[]> objList = null;
			Pair<List<Object[]>, int[]> pair = null;

			// The Connection path also needs a SQL type per column for setDataType, so it uses
			// mappingWithArgTypes; the pool path needs only the argument arrays.
			if (isNewConnection) {
				if (tempMapList.isEmpty()) {
					pair = mapperedDataTokenHandler.mappingWithArgTypes((List<Map<String, Object>>) values, true, orgRepository);
					objList = pair.getFirst();
					if (log.isDebugEnabled())
						mappingDataLog(values, objList);
				} else {
					pair = mapperedDataTokenHandler.mappingWithArgTypes(tempMapList, true, orgRepository);
					objList = pair.getFirst();
					if (log.isDebugEnabled())
						mappingDataLog(tempMapList, objList);
				}
			} else {
				if (tempMapList.isEmpty()) {
					objList = mapperedDataTokenHandler.mapping((List<Map<String, Object>>) values, true, orgRepository);
					if (log.isDebugEnabled())
						mappingDataLog(values, objList);
				} else {
					objList = mapperedDataTokenHandler.mapping(tempMapList, true, orgRepository);
					if (log.isDebugEnabled())
						mappingDataLog(tempMapList, objList);
				}
			}

			// A grammar error is rethrown without a retry, because every row would fail the same
			// way. Any other failure falls through to the row-by-row retry below.
			try {
				if (isNewConnection)
					return batchUpdateOldWay(mappingSql, objList, pair.getSecond());
				else
					return batchUpdateOfJdbcTemplate(mappingSql, objList);
			} catch (BadSqlGrammarException ex) {
				throw ex;
			} catch (Exception e) {
				try {
					log.error("batch update error so single step update sql[{}], obj list size[{}]", mappingSql, objList.size(), e);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
				// 실행 실패한 데이터를 모아야한다.
				errorDatas = new ArrayList<>();
				// A failed row leaves 0 in its slot. On the Connection path every slot stays 0,
				// because the per-row boolean result is not stored.
				int[] count = new int[objList.size()];
				for (int i = 0; i < objList.size(); i++) {
					try {
						if (isNewConnection)
							batchUpdateOldWay(mappingSql, objList.get(i), pair.getSecond());
						else
							count[i] = jdbcTemplate.update(mappingSql, objList.get(i));
					} catch (Exception e2) {
						TmsJdbcError error = new TmsJdbcError();
						log.error("single update error count[{}]. continue.. \nsql[{}] \nmapper[{}] error:{}", i, mappingSql, objList.get(i), e2.getMessage());
						// As used here, orgRepository maps a row array's hashCode to its source
						// map's hashCode, so the failing row can be traced back to its input.
						Integer orgHashCode = orgRepository.get(objList.get(i).hashCode());
						if (tempMapList.isEmpty())
							error.setMappingInfo(searchOrgData(orgHashCode, values));
						else
							error.setMappingInfo(searchOrgData(orgHashCode, tempMapList));
						error.setException(e2);
						errorDatas.add(error);
					}
				}
				return count;
			}
		} catch (Exception e) {
			// Exceptions that escape the steps above are logged and null is returned, except
			// grammar errors, which are rethrown.
			log.error("error return", e);
			mapperedDataTokenHandler.clear();
			if (e instanceof BadSqlGrammarException)
				throw e;
		}

		return null;
	}

	/**
	 * Clears objList after a successful batch, so the caller's list is emptied. The retry path in
	 * updateBatchDistribute runs only when an exception skips this clear, so its rows are still
	 * there. A null argTypes selects the overload without SQL types.
	 */
	public int[] batchUpdateOfJdbcTemplate(String sql, List<Object[]> objList, int[] argTypes) {
		try {
			if(!autoCommit) {
				dataSource.setAutoCommit(true);
			}
			int[] result;
			if (argTypes == null) {
				result = jdbcTemplate.batchUpdate(sql, objList);
			} else {
				result = jdbcTemplate.batchUpdate(sql, objList, argTypes);
			}

			objList.clear(); // data clear
			return result;
		} catch (BadSqlGrammarException ex) {
			throw ex;
		} catch (Exception e) {
			throw e;
		}
	}

	public int[] batchUpdateOfJdbcTemplate(String sql, List<Object[]> objList) {
		return batchUpdateOfJdbcTemplate(sql, objList, null);
	}

	private void setDbType() {

        String dbName = "";
        try (Connection c = dataSource.getConnection()) {
            dbName = c.getMetaData().getDatabaseProductName();
            dbType = databaseType(dbName);
        } catch (Exception e) {
            log.warn("db type detecting failed connection db-name[{}] skip..", dbName, e);
        }
	}

	/**
	 * Matches the given name against each type's DB_SIGNATURE substrings, ignoring case; the first
	 * match in enum order wins. It also sets isOracle as a side effect. It returns null when
	 * nothing matches, and isOracle then keeps its previous value.
	 */
	public DBType databaseType(String driverClassName) {
		for (DBType type : DBType.values()) {
			for (String signature : type.DB_SIGNATURE) {
				if (driverClassName.toLowerCase().indexOf(signature.toLowerCase()) >= 0) {
					isOracle = type.name().equals("ORACLE") ? true : false;
					return type;
				}
			}
		}
		return null;
	}

	/**
	 * Runs one row on conn in auto-commit mode and returns execute()'s result, which is true only
	 * when the statement produced a result set.
	 */
	public boolean batchUpdateOldWay(String sql, Object[] os, int[] argTypes) throws Exception {
		PreparedStatement prepared = null;
		try {
			conn.setAutoCommit(true);
			prepared = conn.prepareStatement(sql);
			prepared.clearParameters();
			setDataType(argTypes, prepared, os);
			return prepared.execute();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * One PreparedStatement is reused for all rows, and the whole batch is committed at once. On
	 * failure it rolls back and rethrows as RuntimeException. The finally block always restores
	 * auto-commit and closes the statement, so conn is left as it was found.
	 */
	public int[] batchUpdateOldWay(String sql, List<Object[]> objList, int[] argTypes) {
		PreparedStatement prepared = null;
		try {
			if (conn.getAutoCommit()) {
				conn.setAutoCommit(false);
			}
			prepared = conn.prepareStatement(sql);
			prepared.clearParameters();

			for (int i = 0; i < objList.size(); i++) {
				Object[] os = objList.get(i);
				setDataType(argTypes, prepared, os);
				prepared.addBatch();
			}
			int[] results = prepared.executeBatch();

			conn.commit();

			return results;
		} catch (Exception e) {
			try {
				log.error("batch query[{}] execute error so rollback", sql, e);
				conn.rollback();
			} catch (Exception e2) {
				log.error("query[{}] roll back error", sql, e2);
				throw new RuntimeException(e);
			}
			throw new RuntimeException(e);
		} finally {
			try {
				conn.setAutoCommit(true);
				if (prepared != null) {
					prepared.close();
				}
			} catch (Exception e2) {
				log.error("conection close error");
			}
		}
	}

	/**
	 * argTypes drives the parameter count, and JDBC indexes start at 1. For example, types
	 * [INTEGER, VARCHAR] with values [7, "x"] give setInt(1,7) and setString(2,"x"). INTEGER needs
	 * an Integer value and NUMERIC needs a Long, because the casts unbox. Other types use
	 * toString, so a null value fails unless its type is NULL.
	 */
	private void setDataType(int[] argTypes, PreparedStatement prepared, Object[] os) throws SQLException {
		for (int j = 0, idx = 1; j < argTypes.length; j++, idx++) {
			switch (argTypes[j]) {
			case Types.NULL:
				prepared.setNull(idx, Types.NULL);
				break;
			case Types.INTEGER:
				prepared.setInt(idx, (int) os[j]);
				break;
			case Types.NUMERIC:
				prepared.setLong(idx, (long) os[j]);
				break;
			default:
				// Only on Oracle is a CLOB value wrapped in a Clob created from conn; every other
				// database receives it as a plain string.
				if (isOracle && (argTypes[j] == Types.CLOB)) {
					Clob clob = conn.createClob();
					clob.setString(1, os[j].toString());
					prepared.setClob(idx, clob);
				} else {
					prepared.setString(idx, os[j].toString());
				}
				break;
			}
		}
	}

	/**
	 * Prepares without executing: it returns the argument arrays and SQL types for the rows, or
	 * null for an empty list. Both mapping calls read the same rows, and the arrays from mapping
	 * replace the first half of the pair.
	 */
	public Pair<List<Object[]>, int[]> mapping(String sql, List<? extends Object> values) throws Exception {

		if (values == null || values.isEmpty()) {
			log.error("update data is empty. return null sql[{}]", sql);
			return null;
		}

		Map<Integer, Integer> orgRepository = new HashMap<>();

		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		try {
			String tmpSql = sql;
			/* ${}만 파랑 ''감싸져 있는 경우만 처리함 */
			if (isSingleQutationMappingKeyInSql(sql))
				sql = singleQutationMapping(sql, mapperedDataTokenHandler);

			mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, !tmpSql.equals(sql));

			String mappingSql = mapperedDataTokenHandler.parse(sql);

			if (log.isDebugEnabled())
				log.debug("preparead mappered query[{}]", mappingSql);

			List<Map<String, Object>> tempMapList = new ArrayList<>();
			for (int i = 0; i < values.size(); i++) {
				Object obj = values.get(i);
				if (!(obj instanceof Map)) {
					tempMapList.add(convertObjectToMap(obj));
				}
			}

			Pair<List<Object[]>, int[]> pair = null;
			List<Object[]> objList = null;
			if (tempMapList.isEmpty()) {
				pair = mapperedDataTokenHandler.mappingWithArgTypes((List<Map<String, Object>>) values, true, orgRepository);
				objList = mapperedDataTokenHandler.mapping((List<Map<String, Object>>) values, true, orgRepository);
				if (log.isDebugEnabled())
					mappingDataLog(values, objList);
			} else {
				pair = mapperedDataTokenHandler.mappingWithArgTypes(tempMapList, true, orgRepository);
				objList = mapperedDataTokenHandler.mapping(tempMapList, true, orgRepository);
				if (log.isDebugEnabled())
					mappingDataLog(tempMapList, objList);
			}
			pair.setFirst(objList);
			return pair;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Clob 컬럼을 포함한 일괄 저장. 실패 시 한 건씩 다시 실행한다.
	 * @param sql
	 * @param values
	 * @param clobColumnNames
	 * @throws Exception
	 */

	public void updateBatchForClob(String sql, List<? extends Object> values, List<String> clobColumnNames) throws Exception {

		// Rewrites placeholders as Spring named parameters: "values('${a}', ${b})" becomes
		// "values(:a, :b)", with the quotes removed by the first pass. makeMapSqlParmeter then
		// builds one MapSqlParameterSource per row, treating the columns in clobColumnNames
		// specially, plus plain arrays that are used for logging.
		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		TokenHandler springJdbcHandler = new TokenHandler() {
			@Override
			public String handleToken(String content) {
				return ":" + content;
			}
		};

		String firstMapperedSql = "";

		if (isSingleQutationMappingKeyInSql(sql)) {
			String openCode = SINGLE_QUTATION + detectMappingKey(sql);
			mapperedDataTokenHandler.setToken(openCode, SINGLE_QUTATION_CLOSE, springJdbcHandler, false);
			firstMapperedSql = mapperedDataTokenHandler.parse(sql);
		}

		// firstMapperedSql stays empty when no placeholder is quoted, so this flag is false only
		// when the quote pass left the SQL unchanged.
		mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, springJdbcHandler, !firstMapperedSql.equals(sql));
		String mappingSql = mapperedDataTokenHandler.parse(firstMapperedSql.isEmpty() ? sql : firstMapperedSql);
		
		if (log.isDebugEnabled())
			log.debug("preparead mappered query[{}]", mappingSql);
		
		List<Map<String, Object>> tempMapList = new ArrayList<>();

		for (int i = 0; i < values.size(); i++) {
			Object obj = values.get(i);
			if (!(obj instanceof Map)) {
				tempMapList.add(convertObjectToMap(obj));
			}
		}
		
		Map<Integer, Integer> orgRepository = new HashMap<>();
		Pair<List<Object[]>, MapSqlParameterSource[]> pair = mapperedDataTokenHandler.makeMapSqlParmeter(
						tempMapList.isEmpty() ? (List<Map<String, Object>>) values : tempMapList, clobColumnNames, true, orgRepository);
		

		if (log.isDebugEnabled())
			mappingDataLog(tempMapList.isEmpty() ? values : tempMapList, pair.getFirst());

		try {
			try {
				// A grammar error is rethrown. Any other batch failure retries each row on its own
				// and records the rows that still fail in errorDatas.
				batchUpdateOfJdbcTemplate(mappingSql, pair.getSecond());
			} catch (BadSqlGrammarException ex) {
				throw ex;
			} catch (Exception e) {
				List<Object[]> objList = pair.getFirst();
				try {
					log.error("batch update error so single step update sql[{}], obj list size[{}]", mappingSql, objList.size(), e);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				
				// 실행 실패한 데이터를 모아야한다.
				errorDatas = new ArrayList<>();

				NamedParameterJdbcTemplate jdbcTemplateObject = new NamedParameterJdbcTemplate(jdbcTemplate.getDataSource());

				// idx counts from 1 and appears only in log lines, to identify the failing row.
				int idx = 1;
				for (MapSqlParameterSource param : pair.getSecond()) {
					try {
						jdbcTemplateObject.update(mappingSql, param);
					} catch (Exception e2) {
						TmsJdbcError error = new TmsJdbcError();
						log.error("single update error count[{}]. continue.. \nsql[{}] \nmapper[{}] error:{}", idx, mappingSql, param.getValues(), e2.getMessage());
						// orgRepository is keyed by the parameter source's hashCode here, in the
						// same way the array hashes are used in updateBatchDistribute.
						Integer orgHashCode = orgRepository.get(param.hashCode());
						if (tempMapList.isEmpty())
							error.setMappingInfo(searchOrgData(orgHashCode, values));
						else
							error.setMappingInfo(searchOrgData(orgHashCode, tempMapList));
						error.setException(e2);
						errorDatas.add(error);
					}
					idx++;
				}
			}
		} finally {
			
			try {
				// The argument arrays are cleared whether the batch succeeded or failed, and any
				// exception while clearing is ignored.
				if ( pair.getFirst() != null ) { pair.getFirst().clear(); }
				mapperedDataTokenHandler = null;
			}catch (Exception e) {
				// ignore
			}
		}
	}

	public void batchUpdateOfJdbcTemplate(String sql, MapSqlParameterSource[] mapSqlParams) {
		try {
			// A new NamedParameterJdbcTemplate is created on every call, over the same data source
			// as jdbcTemplate.
			NamedParameterJdbcTemplate jdbcTemplateObject = new NamedParameterJdbcTemplate(jdbcTemplate.getDataSource());
			jdbcTemplateObject.batchUpdate(sql, mapSqlParams);
		} catch (BadSqlGrammarException ex) {
			throw ex;
		}
	}

	/**
	 * Linear scan that returns the first row whose hashCode equals the stored one. Equal maps
	 * share a hashCode, so duplicate rows resolve to the first of them.
	 */
	private Map<String, Object> searchOrgData(Integer orgHashCode, List<? extends Object> values) {
		for (Object value : values) {
			if (orgHashCode == ((Map) value).hashCode())
				return (Map) value;
		}
		return null;
	}

	private String singleQutationMapping(String sql) {
		boolean isSingleQutation = isSingleQutationMappingKeyInSql(sql);
		if (isSingleQutation)
			return singleQutationMapping(sql, new MapperedDataTokenHandler());
		else
			return sql;
	}

	/**
	 * Leaves the shared handler set to the quote-wrapped marker pair; callers call setToken again
	 * before the main parse.
	 */
	private String singleQutationMapping(String sql, MapperedDataTokenHandler mapperedDataTokenHandler) {
		String openCode = SINGLE_QUTATION + detectMappingKey(sql);
		mapperedDataTokenHandler.setToken(openCode, SINGLE_QUTATION_CLOSE);
		return mapperedDataTokenHandler.parse(sql);
	}

	private void mappingDataLog(List<? extends Object> values, List<Object[]> objList) {
		log.debug("== mapping data list size[{}] start ==", values.size());
		for (Object[] obj : objList) {
			log.debug("MAPPING DATA = {}", Arrays.toString(obj));
		}
		log.debug("== mapping data list end ==");
	}

	/**
	 * Guava returns consecutive sublist views of batchExecutorCount rows each, with a shorter last
	 * one.
	 */
	private List<List<Object>> split(List<? extends Object> values) {
		return Lists.partition((List<Object>) values, batchExecutorCount);
	}

	public void errClear() {
		if (errorDatas != null)
			errorDatas.clear();
	}

}
