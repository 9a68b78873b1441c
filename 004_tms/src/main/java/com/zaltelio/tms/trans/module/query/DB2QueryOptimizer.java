/*
 * Prototype-scoped optimizer for DB2 that limits a query to its first row.
 */
package com.zaltelio.tms.trans.module.query;

import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class DB2QueryOptimizer extends SimpleQueryOptimizer {
    private static final Logger log = LoggerFactory.getLogger(DB2QueryOptimizer.class);

    @Override
    public String makeOnlyOneSql(final String query) {
        new SQL() {
            {
                SELECT(" * ");
                FROM(" ( " + query + " ) FETCH FIRST 1 ROWS ONLY");
            }
        }.toString();
        // For query "SELECT X FROM T" this returns "SELECT * FROM ( SELECT X FROM T ) FETCH FIRST
        // 1 ROWS ONLY".
        return "SELECT * FROM ( " + query + " ) FETCH FIRST 1 ROWS ONLY";
    }
}
