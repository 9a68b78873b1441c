/*
 * Wraps a Spring JdbcTemplate around a HikariDataSource to run map-driven SQL. Before running, it
 * replaces `${`, `@{` or `#{` placeholders with values taken from a Map or from a bean's getters.
 * Reads return rows as maps or beans. Writes run as one batch in a new READ_COMMITTED transaction;
 * if that batch fails with anything other than bad SQL grammar, each row is retried alone and the
 * rows that fail are kept in `errorDatas`. One of the `db(...)` methods must run first, because it
 * creates the shared `jdbcTemplate` and `dataSource` that every query uses. `close()` hands the
 * data source back to `TmsBatchDataSourceManager`.
 */
package com.zaltelio.tms.adaptor.jdbc.mybatis;

import com.google.common.collect.Lists;
import com.zaltelio.tms.adaptor.jdbc.BizSqlException;
import com.zaltelio.tms.adaptor.jdbc.LinkedHashMapRowMapperExecutor;
import com.zaltelio.tms.adaptor.jdbc.MapRowMapperExecutor;
import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.adaptor.jdbc.TmsRowMapperExecutor;
import com.zaltelio.tms.util.Pair;
import com.zaxxer.hikari.HikariDataSource;

import java.beans.Introspector;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.ObjectUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Stateful (data source, options, errors of the last write): a new one for each use.
 */
@Component
@Scope("prototype")
public class TmsJdbcTemplate {
	private static final Logger log = LoggerFactory.getLogger(TmsJdbcTemplate.class);
	private Status status;

	/**
	 * Only CLOSE and CONNECTING are assigned in this class, both inside the `db` methods.
	 */
	enum Status {
		CONNECTING, EXECUTING, TIME_OVER, CLOSING, CLOSE
	}
	
	/**
	 * Sets the chunk size for `updateBatch` from the `adaptor.move.from.chunk-count` property. The
	 * initializer keeps the value at 1000 when the object is built with `new` instead of by
	 * Spring.
	 */
	@Value("${adaptor.move.from.chunk-count:1000}")
	private int batchExecutorCount=1000;
	
	static final String DEFAULT_MAPPING_KEY = "${";
	static final String DEFAULT_CLOSE_CODE = "}";
	static final String SINGLE_QUTATION = "'";
	static final String SINGLE_QUTATION_CLOSE = DEFAULT_CLOSE_CODE + SINGLE_QUTATION;
	boolean addOnSingleQuatation;
	boolean multiOpenCode = false;
	boolean onlyOnceQuery = false;
	
	Charset charset;
	
	private HikariDataSource dataSource = null;
	private List<TmsJdbcError> errorDatas = null;
	
	/**
	 * Replaces one placeholder name with its value from the bound map. When `addOnSingleQuatation`
	 * is true, String values are wrapped in single quotes, so unquoted SQL such as `name=${name}`
	 * still forms a valid literal.
	 */
	class JdbcTokenHandler implements TokenHandler {
    	private final Map<String, Object> map;
    	private final boolean addOnSingleQuatation;
		JdbcTokenHandler(Map<String, Object> map, boolean addOnSingleQuatation) {
        		this.map = map;
        		this.addOnSingleQuatation = addOnSingleQuatation;
        }
	        
        	/**
        	 * A key that is missing from the map gives an empty string and a warning. A key
        	 * present with a null value gives "" in raw mode and null in quoting mode. Only String
        	 * values are quoted and escaped; numbers and other objects are inserted with
        	 * `toString()`. Example: with name=`O'Neil`, quoting mode returns `'O''Neil'`.
        	 */
        	@Override
        	public String handleToken(String content) {
        		if(map.containsKey(content)) {
				if(log.isDebugEnabled())
					log.debug("mapping key[{}] value[{}]", content, map.containsKey(content));
				Object obj = map.get(content);
				if(addOnSingleQuatation) {
					if(obj == null){
						return null;
					}
					return obj instanceof String ? SINGLE_QUTATION + escapeLiteral(obj.toString()) + SINGLE_QUTATION : obj.toString();
				}else{
					return obj == null ? "" : obj.toString();
				}
        		}
        		if(log.isWarnEnabled())
        			log.warn("There is no mapping key[{}]. so return blank mapping", content);
        		return "";
        	}
    }

	/**
	 * Doubles every single quote, following the SQL literal rule. Example: `it's` becomes `it''s`.
	 */
	private static String escapeLiteral(String value) {
		return value.replace(SINGLE_QUTATION, SINGLE_QUTATION + SINGLE_QUTATION);
	}

	/**
	 * Rewrites placeholders that the SQL already wraps in quotes, such as `'${name}'`. The open
	 * marker is the quote plus `openCode` and the close marker is `}'`, so the quotes belong to
	 * the token. The handler puts the quotes back around the escaped value. Example: `n='${name}'`
	 * with name=`a'b` becomes `n='a''b'`. A missing or null value becomes `''`.
	 */
	private String mapQuotedTokens(String sql, String openCode, final Map<String, Object> map) {
		MapperedDataTokenHandler quotedTokenHandler = new MapperedDataTokenHandler();
		quotedTokenHandler.setToken(SINGLE_QUTATION + openCode, SINGLE_QUTATION_CLOSE, new TokenHandler() {
			@Override
			public String handleToken(String content) {
				Object obj = map.get(content);
				return SINGLE_QUTATION + (obj == null ? "" : escapeLiteral(obj.toString())) + SINGLE_QUTATION;
			}
		}, false);
		String mapped = quotedTokenHandler.parse(sql);
		quotedTokenHandler.clear();
		return mapped;
	}
    
    /**
     * This call writes to `jdbcTemplate`, so it only works after a `db(...)` call has created that
     * template.
     */
    public void setFetchSize(int fetchsize) {
        jdbcTemplate.setFetchSize(fetchsize);
    }

    public  TmsJdbcTemplate setUnmappedSql(String sql) {
    		return this;
    }
    public TmsJdbcTemplate setAllInOne(boolean one) {
    		return this;
    }
    public TmsJdbcTemplate setIndividualCount(int count) {
    		return this;
    }
    public TmsJdbcTemplate setCommitCount(int count) {
    		return this;
    }
    
    public JdbcTemplate jdbcTemplate() {
    		return this.jdbcTemplate;
    }
    
    JdbcTemplate jdbcTemplate;
    
    public TmsJdbcTemplate() {
    	}

    /**
     * Binds this template to the data source registered for the given db id.
     * @param dbId
     * @param isMaintain
     * @return {@link TmsJdbcTemplate}, or null if there is no data source
     * @throws Exception
     */
    public TmsJdbcTemplate db(int dbId, boolean isMaintain) throws Exception {
        // Looks up the data source registered under `dbId`, then binds through `db(DataSource)`.
        // That overload returns null when the lookup finds nothing, so callers must check the
        // result before chaining.
        return db(TmsBatchDataSourceManager.INSTANCE.getDataSource(dbId, isMaintain));
    }

    public TmsJdbcTemplate db(int dbId) throws Exception {
        return db(dbId, false);
    }

    public TmsJdbcTemplate db(Map<String, Object> map) throws Exception {
        return db(TmsBatchDataSourceManager.INSTANCE.getDataSource(map));
    }
    
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
    		this.jdbcTemplate = jdbcTemplate;
    }
    
    /**
     * Any error while creating the pool is logged and swallowed, and `this` is still returned.
     * After a failure, `jdbcTemplate` may be unset and later queries cannot run.
     */
    public TmsJdbcTemplate db(final String url, final String driver, final String user, final String pass) {
		status = Status.CLOSE;
		try{
			status = Status.CONNECTING;
			db(TmsBatchDataSourceManager.INSTANCE.getDataSource(url, driver, user, pass));
		}catch(Exception e){
			log.error("error create datasource", e);
		}
		return this;
    }

    public TmsJdbcTemplate db(DataSource dataSource) {
    	// A null data source returns null instead of `this`, so a fluent chain ends here.
    	if(dataSource == null) {
    		log.error("0021|data source is null, return null");
    		return null;
    	}
		// The cast sits outside the try block. Passing a data source that is not a
		// HikariDataSource therefore throws to the caller instead of being logged.
		this.dataSource = (HikariDataSource) dataSource;
    	status = Status.CLOSE;
		try{
			status = Status.CONNECTING;
			jdbcTemplate = new JdbcTemplate(this.dataSource);
		}catch(Exception e){
			log.error("0020|error create datasource", e);
		}
		return this;
    }
    
	/**
	 * Clears any recorded batch errors before giving up the pool. A Hikari pool is handed to the
	 * manager's `destory` method; in any other case one connection is fetched and closed. Failures
	 * are only logged.
	 */
	public void close() {
		try {
			if (errorDatas != null) {
				errorDatas.clear();
			}
			if (dataSource instanceof HikariDataSource) {
				TmsBatchDataSourceManager.INSTANCE.destory(dataSource);
			} else {
				dataSource.getConnection().close();
			}
		} catch (Exception e) {
			log.error("error connection closing ", e);
		}
	}

	public void destroy() {
		close();
	}
	
	public List<TmsJdbcError> getErrorDatas() {
		return errorDatas;
	}
	
	public boolean setFromFile(String fullPathFileName) {
		return false;
    	}
    
	public Map<String, Object> selectOne(String sql) {
		return selectOnlyOne(sql);
    	}
    
	/**
	 * Null input becomes an empty HashMap, so every placeholder resolves as missing. A Map input
	 * is cast and used as the same instance, not a copy. Any other object is read through its
	 * getters.
	 */
	private Map<String, Object> beanToMap(Object value) {
		if(value == null)
    			return new HashMap<String, Object>();
		    	if(!(value instanceof Map)) {
		    		return convertObjectToMap(value);
		    	}else {
		    		return (Map<String, Object>) value;
		    	}
    }
    
    /**
     * Builds a map from public no-argument `getX`/`isX` methods, with keys made by
     * `Introspector.decapitalize`. Examples: `getUserId` gives key `userId`, `isActive` gives key
     * `active`, and `getURL` keeps `URL`. `getClass` is skipped. Any reflective failure returns
     * null instead of a partial map. An object with no getters gives an empty map and an error
     * log.
     */
    public static Map<String, Object> convertObjectToMap(Object obj) {
        Map<String, Object> map = new HashMap<>();
        try {
		        Method[] methods = obj.getClass().getMethods();
		        for(Method m : methods) {
		        		if(m.getName().startsWith("get") && !m.getName().startsWith("getClass")){
		        			Object value = m.invoke(obj);
		        			map.put(Introspector.decapitalize(m.getName().substring(3)), value);
		        		} else if (m.getName().startsWith("is") && !m.getName().startsWith("getClass")){
		        			Object value = m.invoke(obj);
		        			map.put(Introspector.decapitalize(m.getName().substring(2)), value);
		        		}
		        }
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			log.error("error bean[{}] to map change. return null", obj, e);
			return null;
		}
        if(map.isEmpty()) {
        		log.error("failed convert object[{}] to map, map is empty", obj);
        }
        return map;
    }
    
    
    public <T> T queryForObject(String sql, Class<T> requiredType) {
    		return jdbcTemplate.queryForObject(sql, requiredType);
    }
    
	/**
	 * Rejects an empty SQL string or a null value with null. The SQL text itself decides quoting:
	 * if any placeholder is already quoted, String values are not quoted again.
	 */
	public Map<String, Object> selectOne(String sql, Object value) {
		if(isEmpty(sql, value))
			return null;

        Map<String, Object> map = beanToMap(value);
		
		String openCode = detectMappingKey(sql);
		boolean addSingleQuatation = !isExistSingleQutationInSql(sql);
		
		return selectOne(openCode, DEFAULT_CLOSE_CODE, sql, map, addSingleQuatation);
    }
    
	/**
	 * The quoted tokens must be rewritten before the bare-token pass runs; otherwise the bare pass
	 * would also match the inner `${...}` of `'${...}'`. In quoting mode that step is skipped,
	 * because there are no quoted tokens to rewrite.
	 */
	private Map<String, Object> selectOne(String startKey, String endKey, String sql, Map<String, Object> map, boolean addOnSingleQuatation) {
        if(!addOnSingleQuatation)
        		sql = mapQuotedTokens(sql, startKey, map);
        MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
        mapperedDataTokenHandler.setToken(startKey, endKey, new JdbcTokenHandler(map, addOnSingleQuatation), true);
        String mapperedQuery = mapperedDataTokenHandler.parse(sql);
        mapperedDataTokenHandler.clear();
        if(log.isDebugEnabled())
        		log.debug("orginal query[{}] \nmapping query[{}]", sql, mapperedQuery);
        return selectOnlyOne(mapperedQuery);
	}
    
	/**
	 * Maps the first row onto a new `resultType` instance. The result is null when the SQL or
	 * value is empty, when no row comes back, or when mapping fails.
	 */
	public <T> T selectOne(String sql, Object value, Class<T> resultType) {
		if(isEmpty(sql, value))
			return null;
    		
		String mapperedQuery = selectMapperedSql(sql, value);
		return mapToBean(resultType, selectOnlyOne(mapperedQuery));
    }
    
    
    /***
     * default mapping key is "${"
     * can auto mapping "@{" and "#{" keys
     * @param sql
     * @param value
     * @return
     */
	private String selectMapperedSql(String sql, Object value) {
		// Shares its placeholder logic with the private `selectOne` and with `update` and
		// `selectList`. Example: `where id=#{id} and nm=${nm}` picks `${`, because that key is
		// checked first; the `#{id}` token is then left unreplaced.
		Map<String, Object> map;
		map = beanToMap(value);
		String openCode = detectMappingKey(sql);
		boolean addSingleQuatation = !isExistSingleQutationInSql(sql);
		// When the SQL has a quoted token, every quoted token is filled first. The remaining bare
		// tokens are then filled raw, without added quotes.
		String quotedMappedSql = addSingleQuatation ? sql : mapQuotedTokens(sql, openCode, map);
		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		mapperedDataTokenHandler.setToken(openCode, DEFAULT_CLOSE_CODE, new JdbcTokenHandler(map, addSingleQuatation), true);
		String mapperedQuery = mapperedDataTokenHandler.parse(quotedMappedSql);
		if (log.isDebugEnabled())
			log.debug("org SQL[{}] \nmappered SQL[{}]", sql, mapperedQuery);
		mapperedDataTokenHandler.clear();
		return mapperedQuery;
	}
    
	/**
	 * Returns only the first row, or null when there are no rows. Grammar errors and result-size
	 * errors are logged and turned into null instead of being thrown.
	 */
	private Map<String, Object> selectOnlyOne(String mapperedQuery) {
		try {
			List<Map<String, Object>> results = jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false));

			if (ObjectUtils.isEmpty(results)) {
				return null;
			}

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
			// With once-query mode on, the data source is released after each read, whether the
			// read succeeded or failed.
			if(onlyOnceQuery)
				close();
		}
	}
	
	public void setOnceQueryClose(boolean onlyOnceQuery) {
		this.onlyOnceQuery = onlyOnceQuery;
	}
	
	/**
	 * Picks one placeholder style per statement, in the order `${`, `@{`, `#{`. SQL with no
	 * placeholder still returns `${`, so the parse step has a marker to look for.
	 */
	private String detectMappingKey(String sql) {
		if(sql.contains(DEFAULT_MAPPING_KEY))
			return DEFAULT_MAPPING_KEY;
		if(sql.contains("@{"))
			return "@{";
		if(sql.contains("#{"))
			return "#{";
		
		return DEFAULT_MAPPING_KEY;
	}
    
	/**
	 * Checks all three styles, not only the one `detectMappingKey` picks. SQL holding `'#{a}'` and
	 * `${b}` therefore counts as quoted.
	 */
	private boolean isExistSingleQutationInSql(String sql) {
		if(sql.contains(SINGLE_QUTATION + DEFAULT_MAPPING_KEY) 
		|| sql.contains(SINGLE_QUTATION + "@{")
		|| sql.contains(SINGLE_QUTATION + "#{")) 
		return true;
		
		return false;
	}
	
	/**
	 * Returns true on the first null argument or empty String. A null String fails the
	 * `instanceof` test and is caught by the null check.
	 */
	private boolean isEmpty(Object... values) {
		for(Object obj : values) {
			if(obj instanceof String) {
				if(obj.toString().isEmpty())
					return true;
			}else {
				if(obj == null) 
					return true;
			}
		}
		return false;
	}
    
	/**
	 * Uses Spring's single-value query directly. The query must give exactly one row with one
	 * column, and Spring's exceptions are not caught here.
	 */
	public <T> T selectOne(String sql, Class<T> resultType) {
		return jdbcTemplate.queryForObject(sql, resultType);
    }
    
	public List selectList(String sql, TmsRowMapperExecutor tmsExecutor) {
		try {
			return jdbcTemplate.query(sql, tmsExecutor);
		} finally {
			if(onlyOnceQuery)
				close();
		}
	}
	
	public List<Map<String, Object>> selectList(String sql) {
		try {
			return jdbcTemplate.query(sql, new MapRowMapperExecutor(false));
		} finally {
			if(onlyOnceQuery)
				close();
		}
	}
	
	public List<LinkedHashMap<String, Object>> selectListLinkedHashMap(String sql) {
		try {
			return jdbcTemplate.query(sql, new LinkedHashMapRowMapperExecutor(false) {
				@Override
				protected void execute(LinkedHashMap<String, Object> result) throws BizSqlException {
				}
				@Override
				protected void columnMapping(LinkedHashMap<String, Object> mapper, String columnLabel, Object value) {
				}
				@Override
				protected LinkedHashMap<String, Object> execute(Map<String, Object> result) throws BizSqlException {
					return null;
				}
				@Override
				protected void columnMapping(Map<String, Object> mapper, String columnLabel, Object value) {
				}
			});
		} 
		finally {
			if(onlyOnceQuery)
				close();
		}
	}
	
	/**
	 * Every null column value becomes an empty string, so callers can read values without null
	 * checks.
	 */
	public List<Map<String, Object>> selectListOptNullToEmpty(String sql) {
		try {
			return jdbcTemplate.query(sql, new MapRowMapperExecutor(true){
				@Override
				protected void columnMapping(Map<String, Object> mapper, String columnLabel, Object value) {
					mapper.put(columnLabel, value == null ? "" : value);
				}
			});
		} finally {
			if(onlyOnceQuery)
				close();
		}
	}
	
	/**
	 * Returns null, without running anything, when the SQL or the value is empty.
	 */
	public List<Map<String, Object>> selectList(String sql, Object value) {
        if(isEmpty(sql, value))
    			return null;
    		
    		String mapperedQuery = selectMapperedSql(sql, value);
    		
        try {
			return jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false));
		} finally {
			if(onlyOnceQuery)
				close();
		}
	}

	/**
	 * Each row goes through `mapToBean` in order. A row that fails to map is added as null, so the
	 * list keeps the same size as the query result.
	 */
	public <T> List<T> selectBeanList(String sql, Object mapper, Class<T> resultType) {
		List<Map<String, Object>> queryResultList = selectList(sql, mapper);
		List<T> resultBeanList = new ArrayList<T>();

		for (Map<String, Object> map : queryResultList) {
			resultBeanList.add(mapToBean(resultType, map));
		}

		if (!(queryResultList.isEmpty() == false && resultBeanList.isEmpty() == true)) {
			return resultBeanList;
		} else {
			log.error("failed List<Map> count[{}] to List<Bean> count[0] change error", queryResultList.size());
			return null;
		}
	}
    
    /**
     * The target class needs an accessible no-argument constructor. `BeanUtils.populate` copies
     * only the entries whose keys match writable properties. Any failure is logged and gives null.
     */
    private <T> T mapToBean(final Class<T> resultType, Map<String, Object> map) {
		try {
			T t = resultType.newInstance();
			BeanUtils.populate(t, map);
			return t;
		} catch (IllegalAccessException | InvocationTargetException e) {
			log.error("map[{}] to bean[{}] change error. next continue..", map, resultType.getName());
		} catch (InstantiationException e) {
			log.error("create new Instance error. \nmap[{}] to bean[{}] next continue..", map, resultType.getName());
		}
		return null;
    }
    
    /**
     * Joins the arrays end to end in argument order. `destPos` is advanced by the previous array's
     * length before each copy. Example: `{1,1}` and `{1}` give `{1,1,1}`.
     */
    public static final int[] merge(int[]... arrays) {
        int size = 0;
        for (int[] array : arrays) {
            size += array.length;
        }
        int[] res = new int[size];

        int destPos = 0;
        for (int i = 0; i < arrays.length; i++) {
            if (i > 0) destPos += arrays[i - 1].length;
            int length = arrays[i].length;
            System.arraycopy(arrays[i], 0, res, destPos, length);
        }
        return res;
    }

	public int update(String sql) {
        return jdbcTemplate.update(sql);
    }
    
	/**
	 * Returns 0 without touching the database when the SQL or the value is empty. Otherwise it
	 * fills placeholders the same way the reads do.
	 */
	public int update(String sql, Object value) {
        if(isEmpty(sql, value))
    			return 0;
    		return jdbcTemplate.update(selectMapperedSql(sql, value));
    }
    
	/**
	 * Two-step mapping. One placeholder style is first filled from `mapper`; the batch step then
	 * binds the remaining style once per row.
	 */
	public int[] updateBatch(String sql, Object mapper, List<? extends Object> values, String preStartMapperKey) throws Exception {
		String mapperedQuery = preMappingSql(sql, mapper, preStartMapperKey);
		return updateBatch(mapperedQuery, values);
	}
	
	/**
	 * Fills only tokens that start with `preStartMapperKey`, inserting raw text without quotes.
	 * Example: key `@{` with table=`T1` turns `insert into @{table} values(#{id})` into `insert
	 * into T1 values(#{id})`. The batch step then detects `#{` and binds it per row.
	 */
	public String preMappingSql(String sql, Object mapper, String preStartMapperKey) {
		if(isEmpty(sql, mapper))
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
	 * Runs at most `batchExecutorCount` rows per batch. Example: 2500 rows with a count of 1000
	 * run as chunks of 1000, 1000 and 500, and the three count arrays are merged in that order.
	 */
	@Deprecated
	public int[] updateBatch(String sql, List<? extends Object> values) throws Exception {
		if(isEmpty(sql, values))
			return null;
		
		List<List<Object>> objList = new ArrayList<>();
		if(values.size() > batchExecutorCount) {
        		objList = split(values);
	        	int[][] arrayResult = new int[objList.size()][];
	        	List<TmsJdbcError> chunkErrors = new ArrayList<>();
	        for(int i=0;i<objList.size();i++) {
	        		// `errorDatas` is reset before each chunk. The errors from every chunk are
	        		// then collected into one list, so the caller sees all failed rows, not only
	        		// those of the last chunk.
	        		errorDatas = null;
	        		arrayResult[i] = updateBatchDistribute(sql, objList.get(i));
	        		if(errorDatas != null) chunkErrors.addAll(errorDatas);
	        	}
	        	errorDatas = chunkErrors;
	        	return merge(arrayResult);
        }else {
        		return updateBatchDistribute(sql, values);
        }
	}
	/**
	 * Empty input gives null. Placeholders in the SQL are parsed once. Every input element is then
	 * turned into a parameter row, with argument types, by `mappingWithArgTypes`.
	 */
	public int[] updateBatchDistribute(String sql, List<? extends Object> values) throws Exception {
        if(values == null || values.isEmpty()) {
        		log.error("update data is empty. return null sql[{}]", sql);
        		return null;
        }
        Map<Integer, Integer> orgRepository = new HashMap<>();
        MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
        try {
			String tmpSql = sql;
			// Quoted tokens are parsed first when present. The boolean passed on the next line
			// records whether that pass changed the SQL.
			if (isExistSingleQutationInSql(sql))
				sql = singleQutationMapping(sql, mapperedDataTokenHandler);
			mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, !tmpSql.equals(sql));
			String mappingSql = mapperedDataTokenHandler.parse(sql);
			if (log.isDebugEnabled())
				log.debug("preparead mappered query[{}]", mappingSql);
			List<Object[]> objList = null;
			Pair<List<Object[]>, int[]> pair = null;
			List<Map<String, Object>> tempMapList = new ArrayList<>();
			// Only elements that are not maps are converted here. A list with no beans is used as
			// maps directly; a list holding any bean is bound from `tempMapList` alone, which
			// holds only the converted beans.
			for (int i = 0; i < values.size(); i++) {
				Object obj = values.get(i);
				if (!(obj instanceof Map)) {
					tempMapList.add(convertObjectToMap(obj));
				}
			}
			if (tempMapList.isEmpty()) {
				pair = mapperedDataTokenHandler.mappingWithArgTypes((List<Map<String, Object>>) values, true, orgRepository);
				objList = pair.getFirst();
				if (log.isDebugEnabled()) {
					mappingDataLog(values, objList);
				}
			} else {
				pair = mapperedDataTokenHandler.mappingWithArgTypes(tempMapList, true, orgRepository);
				objList = pair.getFirst();
				if (log.isDebugEnabled()) {
					mappingDataLog(tempMapList, objList);
				}
			}
			try {
				// A bad grammar error is thrown straight up, because retrying each row would fail
				// the same way. Any other failure falls through to the per-row retry below.
				return batchUpdateOfJdbcTemplate(mappingSql, objList, pair.getSecond());
			} catch (BadSqlGrammarException ex) {
				throw ex;
			} catch (Exception e) {
				String msg = "";
				if (ObjectUtils.isEmpty(mappingSql))
					msg = "mapping sql is empty / ";
				if (ObjectUtils.isEmpty(objList))
					msg += "mapping list is empty";
				if (ObjectUtils.isEmpty(msg)) {
					log.error("batch update error so single step update sql[{}], obj list size[{}]", mappingSql, objList.size(), e);
				} else
					log.error("batch update error so single step update. msg={}", msg);
						
				// Runs each row on its own. A failed row leaves 0 in `count[i]`, and its original
				// input is found again by matching hash codes through `orgRepository`, then
				// recorded in `errorDatas`.
				errorDatas = new ArrayList<>();
				int[] count = new int[objList.size()];
				for (int i = 0; i < objList.size(); i++) {
					try {
						count[i] = jdbcTemplate.update(mappingSql, objList.get(i));
					} catch (Exception e2) {
						TmsJdbcError error = new TmsJdbcError();
						log.error("single update error count[{}]. continue.. \nsql[{}] \nmapper[{}] error:{}", i, mappingSql, objList.get(i), e2.getMessage());
						Integer orgHashCode = orgRepository.get(Arrays.hashCode(objList.get(i)));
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
			log.error("error return", e);
			mapperedDataTokenHandler.clear();
			if (e instanceof BadSqlGrammarException) {
				throw e;
			}
		}
        return null;
    }
     
	/**
	 * Runs the batch in a new READ_COMMITTED transaction and clears params afterwards.
	 * @param sql
	 * @param params
	 * @param argTypes java.sql.Types, or null
	 * @return
	 */
	public int[] batchUpdateOfJdbcTemplate(final String sql, final List<Object[]> params, final int[] argTypes){
		// `REQUIRES_NEW` opens a separate transaction on the same data source. If the batch
		// throws, `TransactionTemplate` rolls it back and passes the exception on.
		DefaultTransactionDefinition transactionDefinition = new DefaultTransactionDefinition();
		transactionDefinition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		transactionDefinition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
		
		DataSourceTransactionManager dataSourceTransactionManager = new DataSourceTransactionManager(dataSource);
	    dataSourceTransactionManager.setNestedTransactionAllowed(true);
	    dataSourceTransactionManager.setValidateExistingTransaction(true);
		TransactionTemplate txTmpl = new TransactionTemplate(dataSourceTransactionManager, transactionDefinition);
		return txTmpl.execute(new TransactionCallback<int[]>(){
			@Override
			public int[] doInTransaction(TransactionStatus status) {
			 	int[] result;
				if(argTypes == null){
					result = jdbcTemplate.batchUpdate(sql,params);
        	
				}else{
					result = jdbcTemplate.batchUpdate(sql,params,argTypes);
				}
		
				// The caller's list is emptied only after a batch that succeeds. When the batch
				// throws, this line is skipped, so `updateBatchDistribute` still has its rows for
				// the per-row retry.
				params.clear();
				return result;			
			}
		});
	}
	
	/**
	 * 
	 * @param sql
	 * @param params
	 * @return
	 */
	public int[] batchUpdateOfJdbcTemplate(final String sql, final List<Object[]> params){
		return batchUpdateOfJdbcTemplate(sql,params,null);
	}
		
	
	/**
	 * 
	 * @param sql
	 * @param params
	 * @param argTypes java.sql.Types
	 * @return
	 */
	public int[] batchUpdateOldWay(String sql, final List<Object[]> params, final int[] argTypes) {
        // Binds each row by position from `argTypes`, with parameter indexes starting at 1.
        // INTEGER values need Integer objects and NUMERIC values need Long objects. Any other type
        // is bound as a String. The whole batch runs in one `executeBatch` call, with no
        // transaction handling in this method.
        PreparedStatement prepared = null;
        Connection conn = null;
        try {
        		conn = dataSource.getConnection();
        		prepared = conn.prepareStatement(sql);
            prepared.clearParameters();
            for (int i = 0; i < params.size(); i++) {
            	    Object[] row = params.get(i);
            	    int idx = 1;
                for (int j = 0; j < argTypes.length; j++) {
                	    switch (argTypes[j]) {
	                	    case Types.INTEGER:
	                		    prepared.setInt(idx, (Integer) row[j]);
	                		    break;
	                	    case Types.NULL:
	                		    prepared.setNull(idx, Types.NULL);
	                		    break;
	                	    case Types.NUMERIC:
	                		    prepared.setLong(idx, (Long) row[j]);
	                		    break;
	                	    default:
	                		    prepared.setString(idx, row[j].toString());
	                		    break;
                	    }
                    idx++;
                }
                prepared.addBatch();
            }
            return prepared.executeBatch();
		} catch(Exception e) {
            try {
					log.error("batch query[{}] execute error so rollback", sql, e);
            } catch (Exception e2) {
					log.error("query[{}] roll back error", sql, e2);
            }
		}catch(Throwable e) {
			throw e;
		} finally {
			try { if (prepared != null) prepared.close(); } catch (Exception e) { }
			try { if (conn != null) conn.close(); } catch (Exception e) { }
		}
        return null;
    }
	
	/**
	 * Parses the SQL the same way as `updateBatchDistribute` but executes nothing. It returns the
	 * argument types from `mappingWithArgTypes`, with its row list replaced by the rows from
	 * `mapping`. Empty input gives null.
	 */
	public Pair<List<Object[]>, int[]> mapping(String sql, List<? extends Object> values) throws Exception {
		if(values == null || values.isEmpty()) {
			log.error("update data is empty. return null sql[{}]", sql);
			return null;
		}
		Map<Integer, Integer> orgRepository = new HashMap<>();
		MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
		try {
			String tmpSql = sql;
			if (isExistSingleQutationInSql(sql))
				sql = singleQutationMapping(sql, mapperedDataTokenHandler);
			mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, !tmpSql.equals(sql));
			String mappingSql = mapperedDataTokenHandler.parse(sql);
			if (log.isDebugEnabled())
				log.debug("preparead mappered query[{}]", mappingSql);
			Pair<List<Object[]>, int[]> pair = null;
			List<Object[]> objList = null;
			List<Map<String, Object>> tempMapList = new ArrayList<>();
			for (int i = 0; i < values.size(); i++) {
				Object obj = values.get(i);
				if (!(obj instanceof Map)) {
					tempMapList.add(convertObjectToMap(obj));
				}
			}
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
	 * Every placeholder becomes a Spring named parameter, and quoted tokens also lose their
	 * quotes. Example: `values('${a}', ${b})` becomes `values(:a, :b)`. `makeMapSqlParmeter` is
	 * given the column names to treat as CLOB.
	 */
	public void updateBatchForClob(String sql, List<? extends Object> values, List<String> clobColumnNames) throws Exception {
        MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
        TokenHandler springJdbcHandler = new TokenHandler(){
			@Override
			public String handleToken(String content) {
				return ":" + content;
			}         	
        };
		String firstMapperedSql = "";
		// `firstMapperedSql` stays empty when no token is quoted. The next parse then starts from
		// the original SQL.
		if (isExistSingleQutationInSql(sql)) {
			String openCode = SINGLE_QUTATION + detectMappingKey(sql);
			mapperedDataTokenHandler.setToken(openCode, DEFAULT_CLOSE_CODE + SINGLE_QUTATION, springJdbcHandler, false);
			firstMapperedSql = mapperedDataTokenHandler.parse(sql);
		}
        mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, springJdbcHandler, !firstMapperedSql.equals(sql));
        final String mappingSql = mapperedDataTokenHandler.parse(firstMapperedSql.isEmpty() ? sql : firstMapperedSql);
        if(log.isDebugEnabled())
        		log.debug("preparead mappered query[{}]", mappingSql);
        List<Map<String, Object>> tempMapList = new ArrayList<>();
        for(int i=0;i<values.size();i++) {
        		Object obj = values.get(i);
        		if(!(obj instanceof Map)) {
        			tempMapList.add(convertObjectToMap(obj));
        		}
        }
        Map<Integer, Integer> orgRepository = new HashMap<>();
		final Pair<List<Object[]>, MapSqlParameterSource[]> pair = mapperedDataTokenHandler.makeMapSqlParmeter(
				tempMapList.isEmpty() ? (List<Map<String, Object>>) values : tempMapList, clobColumnNames, true, orgRepository);
		if(log.isDebugEnabled())
			mappingDataLog(tempMapList.isEmpty() ? values : tempMapList, pair.getFirst());
		try {
			DefaultTransactionDefinition clobTxDefinition = new DefaultTransactionDefinition();
			clobTxDefinition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
			clobTxDefinition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);
			// The named batch runs in its own `REQUIRES_NEW` transaction, so a failure rolls back
			// the whole batch before the per-row retry below.
			new TransactionTemplate(new DataSourceTransactionManager(jdbcTemplate.getDataSource()), clobTxDefinition).execute(new TransactionCallback<Object>() {
				@Override
				public Object doInTransaction(TransactionStatus status) {
					batchUpdateOfJdbcTemplate(mappingSql, pair.getSecond());
					return null;
				}
			});
		} catch (BadSqlGrammarException ex) {
			throw ex;
		} catch (Exception e) {
			List<Object[]> objList = pair.getFirst();
			try {
				log.error("batch update error so single step update sql[{}], obj list size[{}]", mappingSql, objList.size(), e);
			} catch (Exception e2) {
				log.error("print stack trace", e2);
			}
				
				errorDatas = new ArrayList<>();
				NamedParameterJdbcTemplate jdbcTemplateObject = new NamedParameterJdbcTemplate(jdbcTemplate.getDataSource());
				int idx = 1;
			for (MapSqlParameterSource in : pair.getSecond()) {
					try {
				jdbcTemplateObject.update(mappingSql, in);
					} catch (Exception e2) {
						TmsJdbcError error = new TmsJdbcError();
						log.error("single update error count[{}]. continue.. \nsql[{}] \nmapper[{}] error:{}", idx, mappingSql, in.getValues(), e2.getMessage());
						// A failed row is traced back through the hash code of its parameter
						// source, not through the row array as in `updateBatchDistribute`.
						Integer orgHashCode = orgRepository.get(in.hashCode());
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
		} finally {
			try {
				// The mapped rows are cleared on every path, including after the per-row retry, so
				// they are not kept after the call.
				if(pair.getFirst() != null)
					pair.getFirst().clear();
				mapperedDataTokenHandler = null;
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Bad grammar is the only exception caught here, and it is rethrown as is. All other errors
	 * also reach the caller.
	 */
	public void batchUpdateOfJdbcTemplate(final String sql, final MapSqlParameterSource[] mapSqlParams){
		try {
			NamedParameterJdbcTemplate jdbcTemplateObject = new NamedParameterJdbcTemplate(jdbcTemplate.getDataSource());
			jdbcTemplateObject.batchUpdate(sql, mapSqlParams);
		} catch (BadSqlGrammarException ex) {
			throw ex;
		}
	}
    
	/**
	 * Scans the input list and returns the first map whose `hashCode` equals the stored one, or
	 * null if none does. Equal maps have equal hash codes, so a duplicate row maps back to the
	 * first of its copies.
	 */
	private Map<String, Object> searchOrgData(Integer orgHashCode, List<? extends Object> values) {
		for (Object map : values) {
			if (orgHashCode == ((Map<String, Object>) map).hashCode())
            		return (Map<String, Object>) map;
		}
		return null;
    	}
	
	/**
	 * Leaves SQL with no quoted placeholder unchanged and creates a handler only when one is
	 * needed.
	 */
	private String singleQutationMapping(String sql) {
		boolean isSingleQutation = isExistSingleQutationInSql(sql);
		if (isSingleQutation) {
			MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
			return singleQutationMapping(sql, mapperedDataTokenHandler);
		}
		return sql;
	}
	
	/**
	 * Treats the surrounding quotes as part of the token, so the pair `'${x}'` is handled as one
	 * unit by the handler passed in.
	 */
	private String singleQutationMapping(String query, MapperedDataTokenHandler mapperedDataTokenHandler) {
		String openCode = SINGLE_QUTATION + detectMappingKey(query);
		mapperedDataTokenHandler.setToken(openCode, DEFAULT_CLOSE_CODE + SINGLE_QUTATION);
		return mapperedDataTokenHandler.parse(query);
	}
    
	private void mappingDataLog(List<? extends Object> values, List<Object[]> objList) {
		log.debug("== mapping data list size[{}] start ==", values.size());
		for (Object[] obj : objList) {
			log.debug("MAPPING DATA = {}", Arrays.toString(obj));
		}
		log.debug("== mapping data list end ==");
    }
    
    /**
     * Guava's `partition` returns consecutive sublists of `batchExecutorCount` elements each; only
     * the last may be shorter. The sublists are views of `values`.
     */
    private List<List<Object>> split(List<? extends Object> values) {
    		return (List<List<Object>>) (List<?>) Lists.partition(values, batchExecutorCount);
    }
    
    /**
     * Empties the errors from the last write without dropping the list, so a list the caller
     * already holds from `getErrorDatas` becomes empty too.
     */
    public void errClear() {
    		if(errorDatas != null) errorDatas.clear();
    }
}
