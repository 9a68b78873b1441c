/*
 * Chooses the database-specific QueryOptimizer bean from a DBType, taken from the default database
 * config or parsed from text. Each lookup asks the Spring context, reached through
 * ClassDispatcher, for a prototype bean, so each call returns a new optimizer. Subclasses use
 * defaultOptimizer, which stays null until setDefaultOptimizer runs.
 */
package com.zaltelio.tms.trans.module.query;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.DBTypeDetector;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.config.ClassDispatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public abstract class QueryOptimizerFactory {

    private static final Logger log = LoggerFactory.getLogger(QueryOptimizerFactory.class);

    /**
     * These strings are compared with DBType.name(), so they must match the enum constant names
     * exactly.
     */
    private static final String MYSQL = "MYSQL";
    private static final String MARIA = "MARIA";
    private static final String ORACLE = "ORACLE";
    private static final String MSSQL = "MSSQL";
    private static final String DB2 = "DB2";

    @Value("${spring.datasource.driver-class-name}")
    String datasourceDriverClassName;
    @Autowired
    DefaultDatabaseConfig defaultDatabaseConfig;

    /**
     * Filled only by setDefaultOptimizer and kept afterwards, unlike getDefaultOptimizer, which
     * resolves a new one each time.
     */
    protected QueryOptimizer defaultOptimizer = null;

    public void setDefaultOptimizer() {
        DBType dbType = defaultDatabaseConfig.getDbType();
        setOptimizer(dbType);
    }

    private void setOptimizer(DBType dbType) {
        defaultOptimizer = optimizerDetect(dbType);
    }

    /**
     * Resolves again on each call rather than reusing a cached optimizer; the optimizers are
     * prototypes, so parallel callers each get their own.
     */
    public QueryOptimizer getDefaultOptimizer() {
        return optimizerDetect(defaultDatabaseConfig.getDbType());
    }

    public QueryOptimizer getQueryOptimizer(String dbTypeTxt) {
        // DBTypeDetector maps the text to a DBType, and optimizerDetect then picks the bean; a
        // type with no branch yields null.
        DBType dbType = DBTypeDetector.databaseType(dbTypeTxt);
        return optimizerDetect(dbType);
    }


    /**
     * MYSQL and MARIA share one optimizer; dbType must be non-null because name() is called on it.
     */
    private QueryOptimizer optimizerDetect(DBType dbType) {
        if (dbType.name().equals(MYSQL) || dbType.name().equals(MARIA)) {
            return ClassDispatcher.getApplicationContext().getBean(MysqlQueryOptimizer.class);
        }
        if (dbType.name().equals(ORACLE)) {
            return ClassDispatcher.getApplicationContext().getBean(OracleQueryOptimizer.class);
        }
        if (dbType.name().equals(MSSQL)) {
            return ClassDispatcher.getApplicationContext().getBean(MssqlQueryOptimizer.class);
        }
        if (dbType.name().equals(DB2)) {
            return ClassDispatcher.getApplicationContext().getBean(DB2QueryOptimizer.class);
        }

        // Any other type is logged with the configured driver class name, and null is returned, so
        // callers must check for null.
        log.error("DS5001|not matching[MYSQL||MARIADB||ORACLE] default datasource=[{}] confirm property:[spring.datasource.driver-class-name]. so return null", datasourceDriverClassName);
        return null;
    }
}
