/*
 * Runs SQL through Spring's JdbcTemplate against a data source chosen by one of the db(...)
 * methods. Placeholders written as ${name}, @{name} or #{name} are filled from a Map or from a
 * bean's public getters. Single-row selects, list selects and single updates get their SQL and
 * positional arguments from MapperedDataTokenHandler. Batch updates run in a REQUIRES_NEW
 * transaction; when a batch fails they retry row by row and collect the failing rows in
 * errorDatas. A db(...) call must come first, because it sets the shared dataSource, jdbcTemplate
 * and transaction manager, and close() releases the data source at the end.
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
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.ibatis.parsing.TokenHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.BadSqlGrammarException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.util.ObjectUtils;

/**
 * Extracts the data by JDBC method.
 * 
 */
public class TmsJdbcTemplate20190213 {

  private static final Logger log = LoggerFactory.getLogger(TmsJdbcTemplate20190213.class);

  private Status status;
  DynamicJdbcTemplate dynamicJdbcTemplate;

  enum Status {
    CONNECTING, EXECUTING, TIME_OVER, CLOSING, CLOSE,
  }

  JdbcTemplate jdbcTemplate;

  /**
   * Batch size limit for updateBatch: lists longer than this are cut into chunks of this size.
   * Spring injects the property only when the instance is a managed bean; otherwise 1000 applies.
   */
  @Value("${adaptor.move.from.chunk-count:1000}")
  private int batchExecutorCount = 1000;

  /**
   * Open code detectMappingKey falls back to when the SQL contains none of the known open codes.
   */
  final static String DEFAULT_MAPPING_KEY = "${";
  final static String DEFAULT_CLOSE_CODE = "}";
  /**
   * Quote and quoted close code that bracket a quoted placeholder such as '${name}' for the
   * single-quotation pre-pass.
   */
  final static String SINGLE_QUTATION = "'";
  final static String SINGLE_QUTATION_CLOSE = "}'";

  boolean addOnSingleQuatation;
  boolean multiOpenCode = false;
  /**
   * When true, selectOnlyOne calls close() in its finally block after every single-row select,
   * whether or not the query succeeded.
   */
  boolean onlyOnceQuery = false;
  Charset charset;

  private boolean setAllInOne = false;
  private int individualCount = 5;
  private int commitCount = 100;

  private DataSource dataSource = null;
  /**
   * Stays null until a batch falls back to row-by-row updates. Each fallback then replaces it with
   * a new list of the rows that failed. getErrorDatas hands out this live list, and close() and
   * errClear() empty it.
   */
  private List<TmsJdbcError> errorDatas = null;

  /**
   * Running total of rows sent by batchUpdateOfJdbcTemplate. Only connectionReset sets it back to
   * zero, and only for a SingleConnectionDataSource.
   */
  private AtomicInteger dmlCount = new AtomicInteger(0);

  @Autowired
  DefaultDatabaseConfig defaultDatabaseConfig;
  /**
   * Built by db(DataSource). batchUpdateOfJdbcTemplate needs it for its commit and rollback, so
   * calling that method before db(...) fails.
   */
  private DataSourceTransactionManager dataSourceTransactionManager;
  DefaultTransactionDefinition transactionDefinition;

  /**
   * Turns a placeholder name into literal SQL text taken from the given map. The quoting flag
   * decides whether String values are wrapped in single quotes.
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
      if (map.containsKey(content)) {
        if (log.isDebugEnabled())
          log.debug("mapping key[{}] value[{}]", content, map.containsKey(content));
        Object obj = map.get(content);

        // With quoting, a String "abc" becomes 'abc' and an Integer 5 becomes 5. A null value is
        // returned as null to the parser instead of text.
        if (addOnSingleQuatation) {
          if (obj == null)
            return null;
          return obj instanceof String ? SINGLE_QUTATION + obj.toString() + SINGLE_QUTATION
              : obj.toString();
        }
        // Without quoting, a null value becomes an empty string, so the SQL gets nothing at that
        // spot.
        return obj == null ? "" : obj.toString();
      }
      if (log.isWarnEnabled())
        log.warn("There is no mapping key[{}]. so return blank mapping", content);
      // A name missing from the map is logged and replaced with an empty string rather than
      // failing.
      return "";
    }
  }

  /**
   * jdbcTemplate exists only after a db(...) call, so calling this earlier throws
   * NullPointerException.
   */
  public void setFetchSize(int fetchsize) {
    this.jdbcTemplate.setFetchSize(fetchsize);
  }

  public TmsJdbcTemplate20190213 setUnmappedSql(String sql) {
    return this;
  }

  public TmsJdbcTemplate20190213 setAllInOne(boolean one) {
    this.setAllInOne = one;
    return this;
  }

  public TmsJdbcTemplate20190213 setIndividualCount(int count) {
    this.individualCount = count;
    return this;
  }

  public TmsJdbcTemplate20190213 setCommitCount(int count) {
    this.commitCount = count;
    return this;
  }

  public JdbcTemplate jdbcTemplate() {
    return this.jdbcTemplate;
  }

  /**
   * Looks up a data source by id in the shared TmsBatchDataSourceManager and then sets it up
   * exactly as db(DataSource) does.
   */
  public TmsJdbcTemplate20190213 db(int dbId) throws Exception {
    return this.db(TmsBatchDataSourceManager.INSTANCE.getDataSource(dbId));
  }

  /**
   * On any decryption error, falls back to the raw DB_PWD text, so the caller always gets a
   * string. If DB_PWD is absent, toString on null throws instead.
   */
  @SuppressWarnings("unused")
  private String decryptPassward(int dbId, Map<String, Object> map) throws Exception {
    String password = null;
    try {
      password = ZaltelioDecryptor.decrypt(map.get("DB_PWD").toString(), "DECRYPT_KEY_PLACEHOLDER");
    } catch (Exception e) {
      log.warn("db[{}] connection decrypt error. so return orginal pw", dbId);
      password = map.get("DB_PWD").toString();
    }
    return password;
  }

  public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
    this.jdbcTemplate = jdbcTemplate;
  }

  /**
   * Builds the data source from connection settings through the manager. Any failure is only
   * logged, so the method still returns this, and jdbcTemplate keeps whatever value it had before.
   */
  public TmsJdbcTemplate20190213 db(String url, String driver, String user, String pass) {
    this.status = Status.CLOSE;
    try {
      this.status = Status.CONNECTING;
      this.db(TmsBatchDataSourceManager.INSTANCE.getDataSource(url, driver, user, pass));
    } catch (Exception e) {
      log.error("error create datasource", e);
    }
    return this;
  }

  /**
   * Searches DBType values in declaration order and returns the first type whose signature
   * appears, ignoring case, inside the driver class name. For example, a signature "abc" matches
   * "x.ABC.Driver". Returns null when no signature matches.
   */
  public DBType databaseType(String driverClassName) {
    for (DBType type : DBType.values()) {
      for (String signature : type.DB_SIGNATURE) {
        if (driverClassName.toLowerCase().indexOf(signature.toLowerCase()) >= 0)
          return type;
      }
    }
    return null;
  }

  /**
   * Replaces this instance's data source, transaction manager and JdbcTemplate. Every query method
   * depends on this call, whether made directly or through the other db overloads.
   */
  public TmsJdbcTemplate20190213 db(DataSource dataSource) {
    this.dataSource = dataSource;

    this.dataSourceTransactionManager = new DataSourceTransactionManager(this.dataSource);
    this.dataSourceTransactionManager.setNestedTransactionAllowed(true);
    this.dataSourceTransactionManager.setValidateExistingTransaction(true);
    this.transactionDefinition = new DefaultTransactionDefinition();
    // REQUIRES_NEW makes each batch commit on its own, suspending any transaction already active.
    // READ_COMMITTED is the isolation used for it.
    this.transactionDefinition.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
    this.transactionDefinition.setIsolationLevel(TransactionDefinition.ISOLATION_READ_COMMITTED);

    this.status = Status.CLOSE;
    try {
      this.status = Status.CONNECTING;
      this.jdbcTemplate = new JdbcTemplate(this.dataSource);
    } catch (Exception e) {
      log.error("error create datasource", e);
    }
    return this;
  }

  private class IndividualQueryExecutor {
    BlockingQueue<Map<String, Object>> queue = new ArrayBlockingQueue<>(1000);
    private boolean finish = false;

    public BlockingQueue getQueue() {
      return this.queue;
    }

    public void setFinish(boolean finish) {
      this.finish = finish;
    }

    public void execute() {
      ExecutorService executor = Executors.newFixedThreadPool(individualCount);
      while (true) {
        List<Map<String, Object>> mappers = new ArrayList<>();
        try {
          mappers.add(queue.take());
          if (mappers.size() < commitCount)
            continue;
        } catch (InterruptedException e1) {
          e1.printStackTrace();
        }
        try {
          executor.execute(new Runnable() {
            @Override
            public void run() {}
          });

        } catch (Exception e) {

        }
      }


    }
  }

  /**
   * Does nothing to the data source when jdbcTemplate was never created. Exceptions are logged and
   * not rethrown.
   */
  public void close() {
    try {
      if (this.errorDatas != null)
        this.errorDatas.clear();
      if (this.jdbcTemplate != null) {
        // A Hikari pool gets one more close attempt when the first attempt does not leave it
        // closed.
        if (this.dataSource instanceof HikariDataSource) {
          boolean isClosed = hikariDatasourceClose((HikariDataSource) this.dataSource);
          if (!isClosed) {
            log.warn("is not closed datasource. so retry closing datasource=[{}] ", this.dataSource);
            hikariDatasourceClose((HikariDataSource) this.dataSource);
          }
        } else if (this.dataSource instanceof SingleConnectionDataSource) {
          ((SingleConnectionDataSource) this.dataSource).destroy();
        } else if (this.dataSource != null) {
          // Any other data source type only has one connection taken from it and closed; the data
          // source object itself stays open.
          Connection conn = this.dataSource.getConnection();
          if (!conn.isClosed())
            conn.close();
        }
      }
    } catch (Exception e) {
      log.error("error connection closing ", e);
    }
  }

  /**
   * Returns true for a null pool. Returns false when close() throws. Otherwise returns the pool's
   * own isClosed() result after closing it.
   */
  private boolean hikariDatasourceClose(HikariDataSource ds) {
    try {
      if (ds == null)
        return true;
      if (!ds.isClosed())
        ds.close();
    } catch (Exception e) {
      log.error("don't closed hikari datasource. pool name[{}]", ds.getPoolName(), e);
      return false;
    }
    return ds.isClosed();
  }

  /**
   * Returns the live list, so a later fallback batch, close() or errClear() changes what the
   * caller holds. It is null before any fallback has happened.
   */
  public List<TmsJdbcError> getErrorDatas() {
    return this.errorDatas;
  }

  public boolean setFromFile(String fullPathFileName) {
    return false;
  }

  /**
   * result select data class return. not mapping data.
   * 
   * @param sql execute query
   * @return one of result data
   */
  public Map<String, Object> selectOne(String sql) {
    return selectOnlyOne(sql);
  }


  /**
   * A null value gives an empty map, and a Map is cast without copying. Any other object goes
   * through convertObjectToMap, which can return null on a reflection error.
   */
  private Map<String, Object> beanToMap(Object value) {
    if (value == null)
      return new HashMap<String, Object>();
    if (!(value instanceof Map)) {
      return convertObjectToMap(value);
    } else {
      return (Map<String, Object>) value;
    }
  }

  /**
   * Reads every field declared on the runtime class, private and static ones included but not
   * inherited ones. It keys them by field name and returns null when access fails.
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
   * Builds a map from public no-argument getters: getUserName() gives key "userName" and
   * isActive() gives key "active". Returns null when a call fails, and an empty map, with an error
   * log, when no getter exists.
   */
  @SuppressWarnings("unchecked")
  public static Map<String, Object> convertObjectToMap(Object obj) {
    Class<?> pomclass = null;
    Map<String, Object> map = new HashMap<String, Object>();
    Object value;
    try {
      pomclass = obj.getClass();
      pomclass = obj.getClass();

      Method[] methods = obj.getClass().getMethods();

      for (Method m : methods) {
        if (m.getName().startsWith("get") && !m.getName().startsWith("getClass")) {
          // Every method whose name starts with "get", other than getClass, is invoked with no
          // arguments. A matching method that needs parameters throws IllegalArgumentException,
          // and the whole conversion returns null.
          value = m.invoke(obj);
          map.put(Introspector.decapitalize(m.getName().substring(3)), value);
        } else if (m.getName().startsWith("is") && !m.getName().startsWith("getClass")) {
          value = m.invoke(obj);
          map.put(Introspector.decapitalize(m.getName().substring(2)), value);
        }
      }
    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
      log.error("error bean[{}] to map change. return null", obj, e);
      return null;
    }
    if (map.isEmpty())
      log.error("failed convert object[{}] to map, map is empty", obj);
    return map;
  }


  /**
   * Uses Spring's strict single-row contract: zero rows throw EmptyResultDataAccessException and
   * more than one row throws IncorrectResultSizeDataAccessException.
   */
  public <T> T queryForObject(String sql, Class<T> requiredType) {
    return jdbcTemplate.queryForObject(sql, requiredType);
  }

  /**
   * Returns null without querying when sql is null or empty or value is null. Otherwise binds the
   * placeholders as positional arguments and returns the first row or null.
   */
  public Map<String, Object> selectOne(String sql, Object value) {
    if (this.isEmpty(sql, value))
      return null;

    List<Object> args = new ArrayList<>();
    String mapperedQuery = bindMapperedSql(sql, value, args);
    return selectOnlyOne(mapperedQuery, args.toArray());
  }


  /**
   * Writes the map's values straight into the SQL text with the given open and close codes,
   * instead of binding them as arguments, and then runs it as a single-row select.
   */
  private Map<String, Object> selectOne(String startKey, String endKey, String sql,
      Map<String, Object> map, boolean addOnSingleQuatation) {

    MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();


    mapperedDataTokenHandler.setToken(startKey, endKey,
        new JdbcTokenHandler(map, addOnSingleQuatation), true);

    String mapperedQuery = mapperedDataTokenHandler.parse(sql);

    mapperedDataTokenHandler.clear();

    if (log.isDebugEnabled()) {
      log.debug("orginal query[{}] \nmapping query[{}]", sql, mapperedQuery);
    }

    return selectOnlyOne(mapperedQuery);
  }


  /**
   * Same binding and query as selectOne(sql, value); the row is then copied into a new resultType
   * instance. A missing row or a failed copy both give null.
   */
  public <T> T selectOne(String sql, Object value, Class<T> resultType) {
    if (this.isEmpty(sql, value))
      return null;

    List<Object> args = new ArrayList<>();
    String mapperedQuery = bindMapperedSql(sql, value, args);

    return mapToBean(resultType, selectOnlyOne(mapperedQuery, args.toArray()));
  }

  /**
   * Resolves the placeholders of one map and appends the handler's first row of values to args.
   * The caller then passes those values to JdbcTemplate in the same order.
   */
  private String bindMapperedSql(String sql, Object value, List<Object> args) {
    Map<String, Object> map = beanToMap(value);
    MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();
    String orgSql = sql;
    try {
      // Quoted placeholders like '${name}' are handled first by a separate pass. That pass
      // rewrites sql, and the rewritten text is what the main pass parses.
      if (isSingleQutationMappingKeyInSql(sql)) {
        sql = singleQutationMapping(sql, mapperedDataTokenHandler);
      }

      // The last argument is true only when the quoted pre-pass changed the SQL text.
      mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE,
          !orgSql.equals(sql));

      String mappingSql = mapperedDataTokenHandler.parse(sql);

      // A single map goes in as a one-element list, so only the first returned row holds
      // arguments. A null or empty result leaves args empty.
      List<Object[]> objList = mapperedDataTokenHandler.mapping(
          Collections.singletonList(map), true, new HashMap<Integer, Integer>());
      if (!ObjectUtils.isEmpty(objList) && objList.get(0) != null)
        args.addAll(Arrays.asList(objList.get(0)));

      if (log.isDebugEnabled())
        log.debug("org SQL[{}] \nmappered SQL[{}] \nparameters{}", orgSql, mappingSql, args);

      return mappingSql;
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      // Runtime exceptions pass through unchanged; checked ones are wrapped with the original SQL
      // in the message.
      throw new IllegalStateException("error mapping parameters of SQL[" + orgSql + "]", e);
    } finally {
      // The handler is cleared on every path, including the failure paths.
      mapperedDataTokenHandler.clear();
    }
  }

  /**
   * Writes the map's values into the SQL as text instead of binding them.
   */
  private String selectMapperedSql(String sql, Object value) {
    Map<String, Object> map = beanToMap(value);
    String openCode = detectMappingKey(sql);

    // Quotes String values only when the SQL has no quoted placeholders, so '${name}' is never
    // quoted a second time.
    boolean addSingleQuatation = !isSingleQutationMappingKeyInSql(sql);

    MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();

    mapperedDataTokenHandler.setToken(openCode, DEFAULT_CLOSE_CODE,
        new JdbcTokenHandler(map, addSingleQuatation), true);

    String mapperedQuery = mapperedDataTokenHandler.parse(sql);

    if (log.isDebugEnabled())
      log.debug("org SQL[{}] \nmappered SQL[{}]", sql, mapperedQuery);

    mapperedDataTokenHandler.clear();
    return mapperedQuery;
  }

  private Map<String, Object> selectOnlyOne(String mapperedQuery) {
    return selectOnlyOne(mapperedQuery, null);
  }

  /**
   * Unlike queryForObject, this never throws for the row count. No rows give null, and several
   * rows give the first one. A null args array runs the query without parameters.
   */
  private Map<String, Object> selectOnlyOne(String mapperedQuery, Object[] args) {
    try {
      List<Map<String, Object>> results;
      if (args == null)
        results = jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false));
      else
        results = jdbcTemplate.query(mapperedQuery, new MapRowMapperExecutor(false), args);

      if (ObjectUtils.isEmpty(results))
        return null;

      return results.get(0);

    } catch (BadSqlGrammarException ex) {
      // Bad grammar and Spring's empty-result and result-size errors are logged and turned into
      // null. Other data access exceptions still propagate.
      log.warn("this query is bad sql grammar. return null. SQL[{}]", ex.getMessage(),
          mapperedQuery);
      return null;
    } catch (EmptyResultDataAccessException ee) {
      log.warn("query {} so return null. SQL[{}]", ee.getMessage(), mapperedQuery);
      return null;
    } catch (IncorrectResultSizeDataAccessException e) {
      log.error("if the query does not return exactly one row over. \nso return null SQL[{}]",
          mapperedQuery, e);
      return null;
    } finally {
      // Runs even when the query threw. With onlyOnceQuery set, this closes the data source after
      // each single-row select.
      if (onlyOnceQuery) {
        this.close();
      }
    }
  }

  public void setOnceQueryClose(boolean onlyOnceQuery) {
    this.onlyOnceQuery = onlyOnceQuery;
  }

  /**
   * Checks the open codes in a fixed order, "${", then "@{", then "#{", and stops at the first
   * found. SQL that mixes "${a}" and "#{b}" is therefore parsed only for "${".
   */
  private String detectMappingKey(String sql) {
    if (sql.contains("${"))
      return "${";
    else if (sql.contains("@{"))
      return "@{";
    else if (sql.contains("#{"))
      return "#{";
    else
      return DEFAULT_MAPPING_KEY;
  }

  /**
   * True for SQL such as "WHERE name = '${name}'", where the quote comes right before the open
   * code.
   */
  private boolean isSingleQutationMappingKeyInSql(String sql) {
    if (sql.contains("'${") || sql.contains("'@{") || sql.contains("'#{"))
      return true;
    return false;
  }

  /**
   * True when any argument is null or an empty String. Empty collections and other objects count
   * as present.
   */
  private boolean isEmpty(Object... values) {
    for (Object obj : values) {
      if (obj instanceof String) {
        if (obj.toString().isEmpty())
          return true;
      } else if (obj == null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same strict Spring contract as queryForObject: no row or more than one row throws.
   */
  public <T> T selectOne(String sql, Class<T> resultType) {
    return jdbcTemplate.queryForObject(sql, resultType);
  }

  /**
   * Runs the SQL as written, with no placeholder resolution.
   */
  public List<Map<String, Object>> selectList(String sql) {
    return jdbcTemplate.query(sql, new MapRowMapperExecutor(false));
  }

  /**
   * Same as selectList(sql), except that the overridden columnMapping stores null column values as
   * empty strings.
   */
  public List<Map<String, Object>> selectListOptNullToEmpty(String sql) {
    return jdbcTemplate.query(sql, new MapRowMapperExecutor(true) {

      @Override
      protected void columnMapping(Map<String, Object> mapper, String columnLabel, Object value) {
        mapper.put(columnLabel, value == null ? "" : value);
      }
    });
  }

  /**
   * Returns null when sql or value is empty. Otherwise resolves the placeholders from value and
   * uses Spring's queryForList with the bound arguments.
   */
  public List<Map<String, Object>> selectList(String sql, Object value) {

    if (this.isEmpty(sql, value))
      return null;

    List<Object> args = new ArrayList<>();
    String mapperedQuery = bindMapperedSql(sql, value, args);

    return jdbcTemplate.queryForList(mapperedQuery, args.toArray());
  }

  /**
   * Converts each row with mapToBean. A row that fails to convert is added as a null entry, so the
   * result list has as many entries as there were rows.
   */
  public <T> List<T> selectBeanList(String sql, Object mapper, Class<T> resultType) {
    List<Map<String, Object>> queryResultList = selectList(sql, mapper);
    List<T> resultBeanList = new ArrayList<>();
    for (Map<String, Object> map : queryResultList) {
      resultBeanList.add(mapToBean(resultType, map));
    }
    if (!queryResultList.isEmpty() && resultBeanList.isEmpty()) {
      log.error("failed List<Map> count[{}] to List<Bean> count[0] change error",
          queryResultList.size());
      return null;
    }
    return resultBeanList;
  }

  /**
   * resultType needs an accessible no-argument constructor. BeanUtils.populate copies map entries
   * into properties with matching names and converts their types. Failures are logged and give
   * null.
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
      log.error("create new Instance error. \nmap[{}] to bean[{}] next continue..", map,
          resultType.getName());
      e.printStackTrace();
      return null;
    }
  }



  /**
   * Joins the arrays in order. For example, merge([1,2],[3]) sizes the result to 3, copies [1,2]
   * at position 0 and [3] at position 2, and gives [1,2,3].
   */
  public static final int[] merge(int[]... arrays) {
    // calculate size of target array
    int size = 0;
    for (int[] array : arrays) {
      size += array.length;
    }

    int[] res = new int[size];

    int destPos = 0;
    for (int i = 0; i < arrays.length; i++) {
      // Each array is placed right after the previous one, so the offset grows by the previous
      // array's length.
      if (i > 0)
        destPos += arrays[i - 1].length;
      int length = arrays[i].length;
      System.arraycopy(arrays[i], 0, res, destPos, length);
    }

    return res;
  }

  /**
   * Runs the SQL as given and returns the affected row count.
   */
  public int update(String sql) {
    return jdbcTemplate.update(sql);
  }

  /**
   * Returns 0 without touching the database when sql or value is empty. Otherwise binds the
   * placeholders positionally and returns the affected row count.
   */
  public int update(String sql, Object value) {
    if (this.isEmpty(sql, value))
      return 0;

    List<Object> args = new ArrayList<>();
    String mapperedQuery = bindMapperedSql(sql, value, args);
    return jdbcTemplate.update(mapperedQuery, args.toArray());
  }

  /**
   * Two stages. Placeholders that start with preStartMapperKey are first filled as text from the
   * single mapper object. Then updateBatch detects the open code again and binds the remaining
   * placeholders for each element of values.
   */
  public int[] updateBatch(String sql, Object mapper, List<? extends Object> values,
      String preStartMapperKey) throws Exception {
    String mapperedQuery = preMappingSql(sql, mapper, preStartMapperKey);
    return updateBatch(mapperedQuery, values);
  }


  /**
   * Returns null for empty input. Each placeholder that starts with preStartMapperKey is resolved
   * by JdbcTokenHandler from the mapper's values, with no quoting added.
   */
  public String preMappingSql(String sql, Object mapper, String preStartMapperKey) {
    if (this.isEmpty(sql, mapper))
      return null;

    Map<String, Object> map = beanToMap(mapper);

    MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();

    mapperedDataTokenHandler.setToken(preStartMapperKey, DEFAULT_CLOSE_CODE,
        new JdbcTokenHandler(map, false), true);

    String mapperedQuery = mapperedDataTokenHandler.parse(sql);

    mapperedDataTokenHandler.clear();

    if (log.isDebugEnabled())
      log.debug("one step['${'] mappered query[{}]", mapperedQuery);

    return mapperedQuery;

  }

  /**
   * An empty list passes isEmpty; updateBatchDistribute then returns null for it.
   */
  @Deprecated
  public int[] updateBatch(String sql, List<? extends Object> values) throws Exception {
    if (this.isEmpty(sql, values))
      return null;

    List<Integer> counts = new ArrayList<>();
    // With the default chunk size of 1000, 2500 values run as three batches of 1000, 1000 and 500,
    // and merge joins their counts in the same order.
    if (values.size() > this.batchExecutorCount) {
      List<List<Object>> objList = split(values);

      int[][] arrayResult = new int[objList.size()][];
      for (int i = 0; i < objList.size(); i++) {
        arrayResult[i] = this.updateBatchDistribute(sql, objList.get(i));
      }
      return merge(arrayResult);
    } else {
      return this.updateBatchDistribute(sql, values);
    }
  }


  /**
   * 순수하게 받은 List로 batch를 수행
   * 
   * @param sql
   * @param values
   * @return
   * @throws Exception
   */
  public int[] updateBatchDistribute(String sql, List<? extends Object> values) throws Exception {
    // An empty or null list is logged and gives null instead of an empty count array.
    if (values == null || values.isEmpty()) {
      log.error("update data is empty. return null sql[{}]", sql);
      return null;
    }

    Map<Integer, Integer> orgRepository = new HashMap<>();
    MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();

    try {
      String tmpSql = sql;
      // The quoted pre-pass changes sql here, so detectMappingKey and the flag below both see its
      // output.
      if (isSingleQutationMappingKeyInSql(sql)) {
        sql = singleQutationMapping(sql, mapperedDataTokenHandler);
      }

      mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE,
          !tmpSql.equals(sql));

      String mappingSql = mapperedDataTokenHandler.parse(sql);

      if (log.isDebugEnabled())
        log.debug("preparead mappered query[{}]", mappingSql);

      // Every element that is not a Map is converted from its getters. Map elements are used
      // directly only when no element needed converting, so the list should hold only maps or only
      // beans.
      List<Map<String, Object>> tempMapList = new ArrayList<>();
      for (int i = 0; i < values.size(); i++) {
        Object obj = values.get(i);
        if (!(obj instanceof Map)) {
          tempMapList.add(convertObjectToMap(obj));
        }
      }

      List<Object[]> objList = null;
      Pair<List<Object[]>, int[]> pair = null;
      if (tempMapList.isEmpty()) {
        objList = mapperedDataTokenHandler.mapping(
            (List<Map<String, Object>>) (List) values, true, orgRepository);

        if (log.isDebugEnabled()) {
          mappingDataLog(values, objList);
        }
      } else {
        objList = mapperedDataTokenHandler.mapping(tempMapList, true, orgRepository);
        if (log.isDebugEnabled()) {
          mappingDataLog(tempMapList, objList);
        }
      }

      int[] count;

      try {

        // For a Hikari pool whose name contains MARIA or MYSQL after its first character,
        // auto-commit is switched off for the pool before the batch.
        if (this.dataSource instanceof HikariDataSource) {
          HikariDataSource source = (HikariDataSource) this.dataSource;
          if ((source.getPoolName().indexOf(DBType.MARIA.name()) > 0)
              || (source.getPoolName().indexOf(DBType.MYSQL.name()) > 0)) {
            ((HikariDataSource) this.dataSource).setAutoCommit(false);
          }
        }
        // On success the batch helper empties objList. On failure objList stays intact for the
        // row-by-row retry below.
        count = batchUpdateOfJdbcTemplate(mappingSql, objList);
        return count;
      } catch (BadSqlGrammarException ex) {
        // Grammar errors would fail on every row as well, so they are rethrown without a retry.
        throw ex;
      } catch (Exception e) {
        try {
          log.error("batch update error so single step update sql[{}], obj list size[{}]",
              new Object[] {mappingSql, objList.size(), e});
        } catch (Exception ee) {
          ee.printStackTrace();
        }

        // Auto-commit is restored for those pools, so each single-row update below commits on its
        // own.
        if (this.dataSource instanceof HikariDataSource) {
          HikariDataSource source = (HikariDataSource) this.dataSource;
          if ((source.getPoolName().indexOf(DBType.MARIA.name()) > 0)
              || (source.getPoolName().indexOf(DBType.MYSQL.name()) > 0)) {
            ((HikariDataSource) this.dataSource).setAutoCommit(true);
          }
        }


        // single step updates execute....
        this.errorDatas = new ArrayList<>();
        // A row that fails keeps a count of 0 and is recorded in errorDatas together with its
        // source map and exception. The loop then goes on to the next row.
        count = new int[objList.size()];
        for (int i = 0; i < objList.size(); i++) {
          try {
            count[i] = jdbcTemplate.update(mappingSql, objList.get(i));
          } catch (Exception ee) {
            TmsJdbcError error = new TmsJdbcError();

            log.error("single update error count[{}]. continue.. \nsql[{}] \nmapper[{}] error:{}",
                new Object[] {i, mappingSql, objList.get(i), ee.getMessage()});
            // orgRepository, filled while mapping, links the hash code of an argument row to the
            // hash code of the map it came from. searchOrgData uses that to find the original map.
            Integer orgHashCode = orgRepository.get(objList.get(i).hashCode());
            if (tempMapList.isEmpty()) {
              error.setMappingInfo(searchOrgData(orgHashCode, values));
            } else {
              error.setMappingInfo(searchOrgData(orgHashCode, tempMapList));
            }
            error.setException(ee);
            this.errorDatas.add(error);
          }
        }
        return count;
      }
    } catch (Exception e) {
      // Every failure other than bad grammar ends here, which clears the handler and returns null.
      log.error("error return", e);

      mapperedDataTokenHandler.clear();
      if (e instanceof BadSqlGrammarException)
        throw e;
      return null;
    }
  }

  /**
   * Each call opens its own REQUIRES_NEW transaction and commits it after the batch. Any exception
   * rolls it back and is rethrown. A null argTypes array leaves type inference to JdbcTemplate.
   */
  public int[] batchUpdateOfJdbcTemplate(String sql, List<Object[]> objects, int argTypes[]) {
    TransactionStatus txStatus = this.dataSourceTransactionManager.getTransaction(transactionDefinition);
    try {
      int[] result;

      // Creates a JdbcTemplate when none exists yet, for example when the template-creation step
      // in db(DataSource) failed.
      if (jdbcTemplate == null) {
        jdbcTemplate = new JdbcTemplate(this.dataSource);
      }
      if (argTypes == null)
        result = jdbcTemplate.batchUpdate(sql, objects);
      else
        result = jdbcTemplate.batchUpdate(sql, objects, argTypes);
      dataSourceTransactionManager.commit(txStatus);
      // Adds this batch's size to the running total. Reaching 10000 reinitialises a
      // single-connection data source.
      if (isOracleAndCountOver(objects.size()))
        connectionReset();
      // Empties the caller's list after a successful commit, so the caller must not reuse it.
      objects.clear();
      return result;
    } catch (BadSqlGrammarException ex) {
      this.dataSourceTransactionManager.rollback(txStatus);
      throw ex;
    } catch (Exception e) {
      this.dataSourceTransactionManager.rollback(txStatus);
      throw e;
    }
  }

  /**
   * Only a SingleConnectionDataSource is reinitialised here. The counter goes back to zero even
   * when reinitialising fails.
   */
  private void connectionReset() {
    if (this.dataSource != null) {
      if (this.dataSource instanceof SingleConnectionDataSource) {
        try {
          ((SingleConnectionDataSource) this.dataSource).initConnection();
        } catch (SQLException e) {
          log.error("connection init error", e);
        } finally {
          this.dmlCount.set(0);
        }
      }
    }
  }

  /**
   * Adds size to the shared total and reports whether it has reached 10000. Batches of 6000 and
   * then 4000 reach it on the second call. For data sources other than a single connection the
   * total is never reset, so every later call also returns true.
   */
  private boolean isOracleAndCountOver(int size) {
    this.dmlCount.addAndGet(size);
    if (10000 <= this.dmlCount.get())
      return true;
    return false;
  }

  public int[] batchUpdateOfJdbcTemplate(String sql, List<Object[]> objects) {
    return batchUpdateOfJdbcTemplate(sql, objects, null);

  }

  /**
   * Runs a plain JDBC batch on a new connection, with binding driven by argTypes, and commits all
   * rows together. Any failure rolls back, logs and returns null, and the connection is closed in
   * every case.
   */
  public int[] updateBatchDistribute(String sql, List<Object[]> objects, int argTypes[]) {
    Connection conn = null;
    PreparedStatement prepared = null;
    try {
      conn = this.dataSource.getConnection();
      prepared = conn.prepareStatement(sql);

      // Auto-commit is turned off so that the single commit after executeBatch covers every row.
      if (conn.getAutoCommit()) {
        conn.setAutoCommit(false);
      }

      prepared.clearParameters();
      for (int i = 0; i < objects.size(); i++) {
        Object[] os = objects.get(i);
        int idx = 1;
        // Parameter position j+1 takes os[j]. Each row therefore needs at least argTypes.length
        // values, or indexing past the end throws and the batch is rolled back.
        for (int j = 0; j < argTypes.length; j++) {
        
          switch (argTypes[j]) {
            case Types.NULL:
              prepared.setNull(idx, Types.NULL);
              break;
            case Types.NUMERIC:
              // NUMERIC and INTEGER need boxed Long and Integer values; any other runtime type
              // throws ClassCastException.
              prepared.setLong(idx, (Long) os[j]);
              break;
            case Types.INTEGER:
              prepared.setInt(idx, (Integer) os[j]);
              break;

            default:
              // Types not listed are bound as text. A null value under such a type throws on
              // toString and fails the whole batch.
              prepared.setString(idx, os[j].toString());
          }
          idx++;
        }
        prepared.addBatch();
      }

      int[] results = prepared.executeBatch();
      conn.commit();
      return results;
    } catch (Exception e) {
      try {
        log.error("batch query[{}] execute error so rollback", sql, e);
        // If getting the connection itself failed, conn is null here, and the resulting exception
        // is only logged.
        conn.rollback();
      } catch (Exception ee) {
        log.error("query[{}] roll back error", sql, ee);
      }
      return null;
    } finally {
      try {

        if (prepared != null) {
          prepared.clearParameters();
          prepared.close();
        }
      } catch (Exception e) {
      }
      try {
        if (conn != null)
          conn.close();
      } catch (Exception e) {
        log.error("connection close error", e);
      }
    }
  }

  /**
   * Binds and commits like the typed updateBatchDistribute, and also sets auto-commit back to true
   * before the connection is closed.
   */
  public int[] batchUpdateOldWay(String sql, List<Object[]> objects, int argTypes[]) {
    Connection conn = null;
    PreparedStatement prepared = null;
    try {
      conn = this.dataSource.getConnection();
      prepared = conn.prepareStatement(sql);

      if (conn.getAutoCommit()) {
        conn.setAutoCommit(false);
      }

      prepared.clearParameters();
      for (int i = 0; i < objects.size(); i++) {
        Object[] os = objects.get(i);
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
          }
          idx++;
        }
        prepared.addBatch();
      }

      int[] results = prepared.executeBatch();
      conn.commit();
      return results;
    } catch (Exception e) {
      try {
        log.error("batch query[{}] execute error so rollback", sql, e);
        conn.rollback();
      } catch (Exception ee) {
        log.error("query[{}] roll back error", sql, ee);
      }
      return null;
    } finally {
      try {
        // A failure here is logged, and prepared is then not closed by this block; the connection
        // close below still runs.
        conn.setAutoCommit(true);

        if (prepared != null) {
          prepared.close();
        }
      } catch (Exception e) {
        log.error("prepared statement close error", e);
      }
      try {
        if (conn != null)
          conn.close();
      } catch (Exception e) {
        log.error("connection close error", e);
      }
    }
  }

  /**
   * Resolves the SQL and builds argument rows exactly as updateBatchDistribute does, but returns
   * them instead of executing. The int[] comes from mappingWithArgTypes.
   */
  public Pair<List<Object[]>, int[]> mapping(String sql, List<? extends Object> values)
      throws Exception {
    if (values == null || values.isEmpty()) {
      log.error("update data is empty. return null sql[{}]", sql);
      return null;
    }

    Map<Integer, Integer> orgRepository = new HashMap<>();
    MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();

    try {
      String tmpSql = sql;
      if (isSingleQutationMappingKeyInSql(sql)) {
        sql = singleQutationMapping(sql, mapperedDataTokenHandler);
      }

      mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE,
          !tmpSql.equals(sql));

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
        // The handler runs twice over the same data and orgRepository: once to get the pair with
        // its int[] and once to get the rows returned as the pair's first element.
        pair = mapperedDataTokenHandler.mappingWithArgTypes(
            (List<Map<String, Object>>) (List) values, true, orgRepository);
        objList = mapperedDataTokenHandler.mapping((List<Map<String, Object>>) (List) values,
            true, orgRepository);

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
      // The rows from mapping() replace whatever mappingWithArgTypes put in the pair's first slot.
      pair.setFirst(objList);
      return pair;

    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Turns each placeholder into a Spring named parameter (":name") and runs the batch through
   * NamedParameterJdbcTemplate, passing clobColumnNames to the handler. A failed batch is retried
   * row by row and collects errors in errorDatas; bad grammar is rethrown.
   */
  public void updateBatchForClob(String sql, List<? extends Object> values,
      List<String> clobColumnNames) throws Exception {
    MapperedDataTokenHandler mapperedDataTokenHandler = new MapperedDataTokenHandler();

    // Rewrites a placeholder name such as "id" into ":id", the named-parameter form
    // NamedParameterJdbcTemplate expects.
    TokenHandler springJdbcHandler = new TokenHandler() {

      @Override
      public String handleToken(String content) {
        return ":" + content;
      }
    };

    String firstMapperedSql = "";
    // The quoted pass only produces firstMapperedSql, which is then compared with sql to set the
    // final setToken flag. It stays "" when no quoted placeholder exists.
    if (isSingleQutationMappingKeyInSql(sql)) {
      String openCode = SINGLE_QUTATION + detectMappingKey(sql);
      mapperedDataTokenHandler.setToken(openCode, SINGLE_QUTATION_CLOSE, springJdbcHandler, false);
      firstMapperedSql = mapperedDataTokenHandler.parse(sql);
    }

    mapperedDataTokenHandler.setToken(detectMappingKey(sql), DEFAULT_CLOSE_CODE, springJdbcHandler,
        !(firstMapperedSql.equals(sql)));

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

    Map<Integer, Integer> orgRepository = new HashMap<>();
    // When any value was not a Map, the converted getter maps are used; otherwise the original
    // maps are.
    Pair<List<Object[]>, MapSqlParameterSource[]> pair =
        mapperedDataTokenHandler.makeMapSqlParmeter(
            tempMapList.isEmpty() ? (List<Map<String, Object>>) (List) values : tempMapList,
            clobColumnNames, true, orgRepository);

    if (log.isDebugEnabled()) {
      mappingDataLog(tempMapList.isEmpty() ? values : tempMapList, pair.getFirst());
    }

    try {
      // This path bypasses the transaction manager and the dmlCount total used by the positional
      // batch.
      this.batchUpdateOfJdbcTemplate(mappingSql, pair.getSecond());
    } catch (BadSqlGrammarException ex) {
      throw ex;
    } catch (Exception e) {
      List<Object[]> objList = pair.getFirst();
      try {
        log.error("batch update error so single step update sql[{}], obj list size[{}]",
            new Object[] {mappingSql, objList.size(), e});
      } catch (Exception ee) {
        ee.printStackTrace();
      }

      // single step updates execute....
      this.errorDatas = new ArrayList<>();

      // Builds a fresh NamedParameterJdbcTemplate on the same data source and sends one update per
      // parameter source. idx is the one-based row number used in the log.
      NamedParameterJdbcTemplate jdbcTemplateObject =
          new NamedParameterJdbcTemplate(jdbcTemplate.getDataSource());
      int idx = 1;
      for (MapSqlParameterSource in : pair.getSecond()) {
        try {
          jdbcTemplateObject.update(mappingSql, in);
        } catch (Exception ee) {
          TmsJdbcError error = new TmsJdbcError();

          log.error("single update error count[{}]. continue.. \nsql[{}] \nmapper[{}] error:{}",
              new Object[] {idx, mappingSql, in.getValues(), ee.getMessage()});
          // orgRepository is looked up with the parameter source's hash code to find the original
          // row.
          Integer orgHashCode = orgRepository.get(in.hashCode());
          if (tempMapList.isEmpty()) {
            error.setMappingInfo(searchOrgData(orgHashCode, values));
          } else {
            error.setMappingInfo(searchOrgData(orgHashCode, tempMapList));
          }
          error.setException(ee);
          this.errorDatas.add(error);
        }
        idx++;
      }
    } finally {
      try {
        // Runs on success and failure alike and empties the handler's row list.
        pair.getFirst().clear();
        mapperedDataTokenHandler = null;
      } catch (Exception ee) {
        // nothing action
      }
    }
  }

  /**
   * A new NamedParameterJdbcTemplate is built on each call over jdbcTemplate's data source, so
   * jdbcTemplate must already exist.
   */
  public void batchUpdateOfJdbcTemplate(String sql, MapSqlParameterSource[] mapSqlParams) {
    try {
      NamedParameterJdbcTemplate jdbcTemplateObject =
          new NamedParameterJdbcTemplate(jdbcTemplate.getDataSource());
      jdbcTemplateObject.batchUpdate(sql, mapSqlParams);
    } catch (BadSqlGrammarException ex) {
      throw ex;
    }
  }

  /**
   * Scans values in order and returns the first Map whose hashCode equals orgHashCode, so maps
   * with equal contents resolve to the earliest one. Elements must be Maps, or the cast throws.
   */
  private Map<String, Object> searchOrgData(Integer orgHashCode,
      List<? extends Object> values) {
    for (Object value : values) {
      if (orgHashCode == ((Map) value).hashCode()) {
        return (Map<String, Object>) value;
      }
    }
    return null;
  }

  /**
   * Returns sql unchanged when it has no quoted placeholder; otherwise runs the quoted pass with a
   * new handler.
   */
  private String singleQutationMapping(String sql) {
    boolean isSingleQutation = isSingleQutationMappingKeyInSql(sql);

    if (isSingleQutation) {
      return singleQutationMapping(sql, new MapperedDataTokenHandler());
    } else {
      return sql;
    }
  }

  /**
   * Uses "'" plus the detected open code as the open code and "}'" as the close code, so '${name}'
   * is parsed as a whole. The two-argument setToken supplies no TokenHandler of its own.
   */
  private String singleQutationMapping(String sql, MapperedDataTokenHandler mapperedDataTokenHandler) {
    // search single qutation ('${, '@{)
    String openCode = SINGLE_QUTATION + detectMappingKey(sql);

    mapperedDataTokenHandler.setToken(openCode, SINGLE_QUTATION_CLOSE);

    return mapperedDataTokenHandler.parse(sql);
  }

  /**
   * Logs the size of the source list and then each argument row; callers invoke it only when debug
   * logging is on.
   */
  private void mappingDataLog(List<? extends Object> values, List<Object[]> objList) {
    log.debug("== mapping data list size[{}] start ==", values.size());
    for (Object[] obj : objList) {
      log.debug("MAPPING DATA = {}", Arrays.toString(obj));
    }
    log.debug("== mapping data list end ==");
  }

  /**
   * Lists.partition returns consecutive views of batchExecutorCount elements each, with a shorter
   * last view. For example, 2500 elements give 1000, 1000 and 500.
   */
  private List<List<Object>> split(List<? extends Object> values) {
    return Lists.partition((List<Object>) values, batchExecutorCount);
  }

  /**
   * Empties the current error list in place. Calling it before any fallback has created a list
   * does nothing.
   */
  public void errClear() {
    if (this.errorDatas != null)
      this.errorDatas.clear();
  }
}
