/*
 * Base optimizer that runs its SQL through an injected TmsJdbcTemplate, leaving only
 * makeOnlyOneSql to each database subclass. getColumns counts the rows first and limits the query
 * to one row when there are more, then reads that row as a column-to-value map. makeColumnListText
 * turns such a map into a comma-separated select list. Queries run on the data source that setDbId
 * last bound; close releases the template.
 */
package com.zaltelio.tms.trans.module.query;

import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class SimpleQueryOptimizer implements QueryOptimizer {
    private static final Logger log = LoggerFactory.getLogger(SimpleQueryOptimizer.class);

    @Autowired
    private TmsJdbcTemplate tmsJdbcTemplate;

    @Override
    public void setDbId(int dbId) throws Exception {
        tmsJdbcTemplate.db(TmsBatchDataSourceManager.INSTANCE.getDataSource(dbId));
    }

    @Override
    public void close(){
        tmsJdbcTemplate.close();
    }

    /**
     * Changes result itself: columnOption may add keys first, then each filter name found is
     * removed, so callers see these changes in their map afterwards.
     */
    @Override
    public String makeColumnListText(String channelType, Map<String, Object> result, List<String> filters, ColumnOption columnOption){
        columnOption.ifNecessaryAddColumn(channelType,result);

        if(filters != null && !filters.isEmpty()){
            for (String filter : filters) {
                if(result.containsKey(filter)){
                    result.remove(filter);
                }
            }
        }

        Set<String> keys = result.keySet();
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = keys.iterator();

        // Column order follows the map's key iteration order, so the select list is only as
        // ordered as the map passed in.
        while(iterator.hasNext()) {
            String next = iterator.next();
            sb.append(columnOption.option(channelType,next));
            sb.append(",");

        }

        // Drops only the final comma: keys A and B with an identity option give "A,B," and then
        // "A,B". An empty map gives "".
        return sb.toString().replaceAll(",$","");
    }

    @Override
    public Map<String, Object> getColumns(String query) {
        // With a count of 0 or 1 the query runs unchanged, and selectOne then gets at most one
        // row.
        if(moreThenOne(query)){
            query = makeOnlyOneSql(query);
        }
        return tmsJdbcTemplate.selectOne(query);
    }


    public boolean moreThenOne(final String query){
        StringBuilder sb = new StringBuilder();
        // usingAppender writes the built SQL into sb, giving "SELECT COUNT(*) AS CNT FROM (query)
        // A"; the alias A is needed by databases that require derived tables to be named.
        String sql = new SQL() {
            {
                SELECT("COUNT(*) AS CNT");
                FROM("(" + query + ") A");
            }
        }.usingAppender(sb).toString();
        Map<String, Object> result = tmsJdbcTemplate.selectOne(sql);
        // The count is trimmed and parsed as an int, so a count above Integer.MAX_VALUE throws
        // NumberFormatException.
        return Integer.parseInt(result.get("CNT").toString().trim()) > 1;
    }


    @Override
    public long selectCount(String query) {
        StringBuilder sb = new StringBuilder();
        String sql = new SQL() {
            {
                SELECT("COUNT(*) AS CNT");
                FROM("(" + query + ") A");
            }
        }.usingAppender(sb).toString();
        Map<String, Object> result = tmsJdbcTemplate.selectOne(sql);
        // The count is parsed as a long without trimming, unlike moreThenOne.
        return Long.parseLong(result.get("CNT").toString());
    }

}
