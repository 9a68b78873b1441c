package com.zaltelio.tms.common;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Component;

/**
 * Runs a query on a database given at run time (driver, URL and account stored with an automation
 * query), without a pool.
 */
@Component
public class DynamicDatabaseDao {

    /**
     * Each call builds a new DriverManagerDataSource, which opens a fresh connection on every use.
     * Nothing is pooled.
     */
    public DataSource createDataSource(String driver, String url, String uid, String pwd) {
        DriverManagerDataSource dataSource = new DriverManagerDataSource(url, uid, pwd);
        dataSource.setDriverClassName(driver);
        return dataSource;
    }

    /**
     * queryForMap expects exactly one row. Zero or several rows throw
     * IncorrectResultSizeDataAccessException.
     */
    public Map<String, Object> queryForMap(String sql, DataSource dataSource) {
        return new JdbcTemplate(dataSource).queryForMap(sql);
    }
}
