/*
 * Prototype-scoped optimizer for SQL Server that limits a query to one row with TOP.
 */
package com.zaltelio.tms.trans.module.query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MssqlQueryOptimizer extends SimpleQueryOptimizer{

    private static final Logger log = LoggerFactory.getLogger(MssqlQueryOptimizer.class);


    @Override
    public String makeOnlyOneSql(final String query) {
        // The derived table needs an alias in SQL Server, so "SELECT X FROM T" yields "SELECT TOP
        // 1 * FROM (SELECT X FROM T) A ".
        return "SELECT TOP 1 * FROM (" + query + ") A ";
    }

}
