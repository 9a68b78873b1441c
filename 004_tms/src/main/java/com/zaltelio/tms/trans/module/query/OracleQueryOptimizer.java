/*
 * Prototype-scoped optimizer for Oracle that limits a query to one row with ROWNUM.
 */
package com.zaltelio.tms.trans.module.query;

import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class OracleQueryOptimizer extends SimpleQueryOptimizer{

    private static final Logger log = LoggerFactory.getLogger(OracleQueryOptimizer.class);


    @Override
    public String makeOnlyOneSql(final String query) {
        new SQL() {
            {
                SELECT(" * ");
                FROM(" ( " + query + " ) WHERE ROWNUM = 1");
            }
        }.toString();
        // For query "SELECT X FROM T" this returns "SELECT * FROM ( SELECT X FROM T ) WHERE ROWNUM
        // = 1".
        return "SELECT * FROM ( " + query + " ) WHERE ROWNUM = 1";
    }
}
