/*
 * Points two TmsJdbcTemplate beans at databases chosen by the constants passed to db(), then
 * generates records on the initializing thread. Each record adds an ID map for an update and a
 * TmsTargetTemp for an insert. Every 1,000 records, both lists are sent through
 * updateBatchDistribute, the update on defaultJdbcTemplate and the insert on jdbcTemplate1, and
 * then cleared. Because this runs in @PostConstruct without a new thread, bean startup waits for
 * the whole loop.
 */
package com.zaltelio.tms.test.db;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.test.schedule.TmsTargetTemp;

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

public class TmsJdbcTemplateTester3 {
    private static final Logger log = LoggerFactory.getLogger(TmsJdbcTemplateTester3.class);
    /**
     * These values are only passed to db().
     */
    private static final int MARIA_51 = -1;
    private static final int ORACLE_52 = 9;
    private static final int ORACLE_180 = 12;
    @Autowired
    TmsJdbcTemplate defaultJdbcTemplate;
    @Autowired
    TmsJdbcTemplate jdbcTemplate1;
    @Autowired
    BatchSqlExecutor batchSqlExecutor;

    AtomicInteger g = new AtomicInteger(0);

    @PostConstruct
    public void run() {
        try {
            defaultJdbcTemplate.db(MARIA_51);
            jdbcTemplate1.db(ORACLE_52);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Each map supplies keys T and ID to match the @{T} and @{ID} names in this statement.
        String sql = "UPDATE A_TEST_LJS_100_MAN  SET TRAN_YN = '@{T}' WHERE ID = '@{ID}' ";

        List<Map> list = new ArrayList<>();
        List<TmsTargetTemp> targets = new ArrayList<>();
        long fstart = System.currentTimeMillis();
        System.out.println("BATCH JDBC QUERY STARTING..");
        for (int i = 100001; i < 1000000; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", "ljs_" + i);
            map.put("T", "V");

            list.add(map);
            targets.add(getTargetTemp(i));
            // Blocks are written at multiples of 1,000, starting with records 100001 to 101000 at
            // i = 101000.
            if (i % 1000 == 0) {
                long start = System.currentTimeMillis();
                try {
                    defaultJdbcTemplate.updateBatchDistribute(sql, list);
                    // Both timings start from the same start value, so the INSERT time also
                    // includes the update.
                    System.out.println("3-UPDATE TIME=" + (System.currentTimeMillis() - start));
                    jdbcTemplate1.updateBatchDistribute(sql(null), targets);
                    System.out.println("3-INSERT TIME=" + (System.currentTimeMillis() - start));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clearing in finally drops a failed block instead of resending it with the
                    // next one.
                    list.clear();
                    targets.clear();
                }
            }
        }

        log.info("80만건 insert/update time {}", System.currentTimeMillis() - fstart);

    }

    /**
     * Returns the built INSERT with #{...} placeholders when query is null or empty, and otherwise
     * returns query unchanged.
     */
    private String sql(String query) {
        if (StringUtils.isEmpty(query)) {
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

    /**
     * GRP_SEQ is set only on every 10,000th record, counted by the shared g.
     */
    private TmsTargetTemp getTargetTemp(int i) {
        TmsTargetTemp ttt = new TmsTargetTemp();
        if (i % 10000 == 0) {
            ttt.setGRP_SEQ(g.incrementAndGet());
        }
        ttt.setSEND_ID(20190222L);
        ttt.setTARGET_ID(10022L);
        ttt.setTMS_M_EMAIL("test" + i + "@test.co.kr");
        ttt.setTMS_M_ID("test" + i);
        ttt.setTMS_M_NAME("test" + i);
        ttt.setTMS_M_PHONE("0101234" + i);
        ttt.setWORKDAY("20190122");
        return ttt;
    }

}
