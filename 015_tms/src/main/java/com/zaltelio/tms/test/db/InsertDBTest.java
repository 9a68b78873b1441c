/*
 * Inserts cnt generated rows into one test table over a single JDBC connection, sending them as
 * batched prepared statements, and prints progress to standard output. main runs it for one
 * million rows with the "oracle" settings. getTargetInsert chooses the driver, URL and account
 * from the db name, builds a SingleConnectionDataSource, and adds one batch entry per row. It
 * sends the batch every cnt/1000 rows and once more after the loop.
 */
package com.zaltelio.tms.test.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class InsertDBTest {

    private static final Logger log = LoggerFactory.getLogger(InsertDBTest.class);

    /**
     * Any exception from getTargetInsert is logged here instead of leaving main.
     */
    public static void main(String[] args) throws SQLException {

        int cnt = 1000000;
        String db = "oracle";

        try {
            getTargetInsert(cnt, db);
        } catch (Exception e) {
            log.error("[ERROR]:{}", e);
        }

    }

    /**
     * TARGET INSERT
     *
     * @param cnt
     * @param db
     * @throws SQLException
     */
    public static void getTargetInsert(int cnt, String db) throws SQLException {
        // The statement binds seven parameters, writes null into the eighth column and takes the
        // ninth from SEQ_TARGET_TEMP, so it depends on the table's column order.
        String sql = "INSERT INTO A_TEST_LJS_50_MAN  VALUES ( ?, ?, ?, ?, ?, ?, ? , null,SEQ_TARGET_TEMP.NEXTVAL) ";
        String url = "";
        String id = "";
        String pw = "";
        String driver = "";

        // A db name other than "oracle" or "maria", including "mysql", leaves url, id, pw and
        // driver as empty strings.
        if("oracle".equals(db)) {
            url = "jdbc:oracle:thin:@203.0.113.180:1521/orcl";
            id = "tms";
            pw = "DB_PASSWORD_PLACEHOLDER";
            driver = "oracle.jdbc.driver.OracleDriver";
        } else if("maria".equals(db)) {
            url = "jdbc:mariadb://203.0.113.51:3306/tms5?useUnicode=true&useServerPrepStmts=false&rewriteBatchedStatements=true";
            id = "tms";
            pw = "DB_PASSWORD_PLACEHOLDER";
            driver = "com.mysql.jdbc.Driver";
        }

        else if("mysql".equals(db)) {
        }

        PreparedStatement pstmt = null;
        Connection con	= null;

        try {
            SingleConnectionDataSource dataSource = new SingleConnectionDataSource();
            dataSource.setDriverClassName(driver);
            dataSource.setUrl(url);
            dataSource.setUsername(id);
            dataSource.setPassword(pw);
            JdbcTemplate template = new JdbcTemplate(dataSource);
            con = dataSource.getConnection();

            pstmt = con.prepareStatement(sql);

            // With cnt = 1,000,000 this gives 1,000, so the batch is sent every 1,000 rows, 1,000
            // times in all.
            int commitCheckCnt = cnt/1000;

            int cnt2 = 0;
            for (int i = 0; i < cnt; i++) {
                // The row number is padded to eight digits: i = 0 gives key "00000001" and phone
                // "01000000001".
                String key = String.format("%08d", i + 1);

                pstmt.setString(1, "ljs_" + i);
                pstmt.setString(2, "테스트_" + i);
                pstmt.setString(3, "ljs_" + i + "@test.example");
                pstmt.setString(4, "010" + key);
                pstmt.setString(5, "token_" + i);
                pstmt.setString(6, "A");
                pstmt.setString(7, "N");
                pstmt.addBatch();

                cnt2++;
                // A progress line is printed and the batch is sent each time cnt2 reaches a
                // multiple of commitCheckCnt.
                if(cnt2 % commitCheckCnt == 0){
                    long time = System.currentTimeMillis();
                    SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-mm-dd hh:mm:ss");
                    System.out.println("[ING...] [" + dayTime.format(new Date(time)) + "] INSERT COUNT [" + cnt2 + "]");
                    pstmt.executeBatch();
                }
            }

            // This sends the rows added after the last full block. When cnt is a multiple of
            // commitCheckCnt, nothing is left to send.
            pstmt.executeBatch();

            System.out.println("[SUCCESS ]INSERT COUNT [" + cnt2 + "]");


        } catch (Exception e1) {
            // Failures are printed and not rethrown, so the caller returns normally. The finally
            // block still closes the statement and then the connection.
            e1.printStackTrace();
        } finally {

            if(pstmt != null) {
                pstmt.close();
            }
            if(con != null) {
                con.close();
            }
        }

    }
    private static String getList() {

        for (int i = 0; i < 1000; i++) {
        }
        return null;
    }
}
