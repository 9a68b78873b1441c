package com.zaltelio.tms.common.util;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSession;

/**
 * Renders a mapper statement to plain SQL text (the query kept with a related target and run later
 * by the targeting engine): the statement's SQL for the given parameters, each ? replaced by its value
 * as a literal (text quoted, quotes doubled; numbers as they are; null as NULL).
 */
public class MapperSqlUtil {

    public static String getQuery(SqlSession sqlSession, String statementId, Map<String, Object> params) {
        Configuration configuration = sqlSession.getConfiguration();
        MappedStatement statement = configuration.getMappedStatement(statementId);
        // Dynamic parts of the statement are resolved against params here, so the ? marks line up
        // with the mappings in order.
        BoundSql boundSql = statement.getBoundSql(params);

        String sql = boundSql.getSql();
        List<ParameterMapping> mappings = boundSql.getParameterMappings();
        // Without parameters the SQL is returned unchanged.
        if (mappings == null || mappings.isEmpty()) {
            return sql;
        }

        // Reading params through a MetaObject lets nested property paths resolve.
        MetaObject metaObject = params == null ? null : configuration.newMetaObject(params);
        StringBuilder result = new StringBuilder();
        int from = 0;
        for (ParameterMapping mapping : mappings) {
            int mark = sql.indexOf('?', from);
            // If there are fewer marks than mappings, the loop stops and the remaining mappings
            // are ignored.
            if (mark < 0) {
                break;
            }
            String property = mapping.getProperty();
            Object value;
            // Names generated while binding, such as foreach items, live in the additional
            // parameters, so they are looked up before params.
            if (boundSql.hasAdditionalParameter(property)) {
                value = boundSql.getAdditionalParameter(property);
            } else if (metaObject != null && metaObject.hasGetter(property)) {
                value = metaObject.getValue(property);
            } else {
                // A property found in neither place is written as NULL.
                value = null;
            }
            result.append(sql, from, mark).append(toLiteral(value));
            from = mark + 1;
        }
        result.append(sql.substring(from));
        return result.toString();
    }

    private static String toLiteral(Object value) {
        if (value == null) {
            return "NULL";
        }
        if (value instanceof Number || value instanceof Boolean) {
            return value.toString();
        }
        if (value instanceof Date) {
            // Dates are written in java.sql.Timestamp text form, yyyy-mm-dd hh:mm:ss.f, quoted.
            return "'" + new java.sql.Timestamp(((Date) value).getTime()) + "'";
        }
        // Quotes are doubled, e.g. O'Neil becomes 'O''Neil'.
        return "'" + value.toString().replace("'", "''") + "'";
    }
}
