/*
 * Per-database helper contract: bind a data source by id, read one sample row's columns, build
 * column lists, count rows and release resources.
 */
package com.zaltelio.tms.trans.module.query;

import java.util.List;
import java.util.Map;

public interface QueryOptimizer {
    void setDbId(int dbId) throws Exception;

    String makeOnlyOneSql(String generalQuery);

    Map<String, Object> getColumns(String generalQuery);

    String makeColumnListText(String ctype, Map<String, Object> result, List<String> list,
            ColumnOption columnOption);

    long selectCount(String query);

    void close();
}
