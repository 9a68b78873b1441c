/*
 * On bean init, calls db(-1) on the template, runs a row-count query through selectOne, and prints
 * the resulting map. Any exception is printed instead of failing initialization.
 */
package com.zaltelio.tms.test.db;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TmsJdbcTemplateTester4 {
    private static final Logger log = LoggerFactory.getLogger(TmsJdbcTemplateTester4.class);
    @Autowired
    TmsJdbcTemplate TmsJdbcTemplate;
    @Autowired
    TmsJdbcTemplate itmsTemplate;
    @Autowired
    BatchSqlExecutor batchSqlExecutor;

    AtomicInteger g = new AtomicInteger(0);

    @PostConstruct
    public void run() {
        try {
            TmsJdbcTemplate.db(-1);
            // ROWNUM <= 40 caps the inner query, so CNT is at most 40.
            String sql = " SELECT count(*) as CNT FROM (SELECT ID AS TMS_M_ID, NAME AS TMS_M_NAME, EMAIL AS TMS_M_EMAIL, PHONE AS TMS_M_PHONE FROM A_TEST_LJS_1_MAN WHERE  ROWNUM <= 40) A ";
            Map<String, Object> map = TmsJdbcTemplate.selectOne(sql);
            System.out.println(">>>>>>>>>>>>>>>>  Map result=" + map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
