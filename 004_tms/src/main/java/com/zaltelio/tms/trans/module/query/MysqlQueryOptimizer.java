/*
 * Prototype-scoped optimizer for MySQL and MariaDB that limits a query with LIMIT.
 */
package com.zaltelio.tms.trans.module.query;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class MysqlQueryOptimizer extends SimpleQueryOptimizer {

    private static final Logger log = LoggerFactory.getLogger(MysqlQueryOptimizer.class);

    @Override
    public String makeOnlyOneSql(final String query) {
        // The inner query becomes the aliased derived table A, so "SELECT X FROM T" yields "SELECT
        // * FROM (SELECT X FROM T) A LIMIT 1".
        return "SELECT * FROM (" + query + ") A LIMIT 1";
    }
}
