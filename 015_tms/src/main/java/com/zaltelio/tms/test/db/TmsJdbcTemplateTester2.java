/*
 * Starts a background thread on bean init that generates TmsTargetTemp records and writes them in
 * blocks of 1,000. Each block goes to itmsTemplate.mapping together with an insert using #{...}
 * placeholders, which returns positional argument arrays and JDBC type codes. Those are handed to
 * updateBatchDistribute with an insert using "?" for the same columns in the same order.
 * updateBatchDistribute opens its own Oracle connection from system properties on each call, binds
 * every value by its type code, and then commits or rolls back the whole batch before closing. The
 * counter g is shared by every record the thread builds.
 */
package com.zaltelio.tms.test.db;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.test.schedule.TmsTargetTemp;
import com.zaltelio.tms.util.Pair;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;

import org.apache.ibatis.jdbc.SQL;
import org.codehaus.plexus.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TmsJdbcTemplateTester2 {
    private static final Logger log = LoggerFactory.getLogger(TmsJdbcTemplateTester2.class);
    @Autowired
    TmsJdbcTemplate tmsJdbcTemplate;
    @Autowired
    TmsJdbcTemplate itmsTemplate;
    @Autowired
    BatchSqlExecutor batchSqlExecutor;

    /**
     * Group counter used by getTargetTemp. The first grouped record gets GRP_SEQ 1, the next 2,
     * and so on.
     */
    AtomicInteger g = new AtomicInteger(0);

    /**
     * Runs once after injection. The loop runs on a new thread, so bean initialization does not
     * wait for the inserts.
     */
    @PostConstruct
    public void run() {
        new Thread() {
            @Override
            public void run() {
                Connection connection = null;
                try {
                    // If db(9) throws, the error is printed and the loop still runs.
                    tmsJdbcTemplate.db(9);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                String sql = "UPDATE TEST_MAN_100 SET TRAN_YN = '#' WHERE ID = '@{ID}' ";
                List<Map> list = new ArrayList<>();
                List<TmsTargetTemp> targets = new ArrayList<>();
                // i runs from 100001 to 999999, and a block is written whenever i is a multiple of
                // 1,000. The first block is written at i = 101000 and holds the 1,000 records
                // 100001 to 101000.
                for (int i = 100001; i < 1000000; i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("ID", "ljs_" + i);

                    list.add(map);
                    targets.add(getTargetTemp(i));
                    if (i % 1000 == 0) {
                        long start = System.currentTimeMillis();
                        try {
                            // mapping's output must line up with the "?" positions of msql, so the
                            // VALUES order in sql and msql has to stay identical.
                            Pair<List<Object[]>, int[]> pair = itmsTemplate.mapping(sql(null), targets);
                            updateBatchDistribute(msql(null), pair.getFirst(), pair.getSecond(), connection);
                            System.out.println("2-INSERT TIME=" + (System.currentTimeMillis() - start));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Clearing in finally means a failed block is dropped, not carried
                            // into the next block.
                            list.clear();
                            targets.clear();
                        }
                    }
                }
                System.out.println("완료 했음.");
                try  {
                    connection.close();
                } catch (Exception e2) {

                }

            }

            // A null or empty query yields the built INSERT, and any other query is returned
            // unchanged. TARGET_TEMP_ID comes from the sequence in the SQL text, not from a
            // parameter.
            private String sql(String query) {
                if (StringUtils.isEmpty(query)) {
                    // The double-brace anonymous SQL subclass adds its clauses in its initializer,
                    // and usingAppender(...).toString() renders them as a statement.
                    return new SQL() {{
                        INSERT_INTO("TMS_TARGET_TEMP");
                        VALUES("TARGET_TEMP_ID", "SEQ_TARGET_TEMP.NEXTVAL");
                        VALUES("GRP_SEQ", "#{GRP_SEQ}");
                        VALUES("WORKDAY", "#{WORKDAY}");
                        VALUES("SEND_ID", "#{SEND_ID}");
                        VALUES("TARGET_ID", "#{TARGET_ID}");
                        VALUES("TMS_M_ID", "#{TMS_M_ID}");
                        VALUES("TMS_M_NAME", "#{TMS_M_NAME}");
                        VALUES("TMS_M_EMAIL", "#{TMS_M_EMAIL}");
                        VALUES("TMS_M_PHONE", "#{TMS_M_PHONE}");
                        VALUES("TMS_M_TOKEN", "#{TMS_M_TOKEN}");
                        VALUES("DEVICE_ID", "#{DEVICE_ID}");
                        VALUES("DATA01", "#{DATA01}");
                        VALUES("DATA02", "#{DATA02}");
                        VALUES("DATA03", "#{DATA03}");
                        VALUES("ETC", "#{ETC}");
                    }}.usingAppender(new StringBuilder()).toString();
                }
                return query;
            }
            // Same columns and order as sql, but with 14 "?" markers (all columns except
            // TARGET_TEMP_ID) for plain JDBC binding.
            private String msql(String query) {
                if (StringUtils.isEmpty(query)) {
                    return new SQL() {{
                        INSERT_INTO("TMS_TARGET_TEMP");
                        VALUES("TARGET_TEMP_ID", "SEQ_TARGET_TEMP.NEXTVAL");
                        VALUES("GRP_SEQ", "?");
                        VALUES("WORKDAY", "?");
                        VALUES("SEND_ID", "?");
                        VALUES("TARGET_ID", "?");
                        VALUES("TMS_M_ID", "?");
                        VALUES("TMS_M_NAME", "?");
                        VALUES("TMS_M_EMAIL", "?");
                        VALUES("TMS_M_PHONE", "?");
                        VALUES("TMS_M_TOKEN", "?");
                        VALUES("DEVICE_ID", "?");
                        VALUES("DATA01", "?");
                        VALUES("DATA02", "?");
                        VALUES("DATA03", "?");
                        VALUES("ETC", "?");
                    }}.usingAppender(new StringBuilder()).toString();
                }
                return query;
            }

            // GRP_SEQ is set only when i is a multiple of 10, so the other nine records keep
            // TmsTargetTemp's default. For example, i = 100001 gives phone "0101234100001".
            private TmsTargetTemp getTargetTemp(int i) {
                TmsTargetTemp ttt = new TmsTargetTemp();
                if (i % 10 == 0) {
                    ttt.setGRP_SEQ(g.incrementAndGet());
                }
                ttt.setSEND_ID(201902L);
                ttt.setTARGET_ID(20020L);
                ttt.setTMS_M_EMAIL("test" + i + "@test.co.kr");
                ttt.setTMS_M_ID("test" + i);
                ttt.setTMS_M_NAME("test" + i);
                ttt.setTMS_M_PHONE("0101234" + i);
                ttt.setWORKDAY("20190124");
                return ttt;
            }
        }.start();
    }

    /**
     * The connection argument is replaced by a fresh connection built from tms.db.url, tms.db.user
     * and tms.db.password, each with a default. Auto-commit is off, so a batch is one transaction:
     * the method returns per-row update counts after commit, or null after rollback.
     */
    public int[] updateBatchDistribute(String sql, List<Object[]> batchArgs, int[] argTypes, Connection connection) {
        PreparedStatement prepared = null;
        try {
            Class.forName("oracle.jdbc.driver.OracleDriver");
            connection = DriverManager.getConnection(System.getProperty("tms.db.url", "jdbc:oracle:thin:@203.0.113.180:1521/orcl"), System.getProperty("tms.db.user", "tms"), System.getProperty("tms.db.password", "DB_PASSWORD_PLACEHOLDER"));
            connection.setAutoCommit(false);
            System.out.println("connection.getMetaData() = " + connection.getMetaData().getDatabaseProductName());
            System.out.println("connection.getTypeMap() = " + connection.getTypeMap());
            prepared = connection.prepareStatement(sql);
            prepared.clearParameters();
            // The j-th value of each row binds to position j+1 by argTypes[j]. For example, types
            // {NUMERIC, VARCHAR} with row {201902L, "20190124"} give setLong(1, 201902) and
            // setString(2, "20190124"). NUMERIC needs a Long and INTEGER needs an Integer. A null
            // value in the default branch throws, which leads to rollback.
            for (int i = 0; i < batchArgs.size(); i++) {
                Object[] os = batchArgs.get(i);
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
            connection.commit();
            return results;
        } catch (Exception e) {
            try {
                log.error("batch query[{}] execute error so rollback", sql, e);
                // If getting the connection failed, connection is null here, so rollback throws.
                // The second catch then logs the error and still returns null.
                connection.rollback();
                return null;
            } catch (Exception e2) {
                log.error("query[{}] roll back error", sql, e2);
                return null;
            }
        } finally {
            try {
                // Auto-commit is restored before closing. Each cleanup step is in its own try, so
                // a failure in one still lets the connection close.
                connection.setAutoCommit(true);
                if (prepared != null) {
                    prepared.close();
                }
            } catch (Exception e) {
            }

            try {
                if (connection != null)
                    connection.close();
            } catch (Exception e) {
            }
        }
    }
}
