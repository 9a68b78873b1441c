/*
 * Wraps a Spring JdbcTemplate over a data source chosen through db(...) and runs SQL whose
 * placeholders (${name}, @{name} or #{name}) are filled from a map or a bean's getters. Single-row
 * and list reads either splice values into the SQL text or, when a placeholder is written inside
 * quotes such as '${name}', replace it with ? and bind the value. Batch updates turn every row
 * into an argument array with MapperedDataTokenHandler and run the batch in a REQUIRES_NEW
 * transaction. If the batch fails for a reason other than bad SQL, each row is retried on its own
 * and the failed rows are kept in errorDatas. db(...) must be called before any query, because it
 * sets jdbcTemplate, dataSource and the transaction manager that the other methods read; close()
 * releases the pool.
 */
package com.zaltelio.tms.adaptor.jdbc.mybatis;

import com.google.common.collect.Lists;
import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.DynamicJdbcTemplate;
import com.zaltelio.tms.adaptor.jdbc.MapRowMapperExecutor;
import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.util.Pair;
import com.zaxxer.hikari.HikariDataSource;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sql.DataSource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.ibatis.parsing.TokenHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.util.ObjectUtils;

/**
 * Prototype scope gives every injection point its own instance, so the data source, the flags and
 * errorDatas belong to one caller and are not shared.
 */
@Service
@Scope("prototype")
public class TmsJdbcTemplate20190214 {

	private static final Logger log = LoggerFactory.getLogger(TmsJdbcTemplate20190214.class);

	private Status status;

	enum Status {
		CONNECTING, EXECUTING, TIME_OVER, CLOSING, CLOSE;
	}

	DynamicJdbcTemplate dynamicJdbcTemplate;

	JdbcTemplate jdbcTemplate;

	/**
	 * Chunk size for updateBatch, read from a Spring property with 1000 as the default; for
	 * example, 2500 rows are sent as chunks of 1000, 1000 and 500.
	 */
	@Value(value = "${adaptor.move.from.chunk-count:1000}")
	private int batchExecutorCount = 1000;

	static final String DEFAULT_MAPPING_KEY = "${";
	static final String DEFAULT_CLOSE_CODE = "}";
	static final String SINGLE_QUTATION = "'";

	/**
	 * Closing code for a quoted placeholder: "'" plus the open code and this closing code match
	 * '${ID}' as a whole, so the quotes are consumed together with the placeholder.
	 */
	static final String SINGLE_QUTATION_CLOSE = "}'";

	boolean addOnSingleQuatation;

	boolean multiOpenCode = false;

	/**
	 * When true, selectOnlyOne calls close() in its finally block, so the instance can serve only
	 * one query.
	 */
	boolean onlyOnceQuery = false;

	Charset charset;

	private boolean setAllInOne = false;

	/**
	 * Thread count and row threshold that IndividualQueryExecutor reads; both can be changed
	 * through the chained setters.
	 */
	private int individualCount = 5;
	private int commitCount = 100;

	/**
	 * Set only by db(DataSource); batch updates and close() use it directly rather than going
	 * through jdbcTemplate.
	 */
	private DataSource dataSource = null;

	/**
	 * Stays null until a batch falls back to row-by-row updates; after that it holds one
	 * TmsJdbcError per failed row.
	 */
	private List<TmsJdbcError> errorDatas = null;

	/**
	 * Resolves one placeholder name against the map. A missing key logs a warning and becomes
	 * blank. Without quote mode the value's text is spliced in, and null becomes blank. In quote
	 * mode, a String goes into args and becomes ? when an args list exists, and otherwise is
	 * wrapped in single quotes; other types are spliced as text. Example: {USER_ID:"tms"} with
	 * args null gives 'tms'.
	 */
	class JdbcTokenHandler implements TokenHandler {
		private final Map<String, Object> map;
		private final boolean addOnSingleQuatation;
		private final List<Object> args;

		JdbcTokenHandler(Map<String, Object> map, boolean addOnSingleQuatation) {
			this(map, addOnSingleQuatation, null);
		}

		JdbcTokenHandler(Map<String, Object> map, boolean addOnSingleQuatation, List<Object> args) {
			this.map = map;
			this.addOnSingleQuatation = addOnSingleQuatation;
			this.args = args;
		}

		@Override
		public String handleToken(String content) {
			if (map.containsKey(content)) {
				if (log.isDebugEnabled()) {
					log.debug("mapping key[{}] value[{}]", content, map.containsKey(content));
				}
				Object obj = map.get(content);
				if (addOnSingleQuatation) {
					if (obj == null)
						return null;
					// Bound values are added in the order the parser meets the placeholders, so
					// args must line up with the ? marks in the result.
					if (obj instanceof String && args != null) {
						args.add(obj);
						return "?";
					}
					return (obj instanceof String) ? SINGLE_QUTATION + obj.toString() + SINGLE_QUTATION
							: obj.toString();
				} else {
					return obj == null ? "" : obj.toString();
				}
			}
			if (log.isWarnEnabled()) {
				log.warn("There is no mapping key[{}]. so return blank mapping", content);
			}
			return "";
		}
	}

	/**
	 * Only works after db(...) has created jdbcTemplate; before that the call throws
	 * NullPointerException.
	 */
	public void setFetchSize(int fetchsize) {
		this.jdbcTemplate.setFetchSize(fetchsize);
	}

	public TmsJdbcTemplate20190214 setUnmappedSql(String sql) {
		return this;
	}

	public TmsJdbcTemplate20190214 setAllInOne(boolean one) {
		this.setAllInOne = one;
		return this;
	}

	public TmsJdbcTemplate20190214 setIndividualCount(int count) {
		this.individualCount = count;
		return this;
	}

	public TmsJdbcTemplate20190214 setCommitCount(int count) {
		this.commitCount = count;
		return this;
	}

	public JdbcTemplate jdbcTemplate() {
		return this.jdbcTemplate;
	}

	/**
	 * Looks the data source up by id in the TmsBatchDataSourceManager singleton and continues in
	 * db(DataSource).
	 */
	public TmsJdbcTemplate20190214 db(int dbId) throws Exception {
		return db(TmsBatchDataSourceManager.INSTANCE.getDataSource(dbId));
	}

	/**
	 * Decrypts the DB_PWD entry with the project's decryptor and a fixed key string; if decryption
	 * throws, the stored value is returned as it is. If DB_PWD is absent, the fallback call throws
	 * as well and the exception leaves the method.
	 */
	private String decryptPassward(int dbId, Map<String, Object> map) throws Exception {
		try {
			return ZaltelioDecryptor.decrypt(map.get("DB_PWD").toString(), "<DB_ACCESS_KEY>");
		} catch (Exception e) {
			log.warn("db[{}] connection decrypt error. so return orginal pw", dbId);
			return map.get("DB_PWD").toString();
		}
	}

	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * Any failure while building the data source is only logged, and this is still returned, so
	 * the previous template and data source stay in place.
	 */
	public TmsJdbcTemplate20190214 db(String url, String driver, String user, String pass) {
		status = Status.CLOSE;

		try {
			status = Status.CONNECTING;
			db(TmsBatchDataSourceManager.INSTANCE.getDataSource(url, driver, user, pass));
		} catch (Exception e) {
			log.error("error create datasource", e);
		}
		return this;
	}

	DataSourceTransactionManager dataSourceTransactionManager;
	DefaultTransactionDefinition transactionDefinition;

	/**
	 * Also creates the transaction manager and definition that batchUpdateOfJdbcTemplate(sql,
	 * rows, argTypes) uses. REQUIRES_NEW with READ_COMMITTED lets every batch commit on its own,
	 * apart from any outer transaction.
	 */
	public TmsJdbcTemplate20190214 db(DataSource dataSource) {
		this.dataSource = dataSource;
		dataSourceTransactionManager = new DataSourceTransactionManager(this.dataSource);
		dataSourceTransactionManager.setNestedTransactionAllowed(true);
		dataSourceTransactionManager.setValidateExistingTransaction(true);

		transactionDefinition = new DefaultTransactionDefinition();
		transactionDefinition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		transactionDefinition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);

		status = Status.CLOSE;
		try {
			status = Status.CONNECTING;
			jdbcTemplate = new JdbcTemplate(this.dataSource);
		} catch (Exception e) {
			log.error("error create datasource", e);
		}
		return this;
	}

	@Autowired
	DefaultDatabaseConfig defaultDatabaseConfig;

	private class IndividualQueryExecutor {
		BlockingQueue<Map<String, Object>> queue;
		private boolean finish = false;

		IndividualQueryExecutor() {
			this.queue = new ArrayBlockingQueue<>(1000);
		}

		public BlockingQueue getQueue() {
			return queue;
		}

		public void setFinish(boolean finish) {
			this.finish = finish;
		}

		public void execute() {
			ExecutorService executor = Executors.newFixedThreadPool(individualCount);
			List<Map<String, Object>> mappers;
			while (true) {
				mappers = new ArrayList<Map<String, Object>>();
				try {
					mappers.add(queue.take());
					if (mappers.size() < commitCount) {
						continue;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					executor.execute(new Runnable() {
						@Override
						public void run() {

						}
					});
				} catch (Exception e) {

				}
			}
		}

	}

	@SuppressWarnings({ "unchecked", "unused" })
	public void close() {

		try {
			if (errorDatas != null) {
				errorDatas.clear();
			}

			if (jdbcTemplate != null) {
				if (dataSource instanceof HikariDataSource) {
					boolean isClosed = hikariDatasourceClose((HikariDataSource) dataSource);
					if (isClosed == false) {
						hikariDatasourceClose((HikariDataSource) dataSource);
					}
				} else if (dataSource != null) {
					Connection connection = dataSource.getConnection();
					if (false == connection.isClosed()) {
						connection.close();
					}
				}
			}
		} catch (Exception e) {
			log.error("error connection closing ", e);
		}
	}

	/**
	 * Returns the pool's closed state after calling close(). On an exception it logs the pool name
	 * and returns false, so close() tries once more.
	 */
	private boolean hikariDatasourceClose(HikariDataSource ds) {
		try {
			if (ds == null) {
				return true;
			}
			if (ds.isClosed()) {
				ds = null;
			} else {
				ds.close();
			}
		} catch (Exception e) {
			log.error("don't closed hikari datasource. pool name[{}]", ds.getPoolName(), e);
			return false;
		}
		return ds.isClosed();
	}

	/**
	 * Returns the field itself, so errClear() and close() empty the list a caller already holds.
	 */
	public List<TmsJdbcError> getErrorDatas() {
		return errorDatas;
	}

	public boolean setFromFile(String fullPathFileName) {
		return false;
	}

	/**
	 * Runs the SQL unchanged and returns the first row, or null.
	 */
	public Map<String, Object> selectOne(String sql) {
		return selectOnlyOne(sql);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> beanToMap(Object value) {
		if (value == null) {
			return new HashMap<>();
		}
		if ((value instanceof Map) == false) {
			return convertObjectToMap(value);
		}

		return (Map<String, Object>) value;
	}

	/**
	 * Map 형태로 반환
	 */
	public static Map ConverObjectToMap(Object obj) {

		try {
			Field[] fields = obj.getClass().getDeclaredFields();
			Map resultMap = new HashMap();
			for (int i = 0; i <= fields.length - 1; i++) {
				fields[i].setAccessible(true);
				resultMap.put(fields[i].getName(), fields[i].get(obj));
			}
			return resultMap;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException el) {
			el.printStackTrace();
		}
		return null;
	}

	/**
	 * Calls every public no-argument getX()/isX(), including inherited ones, and keys each value
	 * by the decapitalized rest of the name: getUserId gives "userId", isActive gives "active". A
	 * get-method that takes parameters throws IllegalArgumentException, which makes the whole
	 * result null. An empty map is logged but still returned.
	 */
	public static Map<String, Object> convertObjectToMap(Object obj) {

		Map<String, Object> map = new HashMap<String, Object>();
		Class<? extends Object> pomclass = null;

		try {
			pomclass = obj.getClass();
			pomclass = obj.getClass();

			for (Method m : obj.getClass().getMethods()) {
				if (m.getName().startsWith("get") && !m.getName().startsWith("getClass")) {
					Object value = m.invoke(obj);
					map.put(Introspector.decapitalize(m.getName().substring(3)), value);
				} else if (m.getName().startsWith("is") && !m.getName().startsWith("getClass")) {
					Object value = m.invoke(obj);
					map.put(Introspector.decapitalize(m.getName().substring(2)), value);
				}
			}
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			log.error("error bean[{}] to map change. return null", obj, e);
			return null;
		}

		if (map.isEmpty()) {
			log.error("failed convert object[{}] to map, map is empty", obj);
		}
		return map;

	}

	/**
	 * Spring's queryForObject throws when the query does not return exactly one row; nothing here
	 * catches that.
	 */
	public <T> T queryForObject(String sql, Class<T> requiredType) {
		return (T) jdbcTemplate.queryForObject(sql, requiredType);
	}

	/**
	 * Returns null without querying when sql is empty or value is null. One quoted placeholder
	 * anywhere switches the whole SQL to binding mode.
	 */
	public Map<String, Object> selectOne(String sql, Object value) {
		if (isEmpty(sql, value)) {
			return null;
		}

		Map<String, Object> map = beanToMap(value);

		String openCode = detectMappingKey(sql);
		boolean addSingleQuatation = (isSingleQutationMappingKeyInSql(sql) == false);
		return selectOne(openCode, DEFAULT_CLOSE_CODE, sql, map, addSingleQuatation);
	}

	/**
	 * In binding mode the first pass turns each '${x}' into ? and fills args, and the second pass
	 * splices any unquoted placeholders as raw text. Without quotes, String values become ? and
	 * other values are spliced. Example: "A = '${A}' AND B = ${B}" with {A:"x", B:5} gives "A = ?
	 * AND B = 5" and args ["x"].
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> selectOne(String startKey, String endKey, String sql, Map<String, Object> map,
			boolean addOnSingleQuatation) {
		List<Object> args = new ArrayList<Object>();
		String quotedBoundSql = addOnSingleQuatation ? sql : bindQuotedTokens(sql, startKey, map, args);
		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		mapperedDataTokenHandler.setToken(startKey, endKey, new JdbcTokenHandler(map, addOnSingleQuatation, args),
				true);

		String mapperedQuery = mapperedDataTokenHandler.parse(quotedBoundSql);

		// The handler is cleared after one parse and is never reused.
		mapperedDataTokenHandler.clear();

		if (log.isDebugEnabled()) {
			log.debug("orginal query[{}] \nmapping query[{}]", sql, mapperedQuery);
		}

		return selectOnlyOne(mapperedQuery, args.toArray());
	}

	/**
	 * Maps the first row onto a new resultType instance through mapToBean; column labels must
	 * match the bean's property names.
	 */
	public <T> T selectOne(String sql, Object value, Class<T> resultType) {
		if (isEmpty(sql, value)) {
			return null;
		}

		List<Object> args = new ArrayList<Object>();
		String mapperedQuery = selectMapperedSql(sql, value, args);

		return mapToBean(resultType, selectOnlyOne(mapperedQuery, args.toArray()));
	}

	/**
	 * With args null nothing is bound: values are spliced as text, and inside a quoted placeholder
	 * they fill in between the quotes already written in the SQL.
	 */
	private String selectMapperedSql(String sql, Object value) {
		return selectMapperedSql(sql, value, null);
	}

	/**
	 * Shared by the selectOne, selectList and update variants. Only the open code chosen by
	 * detectMappingKey is parsed, so in SQL that mixes ${A} with #{B} only ${A} is resolved.
	 */
	private String selectMapperedSql(String sql, Object value, List<Object> args) {
		Map<String, Object> map = beanToMap(value);
		String openCode = detectMappingKey(sql);
		boolean addSingleQuatation = (isSingleQutationMappingKeyInSql(sql) == false);
		String quotedBoundSql = (addSingleQuatation || args == null) ? sql : bindQuotedTokens(sql, openCode, map, args);
		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		mapperedDataTokenHandler.setToken(openCode, DEFAULT_CLOSE_CODE,
				new JdbcTokenHandler(map, addSingleQuatation, args), true);

		String mapperedQuery = mapperedDataTokenHandler.parse(quotedBoundSql);

		if (log.isDebugEnabled()) {
			log.debug("org SQL[{}] \nmappered SQL[{}]", sql, mapperedQuery);
		}

		mapperedDataTokenHandler.clear();

		return mapperedQuery;
	}

	/**
	 * Each quoted placeholder, with its quotes, becomes ? and the value's text goes into args in
	 * order. A null or missing value is bound as an empty string: "NAME = '${NAME}'" with
	 * {NAME:null} gives "NAME = ?" and args [""].
	 */
	private String bindQuotedTokens(String sql, String openCode, final Map<String, Object> map, final List<Object> args) {
		MapperedDataTokenHandler quotedTokenHandler = new MapperedDataTokenHandler();
		quotedTokenHandler.setToken(SINGLE_QUTATION + openCode, SINGLE_QUTATION_CLOSE, new TokenHandler() {
			@Override
			public String handleToken(String content) {
				Object obj = map.get(content);
				args.add(obj == null ? "" : obj.toString());
				return "?";
			}
		}, false);
		String mapped = quotedTokenHandler.parse(sql);
		quotedTokenHandler.clear();
		return mapped;
	}

	private Map<String, Object> selectOnlyOne(String mapperedQuery) {
		return selectOnlyOne(mapperedQuery, new Object[0]);
	}

	/**
	 * Returns only the first row and ignores any others; an empty result gives null. Bad SQL, an
	 * empty result or a wrong result size are logged and give null. Other DataAccessExceptions
	 * propagate, and the finally block still runs.
	 */
	private Map<String, Object> selectOnlyOne(String mapperedQuery, Object[] args) {
		try {
			List<Map<String, Object>> results;
			if (args == null || args.length == 0) {
				results = jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false));
			} else {
				results = jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false), args);
			}
			if (ObjectUtils.isEmpty(results)) {
				return null;
			}

			return (Map<String, Object>) results.get(0);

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
			if (onlyOnceQuery) {
				close();
			}
		}
	}

	public void setOnceQueryClose(boolean onlyOnceQuery) {
		this.onlyOnceQuery = onlyOnceQuery;
	}

	/**
	 * Chooses the open code by priority: ${, then @{, then #{. It falls back to ${ when none is
	 * present, and then parsing finds nothing to replace.
	 */
	private String detectMappingKey(String sql) {
		if (sql.contains(DEFAULT_MAPPING_KEY)) {
			return DEFAULT_MAPPING_KEY; // ${
		}
		if (sql.contains("@{")) {
			return "@{";
		}
		if (sql.contains("#{")) {
			return "#{";
		}

		return DEFAULT_MAPPING_KEY;
	}

	/**
	 * True only when a quote comes right before an open code; "' ${X}'" with a space in between is
	 * not treated as quoted.
	 */
	private boolean isSingleQutationMappingKeyInSql(String sql) {
		if (sql.contains("'" + DEFAULT_MAPPING_KEY) == false && sql.contains("'@{") == false
				&& sql.contains("'#{") == false) {
			return false;
		}

		return true;
	}

	/**
	 * True for an empty String or for any null, since a null String fails the instanceof test and
	 * reaches the null check. An empty list counts as present.
	 */
	private boolean isEmpty(Object... values) {
		for (Object obj : values) {
			if (obj instanceof String) {
				if (obj.toString().isEmpty()) {
					return true;
				}
			} else {
				if (obj == null) {
					return true;
				}
			}
		}

		return false;
	}

	public <T> T selectOne(String sql, Class<T> resultType) {
		return (T) jdbcTemplate.queryForObject(sql, resultType);
	}

	/**
	 * 단순 조회용
	 */
	public List<Map<String, Object>> selectList(String sql) {
		// Runs the SQL as given, with no placeholder handling.
		return jdbcTemplate.query(sql, new MapRowMapperExecutor(false));
	}

	public List<Map<String, Object>> selectListOptNullToEmpty(String sql) {
		// Overrides column mapping so that SQL NULL columns are put into each row map as ""
		// instead of null.
		return jdbcTemplate.query(sql, new MapRowMapperExecutor(true) {
			@Override
			protected void columnMapping(Map<String, Object> mapper, String columnLabel, Object value) {
				mapper.put(columnLabel, value == null ? "" : value);
			}
		});
	}

	/**
	 * 리스트 조회형
	 *
	 * <pre>
	 * org query[SELECT SYSDATE FROM DUAL WHERE CREATE_ID = ${USER_ID}]
	 * mapping query[SELECT SYSDATE FROM DUAL WHERE CREATE_ID = 'tms']
	 * org query[SELECT SYSDATE FROM DUAL WHERE CREATE_ID = '${USER_ID}']
	 * mapping query[SELECT SYSDATE FROM DUAL WHERE CREATE_ID = ?] ('tms' bound)
	 * </pre>
	 */
	public List<Map<String, Object>> selectList(String sql, Object value) {
		// Returns null, not an empty list, for empty SQL or a null value.
		if (isEmpty(sql, value)) {
			return null;
		}

		List<Object> args = new ArrayList<Object>();
		String mapperedQuery = selectMapperedSql(sql, value, args);

		// Uses the overload without varargs when nothing was bound, so the SQL runs exactly as
		// mapped.
		if (args.isEmpty()) {
			return jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false));
		}
		return jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false), args.toArray());
	}

	/**
	 * Needs non-empty sql and a non-null mapper, because the loop reads selectList's result
	 * directly. Rows that cannot be converted appear as null elements.
	 */
	public <T> List<T> selectBeanList(String sql, Object mapper, Class<T> resultType) {
		List<Map<String, Object>> queryResultList = selectList(sql, mapper);
		List<T> resultBeanList = new ArrayList<T>();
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
	 * resultType needs an accessible no-argument constructor. BeanUtils.populate sets properties
	 * by the map keys, so keys must match property names. Any failure is logged and gives null.
	 */
	private <T> T mapToBean(Class<T> resultType, Map<String, Object> map) {
		try {
			T t = resultType.newInstance();
			BeanUtils.populate(t, map);
			return t;
		} catch (IllegalAccessException | InvocationTargetException e) {
			log.error("map[{}] to bean[{}] change error. next continue..", map, resultType.getName());
			return null;
		} catch (InstantiationException e) {
			log.error("create new Instance error. \nmap[{}] to bean[{}] next continue..", map, resultType.getName());
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Joins the arrays in order, with destPos moving forward by the previous array's length: [1,2]
	 * and [3] give [1,2,3]. A null element array throws NullPointerException.
	 */
	public static final int[] merge(final int[]... arrays) {
		// calculate size of target array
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
	 * Returns 0 without touching the database when sql is empty or value is null.
	 */
	public int update(String sql, Object value) {
		if (isEmpty(sql, value)) {
			return 0;
		}

		List<Object> args = new ArrayList<Object>();
		String mapperedQuery = selectMapperedSql(sql, value, args);
		if (args.isEmpty()) {
			return jdbcTemplate.update(mapperedQuery);
		}
		return jdbcTemplate.update(mapperedQuery, args.toArray());
	}

	/**
	 * Two-step mapping. Placeholders opened by preStartMapperKey are first spliced from mapper as
	 * raw text, then each row is bound. Example: with "@{", "INSERT INTO @{TABLE} VALUES (${A})"
	 * becomes "INSERT INTO T1 VALUES (${A})" before the batch runs.
	 */
	public int[] updateBatch(String sql, Object mapper, List<? extends Object> values, String preStartMapperKey)
			throws Exception {
		String mapperedQuery = preMappingSql(sql, mapper, preStartMapperKey);
		return updateBatch(mapperedQuery, values);
	}

	/**
	 * Values are spliced without quotes, and a missing or null value becomes blank; the result is
	 * null when sql is empty or mapper is null.
	 */
	public String preMappingSql(String sql, Object mapper, String preStartMapperKey) {
		if (isEmpty(sql, mapper)) {
			return null;
		}

		Map<String, Object> map = beanToMap(mapper);

		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		mapperedDataTokenHandler.setToken(preStartMapperKey, DEFAULT_CLOSE_CODE, new JdbcTokenHandler(map, false),
				true);

		String mapperedQuery = mapperedDataTokenHandler.parse(sql);
		mapperedDataTokenHandler.clear();

		if (log.isDebugEnabled()) {
			log.debug("one step['${'] mappered query[{}]", mapperedQuery);
		}

		return mapperedQuery;
	}

	@Deprecated
	public int[] updateBatch(String sql, List<? extends Object> values) throws Exception {
		if (isEmpty(sql, values)) {
			return null;
		}

		List<Integer> intResult = new ArrayList<Integer>();
		if (values.size() > batchExecutorCount) {
			List<List<Object>> objList = split(values);
			int[][] tempResult = new int[objList.size()][];
			List<TmsJdbcError> chunkErrors = new ArrayList<>();
			for (int i = 0; i < objList.size(); i++) {
				// Reset before each chunk so that only a chunk that fell back to row-by-row
				// updates, which assigns a new list, adds errors.
				errorDatas = null;
				tempResult[i] = updateBatchDistribute(sql, objList.get(i));
				if (errorDatas != null) {
					chunkErrors.addAll(errorDatas);
				}
			}
			// After chunking, errorDatas is always a list, and it is empty when no chunk failed.
			errorDatas = chunkErrors;
			return merge(tempResult);
		} else {
			return updateBatchDistribute(sql, values);
		}
	}

	/**
	 * Runs the rows as one batch; if the batch fails, each row is updated on its own
	 * and the failed rows are collected in errorDatas.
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
			// first mapping
			if (isSingleQutationMappingKeyInSql(sql)) {
				sql = singleQutationMapping(sql, mapperedDataTokenHandler);
			}

			// sencond mapping
			mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, tmpSql.equals(sql) == false);

			String mappingSql = mapperedDataTokenHandler.parse(sql);

			if (log.isDebugEnabled()) {
				log.debug("preparead mappered query[{}]", mappingSql);
			}

			List<Map<String, Object>> tempMapList = new ArrayList<>();
			for (int i = 0; i < values.size(); i++) {
				Object obj = values.get(i);
				// Only non-Map rows are converted; when every row is a Map, tempMapList stays
				// empty and values is mapped as it is.
				if ((obj instanceof Map) == false) {
					tempMapList.add(convertObjectToMap(obj));
				}
			}

			List<Object[]> objList = null;
			Pair<List<Object[]>, int[]> pair = null;

			if (tempMapList.isEmpty()) {
				objList = mapperedDataTokenHandler.mapping((List<Map<String, Object>>) values, true, orgRepository);

				if (log.isDebugEnabled()) {
					mappingDataLog(values, objList);
				}
			} else {
				objList = mapperedDataTokenHandler.mapping(tempMapList, true, orgRepository);

				if (log.isDebugEnabled()) {
					mappingDataLog(tempMapList, objList);
				}
			}

			try {
				// For Hikari pools whose name holds DBType.MARIA's name after the first character,
				// auto-commit is switched off before the batch and back on before the row-by-row
				// fallback.
				if (dataSource instanceof HikariDataSource) {
					HikariDataSource source = (HikariDataSource) dataSource;
					if ((source.getPoolName().indexOf(DBType.MARIA.name()) > 0)
							|| source.getPoolName().indexOf(DBType.MARIA.name()) > 0) {
						((HikariDataSource) dataSource).setAutoCommit(false);
					}
				}

				return batchUpdateOfJdbcTemplate(mappingSql, objList);

			} catch (BadSqlGrammarException ex) {
				throw ex;
			} catch (Exception e) {
				try {
					log.error("batch update error so single step update sql[{}], obj list size[{}]", mappingSql,
							objList.size(), e);
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				if (dataSource instanceof HikariDataSource) {
					HikariDataSource source = (HikariDataSource) dataSource;
					if ((source.getPoolName().indexOf(DBType.MARIA.name()) > 0)
							|| source.getPoolName().indexOf(DBType.MARIA.name()) > 0) {
						((HikariDataSource) dataSource).setAutoCommit(true);
					}
				}
				// Each row is retried alone with jdbcTemplate.update; a failed row keeps 0 in
				// count and gets a TmsJdbcError holding its source row and its exception.
				errorDatas = new ArrayList<>();
				int[] count = new int[objList.size()];
				for (int i = 0; i < objList.size(); i++) {
					try {
						count[i] = jdbcTemplate.update(mappingSql, objList.get(i));
					} catch (Exception e2) {
						TmsJdbcError error = new TmsJdbcError();

						log.error("single update error count[{}]. continue.. \nsql[{}] \nmapper[{}] error:{}", i,
								mappingSql, objList.get(i), e2.getMessage());

						// Arrays do not override hashCode, so the key is this exact array's
						// identity hash; its value is the source map's hash, which searchOrgData
						// matches by scanning.
						Integer orgHashCode = orgRepository.get(objList.get(i).hashCode());
						if (tempMapList.isEmpty()) {
							error.setMappingInfo(searchOrgData(orgHashCode, values));
						} else {
							error.setMappingInfo(searchOrgData(orgHashCode, tempMapList));
						}

						error.setException(e2);

						errorDatas.add(error);
					}
				}
				return count;
			}

		} catch (Exception e) {
			log.error("error return", e);
			mapperedDataTokenHandler.clear();
			if (e instanceof BadSqlGrammarException) {
				throw e;
			} else {
				return null;
			}

		}
	}

	/**
	 * Runs in the REQUIRES_NEW transaction set up by db(...). The new JdbcTemplate uses the same
	 * data source, so it joins that transaction. With argTypes null, Spring chooses the parameter
	 * types.
	 */
	public int[] batchUpdateOfJdbcTemplate(String sql, List<Object[]> rows, int[] argTypes) {
		TransactionStatus txStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
		try {
			int[] result;
			if (argTypes == null) {
				result = new JdbcTemplate(dataSource).batchUpdate(sql, rows);
			} else {
				result = new JdbcTemplate(dataSource).batchUpdate(sql, rows, argTypes);
			}

			dataSourceTransactionManager.commit(txStatus);
			// The caller's rows list is emptied only after a commit; on failure it stays intact
			// for the row-by-row fallback.
			rows.clear();
			return result;
		} catch (BadSqlGrammarException ex) {
			dataSourceTransactionManager.rollback(txStatus);
			throw ex;
		} catch (Exception e) {
			dataSourceTransactionManager.rollback(txStatus);
			throw e;
		}
	}

	public int[] batchUpdateOfJdbcTemplate(String sql, List<Object[]> rows) {
		return batchUpdateOfJdbcTemplate(sql, rows, null);
	}

	/**
	 * Binds each row by position using argTypes. NULL ignores the value, NUMERIC casts to Long,
	 * INTEGER casts to Integer, and anything else uses toString; {VARCHAR, INTEGER} with {"a", 5}
	 * calls setString(1,"a") and setInt(2,5). No transaction is opened here, and any failure gives
	 * null.
	 */
	public int[] batchUpdateOldWay(String sql, List<Object[]> rows, int[] argTypes) {
		Connection connection = null;
		PreparedStatement prepared = null;
		try {
			connection = dataSource.getConnection();
			prepared = connection.prepareStatement(sql);

			prepared.clearParameters();
			Object[] os;
			for (int i = 0; i < rows.size(); i++) {
				os = rows.get(i);

				int idx = 1;

				for (int j = 0; j < argTypes.length; j++) {
					switch (argTypes[j]) {
					case Types.NULL:
						prepared.setNull(idx, Types.NULL);
						break;
					case Types.NUMERIC:
						prepared.setLong(idx, (Long) os[j]);
						break;
					case Types.INTEGER:
						prepared.setInt(idx, (Integer) os[j]);
						break;
					default:
						prepared.setString(idx, os[j].toString());
						break;
					}
					idx++;
				}

				prepared.addBatch();
			}

			System.out.println("START BATCH COMMIT");
			int[] results = prepared.executeBatch();
			System.out.println("END BATCH COMMIT");

			return results;
		} catch (Exception e) {
			try {
				log.error("batch query[{}] execute error so rollback", sql, e);
				return null;
			} catch (Exception e2) {
				log.error("query[{}] roll back error", sql, e2);
				return null;
			}
		} finally {
			try {
				if (prepared != null) {
					prepared.close();
				}
			} catch (Exception e) {
				log.error("statement close error", e);
			}
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception e) {
				log.error("connection close error", e);
			}
		}
	}

	/**
	 * Follows the same two-pass mapping as updateBatchDistribute but runs nothing. It returns the
	 * argument arrays from mapping() together with the type array from mappingWithArgTypes; both
	 * calls fill orgRepository.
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
			// first mapping
			if (isSingleQutationMappingKeyInSql(sql)) {
				sql = singleQutationMapping(sql, mapperedDataTokenHandler);
			}

			// sencond mapping
			mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, tmpSql.equals(sql) == false);

			String mappingSql = mapperedDataTokenHandler.parse(sql);

			if (log.isDebugEnabled()) {
				log.debug("preparead mappered query[{}]", mappingSql);
			}

			List<Map<String, Object>> tempMapList = new ArrayList<>();
			for (int i = 0; i < values.size(); i++) {
				Object obj = values.get(i);
				if ((obj instanceof Map) == false) {
					tempMapList.add(convertObjectToMap(obj));
				}
			}
			Pair<List<Object[]>, int[]> pair = null;
			List<Object[]> objList = null;
			if (tempMapList.isEmpty()) {
				pair = mapperedDataTokenHandler.mappingWithArgTypes((List<Map<String, Object>>) values, true, orgRepository);

				objList = mapperedDataTokenHandler.mapping((List<Map<String, Object>>) values, true, orgRepository);

				if (log.isDebugEnabled()) {
					mappingDataLog(values, objList);
				}
			} else {
				pair = mapperedDataTokenHandler.mappingWithArgTypes(tempMapList, true, orgRepository);

				objList = mapperedDataTokenHandler.mapping(tempMapList, true, orgRepository);

				if (log.isDebugEnabled()) {
					mappingDataLog(tempMapList, objList);
				}
			}

			pair.setFirst(objList);

			return pair;

		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Rewrites placeholders as Spring named parameters: "VALUES ('${A}', ${B})" becomes "VALUES
	 * (:A, :B)". Each row becomes a MapSqlParameterSource built with the CLOB column names. As in
	 * updateBatchDistribute, a failed batch is retried row by row, and failures go to errorDatas.
	 */
	public void updateBatchForClob(String sql, List<? extends Object> values, List<String> clobColumnNames)
			throws Exception {
		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		TokenHandler springJdbcHandler = new TokenHandler() {
			@Override
			public String handleToken(String content) {
				return ":" + content;
			}

		};

		String firstMapperedSql = "";
		// first mapping
		if (isSingleQutationMappingKeyInSql(sql)) {
			String openCode = SINGLE_QUTATION + detectMappingKey(sql);
			mapperedDataTokenHandler.setToken(openCode, SINGLE_QUTATION_CLOSE, springJdbcHandler, false);
			firstMapperedSql = mapperedDataTokenHandler.parse(sql);
		}

		// sencond mapping
		mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, springJdbcHandler,
				firstMapperedSql.equals(sql) == false);

		// firstMapperedSql is still empty when there was no quoted placeholder, so the second pass
		// parses the original SQL.
		String mappingSql = mapperedDataTokenHandler.parse(firstMapperedSql.isEmpty() ? sql : firstMapperedSql);

		if (log.isDebugEnabled()) {
			log.debug("preparead mappered query[{}]", mappingSql);
		}

		List<Map<String, Object>> tempMapList = new ArrayList<>();
		for (int i = 0; i < values.size(); i++) {
			Object obj = values.get(i);
			if ((obj instanceof Map) == false) {
				tempMapList.add(convertObjectToMap(obj));
			}
		}

		Map<Integer, Integer> orgRepository = new HashMap<>();
		Pair<List<Object[]>, MapSqlParameterSource[]> pair = mapperedDataTokenHandler.makeMapSqlParmeter(
				tempMapList.isEmpty() ? (List<Map<String, Object>>) values : tempMapList, clobColumnNames, true,
				orgRepository);

		if (log.isDebugEnabled()) {
			mappingDataLog(tempMapList.isEmpty() ? values : tempMapList, pair.getFirst());
		}

		try {
			batchUpdateOfJdbcTemplate(mappingSql, pair.getSecond());
		} catch (BadSqlGrammarException ex) {
			throw ex;
		} catch (Exception e) {
			List<Object[]> objList = pair.getFirst();
			try {
				log.error("batch update error so single step update sql[{}], obj list size[{}]", mappingSql,
						objList.size(), e);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			errorDatas = new ArrayList<>();

			NamedParameterJdbcTemplate jdbcTemplateObject = new NamedParameterJdbcTemplate(
					jdbcTemplate.getDataSource());
			// One-based row number, used only in the log line.
			int idx = 1;
			for (MapSqlParameterSource params : pair.getSecond()) {
				try {
					jdbcTemplateObject.update(mappingSql, params);
				} catch (Exception e2) {
					TmsJdbcError error = new TmsJdbcError();

					log.error("single update error count[{}]. continue.. \nsql[{}] \nmapper[{}] error:{}", idx,
							mappingSql, params.getValues(), e2.getMessage());

					// Uses the same hash lookup as updateBatchDistribute, here keyed on the
					// parameter source.
					Integer orgHashCode = orgRepository.get(params.hashCode());
					if (tempMapList.isEmpty()) {
						error.setMappingInfo(searchOrgData(orgHashCode, values));
					} else {
						error.setMappingInfo(searchOrgData(orgHashCode, tempMapList));
					}

					error.setException(e2);

					errorDatas.add(error);
				}
				idx++;
			}
			return;
		} finally {
			try {
				// Empties the argument arrays on success and on failure, after the fallback has
				// used them.
				if (pair.getFirst() != null) {
					pair.getFirst().clear();
				}
				mapperedDataTokenHandler = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Builds its own transaction manager on jdbcTemplate's data source for each call, with
	 * REQUIRES_NEW and default isolation, instead of the one from db(...). Only runtime exceptions
	 * trigger the rollback and rethrow.
	 */
	public void batchUpdateOfJdbcTemplate(String sql, MapSqlParameterSource[] mapSqlParams) {
		DataSourceTransactionManager txManager = new DataSourceTransactionManager(jdbcTemplate.getDataSource());
		TransactionStatus txStatus = txManager
				.getTransaction(new DefaultTransactionDefinition(TransactionDefinition.PROPAGATION_REQUIRES_NEW));
		try {
			NamedParameterJdbcTemplate jdbcTemplateObject = new NamedParameterJdbcTemplate(
					jdbcTemplate.getDataSource());
			jdbcTemplateObject.batchUpdate(sql, mapSqlParams);
			txManager.commit(txStatus);

		} catch (BadSqlGrammarException ex) {
			txManager.rollback(txStatus);
			throw ex;
		} catch (RuntimeException e) {
			txManager.rollback(txStatus);
			throw e;
		}
	}

	/**
	 * Linear scan returning the first map whose hash matches, so two rows with equal content give
	 * the first one. It returns null when nothing matches, and orgHashCode must be non-null
	 * because it is unboxed.
	 */
	private Map<String, Object> searchOrgData(Integer orgHashCode, List<? extends Object> values) {
		for (Object value : values) {
			if (orgHashCode.intValue() == ((Map<String, Object>) value).hashCode()) {
				return (Map<String, Object>) value;
			}
		}
		return null;
	}

	/**
	 * 싱글 쿼터 치환을 함
	 *
	 * @param sql
	 * @return
	 */
	private String singleQutationMapping(String sql) {
		boolean isSingleQutation = isSingleQutationMappingKeyInSql(sql);
		if (isSingleQutation) {
			return singleQutationMapping(sql, new MapperedDataTokenHandler());
		}
		return sql;
	}

	/**
	 * Adds a quote in front of the open code so that '${X}' pairs with "}'". Callers then
	 * reconfigure the same handler for the second pass, so this call must come first.
	 */
	private String singleQutationMapping(String sql, MapperedDataTokenHandler mapperedDataTokenHandler) {
		String openCode = SINGLE_QUTATION + detectMappingKey(sql);
		mapperedDataTokenHandler.setToken(openCode, SINGLE_QUTATION_CLOSE);
		return mapperedDataTokenHandler.parse(sql);
	}

	/**
	 * Writes one debug line per argument array; callers check isDebugEnabled first, so the arrays
	 * are formatted only when debug is on.
	 */
	private void mappingDataLog(List<? extends Object> values, List<Object[]> objList) {
		log.debug("== mapping data list size[{}] start ==", values.size());
		for (Object[] obj : objList) {
			log.debug("MAPPING DATA = {}", Arrays.toString(obj));
		}
		log.debug("== mapping data list end ==");
	}

	/**
	 * Guava's partition returns consecutive views of batchExecutorCount rows each, and the last
	 * one may be shorter; for example, 2500 rows give three parts.
	 */
	private List<List<Object>> split(List<? extends Object> values) {
		return Lists.partition((List<Object>) values, batchExecutorCount);
	}

	/**
	 * Clears the list in place, so any list a caller got from getErrorDatas() becomes empty as
	 * well.
	 */
	public void errClear() {
		if (errorDatas != null) {
			errorDatas.clear();
		}
	}
}
